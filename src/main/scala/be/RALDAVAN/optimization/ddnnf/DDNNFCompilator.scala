package be.RALDAVAN.optimization.ddnnf

import java.io.FileWriter
import java.nio.file.{Files, Path}

import org.apache.commons.lang3.SystemUtils
import org.slf4j.LoggerFactory

import scala.collection.mutable
import collection.JavaConversions._
import scala.io.Source
import scala.sys.process.Process

/**
  * This class tries to compile a given smooth cnf file to a smooth ddnnf. It assumes that there is a compiler for this
  * available. This should be the case because this class will mainly be used as an entry point to these algorithms, so
  * this will tell the user immediately if everything works as expected:
  * 1) it tries to compile the given cnf to a ddnnf form.
  * 2) it sets up in memory the datastructures used in the other algorithms
  * 2) a) the ddnnf is loaded in memory
  * 2) b) probabilities are parsed to this format on which the weighted model count is performed.
  */
class DDNNFCompilator(etcFolderLocation: Path) {

  val logger = LoggerFactory.getLogger(getClass)

  /**
   * The binary is chosen when the object is built, so an unsupported OS makes the constructor
   * throw and no compilation is attempted.
   */
  val compiler = {
    if (SystemUtils.IS_OS_WINDOWS)
      etcFolderLocation.resolve("windows_amd64/c2d_windows.exe").toString
    else if (SystemUtils.IS_OS_LINUX)
      etcFolderLocation.resolve("linux_x86_64/cnf2dDNNF").toString
    else if (SystemUtils.IS_OS_MAC_OSX)
      etcFolderLocation.resolve("darwin_x86_64/dsharp").toString
    else
      throw new IllegalArgumentException("There is no cnf to d-DDNNF compilator available for the OS in use.")
  }

  /**
    * Compiles every non-compiled CNF in a subfolder in the given workingDir to a d-DDNNF form. It also loads every
    * d-DDNNF form that is in the workingDir or the direct subfolders of the workingDir in memory as a NNF. Indirect
    * subfolders (subfolders of subfolders for example) are definitly not considered.
    * @param workingDir The root folder to inspect
    * @return A set of every NNF this DDNNFCompiler could find or compile.
    */
  def compileAndLoaddDNNFs(workingDir: Path): Set[NNF] = {
    logger.info("Compiling CNFs to d-DNNFs.")
    val dirs = Files.newDirectoryStream(workingDir)
    // Subfolders are compiled in parallel, and folders that already hold a compiled .nnf are
    // skipped. The stream is closed only after the parallel foreach has returned.
    dirs.par.foreach(dir =>
      if (Files.isDirectory(dir) && !Files.exists(dir.resolve("cnf_compiled.cnf.nnf"))) //No need to recompile when available
        compileDDNNF(dir))
    dirs.close()
    // Building the reader already loads the probabilities_* and utilities files from workingDir,
    // so it fails here if they are missing.
    val ddnnfReader = new DDNNFReader(workingDir)
    logger.info("Loading d-DDNNFs into memory.")
    val directories = Files.newDirectoryStream(workingDir)
    // Every subdirectory is read, so each one must contain cnf_compiled.cnf.nnf and
    // translation_table.
    val ddnnfs = directories.filter(Files.isDirectory(_))
                            .par
                            .map(ddnnfReader.readNNF)
                            .toList.toSet
    directories.close()
    ddnnfs
  }

  def compileDDNNF(location: Path): Unit = {
    if (!Files.exists(location.resolve("cnf_compiled.cnf.nnf")))
      doCompilation(location)
  }

  def doCompilation(location: Path) {
    val atomMap = new mutable.HashMap[String, Int]()
    var counter = 1

    // Named atoms are numbered from 1 in the order they are first seen, and a negated occurrence
    // reuses the positive number. For example, "a -b a" becomes "1 -2 1".
    def convertToIntIfAtom(negative: Boolean, atomName: String) = {
      //only positive atoms added to the map, negation is always possible
      if (!atomMap.contains(atomName)) {
        atomMap.put(atomName, counter)
        counter = counter + 1
      }
      if (negative) "-" + atomMap(atomName) else atomMap(atomName).toString
    }

    logger.info(s"Compiling: $location.")
    val source = Source.fromFile(location.resolve("cnf").toFile)
    val content = try source.getLines()
                        .toList
                        .map(line => line.split(" ").filter(!_.isEmpty).map{ x => {
                              val negative = x.startsWith("-")
                              val atomName = if (negative) x.tail else x
                              try {
                                // Tokens that already parse as integers, negative ones included,
                                // are kept unchanged and are not counted in atomMap.
                                x.toInt //Is it an int already or an atom
                                } catch { case nfe: NumberFormatException => {
                                  convertToIntIfAtom(negative, atomName)
                                }
                              }}}.mkString(" ")) finally source.close()
    val compiledCNF = location.resolve("cnf_compiled.cnf")
    val cnfWriter = new FileWriter(compiledCNF.toFile)
    // The variable count covers only the named atoms. Each input line counts as one clause.
    cnfWriter.write(s"p cnf ${atomMap.size} ${content.size}\n")
    cnfWriter.write(content.mkString("\n"))
    cnfWriter.close()
    val translationWriter = new FileWriter(location.resolve("translation_table").toFile)
    // Sorting by number makes line k of the translation table hold the name of atom k. DDNNFReader
    // numbers those lines from 1 to rebuild the mapping.
    val list = atomMap.toList.sortBy(tuple => tuple._2)
    list.foreach(tuple => translationWriter.write(tuple._1 + "\n"))
    translationWriter.close()
    val processString = Seq(compiler, "-cache_size", "2048", "-dt_method", "4", "-smooth_all", "-in", compiledCNF.toString)
    val exitCode = (Process(processString) #> location.resolve("compilation_log.txt").toFile).!
    if (exitCode != 0)
      throw new IllegalStateException(s"Compilation of: $location failed with exit code $exitCode.")
    logger.info(s"Compilation of: $location succeeded.")
  }

}
