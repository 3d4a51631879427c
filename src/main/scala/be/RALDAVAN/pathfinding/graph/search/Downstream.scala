/*
 * Declares Downstream as a singleton PathDirection; its toString yields "Downstream".
 */
package be.RALDAVAN.pathfinding.graph.search

case object Downstream extends PathDirection
