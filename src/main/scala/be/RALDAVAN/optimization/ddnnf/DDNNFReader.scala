/*
 * Builds in-memory NNF structures from compiled d-DNNF folders. Construction eagerly reads every
 * probabilities_* file in the root folder into a per-condition map, and the root "utilities" file
 * into a name-to-value table. readNNF then uses both: it picks a condition's probabilities from
 * the folder name, maps literal numbers back to atom names through the folder's translation_table,
 * and turns each line of cnf_compiled.cnf.nnf into a node.
 */
package be.RALDAVAN.optimization.ddnnf

import java.io.BufferedReader
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.{Files, Path}

import org.slf4j.LoggerFactory

import scala.collection.mutable
import scala.io.Source
import collection.JavaConversions._

class DDNNFReader(rootLocation: Path) {

  val logger = LoggerFactory.getLogger(getClass)

  /**
    * A map with condition names as keys and probability maps as values. These probability maps contain the probabilities
    * of the binary variables in the condition.
    */
  val probabilityMaps = loadProbabilityMaps() //@inv : val not a def otherwise this loading is done at every invocation
  val utilityTable = getUtilityTable()
  def loadProbabilityMaps(): Map[String,Map[String, Double]] = {
    logger.info("Loading probabilities ...")
    val probabilityStream = Files.newDirectoryStream(rootLocation, "probabilities_*")
    val result = probabilityStream.map(dir => {
      // For example, "probabilities_foo.txt" yields the condition name "foo".
      val conditionName = dir.getFileName.toString.replaceAll("probabilities_", "").replaceAll("\\.txt", "")
      logger.info(s"Loading probabilities for condition: $conditionName")
      val source = Source.fromFile(dir.toFile)
      val resultMap = source.getLines()
           .map(line => {
             val splitted = line.split(" ")
             // Each line must hold a name and a number separated by one space; if a name repeats,
             // toMap keeps its last value.
             splitted(0) -> splitted(1).toDouble
           }).toMap
      source.close()
      conditionName -> resultMap
    }).toMap
    probabilityStream.close()
    result
  }

  private def getTranslationTable(location: Path): collection.Map[NodeValue, String] = {
    val reader: BufferedReader = Files.newBufferedReader(location.resolve("translation_table"), UTF_8)
    var s = reader.readLine()
    val map = new mutable.HashMap[NodeValue, String]()
    // Line k of the table, counting from 1, is keyed by literal k, the same numbering the compiler
    // assigns to atoms starting from counter 1.
    var i = 1
    while (s != null) {
      map.put(new NodeValue(i.toString), s)
      i = i + 1
      s = reader.readLine()
    }
    reader.close()
    map
  }

  def getUtilityTable(): collection.Map[String, Double] = {
    val source = Source.fromFile(rootLocation.resolve("utilities").toFile)
    val result = source.getLines()
      .map(line => {
        val splitted = line.split(" ")
        splitted(0) -> splitted(1).toDouble
      }).toMap
    source.close()
    result
  }

  def readNNF(location: Path): NNF = {
    // The condition is the third comma-separated part of the folder name with ")" removed, so
    // "(a,b,c)" gives "c"; a folder name with fewer than three parts throws here.
    val conditionName = location.getFileName.toString.split(",")(2).replaceAll("\\)", "")
    val map = probabilityMaps(conditionName)
    val translationTable = getTranslationTable(location)
    var nnfName = ""
    val reader: BufferedReader = Files.newBufferedReader(location.resolve("cnf_compiled.cnf.nnf"), UTF_8)
    val nodes = new mutable.ArrayBuffer[NNFNode]()
    var i = 1
    def convertZippedLine(line: String, index: Int, atomProbMap: Map[String, Double],
                          reverseTranslationTable: collection.Map[NodeValue, String]): NNFNode = {
      // Node ids are zero-based positions in nodes, which is the numbering the child indices on O
      // and A lines refer to.
      val id = index - 1 //zero based index
      def getChildrenList(arr: Array[String]): List[Int] = {
        arr.map(childID => Integer.parseInt(childID)).toList
      }
      line.head match {
        case 'L' =>
          // For "L -3", this leaves "-3", so the leaf is negated and literal 3 is looked up.
          val splitted = line.substring(2) //get rid of the L
          val isNegated = splitted(0) == '-'
          val key = if (isNegated) new NodeValue(splitted.substring(1)) else new NodeValue(splitted)
          val name = reverseTranslationTable(key)
          // Only names containing "edge" get a probability from atomProbMap; every other name
          // becomes an auxiliary leaf.
          val isAux = !name.contains("edge")
          if (!isAux) {
            if (isNegated) {
              new NegativeLeafNNFNode(id, name, atomProbMap(name))
            } else {
              new PositiveLeafNNFNode(id, name, atomProbMap(name))
            }
          } else {
            val result = new AuxLeafNNFNode(id, name, isNegated)
            if (name.contains("path") && !isNegated) {
              nnfName = name
            }
            result
          }
        // An O line reads "O j c children…" and an A line reads "A c children…", so the leading
        // tokens before the child ids are dropped.
        case 'O' => new ORNNFNode(id, getChildrenList(line.split(" ").tail.tail.tail)) //first three aren't needed
        case 'A' => new ANDNNFNode(id, getChildrenList(line.split(" ").tail.tail)) //first two aren't needed
        case other => throw new IllegalArgumentException(s"Line: $line could not be converted to a NNFNode.")
      }
    }

    // The first line is the header; node lines start on the second.
    var s = reader.readLine() //skip header
    s = reader.readLine()
    try while (s != null) {
      nodes.append(convertZippedLine(s, i, map, translationTable))
      i = i + 1
      s = reader.readLine()
    } finally reader.close()
    // The last node read is used as the root, and the utility comes from the name of the last
    // non-negated auxiliary leaf containing "path".
    new NNF(nodes, nodes.last, utilityTable(nnfName))
  }

}
