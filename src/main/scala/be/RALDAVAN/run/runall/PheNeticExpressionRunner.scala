/*
 * Runs the PheNetic expression workflow from the command line. scopt parses the options into an
 * Arguments value, and the edge-cost options are checked to be either all given or all absent. The
 * expression file, the significant-gene file and an optional mapping file are read once. Flag
 * arrays are then built for three stages, which run in a fixed order: pathfinding into the output
 * folder, optimization pointed at that folder and writing to its opt subfolder, and interpretation
 * reading the opt subfolder. The data read here is handed straight to the pathfinding and
 * interpreter runners.
 */
package be.RALDAVAN.run.runall

import java.nio.file.Paths

import be.RALDAVAN.run.runners.{OptimizationRunner, PheNeticExpressionInterpreterRunner, PheNeticExpressionPathfindingRunner}
import be.RALDAVAN.utilities.ReadInputDataAndHeaders

import scala.collection.mutable
import scopt._

/**
  * object that when run will run the full PheNetic expression workflow
  */
object PheNeticExpressionRunner {
  /**
   * Option values with their defaults; each scopt action copies this with one field changed. The
   * value -1 on minCost, maxCost and stepSize means not given, since those options accept only
   * positive values. storeOverlap, restarts, overlap and verbose are set by no option in this
   * parser, so their defaults are always passed on to optimization.
   */
  case class Arguments(outputFolder: String = "", networkFile: String = "",
                       minCost : Double = -1, upstreamDownstream: Boolean = true, additionalDownweighHubs: Boolean = false,
                       maxCost: Double = -1, stepSize: Double = -1, pathlength: Int = 4, repeats: Int = 6, diffExFile: String = "",
                       significantDiffGenesData: String = "", storeOverlap: String = "", mappingFile: String = "",
                       maxBestScoringNetworkSize: Int = 80, restarts: Int = -1, verbose: Boolean = false, workingDirectory: String = "",
                       nBestPaths: Int = 25, overlap: Boolean = true, sldCutoff: Double = 0.0, stabilityCutoff: Double = 0.5,
                       outlierPopulations: String = "")
  /**
    * Main pipeline to be run.
    * @param args Command line arguments.
    */
  def main(args: Array[String]): Unit ={
    // scopt gives None when a required option is missing, a value fails to parse or a validation
    // fails; that case becomes an exception here.
    if (ArgumentsFactory.parseArguments(args).isEmpty){
      throw new IllegalStateException("Invalid arguments.")
    }
    // The arguments are parsed a second time; the check above ensures this is Some.
    val arguments = ArgumentsFactory.parseArguments(args).get
    // Because == and != bind tighter than &&, and && binds tighter than ^, this reads (all three
    // set) XOR (all three -1), so it throws when only some are given. Example: minCost 0.1 and
    // maxCost 2 without stepSize gives false XOR false, negated true, so it throws; giving none
    // gives false XOR true, which passes.
    if (!(arguments.maxCost != -1 && arguments.minCost != -1 && arguments.stepSize != -1 ^ arguments.maxCost == -1 && arguments.minCost == -1 && arguments.stepSize == -1)) {
      throw new Exception("You should either give all costs (mincost,maxcost,stepsize) or none of them.")
    }
    // Both inputs are read once and shared by the pathfinding and interpreter stages.
    val diffExData = ReadInputDataAndHeaders.readInputDataHeadersExpressionFile(Paths.get(arguments.diffExFile))
    val signDiffExData = ReadInputDataAndHeaders.readInputDataSignificantlyDiffExpressedFile(Paths.get(arguments.significantDiffGenesData))
    // Without a mapping file, the default leaves an empty map and an empty header list, so the
    // interpreter always receives a pair.
    val mappingFileData: Tuple2[mutable.Map[String, Int], List[String]] = arguments.mappingFile match {
      case "" => (mutable.Map(), List())
      case _ => ReadInputDataAndHeaders.readInputDataHeadersMappingFile(Paths.get(arguments.mappingFile))
    }
    val pathfindingOutputFolder = Paths.get(arguments.outputFolder).toString
    // The optimization stage works in an opt subfolder of the output folder, e.g. output folder
    // res gives res for pathfinding and res/opt here.
    val optimizationOutputFolder = Paths.get(arguments.outputFolder).resolve("opt").toString
    // User options are renamed to the pathfinding runner's flags, e.g. pathlength as -l and
    // downweighHubs as -i. Values go as text, so the default sldCutoff 0.0 is sent as "0.0".
    val pathfindingArguments = Array[String]("-o", pathfindingOutputFolder, "-a", "", "-s", arguments.sldCutoff.toString, "-n", arguments.networkFile, "-l",
      arguments.pathlength.toString, "-b", arguments.nBestPaths.toString,"-g", "", "-h", arguments.upstreamDownstream.toString, "-i", arguments.additionalDownweighHubs.toString)
    // Optimization receives the pathfinding folder via -f. The costs travel as -b (min), -d (max)
    // and -c (step), a different letter set from the -y/-k/-c read by this parser; when no costs
    // were given, "-1.0" is passed for each.
    val optimizationArguments = Array[String]("-o", optimizationOutputFolder, "-f", pathfindingOutputFolder, "-v", arguments.overlap.toString,
      "-s", arguments.storeOverlap.toString, "-r", arguments.repeats.toString, "-q", arguments.verbose.toString, "-w", arguments.workingDirectory,
      "-t", arguments.restarts.toString, "-b", arguments.minCost.toString, "-d", arguments.maxCost.toString, "-c", arguments.stepSize.toString)
    // The interpreter is pointed at the optimization folder with -o, and gets the network size
    // limit as -b and the stability cutoff as -v.
    val interpreterArguments = Array[String]("-o", optimizationOutputFolder, "-m", "/", "-b", arguments.maxBestScoringNetworkSize.toString,
      "-a", "", "-g", "", "-v", arguments.stabilityCutoff.toString)

    // The order is required: optimization is pointed at the folder pathfinding is given as output,
    // and the interpreter at the folder optimization is given.
    new PheNeticExpressionPathfindingRunner(diffExData, signDiffExData).run(pathfindingArguments)
    OptimizationRunner.run(optimizationArguments)
    new PheNeticExpressionInterpreterRunner(diffExData, signDiffExData, mappingFileData).run(interpreterArguments)

  }

  /**
    * A factory to parse the arguments for this script.
    */
  object ArgumentsFactory{
    /**
      * Parses the arguments for this script.
      * @param args The arguments given by the user.
      * @return The parsed arguments.
      */
    def parseArguments(args: Array[String]): Option[Arguments] = {
      // The name and the version in head appear in the usage and error text that scopt prints on
      // failure.
      val parser = new OptionParser[Arguments]("PheNetic-expression-runner") {
        head("PheNetic-expression-runner", "1.0")

        // Options marked required make the parse fail, and so main throw, when they are absent.
        opt[String]('o', "output-folder").required().action((x, c) =>
          c.copy(outputFolder = x)).text("Path to desired output folder.")

        opt[String]('a', "differential-expression-file").required().action((x, c) =>
          c.copy(diffExFile = x)).text("File containing the differential expression data." +
          " This should be tab delimited with following informatiom <<gene name>> <<P value> <<LFC>> <<condition>> with the appropriate header.")

        opt[String]('n', "network-file").required().action((x, c) =>
          c.copy(networkFile = x)).text("Path to the network file. See example files for the format.")

        opt[String]('g', "differential-gene-list").required().action((x, c) =>
          c.copy(significantDiffGenesData = x)).text("Path to file containing which genes to consider as significantly differentially expressed." +
          " This should be tab delimited with following information <<gene name>> <<condition>> with the appropriate header.")

        opt[Boolean]('h', "upstream-downstream").action((x, c) =>
          c.copy(upstreamDownstream = x)).text("Boolean indicating whether or not to use the 'downstream' configuration. true results " +
          "in 'downstream' configuration, false in 'upstream' configuration. Default is true")

        // The validation rejects zero and negatives, so -1 can only come from leaving the option
        // out; the all-or-none rule is enforced later in main.
        opt[Double]('y', "minCost").action((x, c) => c.copy(minCost = x))
          .validate(x =>
            if (x > 0)
              success
            else
              failure("minimal cost must always be positive."))
          .text("the minimal cost for which the parameter sweep " +
            "over the edge cost will be performed.")

        opt[Double]('k', "maxCost").action((x, c) => c.copy(maxCost = x))
          .validate(x =>
            if (x > 0)
              success
            else
              failure("maximum cost must always be positive."))
          .text("the maximal cost for which the parameter sweep " +
            "over the edge cost will be performed.")

        opt[Double]('c', "stepSize").action((x, c) => c.copy(stepSize = x))
          .validate(x =>
            if (x > 0)
              success
            else
              failure("stepsize must always be positive."))
          .text("The Size of the steps by which the algorithm will go from minCost to maxCost.")

        opt[Int]('r', "repeats").action((x, c) =>
          c.copy(repeats = x)).text("The number of repeats for each edge cost within the edge cost sweep. Default is 6.")

        opt[String]('m', "mapping-file").action((x, c) =>
          c.copy(mappingFile = x)).text("If mapping from e.g. systematic to trivial names is required, the path " +
          "to the mapping file must be given here. A header in the format '# from,to' must be present at the top of the file (comma separated).")

        // Only positive values pass, so the default 0.0 reaches pathfinding only when the option
        // is omitted.
        opt[Double]('s', "search-tree-cutoff").action((x, c) =>
          c.copy(sldCutoff = x)).validate(x =>
          if (x > 0)
            success
          else
            failure("A sld cutoff must always be positive.")).text("The minimum probability a path must have to be retained. Paths with a lower probability " +
          "are regarded as not biologically relevant. By default the sldCutoff will be estimated based on the weighted network.")

        opt[Int]('x', "maxBestScoringNetworkSize").action((x, c) =>
          c.copy(maxBestScoringNetworkSize = x)).text("Largest optimal subnetworks to be considered when making the resulting network. " +
          "Bigger optimal subnetworks are not considered and thus not included in the resulting network. Lower values give lower resulting network sizes " +
          "(although they could be somewhat larger then the given value). Note that large networks are hard to interpret by hand. Default is 80." +
        "If you want to specify costs yourself and see all results this should be set to a very high number.")

        opt[Int]('b', "n-best-paths").action((x, c) =>
          c.copy(nBestPaths = x)).text("Number of paths per possible pair. Increasing this might yield better results but is at the expense of longer computational " +
          "times. Default is 25.")

        // No range check is made here; the value is forwarded unchanged to the interpreter as -v.
        opt[Double]('v', "stability-cutoff").action((x, c) =>
        c.copy(stabilityCutoff = x)).text("Value of the mean jaccard-coefficient between resulting subnetworks from different repeats within one " +
          "edge cost, below which the result from that edge cost will be discarded. Default is 0.5")

        opt[String]('w', "working-directory").action((x, c) =>
          c.copy(workingDirectory = x)).text("The working directory to be used. By default the standard tmp directory of the OS is used.")

        // Parsed as a Boolean, so the value must be given explicitly, e.g. -i true.
        opt[Boolean]('i', "downweighHubs").action((x, c) =>
          c.copy(additionalDownweighHubs = x)).text("Whether or not to downweigh hubs more drastically by utilizing a multiplication of probabilities " +
          "when weighting the edges based on node out degree/node expression values. Default is false.")
      }
      // Parsing starts from the default Arguments and applies each matched option's action in
      // order. A later occurrence of the same option overwrites an earlier one.
      parser.parse(args, Arguments())
    }
  }

}
