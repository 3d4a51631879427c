/*
 * Path node that adds one interaction and its end gene to a parent path. Length, genes and
 * interactions come from walking back along the parent chain, so each call recomputes them.
 */
package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.Interaction

class ExtendedPath(parent: Path, val getFirstInteraction: Interaction, interaction: Interaction, val endGene: String, @specialized override val probability: Double, val getDirection: PathDirection)
  extends Path(probability) {
  val getLastInteraction: Interaction = interaction

  val isExtended: Boolean = true

  val length: Int = parent.length + 1

  def getGenes: Set[String] = parent.getGenes + endGene

  override def pathContainsGene(gene: String): Boolean = {
    gene match {
      case this.endGene => true
      case _            => parent.pathContainsGene(gene)
    }
  }

  /**
   * Appends to the end, so interactions stay in root-to-end order.
   */
  def getInteractions: List[Interaction] = parent.getInteractions :+ interaction

  override def toString(): String = {
    this.getInteractions.mkString(" ")+" ("+probability+") "+getDirection
  }
}
