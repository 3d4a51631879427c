/*
 * Loads differential expression rows and significant-gene rows, either from the constructor tuples
 * or from the files named on the command line, then splits both by their "condition" column. For
 * each condition it builds a weighted network and runs a path search that writes to
 * "<condition>.paths" in the output folder. Afterwards it concatenates every regular file in that
 * folder except paths.txt into paths.txt. Parsed Arguments decide the file paths, the
 * hub-weighting mode, the expander and path definition, and whether the cutoff is estimated.
 */
package be.RALDAVAN.run.runners

import java.io.{File, FileWriter}
import java.nio.file.{Path, Paths}

import be.RALDAVAN.graph.NetworkFactory
import be.RALDAVAN.pathfinding.editor.weight.gene.DifferentialExpressionWeight
import be.RALDAVAN.pathfinding.graph.search._
import be.RALDAVAN.pathfinding.network.editor.NetworkEditBuilder
import be.RALDAVAN.pathfinding.network.editor.edit.RemoveSelfEdges
import be.RALDAVAN.pathfinding.network.editor.weight.gene.SigmoidalDegreeWeight
import be.RALDAVAN.pathfinding.network.editor.weight.{GeneNetworkWeighing, ProbabilityAddition}
import be.RALDAVAN.pathfinding.predict.SldCutoffPredictor
import be.RALDAVAN.pathfinding.run.GeneralPathfindingRun
import be.RALDAVAN.utilities.ReadInputDataAndHeaders
import org.slf4j.LoggerFactory

import scala.io.Source

/**
  * Parses the arguments given in the args field to the run function, searches the paths for every condition
  * and merges all found paths into a single paths.txt file in the output folder.
  */
class PheNeticExpressionPathfindingRunner(expressionFileData: (scala.collection.mutable.Map[String, Int], List[String]) = null, signDiffexFileData: (scala.collection.mutable.Map[String, Int], List[String]) = null) {

  val logger = LoggerFactory.getLogger(this.getClass)

  /**
   * Runs these steps in order: validate and parse the arguments, load the data, search each
   * condition in turn, merge the outputs, then log the elapsed time. Throws IllegalStateException
   * when scopt rejects the arguments.
   */
  def run(args: Array[String]): Unit = {
    logger.info("Running eQTL-pathfinding with command: " + args.mkString(" "))
    val startTime = System.currentTimeMillis()

    //check validity of the arguments
    if (ArgumentsFactory.parseArguments(args).isEmpty) {
      throw new IllegalStateException("Invalid arguments.")
    }
    // Parses a second time to get the value; the check above guarantees this parse is Some, so get
    // cannot throw.
    val arguments = ArgumentsFactory.parseArguments(args).get

    // Each tuple holds a header-name-to-column-index map and the data lines. Passing a non-null
    // tuple skips reading that file. Lines are split on commas, and a missing header key such as
    // "condition" throws NoSuchElementException.
    val (expressionDataPositions: scala.collection.mutable.Map[String,Int], expressionData: List[String]) = if(expressionFileData == null){
      ReadInputDataAndHeaders.readInputDataHeadersExpressionFile(arguments.getExpressionData)
    }else{
      expressionFileData
    }

    val (signDiffExDataPositions, significantlyDiffExpressedData) = if(signDiffexFileData == null){
      ReadInputDataAndHeaders.readInputDataHeadersMutationFile(arguments.getSignDiffexData)
    }else{
      signDiffexFileData
    }

    // Conditions come only from the expression data, so significant genes listed under any other
    // condition are never searched.
    val conditions = expressionData.map(entry => entry.split(",")(expressionDataPositions("condition"))).toSet

    for(condition <- conditions){
      val expressionDataForCondition = expressionData
        .filter(entry => entry.split(",")(expressionDataPositions("condition")) == condition)
      val significantlyDiffExpressedDataForCondition = significantlyDiffExpressedData
        .filter(entry => entry.split(",")(signDiffExDataPositions("condition")) == condition)

      // Maps gene name to its "lfc" value for this condition. A duplicate gene keeps its last row,
      // and a non-numeric lfc throws NumberFormatException.
      val expressionDataMapForCondition = expressionDataForCondition.map(entry => {
        val splitted = entry.split(",")
        splitted(expressionDataPositions("gene name")) -> splitted(expressionDataPositions("lfc")).toDouble
      }).toMap

      //if we downweigh more drastically utilizing multiplication instead of bayesian addition
      val wayOfAddingProbabilitiesHubs = if (arguments.additionalDownweighHubs){
        // The trailing underscore turns each method into a function value that is handed to
        // GeneNetworkWeighing.
        ProbabilityAddition.asFromMultiplication _
      }else{
        ProbabilityAddition.asFromBayesianAddition _
      }

      val wayOfAddingProbabilitiesExpression = if (arguments.additionalDownweighHubs){
        ProbabilityAddition.asFromToMultiplication _
      }else{
        ProbabilityAddition.asFromToBayesianAddition _
      }

      // Default edge probability for the network being edited: 1 when hub downweighing by
      // multiplication is on, 0 otherwise.
      val startingWeightNetwork = if (arguments.additionalDownweighHubs){
        1
      }else{
        0
      }

      // Editors are registered in this order: self-edge removal, degree weighting, then expression
      // weighting. The degree weight reads the network file separately with default probability
      // 0.0 and parameter 0.01. The edited network is a fresh read that uses
      // startingWeightNetwork.
      val network = new NetworkEditBuilder()
        .withEditor(new RemoveSelfEdges)
        .withEditor(new GeneNetworkWeighing(new SigmoidalDegreeWeight(NetworkFactory.fromFile(arguments.getNetworkFile, defaultProbability = 0.0), 0.01), wayOfAddingProbabilitiesHubs))
        .withEditor(new GeneNetworkWeighing(new DifferentialExpressionWeight(expressionDataMapForCondition, 0.5), wayOfAddingProbabilitiesExpression))
        .edit(NetworkFactory.fromFile(arguments.getNetworkFile, defaultProbability = startingWeightNetwork))
      // The same significant genes later serve as both start and end genes for the search.
      val signDiffGenesCondition = significantlyDiffExpressedDataForCondition.map(entry => entry.split(",")(signDiffExDataPositions("gene name")))

      // Both choices depend on one flag, so true pairs DownUpstreamExpander with
      // SimplePathDefinition, and false pairs the regulatory expander with the bidirectional
      // definition.
      val expander = if (arguments.upstreamDownstream) new DownUpstreamExpander(network) else new RegulatoryUpDownstreamExpander(network)
      val pathDefinition = if (arguments.upstreamDownstream) new SimplePathDefinition else new BidirectionalRegulatoryUpDownstreamPathDefinition

      //estimate sldCutoff if it wasn't given as an argument
      val sldCutoff = if(arguments.sldCutoff == 0) new SldCutoffPredictor(network).predict() else arguments.sldCutoff

      // The cutoff is estimated from the weighted network when sldCutoff is 0, which is the
      // default and also an explicit 0. Each condition's run finishes before the next condition
      // starts.
      new GeneralPathfindingRun()
        .Builder()
        .withStartGenes(signDiffGenesCondition.toSet)
        .withEndGenes(signDiffGenesCondition.toSet)
        .withSearch(new CompiledSearchTreeSearch(expander, pathdefinition = pathDefinition,
          sldCutoff = sldCutoff))
        .withOutput(arguments.getOutputFolder.resolve(condition+".paths"))
        .withPathLength(arguments.pathlength)
        .withNBest(arguments.nBestPaths)
        .withConditionName(condition)
        .build()
        .findPaths()

    }

    val pathsPathAsString = arguments.getOutputFolder.resolve("paths.txt").toString
    // FileWriter truncates any existing paths.txt before the merge.
    val finalResultWriter = new FileWriter(pathsPathAsString)

    // The parent of paths.txt is the output folder. Every non-directory file there is merged,
    // including files this run did not write, and paths.txt is excluded so it is not read into
    // itself.
    val filesArray = new File(Paths.get(pathsPathAsString).getParent.toString)
      .listFiles()
      .filter(file => !file.isDirectory)
      .filter(file => file != new File(pathsPathAsString))
    // Files are appended in listFiles order, which is not guaranteed to be sorted. Each line gets
    // a "\n" terminator whatever the source used.
    for(file <- filesArray){
      val source = Source.fromFile(file)
      try {
        for(line <- source.getLines()){
          finalResultWriter.write(line + "\n")
        }
      } finally source.close()
    }
    // Integer division truncates, so 2500 ms is logged as 2 seconds.
    val passedTime = System.currentTimeMillis() - startTime
    logger.info("time passed was " + (passedTime/1000) + " seconds")
    // Closing flushes the buffered merged lines to disk.
    finalResultWriter.close()
  }

  object ArgumentsFactory {
    /**
     * scopt starts from the Arguments() defaults and returns None if options a, o, n, l or g are
     * missing or a value has the wrong type.
     */
    def parseArguments(args: Array[String]): Option[Arguments] = new scopt.OptionParser[Arguments]("phenetic-expression-pathfinding") {
      head("phenetic-expression-pathfinding", "1.0")
      opt[String]('a', "differential-expression-file").required().action((x, c) =>
        c.copy(differentialExpressionData = x))
        .text("File containing the differential expression data. " +
          "This should be tab delimited with following values <<GENE_NAME>><<LFC>> and the appropriate header.")
      opt[String]('o', "results-folder").required().action((x, c) =>
        c.copy(outputFolder = x)).text("Path to folder in which found paths will be stored.")
      // Leaving this out keeps 0, which makes run estimate the cutoff with SldCutoffPredictor.
      opt[Double]('s', "search-tree-cutoff").action((x, c) =>
        c.copy(sldCutoff = x)).text("The minimum probability a path must have to be retained. Paths with a lower " +
        "probability are regarded as not biologically relevant. By default the sldCutoff will be estimated based on the weighted network.")
      opt[Boolean]('h', "upstream-downstream").action((x, c) =>
        c.copy(upstreamDownstream = x)).text("Boolean indicating whether or not to use the 'downstream' configuration." +
        " true results in 'downstream' configuration, false in 'upstream' configuration. Default is true")
      opt[String]('n', "network-file").required().action((x, c) =>
        c.copy(networkFile = x)).text("Path to the network file.")
      opt[Int]('l', "pathlength").required().action((x, c) =>
        c.copy(pathlength = x)).text("The pathlength of the paths to search.")
      opt[String]('g', "differential-gene-list").required().action((x, c) =>
        c.copy(significantDiffGenesData = x)).text("The file containing the differentially expressed genes.")
      opt[Int]('b', "n-best-paths").action((x, c) =>
        c.copy(nBestPaths = x)).text("The number of best paths that are retained per differentially expressed gene.")
      // Also sets the starting edge weight to 1 instead of 0 and switches both weighting steps to
      // the multiplication functions.
      opt[Boolean]('i', "additionalDownweighHubs").action((x, c) =>
        c.copy(additionalDownweighHubs = x)).text("Whether or not to downweigh hubs more drastically by utilizing" +
        " a multiplication of probabilities when weighting the edges based on node out degree/node expression values." +
        " Default is false.")
    }.parse(args, Arguments())
  }

  /**
    * Small inner class for the command line arguments.
    */
  case class Arguments(differentialExpressionData: String = "",
                       outputFolder: String = "", networkFile: String = "", pathlength: Int = 4,
                       nBestPaths: Int = 25, upstreamDownstream: Boolean = true, additionalDownweighHubs: Boolean = false,
                       significantDiffGenesData: String = "", sldCutoff: Double = 0) {
    /**
     * Converts the stored strings to Path objects on each call, and relative paths are resolved
     * against the working directory when they are used.
     */
    def getNetworkFile: Path = Paths.get(networkFile)
    def getOutputFolder: Path = Paths.get(outputFolder)
    def getExpressionData: Path = Paths.get(differentialExpressionData)
    def getSignDiffexData: Path = Paths.get(significantDiffGenesData)
  }

}
