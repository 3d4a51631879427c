/*
 * Singleton InteractionDirection case marking an interaction as undirected; it holds no data.
 */
package be.RALDAVAN.graph

case object Undirected extends InteractionDirection
