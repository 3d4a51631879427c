/*
 * Gives the acceptance test that a search applies to each candidate path that ends at a target
 * gene. The implementations filter by SNP edge count, overall direction, overlap with a prior gene
 * set, minimum length, or whether the first or last interaction is regulatory, and they hold no
 * state beyond their constructor arguments.
 */
package be.RALDAVAN.pathfinding.graph.search

trait PathDefinition {
	def isValidPath(path:Path) : Boolean
}

class PathsBetweenLinesPathDefinition extends PathDefinition {
  override def isValidPath(path: Path): Boolean = {
    // Needs exactly two interactions whose type prints as SNP, so paths with one or three are
    // rejected.
    path.getInteractions.filter { edge => edge.typ.toString() == "SNP" }.size == 2
  }
}

class DownAndDownUpstreamPathDefinition extends PathDefinition {
  override def isValidPath(path: Path): Boolean = {
    val direction = path.getDirection
    // Unknown direction passes alongside the two downstream kinds.
    direction == Unknown || direction == Downstream || direction == DownUpstream
  }
}

class SimplePathDefinition extends PathDefinition {
  override def isValidPath(path: Path): Boolean = { true }
}

class priorInfoSimplePathDefinition(priorInfo: Set[String]) extends PathDefinition {
  override def isValidPath(path: Path): Boolean = {
    // At least one path gene must be in priorInfo, so an empty priorInfo rejects every path.
    !(path.getGenes intersect priorInfo).isEmpty
  }
}

class priorInfoSimplePathDefinitionAndMinPathLength(priorInfo: Set[String], minimumLength: Int) extends PathDefinition {
  override def isValidPath(path: Path): Boolean = {
    // Both the gene overlap and the length bound must hold.
    !(path.getGenes intersect priorInfo).isEmpty && path.length >= minimumLength
  }
}

class DirectedPathDefinition(allowedDirections: Set[PathDirection]) extends PathDefinition {
  override def isValidPath(path: Path): Boolean = { allowedDirections.contains(path.getDirection) }
}

class MinimalLengthSimplePathDefinition(minimumLength: Int) extends PathDefinition {
  override def isValidPath(path: Path): Boolean = { path.length >= minimumLength }
}

class RegulatoryPathDefinition extends PathDefinition {
  /**
   * Only the final interaction is tested, whereas the inverted variant below tests the first.
   */
  override def isValidPath(path: Path): Boolean = { path.getInteractions.last.isRegulatory }
}

class InvertedRegulatoryPathDefinition extends PathDefinition {
  override def isValidPath(path: Path): Boolean = { path.getInteractions.head.isRegulatory }
}

class UpdownStreamRegulatoryPathDefinition extends PathDefinition {
  override def isValidPath(path: Path): Boolean = {
    val direction = path.getDirection
    val directionOk = direction == Upstream || direction == UpDownstream
    // Both end interactions must be regulatory for either allowed direction.
    directionOk && path.getLastInteraction.isRegulatory && path.getFirstInteraction.isRegulatory
  }
}

class BidirectionalRegulatoryUpDownstreamPathDefinition extends PathDefinition {
  override def isValidPath(path: Path): Boolean = {
    val direction = path.getDirection
    // Unlike the class above, an Upstream path needs only its first interaction regulatory,
    // UpDownstream still needs both ends, and any other direction fails.
    if (direction == Upstream) {
      path.getFirstInteraction.isRegulatory
    } else if (direction == UpDownstream) {
      path.getLastInteraction.isRegulatory && path.getFirstInteraction.isRegulatory
    } else {
      false
    }
  }
}
