/*
 * Singleton OptimizationState case named Expanding; it carries no data beyond its identity.
 */
package be.RALDAVAN.optimization.ddnnf.optimization

case object Expanding extends OptimizationState
