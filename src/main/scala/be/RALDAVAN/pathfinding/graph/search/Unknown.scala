/*
 * Declares Unknown as one shared PathDirection instance, equal only to itself.
 */
package be.RALDAVAN.pathfinding.graph.search

case object Unknown extends PathDirection
