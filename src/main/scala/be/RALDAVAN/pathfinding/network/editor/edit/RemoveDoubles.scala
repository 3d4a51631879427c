/*
 * Marks each interaction that isIdentical matches against an interaction met earlier in iteration,
 * then removes all marked ones in one withoutInteractions call.
 */
package be.RALDAVAN.pathfinding.network.editor.edit
import be.RALDAVAN.graph.{Interaction, Network}
import be.RALDAVAN.pathfinding.network.editor.NetworkEditing

class RemoveDoubles() extends NetworkEditing {

  def edit(network:Network):Network = {
    var interactionsToRemove:Set[Interaction] = Set()
    var traversedInteractions:Set[Interaction] = Set()
    for(networkInteraction <- network.interactions) {
      // Every interaction is compared with all earlier ones, so the scan grows quadratically with
      // the interaction count.
      for(traversedInteraction <- traversedInteractions) {
        if(networkInteraction.isIdentical(traversedInteraction)) {
          interactionsToRemove += networkInteraction
        }
      }
      traversedInteractions += networkInteraction
    }
    network.withoutInteractions(interactionsToRemove)
  }

}
