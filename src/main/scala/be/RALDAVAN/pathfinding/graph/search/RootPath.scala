/*
 * Starting point of paths: one gene, probability 1.0, no interactions, length 0 and Unknown
 * direction.
 */
package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.Interaction

class RootPath(startGene: String) extends Path(1.0) {

  def getInteractions: List[Interaction] = Nil
  val endGene: String = startGene
  override val length: Int = 0
  /**
   * Both interaction ends are null here, so check isExtended before using them.
   */
  val getLastInteraction: Interaction = null
  val getFirstInteraction: Null = null
  val isExtended: Boolean = false

  def getDirection: PathDirection = Unknown

  def getGenes: Set[String] = Set(startGene)

  override def pathContainsGene(gene: String): Boolean = {
    gene match {
      case this.endGene => true
      case _ => false
    }
  }
}
