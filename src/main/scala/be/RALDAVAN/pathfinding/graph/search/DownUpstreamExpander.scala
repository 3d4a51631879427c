package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.{Interaction, Network}

import scala.collection.mutable

/**
  * <code>DownUpstreamExpander</code> specifies that a search should start downstream and then switch to upstream.
  */
class DownUpstreamExpander(network: Network) extends PathExpander {
  override def expand(path: Path): List[Path] = {
    val nextToVisit = new mutable.HashSet[Interaction]()
    //check if the search has alread inflected
    if (path.isExtended)
      // Upstream steps are offered only once the path has an interaction, so the search never
      // starts upstream.
      nextToVisit ++= network.incomingInteractions.getOrElse(path.endGene, List())

    if (path.getDirection == Downstream || path.getDirection == Unknown)
      // After the direction becomes Upstream, outgoing interactions are no longer added, so the
      // path cannot turn back downstream.
      nextToVisit ++= network.outgoingInteractions.getOrElse(path.endGene, List())

    expand(path, nextToVisit)
  }
}
