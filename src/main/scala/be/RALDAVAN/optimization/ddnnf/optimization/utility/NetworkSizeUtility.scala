package be.RALDAVAN.optimization.ddnnf.optimization.utility

import be.RALDAVAN.optimization.ddnnf.NNF
import be.RALDAVAN.optimization.ddnnf.intersection.IntersectionMap
import be.RALDAVAN.optimization.ddnnf.optimization.SubnetworkBuilder

/**
 * The utility of a selection is what its interactions are worth in every d-DNNF, minus a cost per
 * selected interaction: costFactor x edgeCost x the size of the uncommitted selection.
 */
class NetworkSizeUtility(edgeCost: BigDecimal, ddnnfs: Set[NNF]) extends UtilityStrategy {
  var costFactor: Double = 0.1

  override def setCostFactor(factor: Double): Unit = {
    costFactor = factor
  }

  override def calculateUtility(builder: SubnetworkBuilder): Double = {
    val worth = ddnnfs.toSeq.map(nnf => nnf.evaluateIntersection(builder.getIntersection(nnf).map(_.originalFormat))).sum
    worth - costFactor * edgeCost.toDouble * builder.uncommittedSize
  }
}

class NetworkSizeUtilityFactory(edgeCost: BigDecimal, ddnnfs: Set[NNF], intersectionMap: IntersectionMap) extends UtilityStrategyFactory {
  override def build(): NetworkSizeUtility = new NetworkSizeUtility(edgeCost, ddnnfs)
}
