/*
 * Declares Invalid, a stateless singleton PathDirection, matchable directly in case clauses.
 */
package be.RALDAVAN.pathfinding.graph.search

case object Invalid extends PathDirection
