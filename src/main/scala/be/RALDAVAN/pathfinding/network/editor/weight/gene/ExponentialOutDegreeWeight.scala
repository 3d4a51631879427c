/*
 * Weights each gene by the exponential upper tail at its out-degree, with the mean out-degree of
 * all genes as the distribution mean and cutoff as a floor; weights are computed once at
 * construction.
 */
package be.RALDAVAN.pathfinding.network.editor.weight.gene

import be.RALDAVAN.graph.Network
import be.RALDAVAN.pathfinding.network.editor.weight.GeneNetworkWeight
import org.apache.commons.math3.distribution.ExponentialDistribution
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics

class ExponentialOutDegreeWeight(network: Network, cutoff: Double) extends GeneNetworkWeight{
  val scoreMap : Map[String, Double] = instantiate(network)

  private def instantiate(network: Network): Map[String, Double] = {
    val statistics = new DescriptiveStatistics()
    network.genes.foreach(x => statistics.addValue(network.getOutDegree(x)))
    val exponentialDistribution = new ExponentialDistribution(statistics.getMean)
    // Example: mean 4 and degree 4 give e^-1 ≈ 0.37, and higher degrees fall toward 0 until cutoff
    // takes over.
    network.genes.map(g => g -> math.max(cutoff, 1 - exponentialDistribution.cumulativeProbability(network.getOutDegree(g)))).toMap
  }

  /**
   * Map.apply throws for a gene missing from the network.
   */
  override def calculateProbabilityFor(n: String): Double = scoreMap(n)
}
