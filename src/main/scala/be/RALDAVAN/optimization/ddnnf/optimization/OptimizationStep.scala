/*
 * Defines the two moves the optimizer applies to a SubnetworkBuilder: removing one interaction or
 * adding a batch. isReducing tells them apart.
 */
package be.RALDAVAN.optimization.ddnnf.optimization

import be.RALDAVAN.graph.InteractionFromPath

trait OptimizationStep {
  def applyToBuilder(subnetworkBuilder: SubnetworkBuilder)
  /**
   * Defaults to false, so only ReductionStep reports itself as reducing.
   */
  def isReducing: Boolean = false
}

class ReductionStep(removedInteraction: InteractionFromPath) extends OptimizationStep {
  override def applyToBuilder(subnetworkBuilder: SubnetworkBuilder): Unit = subnetworkBuilder.reduce(removedInteraction)
  override def isReducing: Boolean = true
}

class ExpansionStep(addedInteractions: Traversable[InteractionFromPath]) extends OptimizationStep {
  override def applyToBuilder(subnetworkBuilder: SubnetworkBuilder): Unit =  subnetworkBuilder.expand(addedInteractions)

}
