package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.Network

/**
  * <code>UpstreamExpander</code> specifies that paths should only be extended upstream. Only incoming interactions should be traversed.
  */
class UpstreamExpander(network: Network) extends PathExpander(){
  override def expand(path: Path): List[Path] = {
    // Only incoming interactions; a gene absent from the map yields an empty list.
    expand(path, network.incomingInteractions.getOrElse(path.endGene, List()))
  }
}
