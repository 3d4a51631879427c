/*
 * Collects every interaction whose isSelfInteraction holds and removes them all in one
 * withoutInteractions call.
 */
package be.RALDAVAN.pathfinding.network.editor.edit

import be.RALDAVAN.graph.Network
import be.RALDAVAN.pathfinding.network.editor.NetworkEditing

class RemoveSelfEdges extends NetworkEditing {
  def edit(network:Network): Network = {
    val interactionsToRemove = network.interactions filter { _.isSelfInteraction }
    network.withoutInteractions(interactionsToRemove)
  }
}
