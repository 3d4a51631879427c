/*
 * Declares UpDownstream, a singleton PathDirection distinct from DownUpstream despite similar
 * naming.
 */
package be.RALDAVAN.pathfinding.graph.search

case object UpDownstream extends PathDirection
