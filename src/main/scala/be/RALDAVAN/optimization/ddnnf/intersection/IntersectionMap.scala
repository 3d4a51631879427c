/*
 * Maps each given interaction to the set of NNFs whose values contain that interaction's
 * originalFormat, computed once at construction into an immutable map.
 */
package be.RALDAVAN.optimization.ddnnf.intersection

import be.RALDAVAN.graph.InteractionFromPath
import be.RALDAVAN.optimization.ddnnf.NNF

class IntersectionMap(interactions: Set[InteractionFromPath], nnfs: Set[NNF]) {

  val nnfMap: Map[InteractionFromPath, Set[NNF]] = instantiateNNFMap(nnfs, interactions)

  private def instantiateNNFMap(nnfs: Set[NNF], interactions: Set[InteractionFromPath]): Map[InteractionFromPath, Set[NNF]] = {
    val map = new scala.collection.mutable.HashMap[InteractionFromPath, Set[NNF]]()
    for (interaction <- interactions) {
      // Scans every NNF for each interaction; an interaction found in no NNF still gets an entry
      // with an empty set.
      val nnfsContainingInteraction = nnfs.filter(nnf => nnf.values.contains(interaction.originalFormat))
      map.put(interaction, nnfsContainingInteraction)
    }
    map.toMap
  }
}
