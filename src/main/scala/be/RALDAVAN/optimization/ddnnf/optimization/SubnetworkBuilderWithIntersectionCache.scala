package be.RALDAVAN.optimization.ddnnf.optimization

import java.util

import be.RALDAVAN.graph.InteractionFromPath
import be.RALDAVAN.optimization.ddnnf.NNF
import be.RALDAVAN.optimization.ddnnf.intersection.IntersectionMap

/**
  * This is a special version of the [[SubnetworkBuilder]] that makes use of the [[IntersectionMap]] and
  * caches the intersection of each examined [[NNF]] with the selection.
  * For more information see the [[IntersectionMap]]
  *
  * @param intersectionMap the [[IntersectionMap]] of the examined NNFs
  * @param ddnnfs the examined NNFs
  */
class SubnetworkBuilderWithIntersectionCache(intersectionMap : IntersectionMap, ddnnfs: Traversable[NNF]) extends SubnetworkBuilder {
  /**
   * Holds intersections with the committed selection; every NNF starts with an empty set to match
   * the empty selection.
   */
  val previousDDNNFIntersection: util.HashMap[NNF, Set[InteractionFromPath]] = new java.util.HashMap()
  ddnnfs.foreach(nnf => {previousDDNNFIntersection.put(nnf, Set())})
  val reevaluatedDDNNFIntersection: util.HashMap[NNF, Set[InteractionFromPath]] = new util.HashMap()

  override def getIntersection(ddnnf: NNF): Set[InteractionFromPath] = {
    // A pending intersection from uncommitted changes takes precedence over the committed one.
    if (reevaluatedDDNNFIntersection.containsKey(ddnnf)) {
      reevaluatedDDNNFIntersection.get(ddnnf)
    } else {
      previousDDNNFIntersection.get(ddnnf)
    }
  }

  override def commit(): Unit = {
    super.commit()
    // Runs after the base commit so the pending intersections become the committed ones.
    previousDDNNFIntersection.putAll(reevaluatedDDNNFIntersection)
    reevaluatedDDNNFIntersection.clear()
  }

  override def expand(expansion: Traversable[InteractionFromPath]): Unit = {
    super.expand(expansion)
    if(!dirtyAdd.isEmpty)
      for (e <- expansion){
        intersectionMap.nnfMap(e).foreach(nnf => {
          // Builds on the current, possibly pending, intersection so repeated expansions
          // accumulate.
          reevaluatedDDNNFIntersection.put(nnf, getIntersection(nnf) + e)
        })
      }
  }

  override def reduce(reduction: InteractionFromPath): Unit = {
    super.reduce(reduction)
    // Like the base reduce, only a committed interaction is removed, and from the current,
    // possibly pending, intersection so earlier uncommitted changes are kept.
    if(getCommittedInteractions.contains(reduction))
      intersectionMap.nnfMap(reduction).foreach(nnf => {
        reevaluatedDDNNFIntersection.put(nnf, getIntersection(nnf) - reduction)
      })
  }

  override def reset(): Unit = {
    super.reset()
    reevaluatedDDNNFIntersection.clear()
  }

  override def clear(): Unit = {
    super.clear()
    // Re-seeded with empty sets instead of cleared, so getIntersection keeps returning a set
    // rather than null for known NNFs.
    ddnnfs.foreach(nnf => {previousDDNNFIntersection.put(nnf, Set())})
    reevaluatedDDNNFIntersection.clear()
  }

}
