/*
 * Deletes one network file when a check fails: negative score, interaction size above a threshold,
 * or a mean gene Jaccard coefficient below a cutoff read from a separate stability file. Each
 * method catches every Exception, so unreadable input leaves the file in place.
 */
package be.RALDAVAN.interpretation.results.pruneresults

import java.nio.file.Path

import be.RALDAVAN.interpretation.result.network.Network
import org.slf4j.Logger

class PruneOptimalSubnetworks(pathToNetwork: Path, logger: Logger) {

  def removeNegativeScoringSubnetworks() : Unit = {
    try {
      val network = Network.read(pathToNetwork.toFile)
      // A score of exactly 0.0 is kept; only strictly negative scores cause deletion.
      if (network.score < 0.0) {
        pathToNetwork.toFile.delete()
        logger.info("An optimal subnetwork with a negative score has been deleted. Do not panic, this is normal for edge costs which are (too) high")
      }
    } catch {
      case e:Exception => None
    }
  }

  def removeSubnetworksaboveInteractionSizeThreshold(interactionSizeThreshold: Int) : Unit = {
    try {
      val network = Network.read(pathToNetwork.toFile)
      // Equal sizes are kept: with threshold 50, size 50 stays and 51 is deleted.
      if (network.interactionSize > interactionSizeThreshold) {
        pathToNetwork.toFile.delete()
        logger.info("An optimal subnetwork which is too large has been deleted. Do not panic, this is normal for edge costs " +
          "which are (too) low.")
      }
    } catch {
      case e:Exception => None
    }
  }

  def removeUnstableSolutions(pathTosolutionStabilityFile: Path, stabilityCutoff: Double) : Unit = {
    try {
      val solutionStabilityStream = scala.io.Source.fromFile(pathTosolutionStabilityFile.toFile)
      val solutionStabilityFileLines = try solutionStabilityStream.getLines.toList finally solutionStabilityStream.close()
      // Parses the text after the phrase on the third line; if that line or phrase is missing, the
      // exception is swallowed and the network kept.
      val meanNodeJacardCoef = solutionStabilityFileLines(2).split("Mean gene jaccard coefficient is ")(1).toDouble
      if (meanNodeJacardCoef < stabilityCutoff) {
        logger.warn("An optimal subnetwork has been deleted because its stability was too low. If there are a lot of these " +
          "messages, please increase the number of repeats.")
        pathToNetwork.toFile.delete()
      }
    } catch {
      case e:Exception => None
    }
  }

}
