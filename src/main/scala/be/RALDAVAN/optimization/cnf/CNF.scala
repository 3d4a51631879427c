package be.RALDAVAN.optimization.cnf

import scala.util.matching.Regex

/**
  * These files contain the results of the bioverva-miner conversion algorithm. They basically contain a set of very
  * detailed approximations of the probability of a certain network with 1 mutated node emerging.
  *
  * Basically, these approximations handle many (full) paths. A path is a connected set of edges that connects gene A
  * to B. Each path has a probability, and all edges have a probability to appear in the final solid network. We know
  * the probability of edges and should calculate the probability of paths, and thereafter the network.
  */
class CNF(asPaths : String) {

  private val lines = asPaths.split("\n")
  /**
   * The first line is the header; each following line becomes one path.
   */
  private val paths = lines.tail.map(new Path(_)).toList

  val name = lines(0).split("\t")(0).replaceFirst(">","")
  val utility = lines(0).split("\t")(1).toDouble
  /**
   * The condition is the third comma field up to its first ')', so "a,b,cond1)x" gives "cond1".
   */
  val conditionName = lines(0).split(",")(2).split("\\)")(0)


  class Path(asText : String) {

    /**
     * This iterator can be traversed only once.
     */
    val getEdges: Iterator[Regex.Match] = CNF.edgeProbabilityRegex.findAllIn(asText).matchData
    def getContent(variableName: String) : String = {
      val sContent = new StringBuilder()
      val eContent = new StringBuilder()

      for (edge <- CNF.edgeRegex.findAllIn(asText)) {
        sContent.append("-" + variableName + " " + "d_" + edge + " 0\n")
        eContent.append("-d_" + edge + " ")
      }

      // The clauses "-aux d_e 0" for each edge and "aux -d_e1 -d_e2 ... 0" make aux true exactly
      // when every edge of the path is present.
      sContent.toString + variableName + " " + eContent.toString + "0\n"
    }
  }


  class Edge(val name: String, val probability: Double) {

  }

  def getUtility : String = {
    name + " " + utility
  }

  def getContent : String = {
    val result = new StringBuilder

    for (i <- 0 until paths.length) {
      result.append(paths(i).getContent("aux_" + i))
      // Together with the final clause, this makes name equivalent to the OR of all path
      // variables.
      result.append(name + " -aux_" + i + " 0\n")
    }

    result.toString + "-" + name + " aux_" + (0 until paths.size).mkString(" aux_") + " 0"
  }

  def getProbabilities : Set[(String, String)] = {
    paths.map(path => path.getEdges.map(edge => ("d_" + edge.subgroups(0), edge.subgroups(1)))).flatten.toSet
  }
}

object CNF {
  private val edgeRegex = "(edge_.*?\\(.*?,.*?)\\)".r
  /**
   * Group 1 is the edge term with its closing parenthesis, and group 2 is the probability text. A
   * trailing space is required.
   */
  private val edgeProbabilityRegex = "(edge_.*?\\(.*?,.*?\\))\\((.*?)\\) ".r
}
