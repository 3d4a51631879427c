/*
 * Parses command-line options, takes mutation data either from the constructor or from the file
 * given with -d, and finds every directory under the results folder that holds a
 * best_result.network. Each such directory is then processed in parallel: summary files are
 * written, its highest-scoring subnetwork is extracted and that subnetwork is pruned. Once all
 * directories are done, edges are ranked across the whole results folder and written as one
 * weighted subnetwork. Mutation ranks, Sif, XGMML and D3.js outputs are all built from that
 * weighted file in resulting_networks, so it must exist before they run.
 */
package be.RALDAVAN.run.runners

import java.nio.file.{Path, Paths}

import be.RALDAVAN.interpretation.nodenamesmapping.NodeNameMap
import be.RALDAVAN.interpretation.ranking.{EdgeRanker, MutationRanking}
import be.RALDAVAN.interpretation.result.files._
import be.RALDAVAN.interpretation.results.pruneresults.PruneOptimalSubnetworks
import be.RALDAVAN.utilities.{Initialize, ReadInputDataAndHeaders, RecursiveResultsFinder}
import org.slf4j.LoggerFactory
import scopt._

import scala.collection.mutable

/**
 * Both parameters default to null, which means mutation data is read from the -d file.
 * mappingFileData is only consulted when the mapping-file option is exactly "/".
 */
class RALDAVANInterpreterRunner(mutFileData: (mutable.Map[String, Int], List[String]) = null,
                              mappingFileData: (mutable.Map[String, Int], List[String]) = null) {
  val logger = LoggerFactory.getLogger(this.getClass)

  def info(text: Any): Unit = {
    logger.info(text.toString)
  }

  /**
   * This implicit conversion is what lets calls such as arguments.resultsFolder.resolve(...)
   * compile, since resultsFolder is a String and resolve comes from Path.
   */
  implicit def richStringPath(string: String): Path = Paths.get(string)

  def run(args: Array[String]): Unit = {
    logger.info("Running RALDAVAN interpreter with command: " + args.mkString(" "))

    // parseArguments returns None when a required option is missing or a value cannot be
    // converted, so the run stops here before any file is touched.
    if (ArgumentsFactory.parseArguments(args).isEmpty) throw new IllegalStateException("Invalid arguments.")
    val arguments = ArgumentsFactory.parseArguments(args).get

    val (mutationsFileDataPositions, mutationData) = if (mutFileData == null)
      ReadInputDataAndHeaders.readInputDataHeadersMutationFile(arguments.getMutationDataPath)
    else mutFileData
    // Each entry is a comma-separated row, and the column is picked by the header name "gene
    // name"; a header without that name makes the map lookup throw. The Set keeps each gene once.
    val mutations = mutationData.map { entry => entry.split(",")(mutationsFileDataPositions("gene name")) }.toSet
    // Conditions are deduplicated and then sorted as strings, so "c10" comes before "c2";
    // downstream writers receive them in this order.
    val orderedConditions = mutationData.map { entry =>
      entry.split(",")(mutationsFileDataPositions("condition"))
    }.toSet.toList.sorted
    val resultFolders =
      // The pattern escapes the dot so that only a file named exactly best_result.network marks a
      // result directory.
      new RecursiveResultsFinder().getResultDirectories(arguments.getResultsFolder, """best_result\.network""")

    info("Initializing and creating results folder")
    // Outputs from a previous interpretation are removed before anything new is written.
    Initialize
      .removePreviousResultsAndCreateOutPutDirectoryInterpretation(
        arguments.getResultsFolder, resultFolders
      )

    info("summarizing results and computing resulting networks")
    // toSet drops duplicate directories so that no two parallel tasks write to the same folder.
    // Steps inside one folder stay sequential, and the parallel foreach returns only after every
    // folder is finished.
    for (folder <- resultFolders.toSet.toArray.par) {

      val resultsSummary = new SummaryFiles(folder)
      resultsSummary.createNetworkMetricsFile()
      resultsSummary.createNetworkComparisonFile()
      resultsSummary.createSolutionStabilityFile()

      val resultingNetworkFolder = folder.resolve("resulting_networks")
      // The highest-scoring subnetwork has to be written here, because the pruner built next reads
      // it from resulting_networks.
      new HighestScoringSubnetwork(folder).writeHighestScoringSubnetwork()
      val optSubnetworksPruner =
        new PruneOptimalSubnetworks(
          resultingNetworkFolder.resolve("highestScoringSubnetwork.network"), logger
        )
      optSubnetworksPruner.removeNegativeScoringSubnetworks()
      optSubnetworksPruner.removeSubnetworksaboveInteractionSizeThreshold(arguments.maxBestScoringNetworkSize)
      // This step reads solutionStability.txt, which createSolutionStabilityFile wrote above. Any
      // result whose stability lies below the cutoff (default 0.5) is dropped.
      optSubnetworksPruner.removeUnstableSolutions(
        folder.resolve("results_summary").resolve("solutionStability.txt"), arguments.stabilityCutoff
      )
    }
    // Ranking runs only after the loop, so it sees the pruned subnetworks of every folder.
    val edgeRanks = new EdgeRanker(arguments.resultsFolder).getRankedEdges()
    if (edgeRanks.isEmpty) {
      throw new Exception("resulting networks are empty. Either no networks are present in the target folder, " +
        "all networks have negative scores or maxBestScoringNetworkSize was set too low")
    }
    // Everything below reads resultingSubnetwork.weightednetwork, so this write has to come first.
    new WeightedSubnetwork(arguments.resultsFolder).writeWeightedSubnetwork(edgeRanks);
    new MutationRanking(mutations, arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork"),
      arguments.getMappingFile).ranksWriter(arguments.resultsFolder.resolve("resulting_networks"));
    new Sif(arguments.resultsFolder.resolve("resulting_networks")).
      write(
        arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork")
      )
    new XGMML(
      arguments.resultsFolder.resolve("resulting_networks")
    ).write(
      arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork"),
      orderedConditions,
      (mutationsFileDataPositions, mutationData),
      nodeNameConversionMap = arguments.getMappingFile,
      networkPath = arguments.getNetworkPath
    )
    new D3jsVisualization(
      arguments.resultsFolder.resolve("resulting_networks")
    ).write(
      arguments.resultsFolder.resolve("resulting_networks/resultingSubnetwork.weightednetwork"),
      orderedConditions,
      arguments.getEtcPath,
      (mutationsFileDataPositions, mutationData),
      nodeNameConversionMap = arguments.getMappingFile,
      networkPath = arguments.getNetworkPath
    )
    info("finished")
  }

  object ArgumentsFactory {

    def parseArguments(args: Array[String]): Option[Arguments] = {

      val parser = new OptionParser[Arguments]("RALDAVAN-results-interpreter") {
        head("RALDAVAN-results-interpreter", "1.0")

        // Only -o and -d are required. Every other option keeps the default set in Arguments.
        opt[String]('o', "results-path").required() action { (x, c) =>
          c.copy(resultsFolder = x)
        } text "Path to the directory containing all results."

        opt[String]('m', "mapping-file") action { (x, c) =>
          c.copy(mappingFile = x)
        } text "If mapping from e.g. systematic to trivial names is required, the path to the mapping file must be given here. A header in the format '# from,to' must be present at the top of the file (comma separated)."

        opt[String]('n', "network") action { (x, c) =>
          c.copy(network = x)
        } text "Path to the network used in the analysis annotated with evidences, separated by a comma, in the sixth column (columns separated by tabs). As this option only annotates network edges, only provide a network if evidences are in the network."

        opt[Int]('b', "maxBestScoringNetworkSize") action { (x, c) =>
          c.copy(maxBestScoringNetworkSize = x)
        } text "Largest network to be considered. Bigger optimal subnetworks are not considered and thus not included in the resulting network. This because very large networks are hard to interpret by hand. Default is 80."

        opt[String]('d', "MutationData").required() action { (x, c) =>
          c.copy(mutationData = x)
        } text "Path to the mutation data. The interpreter currently supports up to 20 parallel evolved populations. If more is needed, please contact us."

        opt[Double]('v', "stability-cutoff") action { (x, c) =>
          c.copy(stabilityCutoff = x)
        } text "Value of the mean jaccard-coefficient between resulting subnetworks from different repeats within one edge cost, below which the result from that edge cost will be discarded." +
          "Default is 0.5"
      }

      // parser.parse returns Option[Arguments]
      parser.parse(args, Arguments())

    }
  }

  /**
   * An empty string means the option was not given. The getters turn empty optional paths into
   * null.
   */
  case class Arguments(resultsFolder: String = "",
                       mutationData: String = "",
                       mappingFile: String = "",
                       network: String = "",
                       stabilityCutoff: Double = 0.5,
                       maxBestScoringNetworkSize: Int = 80) {
    /**
     * Returns null when there is no mapping. A path other than "/" is read with NodeNameMap. With
     * "/" the constructor rows are used instead, for example a row "YAL1,ABC1" with "from name"->0
     * and "to name"->1 gives Map(YAL1 -> ABC1). If that data is null or equals an empty map with
     * Nil, the result is also null.
     */
    def getMappingFile: Map[String, String] = {
      if (mappingFile != "") {
        // "/" means the mapping comes from the data given to the constructor; without such data there is no mapping
        if (mappingFile != "/" || (mappingFileData != null && mappingFileData != (mutable.Map[String, Int](), Nil))) {
          if (mappingFile != "/") {
            NodeNameMap.getMappingMap(Paths.get(mappingFile))
          }
          else {
            mappingFileData._2.map { entry =>
              val splitted = entry.split(",")
              (
                splitted(mappingFileData._1("from name")),
                splitted(mappingFileData._1("to name"))
              )
            }.toMap
          }
        }
        else {
          null
        }
      } else {
        null
      }
    }

    /**
     * The path is relative to the working directory. If Paths.get throws, the method falls back to
     * "etc/".
     */
    def getEtcPath: Path = {
      try {
        Paths.get("./etc")
      } catch {
        case e: Exception =>
          Paths.get("etc/")
      }
    }

    def getMutationDataPath: Path = {
      Paths.get(mutationData)
    }

    /**
     * Gives null when -n was not given. The XGMML and D3.js writers receive this null as
     * networkPath.
     */
    def getNetworkPath: Path = {
      if (network != "") {
        Paths.get(network)
      }
      else {
        null
      }
    }

    def getResultsFolder: Path = {
      Paths.get(resultsFolder)
    }

  }

}
