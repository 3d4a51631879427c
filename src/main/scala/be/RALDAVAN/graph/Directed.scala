/*
 * Singleton InteractionDirection case marking an interaction as directed; it holds no data.
 */
package be.RALDAVAN.graph

case object Directed extends InteractionDirection
