/*
 * Holds one interaction between two genes and converts it to and from a tab-separated line.
 * readFromResultFile parses from, typ, to, direction, an optional weight and optional
 * comma-separated evidence. asText writes the same columns back but leaves out evidence.
 */
package be.RALDAVAN.interpretation.result.network

case class Interaction(from: String,
                       typ: String,
                       to: String,
                       direction: InteractionDirection,
                       weight: Option[Double] = None,
                       evidence: Seq[String] = Seq()
                      ) {
  def isWeighted: Boolean = weight.isDefined

  /**
   * Holds both endpoints; a self-loop, where from equals to, gives a set of one element.
   */
  val genes: Set[String] = Set(from, to)

  /**
   * Tab-separated columns: from, typ, to, direction name, then weight only when present; evidence
   * is never written.
   */
  val asText: String = {
    if (isWeighted) {
      List(from, typ, to, direction.name, weight.get).mkString("\t")
    } else {
      List(from, typ, to, direction.name).mkString("\t")
    }
  }
}

object Interaction {
  def readFromResultFile(line: String): Interaction = {
    try {
      val s = line.split("\t")
      val direction: InteractionDirection = s(3) match {
        case "Directed" => Directed
        case "Undirected" => Undirected
        // Only the exact strings Directed and Undirected are accepted, and any other value throws.
        case _ => throw new IllegalArgumentException("An interaction should have a valid direction. This is not the case for: " + line + " with direction: " + s(3))
      }
      val evidence = if (s.length > 5) s(5).split(",") else Array[String]()
      // A weight that is not numeric throws NumberFormatException, which the catch below does not
      // turn into IllegalArgumentException.
      val weight = if (s.length > 4) Some(s(4).toDouble) else None
      Interaction(from = s(0), typ = s(1), to = s(2), evidence = evidence, direction = direction, weight = weight)
    } catch {
      // A line with fewer than four columns fails here and is rethrown as
      // IllegalArgumentException.
      case _: ArrayIndexOutOfBoundsException => throw new IllegalArgumentException(s"Line: ${line} does not correspond to the required format.")
    }
  }
}
