/*
 * Runs a path search from each start gene to the end genes and writes the paths found as text
 * blocks to one output file. The settings are filled through the nested Builder, whose build
 * passes them to the protected constructor. findPathsForQTL and findPaths share one flow. Each
 * spreads the start genes over parallel workers, takes the end genes minus the current start gene
 * as targets and writes one headed block per start gene that yields results.
 */
package be.RALDAVAN.pathfinding.run

import be.RALDAVAN.pathfinding.graph.search.NetworkSearch
import org.slf4j.LoggerFactory

import java.nio.file.{Files, Path}

class GeneralPathfindingRun {

  val logger = LoggerFactory.getLogger(this.getClass)

  /**
   * On an instance made with the no-arg constructor these stay null or -1, so the search and
   * output file must come from the Builder before either run method is called.
   */
  private var search: NetworkSearch = null
  private var startGenes: Set[String] = null
  private var endGenes: Set[String] = null
  private var outputFile: Path = null
  private var pathlength = -1
  private var nBest = -1
  private var conditionName = ""
  private var mutatedGeneWeights: Map[(String, String), Double] = null
  private var strains: Set[String] = null

  protected def this(search: NetworkSearch, startGenes : Set[String], endGenes: Set[String], outputFile : Path, pathlength: Int, nBest : Int, conditionName : String, mutatedGeneWeights : Map[(String, String), Double], strains: Set[String]) = {
    this()
    this.search = search
    this.startGenes = startGenes
    this.endGenes = endGenes
    this.outputFile = outputFile
    this.pathlength = pathlength
    this.nBest = nBest
    this.conditionName = conditionName
    this.mutatedGeneWeights = mutatedGeneWeights
    this.strains = strains
  }

  object Builder{
    def apply() = new Builder()
  }

  /**
   * Being an inner class, a Builder needs an enclosing run instance. Its empty-set defaults mean a
   * run with no start genes writes an empty file.
   */
  class Builder {
    var search: NetworkSearch = null
    var startGenes: Set[String] = Set()
    var endGenes: Set[String] = Set()
    var outputFile: Path = null
    var pathlength = -1
    var nBest = -1
    var conditionName = ""
    var mutatedGenesWeight : Map[(String, String), Double] = Map()
    var strains : Set[String] = Set()

    def withSearch(search: NetworkSearch): Builder = {
      this.search = search
      this
    }

    def withStartGenes(genes: Set[String]) = {
      this.startGenes = genes
      this
    }

    def withEndGenes(genes: Set[String]) = {
      this.endGenes = genes
      this
    }

    def withOutput(output: Path) = {
      this.outputFile = output
      this
    }

    def withPathLength(pathlength: Int) = {
      this.pathlength = pathlength
      this
    }

    def withNBest(nBest: Int) = {
      this.nBest = nBest
      this
    }

    def withConditionName(conditionName: String) = {
      this.conditionName = conditionName
      this
    }

    def withMutatedGenesWeight(mutatedGenesWeight: Map[(String, String), Double]) = {
      this.mutatedGenesWeight = mutatedGenesWeight
      this
    }

    def withConditions(conditions: Set[String]) = {
      this.strains = conditions
      this
    }

    def build(): GeneralPathfindingRun = {
      new GeneralPathfindingRun(search, startGenes, endGenes, outputFile, pathlength, nBest, conditionName, mutatedGenesWeight, strains)
    }

  }

  def findPathsForQTL(): Unit = {

    val startTime = System.nanoTime()
    // A bare file name has no parent, hence the null check; newBufferedWriter truncates any
    // existing file.
    val parent = outputFile.getParent
    if (parent != null) Files.createDirectories(parent)
    val outputWriter = Files.newBufferedWriter(outputFile)

    // Blocks come out in whatever order workers finish, not in start-gene order.
    try startGenes.par.foreach(from => {
      // For start {A, B} and end {B, C}, A targets B and C while B targets only C.
      val tos = (endGenes - from).toList
      val result = search.findNBestPathsRALDAVAN(pathlength, nBest, from, conditionName, mutatedGeneWeights, strains, tos: _*)
      if (result.nonEmpty) {
        // For from A and condition X the header reads ">path(A,all,X)" plus a tab and 1.0,
        // followed by one result per line.
        val content = s">path($from,all,$conditionName)\t1.0\n${result.mkString("\n")}\n"
        // writes from the parallel workers are serialized on the run itself
        this.synchronized{
          outputWriter.write(content)
        }
      }
    }) finally {
      // Closing in finally flushes and releases the file even if a search throws, though the
      // timing log is then skipped.
      outputWriter.close()
    }
    val endTime = System.nanoTime()
    // Integer division drops fractions: 2,500,400,000 ns logs 2500 ms.
    logger.info(s"Finished pathfinding in ${(endTime - startTime) / 1000000} ms.")
  }

  /**
   * Same flow as findPathsForQTL but with a search that takes no condition, weights or strains.
   * Its blocks use a regulatory_path header that still names the condition.
   */
  def findPaths() : Unit = {
    val startTime = System.nanoTime()

    val parent = outputFile.getParent
    if (parent != null) Files.createDirectories(parent)
    val outputWriter = Files.newBufferedWriter(outputFile)

    try startGenes.par.foreach(from => {
      val tos = (endGenes - from).toList
      val result = search.findNBestPathsFor(pathlength, nBest, from, tos: _*)
      if (result.nonEmpty) {
        val content = s">regulatory_path($from,all,$conditionName)\t1.0\n${result.mkString("\n")}\n"
        this.synchronized {
          outputWriter.write(content)
        }
      }
    }) finally outputWriter.close()
    val endTime = System.nanoTime()
    logger.info(s"Finished pathfinding in ${(endTime - startTime) / 1000000} ms.")
  }

}
