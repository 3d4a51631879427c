/*
 * Rebuilds a Path from a list of interactions. It starts from a root at the start gene and passes
 * each interaction in turn to the expander, keeping only the first path returned each time.
 */
package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.Interaction

class PathFactory(expander: PathExpander) {
  // Only the last interaction of the path gets the probability adjustment
  def createPathFrom(interactions: List[Interaction], startGene: String, adjustProbability: Double = 1.0): Path = {
    var currentPath: Path = new RootPath(startGene)

    for (interaction: Interaction <- interactions) {
      if (interaction == interactions.last) {
        currentPath = expander.expand(currentPath, Set(interaction), adjustProbability)(0)
      } else {
        currentPath = expander.expand(currentPath, Set(interaction))(0)
      }

    }

    // With an empty list this is the bare root path, probability 1.0.
    currentPath
  }

}
