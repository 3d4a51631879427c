package be.RALDAVAN.pathfinding.graph.search

/**
  * Specifies methods that should be implemented by classes which implement search algorithms in a network.
  * @param expander PathExpander used to expand paths.
  * @param pathdefinition PathDefinition used to calculate path probabilities.
  */

abstract class NetworkSearch(expander: PathExpander, pathdefinition: PathDefinition) {

  /**
    * Find the N best paths between a starting node and a list of end nodes given a maximal path length.
    * @param pathlength Maximal length of a path. Paths encountered longer than this will not be returned.
    * @param n Maximal amount of paths to return.
    * @param from Starting node, the path origin.
    * @param tos End nodes.
    * @return A list of the N paths with the highest probability scores between the starting node and encountered end node.
    */
  def findNBestPathsFor(pathlength: Int, n: Int, from: String, tos: String*): List[Path]

  /**
   * Takes the same pathlength, n, from and tos as findNBestPathsFor, plus a condition for the
   * start gene, scores keyed by pairs of strings, and a set of conditions.
   */
  def findNBestPathsRALDAVAN(pathlength: Int, n: Int, from: String, conditionFromGene: String, mutatedGenesMap: Map[(String, String), Double], conditions: Set[String], tos: String*): List[Path]

}
