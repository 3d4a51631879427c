package be.RALDAVAN.interpretation.result.files

import java.io.FileWriter
import java.nio.file.Path

import scala.io.Source

/**
  * Write the -.network file of the highestScoringSubnetwork
  *
  * {{{
  * val writer = new HighestScoringSubnetwork(resultsDirectory)
  * writer.writeHighestScoringSubnetwork() //Needs to be executed to write the file
  * }}}
  *
  */
class HighestScoringSubnetwork(resultsDirectory: Path) {
  /**
   * The whole of best_result.network is read when the object is built, so that file must already
   * exist at construction time, not only when writing.
   */
  val highestScoringSubnetwork = {
    val bestResultStream = Source.fromFile(resultsDirectory.resolve("best_result.network").toFile)
    try bestResultStream.getLines().toList finally bestResultStream.close()
  }

  def writeHighestScoringSubnetwork(): Unit = {
    val outputFile = resultsDirectory.resolve("resulting_networks/highestScoringSubnetwork.network")
    val highestScoringSubnetworkWriter = new FileWriter(outputFile.toString)
    for (interaction <- highestScoringSubnetwork) {
      // getLines strips line terminators, so each line gets a newline added back.
      highestScoringSubnetworkWriter.write(interaction + "\n")
    }
    highestScoringSubnetworkWriter.close()
  }
}
