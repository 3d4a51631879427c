package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.{Interaction, Network}

import scala.collection.mutable

/**
  * <code>RegulatoryUpDownstreamExpander</code> specifies that a search should start upstream and then switch to downstream. Upstream only regulatory interactions are allowed.
  */
class RegulatoryUpDownstreamExpander(network: Network) extends PathExpander{
  override def expand(path: Path): List[Path] = {
    // A path whose direction is Downstream is never extended further.
    if (path.getDirection == Downstream)
      List()
    else if (path.getDirection == Upstream && path.isExtended && !path.getFirstInteraction.isRegulatory)
      List()
    else {
      val nextToVisit = new mutable.HashSet[Interaction]()
      //check if the search has alread inflected
      if (path.isExtended) {
        nextToVisit ++= network.outgoingInteractions.getOrElse(path.endGene, List())
      }

      // Incoming interactions are added only while still upstream or undecided.
      if (path.getDirection == Upstream || path.getDirection == Unknown)
        nextToVisit ++= network.incomingInteractions.getOrElse(path.endGene, List())

      expand(path, nextToVisit)
    }
  }
}
