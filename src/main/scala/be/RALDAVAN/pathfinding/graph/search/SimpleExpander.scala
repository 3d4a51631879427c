package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.Network

/**
  * <code>SimpleExpander</code> specifies that paths should always be extended in all ways possible.
  */
class SimpleExpander(network: Network) extends PathExpander(){
  override def expand(path: Path): List[Path] = {
    // The two lists are concatenated without deduplication, so an interaction in both is expanded
    // twice.
    expand(
      path,
      network.incomingInteractions.getOrElse(path.endGene, List()) ++
        network.outgoingInteractions.getOrElse(path.endGene, List()))
  }
}
