/*
 * Produces the interpretation outputs for every result directory under the results path that holds
 * a best_result.network file, reading expression and differential-gene data from files unless the
 * constructor supplied them. Each such directory is handled in parallel: summary files are
 * written, the highest scoring subnetwork is written, and that subnetwork is then pruned by score,
 * edge count and stability. Edges are then ranked across all results and a weighted subnetwork is
 * written. Last, resultingSubnetwork.weightednetwork is exported as SIF, XGMML and a D3js
 * visualization. Within each directory the summary calls run before the pruner is handed
 * results_summary/solutionStability.txt.
 */
package be.RALDAVAN.run.runners

import java.nio.file.{Path, Paths}

import be.RALDAVAN.interpretation.nodenamesmapping.NodeNameMap
import be.RALDAVAN.interpretation.ranking.EdgeRanker
import be.RALDAVAN.interpretation.result.files._
import be.RALDAVAN.interpretation.results.pruneresults.PruneOptimalSubnetworks
import be.RALDAVAN.utilities.{Initialize, ReadInputDataAndHeaders, RecursiveResultsFinder}
import org.slf4j.LoggerFactory

import scala.collection.immutable
import scala.collection.mutable

/**
 * Each tuple pairs a header map from column name to index with the data rows; a null tuple makes
 * run read the matching file instead, and mappingFileData is consulted only when the mapping
 * option is "/".
 */
class PheNeticExpressionInterpreterRunner(expressionFileData : (mutable.Map[String, Int], List[String]) = null,
                                          signDiffexFileData : (mutable.Map[String, Int], List[String]) = null,
                                          mappingFileData : (mutable.Map[String, Int], List[String]) = null){
  val logger = LoggerFactory.getLogger(this.getClass)
  def info(text : Any) = logger.info(text.toString)

  /**
   * This implicit conversion lets plain String paths such as arguments.resultsFolder call resolve
   * as a Path in run.
   */
  implicit def richStringPath(string : String) = Paths.get(string)

  /**
   * Empty strings mean an option was not given; the getters turn an empty network or mapping
   * option into null rather than a path.
   */
  case class Arguments(resultsFolder : String = "", mappingFile : String = "", network : String = "",
                       maxBestScoringNetworkSize : Int = 80, exFile : String = "",
                       stabilityCutoff : Double = 0.5,
                       significantDiffGenesData : String = ""){

    def getNetworkPath : Path = if (network != "") Paths.get(network) else null
    def getResultsFolder : Path = Paths.get(resultsFolder)
    // "/" selects the mapping data handed to the runner instead of a mapping file
    def getMappingFile : immutable.Map[String, String] = if (mappingFile != ""){
      // No mapping data, or data that equals an empty map with no rows, counts as no mapping, the
      // same as leaving the option out.
      if (mappingFile == "/" && (mappingFileData == null || mappingFileData == (mutable.Map[String, Int](), Nil))) null
      else if (mappingFile != "/") NodeNameMap.getMappingMap(Paths.get(mappingFile))
      else mappingFileData._2.map{entry =>
        // The header map picks the key and value columns of each comma-split row; with "from name"
        // at 0 and "to name" at 1, the row "A1,geneX" yields A1 -> geneX, and toMap keeps the last
        // row for a repeated key.
        val splitted = entry.split(",")
        (splitted(mappingFileData._1("from name")), splitted(mappingFileData._1("to name")))
      }.toMap
    } else {
      null
    }
    def getExFile : Path = Paths.get(exFile)
    /**
     * Falls back to the relative "etc/" if building "./etc" throws.
     */
    def getEtcPath : Path = try{
      Paths.get("./etc")
    }
    catch {
      case e: Exception =>
        Paths.get("etc/")
    }
    def getSignDiffGenesDataPath : Path = Paths.get(significantDiffGenesData)
  }

  object ArgumentsFactory{
    def parseArguments(args : Array[String]) : Option[Arguments] = {
      // Options o and g are required; a missing required option or an unparsable value makes parse
      // return None.
      val parser = new scopt.OptionParser[Arguments]("phenetic-expression-interpreter"){
        head("phenetic-expression-interpreter", "1.0")
        opt[String]('o', "results-path").required().action{(x,c) => c.copy(resultsFolder = x)}.
          text("Path to the directory containing all results.")
        opt[String]('g', "differential-gene-list").required().action{(x,c) => c.copy(significantDiffGenesData = x)}.
          text("Path to file containing which genes to consider as significantly differentially expressed. " +
            "This should be tab delimited with following information <<gene name>> <<condition>> with the appropriate header.")
        opt[Int]('b', "maxBestScoringNetworkSize").action{(x,c) => c.copy(maxBestScoringNetworkSize = x)}.
          text("Maximum networkSize, based on edges, to be considered within the bestScoringSubnetworks. Default is 80. " +
            "Argument should be parsed as a string.")
        opt[String]('m', "mapping-file").action{(x,c) => c.copy(mappingFile = x)}.
          text("If mapping from e.g. systematic to trivial names is required, the path to the mapping file must be given here. " +
            "A header in the format '# from,to' must be present at the top of the file (comma separated).")
        opt[String]('n', "network").action{(x,c) => c.copy(network = x)}.
          text("Path to the network used in the analysis annotated with evidences, separated by a comma, in the sixth column (columns separated by tabs). " +
            "As this option only annotates network edges, only provide a network if evidences are in the network.")
        opt[String]('a', "expression-file").action{(x,c) => c.copy(exFile = x)}.
          text("File containing the expression data. This should be tab delimited with following informatiom " +
            "<<gene name>> <<P value> <<LFC>> <<condition>> with the appropriate header.")
        opt[Double]('v', "stability-cutoff").action{(x,c) => c.copy(stabilityCutoff = x)}.
          text("Value of the mean jaccard-coefficient between resulting subnetworks from different repeats within one edge cost, " +
            "below which the result from that edge cost will be discarded. Argument should be passed as a String. Default is 0.5")
      }
      parser.parse(args, Arguments())
    }
  }

  def run(args : Array[String]) ={
    logger.info("Running eQTL-interpretation with command: " + args.mkString(" "))

    // A failed parse becomes an IllegalStateException; on success the arguments are parsed a
    // second time to take the value.
    val arguments = if (ArgumentsFactory.parseArguments(args).isEmpty) {
      throw new IllegalStateException("Invalid arguments.")
    }
    else ArgumentsFactory.parseArguments(args).get

    val (expressionDataPositions, expressionData) = if (expressionFileData == null) {
      ReadInputDataAndHeaders.readInputDataHeadersExpressionFile(arguments.getExFile)
    }
    else expressionFileData
    val (signDiffExDataPositions, significantlyDiffExpressedData) = if (signDiffexFileData == null ) {
      ReadInputDataAndHeaders.readInputDataHeadersMutationFile(arguments.getSignDiffGenesDataPath)
    }
    else signDiffexFileData

    // Each row's condition column gives a distinct, sorted list, so rows tagged b, a, b give
    // List(a, b), and this order is passed to both visual exports.
    val orderedConditions = expressionData.map{entry =>
      entry.split(",")(expressionDataPositions("condition"))
    }.toSet.toList.sorted

    // The dot is escaped so the pattern matches only the literal file name best_result.network.
    val resultFolders = new RecursiveResultsFinder().getResultDirectories(arguments.getResultsFolder, "best_result\\.network")

    info("Removing possible previous result/summary folders and creating new ones")
    Initialize.removePreviousResultsAndCreateOutPutDirectoryInterpretation(arguments.getResultsFolder, resultFolders)

    info("summarizing results and computing resulting networks")
    // Folders are processed on a parallel collection, so the work for one folder must not depend
    // on another folder's output.
    resultFolders.par.foreach{folder =>
      val resultsSummary = new SummaryFiles(folder)
      resultsSummary.createNetworkMetricsFile()
      resultsSummary.createNetworkComparisonFile()
      resultsSummary.createSolutionStabilityFile()
      val resultingNetworkFolder = folder.resolve("resulting_networks")
      new HighestScoringSubnetwork(folder).writeHighestScoringSubnetwork()
      // The three pruning calls act on the written highestScoringSubnetwork.network: first
      // subnetworks with negative scores, then those above maxBestScoringNetworkSize edges, then
      // those whose stability falls below stabilityCutoff.
      val highestScoringSubnetworkPruner = new PruneOptimalSubnetworks(resultingNetworkFolder.resolve("highestScoringSubnetwork.network"), logger)
      highestScoringSubnetworkPruner.removeNegativeScoringSubnetworks()
      highestScoringSubnetworkPruner.removeSubnetworksaboveInteractionSizeThreshold(arguments.maxBestScoringNetworkSize)
      highestScoringSubnetworkPruner.removeUnstableSolutions(folder.resolve("results_summary").resolve("solutionStability.txt"), arguments.stabilityCutoff)
    }

    val edgeRanks = new EdgeRanker(arguments.resultsFolder).getRankedEdges()
    // An empty ranking stops the run before any weighted or exported network is written.
    if(edgeRanks.isEmpty) throw new Exception("resulting networks are empty. Either no networks are present in the target folder, all networks have negative scores or maxBestScoringNetworkSize was set too low")
    new WeightedSubnetwork(arguments.resultsFolder).writeWeightedSubnetwork(edgeRanks)

    // The SIF, XGMML and D3js exports all read the same resultingSubnetwork.weightednetwork under
    // resulting_networks.
    new Sif(arguments.resultsFolder.resolve("resulting_networks")).write(arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork"))

    // getMappingFile is evaluated again for each export, so a mapping file is read once per
    // exporter.
    new XGMML(arguments.resultsFolder.resolve("resulting_networks")).
      write(arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork"), orderedConditions,
        expressionDataFileData = (expressionDataPositions, expressionData), nodeNameConversionMap = arguments.getMappingFile, networkPath = arguments.getNetworkPath,
        differentialExpressedGenesFileData = (signDiffExDataPositions, significantlyDiffExpressedData))

    new D3jsVisualization(arguments.resultsFolder.resolve("resulting_networks")).write(arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork"), orderedConditions,
      arguments.getEtcPath, expressionDataFileData = (expressionDataPositions, expressionData), nodeNameConversionMap = arguments.getMappingFile, networkPath = arguments.getNetworkPath,
      differentialExpressedGenesFileData = (signDiffExDataPositions, significantlyDiffExpressedData))
    // Logged only after all folders and all three exports finish.
    info("finished")
  }
}
