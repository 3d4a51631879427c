/*
 * Interprets eQTL search results: it parses the command line with scopt, loads the mutation,
 * expression and significant-gene tables (or uses tables given to the constructor), and finds
 * every result folder holding a best_result.network file. Each folder is summarized and its
 * highest-scoring subnetwork pruned, with folders run in parallel. Edges are then ranked across
 * the whole results folder and a weighted subnetwork is written. Mutation ranking and the SIF,
 * XGMML and D3js outputs all read that weighted subnetwork, so they must run after it. Arguments
 * reads the constructor's mappingFileData when the mapping option is "/".
 */
package be.RALDAVAN.run.runners

import java.nio.file.{Path, Paths}

import be.RALDAVAN.interpretation.nodenamesmapping.NodeNameMap
import be.RALDAVAN.interpretation.ranking.{EdgeRanker, MutationRanking}
import be.RALDAVAN.interpretation.result.files._
import be.RALDAVAN.interpretation.results.pruneresults.PruneOptimalSubnetworks
import be.RALDAVAN.utilities.{Initialize, ReadInputDataAndHeaders, RecursiveResultsFinder}
import org.slf4j.{Logger, LoggerFactory}

import scala.collection.mutable
import scala.language.implicitConversions

/**
 * Each tuple pairs a header-name-to-column-index map with the data lines. A null tuple means run
 * reads the file named in the arguments instead. mappingFileData is never read by run itself, only
 * through Arguments.getMappingFile.
 */
class PheNeticEQTLInterpreterRunner(mutFileData : (mutable.Map[String, Int], List[String]) = null,
                                    expressionFileData : (mutable.Map[String, Int], List[String]) = null,
                                    signDiffexFileData : (mutable.Map[String, Int], List[String]) = null,
                                    mappingFileData : (mutable.Map[String, Int], List[String]) = null
) {
  val logger: Logger = LoggerFactory.getLogger(this.getClass)
  /**
   * Logs any value at info level through its toString.
   */
  def info(text: Any) = logger.info(text.toString)

  /**
    * Implicitly convert string to path
    *
    * @param string some string
    * @return Path of that string
    */
  implicit def richStringPath(string: String): Path = Paths.get(string)

  /**
    * Run the eQTL results interpreter
    *
    * eQTL results interpreter:
    *   0) Create a results summary folder, containing an overview of the results and folders of interest
    *   1) rank edges
    *   2) rank mutations
    *   3) create a new weighted subnetwork file ('.weightednetwork')
    *
    * @param args The arguments given by the user
    */
  def run(args: Array[String]): Unit = {
    logger.info("Running eQTL-interpretation with command: " + args.mkString(" "))
    // parseArguments builds a new parser on each call, so the arguments are parsed twice. A None
    // result, for example when -o or -g is missing, becomes an IllegalStateException before any
    // file is touched.
    if(ArgumentsFactory.parseArguments(args).isEmpty) {
      throw new IllegalStateException("Invalid arguments.")
    }
    val arguments = ArgumentsFactory.parseArguments(args).get

    // Uses the injected table when one was given, otherwise reads the file at the -d path.
    val (mutationsFileDataPositions: mutable.Map[String, Int], mutationData: List[String]) = mutFileData match {
      case null => ReadInputDataAndHeaders.readInputDataHeadersMutationFile(arguments.getMutationDataPath)
      case _ => mutFileData
    }
    val (expressionDataPositions: mutable.Map[String, Int], expressionData: List[String]) = expressionFileData match {
      case null => ReadInputDataAndHeaders.readInputDataHeadersExpressionFile(arguments.getExFile)
      case _ => expressionFileData
    }
    val (signDiffExDataPositions: mutable.Map[String, Int], significantlyDiffExpressedData: List[String]) = signDiffexFileData match {
      // The significant-gene table is read with the same reader as the mutation file.
      case null => ReadInputDataAndHeaders.readInputDataHeadersMutationFile(arguments.getSignDiffGenesDataPath)
      case _ => signDiffexFileData
    }

    // ReadInputDataAndHeaders has already taken the header off. Columns are located by header
    // name, so a file without a "gene name" header throws NoSuchElementException. Fields are
    // split on commas.
    val mutations = mutationData.map(entry => entry.split(",")(mutationsFileDataPositions("gene name"))).toSet
    // toSet removes duplicate conditions before the sort, which is lexicographic. For example,
    // conditions c2, c10, c2 give List(c10, c2).
    val orderedConditions = mutationData.map(entry => entry.split(",")(mutationsFileDataPositions("condition"))).toSet.toList.sorted

    // The escaped dot makes the pattern match the literal name best_result.network.
    val resultFolders: Array[String] = new RecursiveResultsFinder().getResultDirectories(arguments.getResultsFolder, "best_result\\.network")

    info("Removing possible previous result/summary folders and creating new ones")
    // Clears earlier interpretation output, so each run writes into fresh summary and result
    // folders.
    Initialize.removePreviousResultsAndCreateOutPutDirectoryInterpretation(arguments.getResultsFolder, resultFolders)

    info("summarizing results and computing resulting networks")
    // Folders are handled concurrently and in no fixed order, but the steps inside one folder run
    // in order. removeUnstableSolutions reads solutionStability.txt, written at the start of this
    // block. The pruner opens the file that writeHighestScoringSubnetwork has just produced.
    // folder is a String; the implicit conversion to Path lets it call resolve.
    resultFolders.par.foreach(folder => {
      val resultsSummary = new SummaryFiles(folder)
      resultsSummary.createNetworkMetricsFile()
      resultsSummary.createNetworkComparisonFile()
      resultsSummary.createSolutionStabilityFile()

      val resultingNetworkFolder : Path = folder.resolve("resulting_networks")
      new HighestScoringSubnetwork(folder).writeHighestScoringSubnetwork()
      val highestScoringSubnetworkPruner = new PruneOptimalSubnetworks(resultingNetworkFolder.resolve("highestScoringSubnetwork.network"), logger)
      highestScoringSubnetworkPruner.removeNegativeScoringSubnetworks()
      // Uses the -b limit, 80 by default, and then the -v cutoff, 0.5 by default.
      highestScoringSubnetworkPruner.removeSubnetworksaboveInteractionSizeThreshold(arguments.maxBestScoringNetworkSize)
      highestScoringSubnetworkPruner.removeUnstableSolutions(folder.resolve("results_summary").resolve("solutionStability.txt"), arguments.stabilityCutoff)
    })

    //rank and order the network edges
    val edgeRanks = new EdgeRanker(arguments.resultsFolder).getRankedEdges()
    // Stops here, so no ranking or visualization files are written from an empty edge set.
    if(edgeRanks.isEmpty) throw new Exception("resulting networks are empty. Either no networks are present in the target folder, all networks have negative scores or maxBestScoringNetworkSize was set too low")
    // Every later step reads resulting_networks/resultingSubnetwork.weightednetwork under the
    // results folder.
    new WeightedSubnetwork(arguments.resultsFolder).writeWeightedSubnetwork(edgeRanks)

    //rank the mutations
    new MutationRanking(mutations, arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork"), arguments.getMappingFile).ranksWriter(arguments.resultsFolder.resolve("resulting_networks"))
    //create a cytoscape input file
    new Sif(arguments.resultsFolder.resolve("resulting_networks")).write(arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork"))
    //create an XGMML network file
    new XGMML(arguments.resultsFolder.resolve("resulting_networks")).write(arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork"), orderedConditions, (mutationsFileDataPositions, mutationData), (expressionDataPositions, expressionData), arguments.getMappingFile, arguments.getNetworkPath, (signDiffExDataPositions, significantlyDiffExpressedData))
    //create a d3js visualization
    new D3jsVisualization(arguments.resultsFolder.resolve("resulting_networks")).write(arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork"), orderedConditions, arguments.getEtcPath, (mutationsFileDataPositions, mutationData), (expressionDataPositions, expressionData), arguments.getMappingFile, arguments.getNetworkPath, (signDiffExDataPositions, significantlyDiffExpressedData))

    // Reached only after every output writer has returned without throwing.
    info("finished")
  }

  /** Arguments for the OptionParser to load the arguments into */
  case class Arguments(resultsFolder: String = "", mappingFile: String = "", network: String = "", maxBestScoringNetworkSize: Int = 80, exFile: String = "", stabilityCutoff: Double = 0.5, significantDiffGenesData: String = "", mutationFile: String = "") {
    /**
     * An omitted -n gives null instead of a Path, and that null is passed on to the XGMML and D3js
     * writers.
     */
    def getNetworkPath = network match {
      case "" => null
      case _ => Paths.get(network)
    }
    def getResultsFolder = Paths.get(resultsFolder)
    /**
     * Yields a from-to name map, or null when there is none, and it is evaluated afresh on each
     * call. run calls it three times.
     */
    def getMappingFile = mappingFile match {
      case "" => null
      // "/" selects the in-memory mappingFileData instead of a file. No data, or an empty header
      // map with an empty line list, gives null, the same as an empty option.
      case "/" if mappingFileData == null || mappingFileData == (mutable.Map[String, Int](), List()) => null
      // Each line is split on commas, and the columns are looked up by their "from name" and "to
      // name" headers. For example, the line "a,b" with from name at 0 and to name at 1 gives "a"
      // -> "b". If two lines repeat a from-name, toMap keeps the later one.
      case "/" => mappingFileData._2.map(entry => {
        val splitted = entry.split(",")
        (splitted(mappingFileData._1("from name")), splitted(mappingFileData._1("to name")))
      }).toMap
      // Any other value is treated as a path to a mapping file and read by NodeNameMap.
      case _ => NodeNameMap.getMappingMap(Paths.get(mappingFile))
    }

    def getExFile = Paths.get(exFile)
    /**
     * The relative path resolves against the working directory. If building it throws, "etc/" is
     * tried instead.
     */
    def getEtcPath = try{
      Paths.get("./etc")
    } catch {
      case _: Exception => Paths.get("etc/")
    }
    /**
     * An omitted -d leaves an empty string here, which gives the empty Path.
     */
    def getMutationDataPath: Path = Paths.get(mutationFile)
    def getSignDiffGenesDataPath: Path = Paths.get(significantDiffGenesData)
  }

  /** Factory for [[Arguments]] instances. */
  object ArgumentsFactory{

    /**
      * Parse the arguments given by the user
      *
      * @param args The arguments given by the user
      * @return A filled [[Arguments]] instance with the arguments
      */
    def parseArguments(args: Array[String]): Option[Arguments] = {
      // Only -o and -g are required. Every other option keeps the default from Arguments when it
      // is not given.
      val parser = new scopt.OptionParser[Arguments]("eQTL-results-interpreter") {
        head("phenetic-eQTL-results-interpreter", "1.0")

        opt[String]('o', "results-path").required().action( (x, c) =>
          c.copy(resultsFolder = x) ).
          text("Path to the directory containing all results.")

        opt[String]('g', "differential-gene-list").required().action( (x, c) =>
          c.copy(significantDiffGenesData = x) ).
          text("Path to file containing which genes to consider as significantly differentially expressed. This should be tab delimited with following information <<gene name>> <<condition>> with the appropriate header.")

        // This default matches the 80 in Arguments.
        opt[Int]('b', "maxBestScoringNetworkSize").action( (x, c) =>
          c.copy(maxBestScoringNetworkSize = x) ).
          text("Maximum networkSize, based on edges, to be considered within the bestScoringSubnetworks. Default is 80.")

        // Passing "/" selects the constructor's mappingFileData in getMappingFile instead of a
        // file.
        opt[String]('m', "mapping-file").action( (x, c) =>
          c.copy(mappingFile = x) ).
          text("If mapping from e.g. systematic to trivial names is required, the path to the mapping file must be given here. A header in the format '# from,to' must be present at the top of the file (comma separated).")

        opt[String]('n', "network").action( (x, c) =>
          c.copy(network = x) ).
          text("Path to the network used in the analysis annotated with evidences, separated by a comma, in the sixth column (columns separated by tabs). As this option only annotates network edges, only provide a network if evidences are in the network.")

        opt[String]('d', "mutation-data").action( (x, c) =>
          c.copy(mutationFile = x) ).
          text("Path to the mutation data. This should be tab delimited with following information <<gene name>> <<condition>> with the appropriate header. The interpreter currently supports up to 20 parallel evolved populations. If more is needed, please contact us.")

        opt[String]('a', "expression-file").action( (x, c) =>
          c.copy(exFile = x) ).
          text("File containing the expression data. This should be tab delimited with following informatiom <<gene name>> <<P value> <<LFC>> <<condition>> with the appropriate header.")

        opt[Double]('v', "stability-cutoff").action( (x, c) =>
          c.copy(stabilityCutoff = x) ).
          text("Value of the mean jaccard-coefficient between resulting subnetworks from different repeats within one edge cost, below which the result from that edge cost will be discarded. Default is 0.5")
      }
      // Starts from Arguments() and applies each action in turn. It returns Some with the filled
      // copy, or None when parsing fails.
      parser.parse(args, Arguments())
    }
  }
}
