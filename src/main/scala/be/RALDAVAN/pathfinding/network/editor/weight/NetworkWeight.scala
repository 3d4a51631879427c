/*
 * Probability sources keyed either by one name or by a (from, to) pair.
 */
package be.RALDAVAN.pathfinding.network.editor.weight

trait NetworkWeight[X] {
  def calculateProbabilityFor(n:X):Double
}

trait GeneNetworkWeight extends NetworkWeight[String]
trait InteractionNetworkWeight extends NetworkWeight[(String,String)]
