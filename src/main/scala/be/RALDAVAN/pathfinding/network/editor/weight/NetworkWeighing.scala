/*
 * Weighing steps join the edit pipeline through edit, which forwards to weigh; the gene variant
 * rebuilds every interaction by passing it, with a name-to-probability lookup, to the supplied
 * addition function.
 */
package be.RALDAVAN.pathfinding.network.editor.weight

import be.RALDAVAN.graph.{Interaction, Network}
import be.RALDAVAN.pathfinding.network.editor.NetworkEditing

abstract class NetworkWeighing extends NetworkEditing {
  def edit(network:Network):Network = weigh(network)
  def weigh(network:Network):Network
}

class GeneNetworkWeighing(networkWeight:GeneNetworkWeight, addition:(Interaction,(String => Double))=>Interaction) extends NetworkWeighing {
  override def weigh(network:Network):Network =  new Network(network.interactions.map(i => addition(i, n => networkWeight.calculateProbabilityFor(n))), network.interactionTypes)
}
