/*
 * Weights each gene by a falling logistic curve over out-degree, centred on cdfInv(0.1) of a
 * discrete power law fitted to all out-degrees and floored at cutoff; weights are computed once at
 * construction.
 */
package be.RALDAVAN.pathfinding.network.editor.weight.gene

import be.RALDAVAN.graph.Network
import be.RALDAVAN.pathfinding.network.editor.weight.GeneNetworkWeight
import nl.peterbloem.powerlaws.Discrete
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics

import scala.collection.JavaConverters._

class SigmoidalDegreeWeight(network: Network, cutoff: Double) extends GeneNetworkWeight{
  val scoreMap : Map[String, Double] = instantiate(network)

  private def instantiate(network: Network): Map[String, Double] = {
    val statistics = new DescriptiveStatistics()
    network.genes.foreach(x => statistics.addValue(network.getOutDegree(x)))
    // Degrees are truncated to Int and boxed as Integer for the Java fitting API.
    val powerLawDist = Discrete.fit(statistics.getValues.toList.map(theDouble => theDouble.toInt: Integer).asJavaCollection).fit
    val inflectionValue = powerLawDist.cdfInv(0.1)
    // With damping a third of the centre, degree 0 scores 1/(1+e^-3) ≈ 0.95, the centre scores
    // 0.5, and twice the centre scores ≈ 0.05.
    val dampingFactor = inflectionValue / 3

    def calculateSigmoidal(x : Int): Double ={
      1 / (1 + math.exp((x - inflectionValue) / dampingFactor))
    }

    network.genes.map(g => g -> math.max(cutoff, calculateSigmoidal(network.getOutDegree(g)))).toMap
  }

  override def calculateProbabilityFor(n: String): Double = scoreMap(n)
}
