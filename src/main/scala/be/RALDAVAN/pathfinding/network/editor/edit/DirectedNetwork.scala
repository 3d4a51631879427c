/*
 * Turns each undirected interaction into two directed ones, keeps directed interactions as they
 * are and carries the interaction types over unchanged.
 */
package be.RALDAVAN.pathfinding.network.editor.edit

import be.RALDAVAN.graph.{Directed, InteractionFactory, Network}
import be.RALDAVAN.pathfinding.network.editor.NetworkEditing

class DirectedNetwork extends NetworkEditing{
  override def edit(network: Network): Network = {
    new Network(
      network.interactions.map(i => {
        if (i.isDirected) Set(i)
        else {
          // an undirected edge becomes two directed edges, one each way
          val directedEdge1 = InteractionFactory.build(i.from, i.to, i.typ, i.probability, Directed)
          // The reverse edge swaps from and to but keeps type and probability, so both directions
          // carry the same value.
          val directedEdge2 = InteractionFactory.build(i.to, i.from, i.typ, i.probability, Directed)
          Set(directedEdge1,directedEdge2)
        }
      }).flatten,

      network.interactionTypes
    )

  }
}
