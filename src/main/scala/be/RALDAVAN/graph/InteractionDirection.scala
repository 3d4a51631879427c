/*
 * Base type for edge directions, which Interaction compares against Directed.
 */
package be.RALDAVAN.graph

abstract class InteractionDirection
