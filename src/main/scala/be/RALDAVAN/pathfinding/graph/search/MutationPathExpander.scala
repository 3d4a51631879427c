package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.{Interaction, Network}

import scala.collection.mutable
import scala.collection.immutable.Set
/**
  * <code>MutationPathExpander</code> specifies the following patterns:
  *  - do not expand outgoing interactions from mutation nodes.
  *  - do not expand outgoing arrows from an un-mutated node once an incoming interaction (toward a mutated node) has been encountered
  *  - when a node is encountered multiple times, the probability score of the new path becomes the product of the (sub)scores of those paths
  */
class MutationPathExpander(network: Network, mutations: Set[String]) extends PathExpander {
  override def expand(path: Path): List[Path] = {
    // A set, so an interaction found in both the incoming and the outgoing map is expanded once.
    val nextToVisit = new mutable.HashSet[Interaction]()
    //check if the search has already gone upstream
    val hasNotInflected = path.getGenes.forall(!mutations.contains(_))
    nextToVisit ++= network.incomingInteractions.getOrElse(path.endGene, List())
    if (hasNotInflected)
      nextToVisit ++= network.outgoingInteractions.getOrElse(path.endGene, List())
    expand(path, nextToVisit)
  }

  /**
   * Unlike the default expand, genes already on the path are not skipped, so paths may revisit a
   * gene; only an Invalid direction blocks an extension.
   */
  override def expand(path: Path, interactionsToExpand: Traversable[Interaction], probabilityAdjustment: Double = 1.0): List[Path] = {
    var newList = scala.collection.mutable.Stack[Path]()
    for(interaction <- interactionsToExpand) {
      // inflection point is not acknowledged yet
      val firstInteraction = if (path.isExtended) path.getFirstInteraction else interaction
      val newEnd = interaction.getOtherEndGene(path.endGene)

      val prob = path.probability * interaction.probability * probabilityAdjustment

      val direction = Path.extendWithInteraction(interaction, path)
      if (direction != Invalid)
        newList.push(new ExtendedPath(path, firstInteraction, interaction, newEnd, prob, direction))
    }
    newList.toList
  }
}
