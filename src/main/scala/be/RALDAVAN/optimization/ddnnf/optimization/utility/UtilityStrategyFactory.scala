package be.RALDAVAN.optimization.ddnnf.optimization.utility

import be.RALDAVAN.optimization.ddnnf.optimization.SubnetworkBuilder

/**
 * Scores the selection of a [[SubnetworkBuilder]]. NOptimization raises the cost factor while it
 * improves and sets it to 1 for the final score.
 */
trait UtilityStrategy {
  def setCostFactor(factor: Double): Unit
  def calculateUtility(builder: SubnetworkBuilder): Double
}

/**
 * Builds a fresh [[UtilityStrategy]] for each optimization.
 */
trait UtilityStrategyFactory {
  def build(): UtilityStrategy
}
