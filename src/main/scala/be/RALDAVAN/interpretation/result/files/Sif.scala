package be.RALDAVAN.interpretation.result.files

import java.io.FileWriter
import java.nio.file.Path

import scala.io.Source

/**
 * Write the .sif file of a given -.network file
 *
 * {{{
 * val writer = new Sif(resultsDirectory)
 * writer.write(inputNetworkPath) //Needs to be executed to write the file
 * }}}
 *
 */
class Sif(resultsDirectory: Path) {
  def write(subnetworkPath: Path): Unit = {
    // The output file is overwritten on every call.
    val outputFile = resultsDirectory.resolve("highestScoringSubnetwork.sif")
    val sifWriter: FileWriter = new FileWriter(outputFile.toString)
    val subnetworkStream = Source.fromFile(subnetworkPath.toFile)
    val subnetworkInteractions = subnetworkStream.getLines()

    //Skip header
    subnetworkInteractions.drop(1).foreach((line: String) => {
      val splitted = line.split("\t")
      // The first three columns are kept, joined by spaces.
      sifWriter.write(splitted(0) + " " + splitted(1) + " " + splitted(2) + "\n")
    })
    subnetworkStream.close()
    sifWriter.close()
  }
}
