/*
 * Builds a consensus network from the solution network files in the results directory: counts how
 * often each non-comment line appears across them, keeps lines whose share of files exceeds a
 * threshold, and writes them one per line to resulting_networks/consensus.network.
 */
package be.RALDAVAN.interpretation.result.files

import java.io._
import java.nio.file._

import scala.collection.mutable.HashMap
import scala.io.Source

class ConsensusSubnetwork(resultsDirectory: Path) {

  def writeConsensusNetwork(minimalOccurenceOfInteraction: Double): Unit = {
    val outputFile = resultsDirectory resolve "resulting_networks/consensus.network"
    val consensusSubnetworkWriter = new FileWriter(outputFile.toString)

    consensusSubNetworkComputation(minimalOccurenceOfInteraction).foreach(s => consensusSubnetworkWriter.write(s + "\n"))
    consensusSubnetworkWriter.close()
  }

  def consensusSubNetworkComputation(minimalOccurenceOfInteraction: Double) = {
    val solutionSubNetworks = new File(resultsDirectory.toString).listFiles().filter(file => file.toString.contains(".network"))
    var consensusNetwork = List[String]()
    val map = new HashMap[String, Int]
    var counter = 0

    // count in how many network files each interaction line occurs
    for (path <- solutionSubNetworks) {
      val networkStream = Source.fromFile(path)

      for (line <- networkStream.getLines.filter(!_.startsWith("#"))) {
        map.put(line, map.getOrElseUpdate(line, 0) + 1)
      }
      networkStream.close()
      counter += 1
    }

    // keep interactions whose share of networks exceeds the threshold
    for (x <- map) {
      // The comparison is strictly greater: a line found in 3 of 4 files gives 0.75, which a
      // threshold of 0.75 drops.
      if (x._2 / counter.toDouble > minimalOccurenceOfInteraction) {
        consensusNetwork = consensusNetwork :+ x._1
      }
    }
    // Order follows HashMap iteration; with no matching files the list is empty.
    consensusNetwork
  }
}
