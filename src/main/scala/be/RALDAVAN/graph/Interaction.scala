/*
 * Models gene-to-gene edges that carry a type, a direction and a probability, and parses edge
 * descriptions read back from path strings. For an undirected edge the endpoint checks accept
 * either gene as start or end. Probability updates return new instances instead of changing the
 * edge. Parsed path edges are cached in a shared mutable map keyed by the full input string.
 */
package be.RALDAVAN.graph

import scala.collection.mutable

object InteractionFactory {
  def build(from: String, to: String, typ: InteractionType, probability: Double = 0, direction: InteractionDirection) = new Interaction(from, to, typ, probability, direction)
}

case class Interaction(from: String, to: String, typ: InteractionType, probability: Double = 0, direction: InteractionDirection) {
  /**
   * The hash is computed once at construction from all fields, which is possible because case
   * class fields never change.
   */
  override val hashCode = scala.runtime.ScalaRunTime._hashCode(this)
  val isSelfInteraction = from == to
  val getGenes = Set(from, to)
  val isDirected = direction == Directed
  lazy val genes = Set(from, to)
  val isRegulatory = typ.regulatory

  /**
   * For an undirected edge A-B, canStartWith("B") is true, while a directed edge only accepts its
   * from gene.
   */
  def canStartWith(gene: String): Boolean = {
    if (gene == from) {
      true
    } else if (isDirected) {
      false
    } else {
      gene == to
    }
  }

  def canEndWith(gene: String): Boolean = {
    if (gene == to) {
      true
    } else if (isDirected) {
      false
    } else {
      gene == from
    }
  }

  /**
   * A self-interaction returns the same gene, and any gene that is not an end throws.
   */
  def getOtherEndGene(gene: String): String = {
    if (gene == from) {
      to
    } else if (gene == to) {
      from
    } else throw new IllegalStateException(s"The given gene $gene is not an end gene of the current interaction ($toString).")
  }

  override def toString: String = s"$from edge_$typ($from,$to,$direction)($probability) $to"

  def asInputLine: String = s"$from,$to,$typ,$direction"

  def >(other: Interaction): Boolean = this.probability > other.probability

  lazy val reverse = InteractionFactory.build(to, from, typ, this.probability, direction)

  /**
   * Probability is ignored here, and undirected edges also match when their ends are swapped.
   */
  def isSimilar(other: Interaction): Boolean = if (typ == other.typ && getGenes == other.getGenes) {
    if (isDirected) {
      from == other.from && to == other.to
    } else {
      (from == other.from && to == other.to) || (from == other.to && to == other.from)
    }
  } else false

  def isIdentical(other: Interaction): Boolean = if (typ == other.typ && getGenes == other.getGenes) {
    if (isDirected) {
      from == other.from && to == other.to && probability == other.probability
    } else {
      ((from == other.from && to == other.to) || (from == other.to && to == other.from)) && probability == other.probability
    }
  } else false

  /**
   * Probabilities multiply, so 0.5 combined with 0.4 gives 0.2.
   */
  def addProbability(probability: Double): Interaction = InteractionFactory.build(from, to, typ, this.probability * probability, direction)

  /**
   * This is a noisy-OR: 0.5 combined with 0.4 gives 1 - 0.5 * 0.6 = 0.7.
   */
  def addBayesian(probability: Double): Interaction = InteractionFactory.build(from, to, typ, 1 - (1 - this.probability) * (1 - probability), direction)
}

object InteractionFromPath {
  private val edgeContentRegex = ".*edge_(.*?)\\((.*?),(.*?),(.*?)\\)".r
  val interactionMap = new mutable.HashMap[String, InteractionFromPath]()

  def readInteractionFromString(string: String): InteractionFromPath = {
    // The by-name argument means parsing only runs when the string is not already cached.
    interactionMap.getOrElseUpdate(string, createNewInteraction(string))
  }

  // Parses a tab-separated line: from, type, to, direction.
  def readInteractionFromResult(string: String): InteractionFromPath = {
    val splitted = string.split("\t")
    // Fewer than four fields throws an index error.
    InteractionFromPath(splitted(0), splitted(2), splitted(1), splitted(3), s"d_edge_${splitted(1)}(${splitted(0)},${splitted(2)},${splitted(3)})")
  }

  private def createNewInteraction(string: String): InteractionFromPath = {
    // The .get throws if no edge_ pattern is found. For example, "x edge_pp(A,B,d)" yields typ pp,
    // from A, to B and direction d.
    val found = edgeContentRegex.findFirstMatchIn(string).get
    val typ = found.subgroups(0)
    val from = found.subgroups(1)
    val to = found.subgroups(2)
    val direction = found.subgroups(3)
    InteractionFromPath(from, to, typ, direction, string)
  }
}

case class InteractionFromPath(from: String, to: String, typ: String, direction: String, originalFormat: String) {
  val genes = Set(from, to)
}
