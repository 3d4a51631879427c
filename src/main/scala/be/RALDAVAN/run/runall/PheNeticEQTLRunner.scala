/*
 * Runs an eQTL analysis in three stages from one command line: pathfinding over a network, an
 * edge-cost optimization sweep, then interpretation of the optimized subnetworks. scopt parses the
 * options into an immutable Arguments value, and main checks that the cost sweep settings are
 * consistent. It then reads the mutation, expression, significant-gene and optional mapping files
 * once and hands the same parsed tuples to the pathfinding and interpreter runners. Each stage
 * gets its own synthesized flag array, and the stages must run in order because each reads the
 * files the previous one wrote.
 */
package be.RALDAVAN.run.runall

import java.nio.file.Paths

import be.RALDAVAN.run.runners.{OptimizationRunner, PheNeticEQTLInterpreterRunner, PheNeticEQTLPathfindingRunner}
import be.RALDAVAN.utilities.ReadInputDataAndHeaders

import scala.collection.mutable

object PheNeticEQTLRunner {

  object ArgumentsFactory {

    /**
     * Returns Some with the filled Arguments when every required option is present and all
     * validations pass, and None otherwise; scopt reports the problem itself, so callers only need
     * to test for None.
     */
    def parseArguments(args: Array[String]): Option[Arguments] = {

      // The program name given here is the one scopt shows in its usage and error output.
      val parser = new scopt.OptionParser[Arguments]("phenetic-eQTL-runner") {
        head("phenetic-eQTL-runner", "1.0")

        //common options for wrapper and individual functions
        opt[String]('o', "output-folder") required() action { (x, c) => c.copy(outputFolder = x) } text {
          "Path to desired output folder."
        }

        opt[String]('a', "differential-expression-file") required() action { (x, c) => c.copy(diffExFile = x) } text {
          "File containing the differential expression data. This should be tab delimited with following informatiom " +
            "<<gene name>> <<P value> <<LFC>> <<condition>> with the appropriate header."
        }

        opt[String]('d', "mutation-file") required() action { (x, c) => c.copy(mutFile = x) } text {
          "File containing the mutations. This should be tab delimited with following " +
            "information <<gene name>> <<condition>> with the appropriate header."
        }

        opt[String]('n', "network-file") required() action { (x, c) => c.copy(networkFile = x) } text {
          "Path to the network file. See example files for the format."
        }

        opt[String]('g', "differential-gene-list") required() action { (x, c) => c.copy(significantDiffGenesData = x) } text {
          "Path to file containing which genes to consider as significantly differentially expressed. " +
            "This should be tab delimited with following information <<gene name>> <<condition>> with the appropriate header."
        }

        opt[Boolean]('h', "force-regulatory") action { (x, c) => c.copy(regulatory = x) } text {
          "Boolean indicating whether or not the last interaction pointing to a" +
            " differential expressed gene should be a regulatory interaction. Default is false"
        }

        //shared options
        opt[Double]('y', "minCost") action { (x, c) => c.copy(minCost = x) } validate { x =>
          // Because only positive values are accepted, the default of -1 can only survive when the
          // option is absent, and main relies on that to tell given costs from missing ones.
          if (x > 0) success else failure("minimal cost must always be positive.")
        } text {
          "the minimal cost for which the parameter sweep over the edge cost will be performed."
        }
        opt[Double]('k', "maxCost") action { (x, c) => c.copy(maxCost = x) } validate { x =>
          if (x > 0) success else failure("maximum cost must always be positive.")
        } text {
          "the maximal cost for which the parameter sweep over the edge cost will be performed."
        }
        opt[Double]('c', "stepSize") action { (x, c) => c.copy(stepSize = x) } validate { x =>
          if (x > 0) success else failure("stepsize must always be positive.")
        } text {
          "The Size of the steps by which the algorithm will go from minCost to maxCost."
        }
        // Unlike the cost options, repeats has no validate block, so zero or negative values reach
        // the optimization stage unchanged.
        opt[Int]('r', "repeats") action { (x, c) => c.copy(repeats = x) } text {
          "The number of repeats for each edge cost within the edge cost sweep. Default is 6."
        }
        opt[String]('m', "mapping-file") action { (x, c) => c.copy(mappingFile = x) } text {
          "If mapping from e.g. systematic to trivial names is required, the path " +
            "to the mapping file must be given here. A header in the format '# from,to' " +
            "must be present at the top of the file (comma separated)."
        }
        opt[String]('w', "working-directory") action { (x, c) => c.copy(workingDirectory = x) } text {
          "The working directory to be used." +
            " By default the standard tmp directory of the OS is used."
        }
        //pathfinding
        opt[Double]('s', "search-tree-cutoff") action { (x, c) => c.copy(sldCutoff = x) } validate { x =>
          // A user-supplied cutoff must be positive, so the default of 0.0 only remains when the
          // option is omitted.
          if (x > 0) success else failure("A sld cutoff must always be positive.")
        } text {
          "The minimum probability a path must have to be retained." +
            " Paths with a lower probability are regarded as not biologically relevant." +
            " By default the sldCutoff will be estimated based on the weighted network."
        }
        // The value is passed to the interpreter stage as its -b flag rather than being used by
        // pathfinding.
        opt[Int]('x', "maxBestScoringNetworkSize") action { (x, c) => c.copy(maxBestScoringNetworkSize = x) } text {
          "Largest optimal subnetworks to be considered when making the resulting network. " +
            "Bigger optimal subnetworks are not considered and thus not included in the resulting network." +
            " Lower values give lower resulting network sizes (although they could be somewhat larger then the given value)." +
            " Note that large networks are hard to interpret by hand." +
            " Default is 80." +
            "If you want to specify costs yourself and see all results this should be set to a very high number."
        }
        opt[Int]('b', "n-best-paths") action { (x, c) => c.copy(nBestPaths = x) } text {
          "Number of paths per possible pair." +
            " Increasing this might yield better results but is at the expense of longer computational times." +
            " Default is 25."
        }
        //optimizing
        opt[Double]('v', "stability-cutoff") action { (x, c) => c.copy(stabilityCutoff = x) } text {
          "Value of the mean jaccard-coefficient between resulting subnetworks from different" +
            " repeats within one edge cost, below which the result from that edge cost will be discarded." +
            " Default is 0.5"
        }
        //weighting
        opt[Boolean]('i', "downweighHubs") action { (x, c) => c.copy(additionalDownweighHubs = x) } text {
          "Whether or not to downweigh hubs more drastically by utilizing a " +
            "multiplication of probabilities when weighting the edges based on node out degree/node expression values." +
            " Default is false."
        }
      }
      // Parsing starts from Arguments() with all its defaults, and each matched option's action
      // returns a copy with one field replaced.
      parser.parse(args, Arguments())
    }
  }

  /**
   * The fields pathlength, restarts, verbose, storeOverlap, overlap and outlierPopulations have no
   * option in the parser, so here they always keep their defaults (pathlength 4, restarts -1,
   * verbose false, storeOverlap empty, overlap true). The cost fields use -1 to mean "not given".
   */
  case class Arguments(
                        outputFolder: String = "",
                        networkFile: String = "",
                        //shared by optimizing and other
                        minCost: Double = -1,
                        maxCost: Double = -1,
                        stepSize: Double = -1,
                        //weighting
                        additionalDownweighHubs: Boolean = false,
                        //pathfinding
                        regulatory: Boolean = false,
                        pathlength: Int = 4,
                        repeats: Int = 6,
                        //wrapper specific arguments
                        diffExFile: String = "",
                        mutFile: String = "",
                        significantDiffGenesData: String = "",
                        storeOverlap: String = "",
                        mappingFile: String = "",
                        maxBestScoringNetworkSize: Int = 80,
                        restarts: Int = -1,
                        verbose: Boolean = false,
                        workingDirectory: String = "",
                        nBestPaths: Int = 25,
                        overlap: Boolean = true,
                        sldCutoff: Double = 0.0,
                        stabilityCutoff: Double = 0.5,
                        outlierPopulations: String = ""
                      )

  def main(args: Array[String]) {
    //WARNING: the interpreter relies on the fact that the output of the optimization end up in {outputfolder}/opt !
    //get the arguments from the parser
    if (ArgumentsFactory.parseArguments(args).isEmpty) {
      // Stops before any file is read, so a bad command line leaves no partial output.
      throw new IllegalStateException("Invalid arguments.")
    }
    // The same arguments are parsed a second time; since the first parse returned Some, get does
    // not throw here.
    val arguments: Arguments = ArgumentsFactory.parseArguments(args).get
    //either all costs or none of them must be given
    if (!((arguments.maxCost != -1 && arguments.minCost != -1 && arguments.stepSize != -1) ||
      (arguments.maxCost == -1 && arguments.minCost == -1 && arguments.stepSize == -1))) {
      // Example: with minCost 0.1 and maxCost 1.0 but no stepSize, stepSize stays -1, neither
      // branch holds, and this exception is thrown. With none of the three given, all stay -1 and
      // that -1 is forwarded to the optimization stage.
      throw new Exception("You should either give all costs (mincost,maxcost,stepsize) or none of them.")
    }

    //Parse all of the data using the readIO shared functionality
    val mutFileData: (mutable.Map[String, Int], List[String]) =
      // Each reader returns a mutable map and a list of header names. The map is shared by
      // reference between the pathfinding and interpreter runners.
      ReadInputDataAndHeaders.readInputDataHeadersMutationFile(Paths.get(arguments.mutFile))
    val diffExData: (mutable.Map[String, Int], List[String]) =
      ReadInputDataAndHeaders.readInputDataHeadersExpressionFile(Paths.get(arguments.diffExFile))
    val signDiffExData: (mutable.Map[String, Int], List[String]) =
      ReadInputDataAndHeaders.readInputDataSignificantlyDiffExpressedFile(Paths.get(arguments.significantDiffGenesData))
    val mappingFileData: (mutable.Map[String, Int], List[String]) =
      // Without a mapping file, an empty map and an empty header list are used in its place, so
      // the interpreter always gets a tuple.
      if (arguments.mappingFile == "") (mutable.Map[String, Int](), Nil) else ReadInputDataAndHeaders.readInputDataHeadersMappingFile(Paths.get(arguments.mappingFile))
    //Create folder locations
    val pathfindingOutputFolder: String = Paths.get(arguments.outputFolder).toString
    // The optimization results go into an opt subfolder of the output folder, and the interpreter
    // is pointed at this same path.
    val optimizationOutputFolder: String = Paths.get(arguments.outputFolder).resolve("opt").toString
    //Build the arguments of the pathfinding, optimization and interpretation steps
    val pathfindingArguments: Array[String] = Array[String]("-o", pathfindingOutputFolder,
      "-a", "", "-d", "",
      "-s", arguments.sldCutoff.toString,
      "-n", arguments.networkFile, "-l", arguments.pathlength.toString,
      "-b", arguments.nBestPaths.toString, "-h", arguments.regulatory.toString,
      "-g", "", "-i", arguments.additionalDownweighHubs.toString)
    // The -f flag points the optimizer at the pathfinding output folder. The pathfinding stage
    // gets empty strings for its file flags -a, -d and -g, while the parsed data tuples go to that
    // runner's constructor.
    val optimizationArguments: Array[String] = Array[String]("-o", optimizationOutputFolder, "-f", pathfindingOutputFolder,
      "-v", arguments.overlap.toString, "-s", arguments.storeOverlap.toString,
      "-r", arguments.repeats.toString, "-q", arguments.verbose.toString,
      "-w", arguments.workingDirectory, "-t", arguments.restarts.toString,
      "-b", arguments.minCost.toString, "-d", arguments.maxCost.toString, "-c", arguments.stepSize.toString)
    // The interpreter's -o is the optimization folder, not the top-level output folder. Its -b
    // carries the maximum best-scoring network size and its -v the stability cutoff.
    val interpreterArguments: Array[String] = Array[String]("-o", optimizationOutputFolder,
      "-m", "/",
      "-b", arguments.maxBestScoringNetworkSize.toString,
      "-d", "",
      "-a", "",
      "-v", arguments.stabilityCutoff.toString,
      "-g", ""
    )

    // Pathfinding must finish first because the optimizer reads its files from
    // pathfindingOutputFolder.
    new PheNeticEQTLPathfindingRunner(mutFileData,diffExData,signDiffExData).run(pathfindingArguments)
    OptimizationRunner.run(optimizationArguments)
    // Interpretation runs last and reads what the optimizer wrote in the opt folder. It also
    // receives the mapping tuple, which the pathfinding runner does not.
    new PheNeticEQTLInterpreterRunner(mutFileData,diffExData,signDiffExData,mappingFileData).run(interpreterArguments)

  }
}
