package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.Network

/**
  * <code>DownstreamExpander</code> specifies that paths should only be extended downstream. Only outgoing interactions should be traversed.
  */
class DownstreamExpander(network: Network) extends PathExpander(){
  override def expand(path: Path): List[Path] = {
    // A gene missing from the outgoing map gets no extensions, so the path ends there.
    expand(path, network.outgoingInteractions.getOrElse(path.endGene, List()))
  }
}
