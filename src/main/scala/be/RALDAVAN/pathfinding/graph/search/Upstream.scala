/*
 * Declares Upstream as a singleton PathDirection; being a case object, it is serializable.
 */
package be.RALDAVAN.pathfinding.graph.search

case object Upstream extends PathDirection
