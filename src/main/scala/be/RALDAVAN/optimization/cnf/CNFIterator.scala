package be.RALDAVAN.optimization.cnf

import java.io.InputStream

import scala.io.Source

/**
  * Iterator over a FASTA file containing CNFs
  * @param inputStream input stream to read FASTA from
  */
class CNFIterator(inputStream: InputStream) extends Iterator[CNF] {
  // set up the scanner (skipping blank lines) and a buffer for the text of the current CNF
  val scanner = Source.fromInputStream(inputStream)
  val lines = scanner.getLines().filter(!_.trim.isEmpty)
  var currentText = new StringBuilder()

  override def hasNext(): Boolean = lines.hasNext

  override def next(): CNF = {
    // collect lines until the next header; when there's no more input, return the last CNF
    while(lines.hasNext) {
      val newLine = lines.next()
      // A header only ends a record once the buffer holds text, so the first header starts a
      // record instead of yielding an empty CNF.
      if (!currentText.isEmpty && newLine.startsWith(">")) {
        // new CNF found, yield the current one
        val result = new CNF(currentText.toString)
        currentText.clear()
        // The header that ended this record becomes the first line of the next one.
        currentText.append(newLine + "\n")
        return result
      }
      currentText.append(newLine + "\n")
    }
    new CNF(currentText.toString)
  }
}
