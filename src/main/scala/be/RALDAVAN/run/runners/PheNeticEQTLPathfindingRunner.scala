/*
 * Runs a pathfinding search once per condition found in the expression data, then merges the
 * per-condition results into one paths.txt. The run method parses the command line through the
 * nested ArgumentsFactory into an Arguments value. It takes mutation, expression and
 * significant-gene records either from the constructor tuples or from the files those arguments
 * name. Each record is a comma-separated string whose columns are found through a
 * header-name-to-index map. Each condition gets its own weighted network and search, written to
 * "<condition>.paths" in the output folder before the merge.
 */
package be.RALDAVAN.run.runners

import java.io.{File, FileWriter}
import java.nio.file.{Path, Paths}

import be.RALDAVAN.graph.{Interaction, NetworkFactory}
import be.RALDAVAN.pathfinding.editor.weight.gene.DifferentialExpressionWeight
import be.RALDAVAN.pathfinding.graph.search.{CompiledSearchTreeSearch, InvertedRegulatoryPathDefinition, PathDefinition, SimplePathDefinition, UpstreamExpander}
import be.RALDAVAN.pathfinding.network.editor.NetworkEditBuilder
import be.RALDAVAN.pathfinding.network.editor.edit.RemoveSelfEdges
import be.RALDAVAN.pathfinding.network.editor.weight.GeneNetworkWeighing
import be.RALDAVAN.pathfinding.network.editor.weight.gene.SigmoidalDegreeWeight
import be.RALDAVAN.pathfinding.predict.SldCutoffPredictor
import be.RALDAVAN.pathfinding.run.GeneralPathfindingRun
import be.RALDAVAN.pathfinding.network.editor.weight.ProbabilityAddition
import be.RALDAVAN.utilities.ReadInputDataAndHeaders
import org.slf4j.{Logger, LoggerFactory}
import scopt.OptionParser

import scala.collection.mutable
import scala.io.Source

/**
  * Runner implementation that uses a differential expression file. Condition handling is done in this runner.
  * It is also supported to weight the network based on LFC values of differentially expressed genes.
  *
  */
class PheNeticEQTLPathfindingRunner(mutFileData: (mutable.Map[String, Int], List[String]) = null, expressionFileData: (mutable.Map[String, Int], List[String]) = null, signDiffexFileData: (mutable.Map[String, Int], List[String]) = null) {
  val logger: Logger = LoggerFactory.getLogger(getClass)

  /**
   * Throws IllegalStateException when the arguments do not parse. A column lookup for a header the
   * data lacks fails with NoSuchElementException from the map.
   */
  def run(args: Array[String]) {
    logger.info("Running eQTL-pathfinding with command: " + args.mkString(" "))

    val startTime = System.currentTimeMillis()

    // This parse only checks that the arguments are valid, so that nothing is read before a bad
    // command line stops the run; the next line parses again to get the value.
    if (ArgumentsFactory.parseArguments(args).isEmpty) {
      throw new IllegalStateException("Invalid arguments.")
    }

    val arguments: Arguments = ArgumentsFactory.parseArguments(args).get

    // A null constructor tuple means the data is read from the file named on the command line; a
    // non-null tuple is used as given, which lets callers skip reading files.
    val (mutationDataPositions, mutationData) = if (mutFileData == null) {
      ReadInputDataAndHeaders.readInputDataHeadersMutationFile(arguments.getMutationData)
    } else mutFileData

    val (expressionDataPositions, expressionData) = if (expressionFileData == null) {
      ReadInputDataAndHeaders.readInputDataHeadersExpressionFile(arguments.getExpressionData)
    } else expressionFileData

    val (signDiffExDataPositions, significantlyDiffExpressedData) = if (signDiffexFileData == null) {
      ReadInputDataAndHeaders.readInputDataHeadersMutationFile(arguments.getSignDiffexData)
    } else signDiffexFileData

    // Conditions are the distinct values of the expression rows' condition column; for example,
    // rows tagged A, B, A give {A, B}. A condition found only in the mutation or significant-gene
    // data gets no run.
    val conditions = expressionData.map(entry => entry.split(",")(expressionDataPositions("condition"))).toSet

    conditions.foreach(condition => {
      val expressionDataForCondition: List[String] = expressionData.filter(entry => entry.split(",")(expressionDataPositions("condition")) == condition)
      val mutationDataForCondition: List[String] = mutationData.filter(entry => entry.split(",")(mutationDataPositions("condition")) == condition)
      val significantlyDiffExpressedDataForCondition: Set[String] = significantlyDiffExpressedData.toSet.filter(entry => entry.split(",")(signDiffExDataPositions("condition")) == condition)
      // Maps gene name to its LFC for this condition; with duplicate gene names toMap keeps the
      // last row's value. A non-numeric LFC throws NumberFormatException.
      val expressionDataMapForCondition = expressionDataForCondition.map(entry => {
        val splitted = entry.split(",")
        splitted(expressionDataPositions("gene name")) -> splitted(expressionDataPositions("lfc")).toDouble
      }).toMap

      // With additionalDownweighHubs the multiplication variants combine weights and every edge
      // starts at 1. Otherwise the Bayesian-addition variants are used and edges start at 0.
      val wayOfAddingProbabilitiesHubs: (Interaction, String => Double) => Interaction = if (arguments.additionalDownweighHubs) ProbabilityAddition.asFromMultiplication else ProbabilityAddition.asFromBayesianAddition
      val wayOfAddingProbabilitiesDiffEx: (Interaction, String => Double) => Interaction = if (arguments.additionalDownweighHubs) ProbabilityAddition.asFromToMultiplication else ProbabilityAddition.asFromToBayesianAddition
      val startingWeightNetwork = if (arguments.additionalDownweighHubs) 1 else 0

      // Rebuilt for each condition because the expression weights differ per condition. Editors
      // apply in the order added: self edges are removed, then degree weights are taken from a
      // separately loaded copy with 0.0 edge weights, then LFC weights are added.
      val network = new NetworkEditBuilder()
        .withEditor(new RemoveSelfEdges())
        .withEditor(new GeneNetworkWeighing(new SigmoidalDegreeWeight(NetworkFactory.fromFile(arguments.getNetworkFile, 0.0), 0.01), wayOfAddingProbabilitiesHubs))
        .withEditor(new GeneNetworkWeighing(new DifferentialExpressionWeight(expressionDataMapForCondition, 0.5), wayOfAddingProbabilitiesDiffEx))
        .edit(NetworkFactory.fromFile(arguments.getNetworkFile, startingWeightNetwork))

      // Significant genes become the search's start genes and mutated genes its end genes; both
      // are turned into sets, so repeated gene names count once.
      val signDiffGenesCondition: Set[String] = significantlyDiffExpressedDataForCondition.map(entry => entry.split(",")(signDiffExDataPositions("gene name")))
      val mutatedGenesCondition: List[String] = mutationDataForCondition.map(entry => entry.split(",")(mutationDataPositions("gene name")))
      val pathDefinition: PathDefinition = if (arguments.regulatory) new InvertedRegulatoryPathDefinition() else new SimplePathDefinition()
      // The default cutoff of 0 means it is predicted from this condition's weighted network; any
      // other value is used unchanged for every condition.
      val sldCutoff = if (arguments.sldCutoff == 0) new SldCutoffPredictor(network).predict() else arguments.sldCutoff

      // Each condition writes its own "<condition>.paths" file, so a condition name that repeats
      // an earlier one would overwrite that file.
      new GeneralPathfindingRun().Builder()
        .withStartGenes(signDiffGenesCondition)
        .withEndGenes(mutatedGenesCondition.toSet)
        .withSearch(new CompiledSearchTreeSearch(new UpstreamExpander(network), pathDefinition, sldCutoff))
        .withOutput(arguments.getOutputFolder.resolve(condition + ".paths"))
        .withPathLength(arguments.pathlength)
        .withNBest(arguments.nBestPaths)
        .withConditionName(condition)
        .build()
        .findPaths()
    })

    // paths.txt goes in the same folder as the per-condition files, so the listing below must
    // leave it out.
    val pathsPathAsString = arguments.getOutputFolder.resolve("paths.txt").toString
    // Opening the writer truncates any paths.txt left from an earlier run, so it is not merged
    // into itself.
    val finalResultWriter = new FileWriter(pathsPathAsString)

    // Copies every regular file in the output folder, not only .paths files, line by line with
    // "\n" endings; listFiles gives no set order, so the block order in paths.txt may vary.
    new File(Paths.get(pathsPathAsString).getParent.toString).listFiles.filter(!_.isDirectory).filter(_ != new File(pathsPathAsString)).foreach(file => {
      val source = Source.fromFile(file)
      try source.getLines.foreach(line => finalResultWriter.write(line + "\n")) finally source.close()
    })

    // Integer division drops the remainder, so 2500 ms is logged as 2 seconds.
    val passedTime = System.currentTimeMillis - startTime
    logger.info("time passed was " + (passedTime / 1000) + " seconds")
    // Closing flushes the merged lines; until then paths.txt may be incomplete on disk.
    finalResultWriter.close()
  }

  /**
   * Holds the parsed options with their defaults, and the getters turn the stored strings into
   * Path values only when asked.
   */
  case class Arguments(differentialExpressionData: String = "", outputFolder: String = "", networkFile: String = "", regulatory: Boolean = false, additionalDownweighHubs: Boolean = false, pathlength: Int = 4, nBestPaths: Int = 25, mutationData: String = "", significantDiffGenesData: String = "", sldCutoff: Double = 0.0) {
    def getNetworkFile: Path = Paths.get(networkFile)

    def getMutationData: Path = Paths.get(mutationData)

    def getOutputFolder: Path = Paths.get(outputFolder)

    def getExpressionData: Path = Paths.get(differentialExpressionData)

    def getSignDiffexData: Path = Paths.get(significantDiffGenesData)
  }

  object ArgumentsFactory {
    /**
     * Returns None when a required option (a, d, o, n, l or g) is missing or a value fails to
     * convert. Each option handler returns a copy of the Arguments with one field changed.
     */
    def parseArguments(args: Array[String]): Option[Arguments] = {
      val parser = new OptionParser[Arguments]("eQTL-pathfinding") {
        head("phenetic-eQTL-pathfinding", "1.0")

        opt[String]('a', "differential-expression-file").required.action((x, c) => c.copy(differentialExpressionData = x))
          .text("File containing the differential expression data. This should be tab delimited with following values <<GENE_NAME>><<LFC>> and the appropriate header.")

        opt[String]('d', "mutations-file").required.action((x, c) => c.copy(mutationData = x))
          .text("File containing the mutations. This should be tab delimited " +
            "with following information <<GENE_NAME>> <<condition>> with the" +
            " appropriate header.")

        // As an opt[Boolean] this takes an explicit value such as "true" rather than acting as a
        // bare flag; the same holds for option i.
        opt[Boolean]('h', "force-regulatory").action((x, c) => c.copy(regulatory = x))
          .text("Boolean indicating whether or not the last interaction pointing to a differential expressed gene should be a regulatory interaction. Default is false.")

        opt[String]('o', "results-folder").required.action((x, c) => c.copy(outputFolder = x))
          .text("Path to folder in which found paths will be stored.")

        // Leaving this out keeps sldCutoff at 0.0, which makes run predict the cutoff.
        opt[Double]('s', "search-tree-cutoff").action((x, c) => c.copy(sldCutoff = x))
          .text("The minimum probability a path must have to be retained. Paths with a lower probability are regarded as not biologically relevant. By default the sldCutoff will be estimated based on the weighted network.")

        opt[String]('n', "network-file").required.action((x, c) => c.copy(networkFile = x))
          .text("Path to the network file.")

        opt[Int]('l', "pathlength").required().action((x, c) => c.copy(pathlength = x))
          .text("The pathlength of the paths to search.")

        opt[String]('g', "differential-gene-list").required().action((x, c) => c.copy(significantDiffGenesData = x))
          .text("The file containing the differentially expressed genes.")

        opt[Int]('b', "n-best-paths").action((x, c) => c.copy(nBestPaths = x))
          .text("The number of best paths that are retained per differentially expressed gene.")

        opt[Boolean]('i', "additionalDownweighHubs").action((x, c) => c.copy(additionalDownweighHubs = x))
          .text("Whether or not to downweigh hubs more drastically by utilizing a multiplication of probabilities when weighting the edges based on node out degree/node expression values. Default is false.")
      }
      // Parsing starts from Arguments(), so any optional setting left out keeps its default, for
      // example 25 best paths and non-regulatory search.
      parser.parse(args, Arguments())
    }
  }

}
