package be.RALDAVAN.interpretation.result.files

import java.io.BufferedWriter
import java.nio.file.{Files, Path}

import be.RALDAVAN.interpretation.result.network.{Interaction, Network}
import be.RALDAVAN.utilities.JacardCoefficientCalculator
import org.apache.commons.math3.stat.StatUtils
import org.apache.commons.math3.util.FastMath

import scala.collection.mutable
import scala.collection.JavaConversions._

/**
 * Generate some quality control files for a given BioRoad -.network folder
 *
 * {{{
 * val writer = new SummaryFiles(resultsDirectory)
 * writer.createNetworkComparisonFile() //needs to be run to create this specific file
 * writer.createNetworkMetricsFile() //needs to be run to create this specific file
 * writer.createSolutionStabilityFile() //needs to be run to create this specific file
 * }}}
 *
 *
 */
class SummaryFiles(resultsDirectory: Path) {
  /**
   * Only entries ending in ".network" are read. The name keeps the text after the last backslash;
   * a path without one is kept whole.
   */
  val solutionSubNetworks: List[(Network, String)] = {
    val directoryStream = Files.newDirectoryStream(resultsDirectory)
    try directoryStream.filter(_.toString.endsWith(".network")).map{n => (Network.read(n), n.toString.split("\\\\").last)}.toList
    finally directoryStream.close()
  }
  /**
   * The set holds each distinct interaction once across all solutions.
   */
  val allInteractions = solutionSubNetworks.map(_._1.interactions).flatten.toSet

  /**
    * Count how often a interaction occurs within the BioRoad solutions and write this to a file
    */
  def createNetworkComparisonFile(): Unit = {
    val map = mutable.Map[Interaction, Int]()
    allInteractions.foreach(map.put(_,0))
    for(subnetwork <- solutionSubNetworks) {
      // Every interaction was given 0 above, so the lookup always finds a value.
      subnetwork._1.interactions.foreach(i => map.put(i,map(i) + 1))
    }

    val outWriter = Files.newBufferedWriter(resultsDirectory.resolve("results_summary/comparison.txt"))
    // The divisor is the number of solution files. For example, an interaction counted in 3 of 5
    // files gives 3/5 = 0.6.
    outWriter.write(map.map(x => x._1.from + " " + x._1.typ +" " + x._1.to + " " + x._1.direction.name + "\t" + x._2.toDouble/solutionSubNetworks.size.toDouble).mkString("\n"))
    outWriter.close()
  }

  /**
    * Calculate the standard deviation, average and Jacard coefficents and write this to a file
    */
  def createSolutionStabilityFile(): Unit = {
    val solutionSimilarityWriter: BufferedWriter = Files.newBufferedWriter(resultsDirectory.resolve("results_summary/solutionStability.txt"))
    // StatUtils.variance is the sample variance, which divides by n - 1. It gives 0 for one score
    // and NaN for none.
    val standardDeviation = FastMath.sqrt(StatUtils.variance(solutionSubNetworks.map(_._1.score).toArray))
    val mean = solutionSubNetworks.map(_._1.score).sum/solutionSubNetworks.size

    val jacardCoefficientNodeBasedData = JacardCoefficientCalculator.jacardCoefficientNodeBased(solutionSubNetworks)

    solutionSimilarityWriter.write("Standard deviation of the scores of the solutions is " + standardDeviation + " and mean is " + mean + "\n\n")
    solutionSimilarityWriter.write("Mean gene jaccard coefficient is " + jacardCoefficientNodeBasedData._2 + "\n\n")
    solutionSimilarityWriter.write("Gene Jaccard coefficient \n" + jacardCoefficientNodeBasedData._1 + "\n\n")
    solutionSimilarityWriter.write("Interaction Jaccard coefficient\n" + JacardCoefficientCalculator.jacardCoefficientEdgeBased(solutionSubNetworks) + "\n")

    solutionSimilarityWriter.close()
  }

  /**
    * Get some network metrics and write this to a file
    */
  def createNetworkMetricsFile(): Unit = {
    val networkMetricsWriter = Files.newBufferedWriter(resultsDirectory.resolve("results_summary/networkMetrics.txt"))

    networkMetricsWriter.write(List("NETWORK_NAME", "SCORE", "NODE_SIZE", "EDGE_SIZE", "SCORE_DENSITY").mkString("\t") + "\n")
    networkMetricsWriter.write(solutionSubNetworks.map(network => {
      // Score density is the score per interaction. For example, score 12 over 4 interactions
      // gives 3.
      List(network._2, network._1.score, network._1.genesSize, network._1.interactionSize, network._1.score / network._1.interactionSize).mkString("\t")
    }).mkString("\n"))

    networkMetricsWriter.close()
  }
}
