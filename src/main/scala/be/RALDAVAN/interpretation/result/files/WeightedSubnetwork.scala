package be.RALDAVAN.interpretation.result.files

import java.io.FileWriter
import java.nio.file.Path

/**
  * Write the -.weightednetwork file from the chosen BioRoad solution
  *
  *{{{
  * val writer = new WeightedSubnetwork(resultsDirectory)
  * writer.writeWeightedSubnetwork(weightedEdges) //Needs to be executed to write the file
  * }}}
  *
  */
class WeightedSubnetwork(resultsDirectory: Path) {
  /**
    * Write the .weightednetwork file
    *
    * @param weightedEdges weighted edges of the BioRoad scoring file
    */
  def writeWeightedSubnetwork(weightedEdges: List[(String, Double)]): Unit = {
    val outputFile = resultsDirectory.resolve("resulting_networks/resultingSubnetwork.weightednetwork")
    val weightedNetworkWriter: FileWriter = new FileWriter(outputFile.toString)
    // The header line is written before any edge, even when weightedEdges is empty.
    weightedNetworkWriter.write("# Score is NA\n")
    for (edge <- weightedEdges) {
      // The key holds from, to, type and direction, separated by tabs. Fewer than four fields
      // makes the indexing below throw.
      val splitted = edge._1.split("\t")
      val from = splitted(0)
      val to = splitted(1)
      val edgetype = splitted(2)
      val direction = splitted(3)
      val edgeWeight = edge._2
      // Columns are reordered to from, type, to, direction, then the weight.
      weightedNetworkWriter.write(from + "\t" + edgetype + "\t" + to + "\t" + direction + "\t" + edgeWeight + "\n")
    }

    weightedNetworkWriter.close()
  }
}
