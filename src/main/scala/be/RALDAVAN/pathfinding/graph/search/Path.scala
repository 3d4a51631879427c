/*
 * Base for search paths: a root, or an extension of a parent path. Paths are ordered by their
 * probability. The companion object works out the direction a path takes when one more interaction
 * is added.
 */
package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.{Directed, Interaction, Undirected}

abstract class Path(@specialized val probability: Double) extends Comparable[Path] {
  def getInteractions: List[Interaction]
  def getGenes: Set[String]
  def getDirection: PathDirection
  def endGene: String
  val length: Int
  val isExtended: Boolean

  def pathContainsGene(gene: String): Boolean = {false}
  def getFirstInteraction: Interaction
  def getLastInteraction: Interaction

  /**
   * Ascending order, so the lower-probability path sorts first; equal probabilities give 0.
   */
  def compareTo(other: Path): Int = {
    if (this.probability < other.probability) {-1}
    else if (this.probability > other.probability) {1}
    else {0}
  }
}

object Path {
  // Direction of the path once the given interaction is appended to it
  def extendWithInteraction(current: Interaction, previousPath: Path): PathDirection = {
    val previous: PathDirection = previousPath.getDirection
    current.direction match {
      case Undirected => previous
      // The path's end gene must be the interaction's to or from gene, or the match throws a
      // MatchError. If both are the same gene, the to branch wins. Example: a Downstream path
      // reaching a directed edge's to gene becomes DownUpstream.
      case Directed => previousPath.endGene match {
        case current.to => previous match {
          case Unknown => Upstream
          case Upstream => Upstream
          case Downstream => DownUpstream
          case UpDownstream => Invalid
          case DownUpstream => DownUpstream
        }
        case current.from => previous match {
          case Unknown => Downstream
          case Upstream => UpDownstream
          case Downstream => Downstream
          case UpDownstream => UpDownstream
          case DownUpstream => Invalid
        }
      }
    }
  }
}
