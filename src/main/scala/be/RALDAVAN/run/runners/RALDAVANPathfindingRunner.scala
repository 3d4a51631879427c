/*
 * Runs gene pathfinding end to end from command-line options and writes the found paths into one
 * combined file. It loads the network file twice: once at weight 1 to drive a sigmoidal degree
 * weight, and once as the network that is directed, de-duplicated, stripped of self edges and
 * weighted. Mutation rows come from the data file or from the constructor, and are split into
 * tab-joined per-gene strings. These feed outlier, frequency and functional weightings, which are
 * combined into per-gene relevance scores. For each condition, a search runs from genes mutated in
 * that condition to genes mutated elsewhere and writes its own file. Afterwards the output
 * folder's regular files are concatenated into paths.txt.
 */
package be.RALDAVAN.run.runners

import java.io.{File, FileWriter}
import java.nio.file.{Path, Paths}

import be.RALDAVAN.graph.{Interaction, NetworkFactory}
import be.RALDAVAN.pathfinding.graph.search.{CompiledSearchTreeSearch, DownstreamExpander, SimplePathDefinition}
import be.RALDAVAN.pathfinding.network.editor.NetworkEditBuilder
import be.RALDAVAN.pathfinding.network.editor.edit.{DirectedNetwork, RemoveDoubles, RemoveSelfEdges}
import be.RALDAVAN.pathfinding.network.editor.weight.gene.SigmoidalDegreeWeight
import be.RALDAVAN.pathfinding.network.editor.weight.{GeneNetworkWeighing, ProbabilityAddition}
import be.RALDAVAN.pathfinding.pathWeighting.{FrequencyWeighting, FunctionalWeighting, MutatorOutlierWeighting, RelevanceScorePerGeneCalculator}
import be.RALDAVAN.pathfinding.predict.SldCutoffPredictor
import be.RALDAVAN.pathfinding.run.GeneralPathfindingRun
import be.RALDAVAN.utilities.ReadInputDataAndHeaders
import org.slf4j.LoggerFactory
import scopt.OptionParser

import scala.io.Source

/**
 * When mutFileData is non-null, its header-to-column map and raw rows replace reading the data
 * file, although the data-file option is still required by the parser.
 */
class RALDAVANPathfindingRunner(mutFileData: (scala.collection.mutable.Map[String,Int], List[String]) = null) {
  val logger = LoggerFactory.getLogger(this.getClass)
  object ArgumentsFactory {
    /**
     * Returns None when an option cannot be parsed or a required option is absent; otherwise
     * returns an Arguments copy built from the defaults below.
     */
    def parseArguments(args: Array[String]): Option[Arguments] = {
      val parser = new OptionParser[Arguments]("RALDAVAN-pathfinding") {
        head("RALDAVAN-pathfinding", "1.0")

        opt[String]('o', "results-folder") required() action { (x, c) =>
          c.copy(outputFolder = x)
        } text "Path to desired output folder. The results is a file with all found paths and will be placed in this folder"

        // This boolean and the next two are required(), so the caller must always pass an explicit
        // true or false and the case-class default is never reached from the command line.
        opt[Boolean]('f', "freq-increase") required() action { (x, c) =>
          c.copy(freqIncrease = x)
        } text "Boolean whether or not to include frequency increases. Default is true"

        opt[Boolean]('r', "correction") required() action { (x, c) =>
          c.copy(correction = x)
        } text "Boolean whether or not to include correction.Default is true"

        opt[Boolean]('u', "func-score") required() action { (x, c) =>
          c.copy(funcScore = x)
        } text "Boolean whether or not to include functional scores. Default is true"

        opt[String]('d', "data-file") required() action { (x, c) =>
          c.copy(dataFile = x)
        } text "File containing all mutations. See example files for the format."

        // Left unset, this stays at the default 0, which run treats as a request to predict the
        // cutoff from the weighted network.
        opt[Double]('s', "search-tree-cutoff") action { (x, c) =>
          c.copy(sldCutoff = x)
        } text "The minimum probability a path must have to be retained. Paths with a lower probability are regarded as not biologically relevant. By default the sldCutoff will be estimated based on the weighted network."

        opt[String]('n', "network-file") required() action { (x, c) =>
          c.copy(networkFile = x)
        } text "Path to the network file. Must be in the format: from,to,type,direction. Types must be defined in the header. See supplied network for more details."

        opt[Int]('l', "pathlength") action { (x, c) =>
          c.copy(pathlength = x)
        } text "The maximum length of any path found by PheNetic. Can be 3 or 4. Default is 4."

        opt[Double]('c', "frequency-cutoff") action { (x, c) =>
          c.copy(freqCutoff = x)
        } text "The minimal frequency increase which is not considered as a measurement error. Default is 1."

        opt[Int]('b', "n-best-paths") action { (x, c) =>
          c.copy(nBestPaths = x)
        } text "Number of paths per possible pair. Increasing this might yield better results but is at the expense of longer computational times. Default is 25."

        opt[String]('t', "outliers-file") action { (x, c) =>
          c.copy(outlierPopulations = x)
        } text "File containing a list of the populations. This should be a file with a population name in each line. If no file is provided, the algorithm calculates the outliers. If no weighting is to be performed, provide a blank file"

        opt[Double]('a', "mutation-rate-parameter") action { (x, c) =>
          c.copy(mutRateParam = x)
        } text "The parameter which determines how populations with significantly higher mutation rates are corrected. See paper for more details. Default is 3."

        opt[Boolean]('i', "additionalDownweighHubs") action { (x, c) =>
          c.copy(additionalDownweighHubs = x)
        } text "Whether or not to downweigh hubs more drastically by utilizing a multiplication of probabilities when weighting the edges based on node out degree/node expression values. Default is false."
      }

      parser.parse(args, Arguments())
    }
  }

  /**
   * Defaults apply to every option not given on the command line, for example pathlength 4,
   * nBestPaths 25 and freqCutoff 1.
   */
  case class Arguments(differentialExpressionData: String = "", outputFolder: String = "", mutRateParam: Double = 3, networkFile: String = "", pathlength: Int = 4,
                       dataFile: String = "", freqCutoff: Double = 1, nBestPaths: Int = 25, sldCutoff: Double = 0,
                       additionalDownweighHubs: Boolean = false, funcScore: Boolean = true, pValuesFile: String = "", freqIncrease: Boolean = true,
                       correction: Boolean = true, outlierPopulations: String = "") {
    def getNetworkFile: Path = Paths.get(networkFile)

    def getDataFile: Path = Paths.get(dataFile)

    def getOutputFolder: Path = Paths.get(outputFolder)
  }

  def run(args: Array[String]): Unit = {

    logger.info("Running RALDAVAN pathfinding with command: " + args.mkString(" "))

    val startTime = System.currentTimeMillis

    // The arguments are parsed twice: the first result is used only to reject invalid input, and
    // the second is unwrapped.
    if (ArgumentsFactory.parseArguments(args).isEmpty)
      throw new IllegalStateException("Invalid arguments.")
    val arguments = ArgumentsFactory.parseArguments(args).get
    // Chooses how hub-based probabilities are combined with existing edge weights: multiplication
    // when additionalDownweighHubs is set, Bayesian addition otherwise.
    val wayOfAddingProbabilitiesHubs: (Interaction, String => Double) => Interaction = if (arguments.additionalDownweighHubs) ProbabilityAddition.asFromMultiplication
    else ProbabilityAddition.asFromBayesianAddition
    // The edited network is loaded with initial weight 1 when multiplication is chosen and 0
    // otherwise, matching the choice above.
    val startingWeightNetwork = if (arguments.additionalDownweighHubs) 1 else 0
    // The degree-based weight reads its own copy of the network at weight 1 with parameter 0.01,
    // separate from the copy passed to edit.
    val network = new NetworkEditBuilder().
      withEditor(new DirectedNetwork()).
      withEditor(new RemoveDoubles()).
      withEditor(new RemoveSelfEdges())
      .withEditor(new GeneNetworkWeighing(new SigmoidalDegreeWeight(NetworkFactory.fromFile(arguments.getNetworkFile, 1d), 0.01), wayOfAddingProbabilitiesHubs))
      .edit(NetworkFactory.fromFile(arguments.getNetworkFile, startingWeightNetwork))

    logger.info("Loading data")
    // dataPositions maps header names to column indexes, with -1 marking an absent column.
    val (dataPositions, mutationData) = if (mutFileData == null) ReadInputDataAndHeaders.readInputDataHeadersMutationFile(arguments.getDataFile)
    else mutFileData
    // A missing optional column fails the run only when its feature is switched on; with funcScore
    // and freqIncrease both false, neither column is needed.
    if ((dataPositions("functional score") == -1 && arguments.funcScore) || (dataPositions("freq increase") == -1 && arguments.freqIncrease)) {
      throw new Exception("Mutation data file does not contain either functional score header or frequency increase header while this feature is marked for being used.")
    }
    //list all mutated genes per condition
    val mutatedGenes = mutationData.map { entry =>
      // A plain comma split with no quote handling, so field values must not contain commas.
      val splitted = entry.split(",")
      splitted(dataPositions("gene name")) + "\t" + splitted(dataPositions("condition"))
    }.toSet
    //the conditions/QTL are all possible conditions from the dataset
    val conditions = mutationData.map(entry => entry.split(",")(dataPositions("condition"))).toSet

    // Entries are gene, frequency increase and condition joined by tabs; the set is empty when
    // frequency increases are switched off.
    val freqIncreaseDataPerLine = if (arguments.freqIncrease) {
      mutationData.map(entry => {
        val splitted = entry.split(",")
        splitted(dataPositions("gene name")) + "\t" + splitted(dataPositions("freq increase")) + "\t" + splitted(dataPositions("condition"))
      }).toSet
    } else Set.empty[String]
    val functionalScoreDataPerLine = {
      if (arguments.funcScore) {
        mutationData.map(entry => {
          val splitted = entry.split(",")
          // The synonymous flag is appended as a fourth tab field only when the file has that
          // column.
          if (dataPositions("synonymous") == -1) {
            splitted(dataPositions("gene name")) + "\t" + splitted(dataPositions("functional score")) + "\t" + splitted(dataPositions("condition"))
          } else {
            splitted(dataPositions("gene name")) + "\t" + splitted(dataPositions("functional score")) + "\t" + splitted(dataPositions("condition")) + "\t" + splitted(dataPositions("synonymous"))
          }
        }).toSet
      } else Set.empty[String]
    }
    // The outlier weighting uses the per-condition mutated genes, the optional outlier file, the
    // rate parameter and the correction flag.
    val mutatorOutlierValues = new MutatorOutlierWeighting(mutatedGenes, arguments.outlierPopulations, conditions, arguments.mutRateParam, arguments.correction)
      .calculateOutlierWeighting
    logger.info("mutator outlier values taken as " + mutatorOutlierValues)
    val frequencyDataWeighting = new FrequencyWeighting(freqIncreaseDataPerLine, conditions, arguments.freqCutoff, arguments.freqIncrease)
    val functionalDataWeighting = new FunctionalWeighting(functionalScoreDataPerLine, arguments.funcScore)
    // Combines the functional, frequency and outlier weightings into a relevance score per mutated
    // gene, passed to each search below as a map.
    val weightsPerGene = new RelevanceScorePerGeneCalculator(functionalScoreDataPerLine,freqIncreaseDataPerLine,mutatedGenes, functionalDataWeighting, frequencyDataWeighting, mutatorOutlierValues).calculateWeightsPerGene()

    // A cutoff of exactly 0 cannot be requested explicitly, because it is always replaced by the
    // predicted value.
    val sldCutoff = if (arguments.sldCutoff == 0) new SldCutoffPredictor(network).predict else arguments.sldCutoff
    logger.info("sldCutoff is " + sldCutoff)
    //run the actual pathfinding
    //select start and end genes given a certain QTL/condition, select all other genes as end genes
    conditions.foreach(condition => {
      logger.info("searching for paths from " + condition)
      // The condition is the last tab field. For entries {"A\tc1","B\tc2","A\tc2"} and condition
      // c1, the start genes are {A} and the end genes are {B, A}, so a gene mutated in several
      // conditions can be both a start and an end gene.
      val startGenes = mutatedGenes.filter(mutationEntry => mutationEntry.split("\t").last == condition).map(mutationEntry => mutationEntry.split("\t")(0))
      val endGenes = mutatedGenes.filter(mutationEntry => mutationEntry.split("\t").last != condition).map(mutationEntry => mutationEntry.split("\t")(0))
      new GeneralPathfindingRun().Builder()
        .withStartGenes(startGenes)
        .withEndGenes(endGenes)
        .withConditions(conditions)
        .withMutatedGenesWeight(weightsPerGene.toMap)
        .withSearch(new CompiledSearchTreeSearch(new DownstreamExpander(network), new SimplePathDefinition(), sldCutoff))
        .withOutput(arguments.getOutputFolder.resolve(condition + ".paths"))
        .withPathLength(arguments.pathlength)
        .withNBest(arguments.nBestPaths)
        .withConditionName(condition)
        .build().findPathsForQTL()
    })
    //combine results into one file
    val pathsPathAsString = arguments.getOutputFolder.resolve("paths.txt").toString
    // The writer is opened before the folder is listed, creating or truncating paths.txt; the
    // filter two lines down then excludes it so it is not read into itself.
    val finalResultWriter = new FileWriter(pathsPathAsString)
    // The parent of paths.txt is the output folder, and every regular file in it, not only this
    // run's .paths files, is appended.
    val filesArray: Array[File] = new File(Paths.get(pathsPathAsString).getParent.toString).listFiles
      .filter(file => !file.isDirectory)
      .filter(file => file != new File(pathsPathAsString))
    // Lines are copied in order with "\n" endings; each source is closed even if reading fails.
    filesArray.foreach(file => {
      val source = Source.fromFile(file)
      try source.getLines().foreach(line => {
        finalResultWriter.write(line + "\n")
      }) finally source.close()
    })
    // Elapsed milliseconds are integer-divided, so 2999 ms logs as 2 seconds.
    val passedTime = System.currentTimeMillis - startTime
    logger.info("time passed was " + (passedTime / 1000) + " seconds")
    // Closing flushes the buffered combined output to paths.txt.
    finalResultWriter.close()
  }
}
