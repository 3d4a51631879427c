/*
 * Loads a text file's non-empty lines, either as a deduplicated set or as an ordered list.
 */
package be.RALDAVAN.utilities

import java.nio.file.{Path, Paths}
import scala.io.Source

object FileReader {
  def readSetFromFile(path: Path): Set[String] = {
    val source = Source.fromFile(path.toFile)
    try source.getLines().map(_.trim).filter(!_.isEmpty).toSet finally source.close()
  }

  def readSetFromFile(s: String): Set[String] = {
    readSetFromFile(Paths.get(s))
  }

  def readListFromFile(path: Path): List[String] = {
    val source = Source.fromFile(path.toFile)
    // Unlike the set readers, lines are not trimmed here, so lines holding only whitespace are
    // kept.
    try source.getLines().filter(!_.isEmpty).toList finally source.close()
  }
}
