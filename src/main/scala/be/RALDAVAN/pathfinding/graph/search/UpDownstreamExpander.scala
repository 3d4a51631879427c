package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.{Interaction, Network}

import scala.collection.mutable

/**
  * <code>UpDownstreamExpander</code> specifies that a search should start upstream and then switch to downstream.
  */
class UpDownstreamExpander(network: Network) extends PathExpander(){
  override def expand(path: Path): List[Path] = {
    val nextToVisit = new mutable.HashSet[Interaction]()
    //check if the search has alread inflected
    if (path.isExtended)
      // Downstream steps are offered only once the path has an interaction, so the search never
      // starts downstream.
      nextToVisit ++= network.outgoingInteractions.getOrElse(path.endGene, List())

    if (path.getDirection == Upstream || path.getDirection == Unknown)
      // After the direction becomes Downstream, incoming interactions are no longer added, so the
      // path cannot turn back upstream.
      nextToVisit ++= network.incomingInteractions.getOrElse(path.endGene, List())

    expand(path, nextToVisit)
  }

}
