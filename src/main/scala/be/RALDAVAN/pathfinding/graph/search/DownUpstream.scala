/*
 * Declares DownUpstream, a singleton PathDirection value that pattern matches compare by identity.
 */
package be.RALDAVAN.pathfinding.graph.search

case object DownUpstream extends PathDirection
