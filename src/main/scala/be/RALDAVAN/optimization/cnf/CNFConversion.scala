package be.RALDAVAN.optimization.cnf

import java.io.{FileInputStream, FileWriter}
import java.nio.file.{Files, Path}

import scala.collection.mutable
import scala.util.Random

object CNFConversion {


  val random = new Random()

  def convert(pathFile: Path, workingDir : Path, cost : Double) : Unit = {


    // The gene folders and output files below are created inside this directory.
    Files.createDirectories(workingDir)

    val inputStream = new FileInputStream(pathFile.toFile)
    val utilities = new mutable.HashSet[String]()
    val probabilities = new mutable.HashSet[String]()
    val probMap = new mutable.HashMap[String,mutable.HashMap[String, String]]()

    //iterate over the CNF file. Each CNF file can contain multiple CNF's.
    try new CNFIterator(inputStream).foreach(cnf => {
      //Write the CNF to file: root/gene_name/cnf
      val rootFolderName = cnf.name
      val rootFolder = workingDir.resolve(rootFolderName)
      Files.createDirectories(rootFolder)

      val cnfFile = rootFolder.resolve("cnf")
      // The utility is recorded even when the cnf file already exists.
      utilities.add(cnf.getUtility)
      //skip if the file already exists.
      if (!Files.exists(cnfFile)) {
        val writer = new FileWriter(cnfFile.toFile)
        try writer.append(cnf.getContent) finally writer.close()

        //Get the probabilities of the condition
        val rootProbs = probMap.getOrElseUpdate(cnf.conditionName, new mutable.HashMap[String,String])
        // Within one condition, a later CNF overwrites an earlier value for the same edge. Each
        // edge is also kept for its cost entry in the utilities file.
        cnf.getProbabilities.foreach(p => {rootProbs.put(p._1,p._2); probabilities.add(p._1 + " " + p._2)})
      }
    }) finally inputStream.close()

    // An existing utilities file is never rewritten.
    if (!Files.exists(workingDir.resolve("utilities"))) {
      val utilityWriter = new FileWriter(workingDir.resolve("utilities").toFile)
      try {
        utilityWriter.append(utilities.mkString("\n") + "\n")

        utilityWriter.append(probabilities.map(line => line.split("\\s")(0) + " -" + cost).mkString("\n"))
      } finally utilityWriter.close()
    }


    for (conditionName <- probMap.keys) {
      //Write the probability file of each condition
      val probabilityWriter = new FileWriter(workingDir.resolve("probabilities_" + conditionName + ".txt").toFile)
      try probabilityWriter.append(probMap(conditionName).map(x => x._1 + " " + x._2).mkString("\n")) finally probabilityWriter.close()
    }

  }

}
