/*
 * Declares an empty marker trait that has no members and imposes nothing.
 */
package be.RALDAVAN.optimization.ddnnf.optimization

trait OptimizationState {
}
