package be.RALDAVAN.interpretation.nodenamesmapping

import java.nio.file.Path

import scala.io.Source

object NodeNameMap {

  /** *
    * Make a Map out of a comma separated file
    * @param mappingMapFilePath
    * @return Map[String, String]
    */
  def getMappingMap(mappingMapFilePath: Path) = {
    val mappingStream = Source.fromFile(mappingMapFilePath.toFile)
    try mappingStream.getLines.toList
      .map(mappingPair => {
        val splitted = mappingPair.split(",")
        // Lines without a comma throw here; fields after the second are ignored, and a repeated
        // key keeps its last value.
        splitted(0) -> splitted(1) //Map key-value pair
      }).toMap
    finally mappingStream.close()
  }
}
