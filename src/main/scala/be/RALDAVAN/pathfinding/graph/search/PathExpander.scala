package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.Interaction

/**
  * PathExpanders specify ways the network to be searched should be traversed. They specify ways paths are extended. Different methods are available:
  *  - <code>SimpleExpander</code> specifies that in all cases paths should be extended in all ways.
  *  - <code>DownstreamExpander</code> specifies that paths should only be extended downstream. Only outgoing interactions should be traversed.
  *  - <code>UpstreamExpander</code> is the same as <code>DownstreamExpander</code>, but for upstream search.
  *  - <code>UpDownstreamExpander</code> specifies that a search should start upstream and then switch to downstream.
  *  - <code>DownUpstreamExpander</code> is the same as <code>UpDownstreamExpander</code>, but first goes downstream and then upstream.
  *  - <code>RegulatoryUpDownstreamExpander</code> specifies that a search should start upstream and then switch to downstream. Upstream only regulatory occurrences will be followed.
  *  - <code>MutationPathExpander</code>specifies that fro mutated or knockout nodes only downstream traversal is allowed.
  */
trait PathExpander {
  /*** @param path to be expanded
    *  @return a list of expanded paths
    */
  def expand(path: Path): List[Path]

  /*** Default expansion method which is also used by other expanders
    *  @param path path to be expanded
    *  @param interactionsToExpand list of interactions that can be used for expansion
    *  @param probabilityAdjustment adjustment in probability score by previous steps.
    *  @return a list of expanded paths
    */
  def expand(path: Path, interactionsToExpand: Traversable[Interaction], probabilityAdjustment: Double = 1.0): List[Path] = {
    // Paths are pushed on a stack, so the returned list is in reverse order of
    // interactionsToExpand: the last interaction tried comes first.
    var newList = scala.collection.mutable.Stack[Path]()
    for(interaction <- interactionsToExpand) {
      // inflection point is not acknowledged yet
      val firstInteraction = if (path.isExtended) path.getFirstInteraction else interaction
      val newEnd = interaction.getOtherEndGene(path.endGene)

      // A gene already on the path is never revisited, so no path contains a cycle.
      if (!path.pathContainsGene(newEnd)) {
        // do NOT expand paths that contain genes twice
        val prob = path.probability * interaction.probability * probabilityAdjustment

        val direction = Path.extendWithInteraction(interaction, path)
        // Interactions that Path.extendWithInteraction rejects as Invalid produce no path.
        if (direction != Invalid)
          newList.push(new ExtendedPath(path, firstInteraction, interaction, newEnd, prob, direction))
      }
    }
    // Empty input or all interactions rejected gives an empty list.
    newList.toList
  }
}
