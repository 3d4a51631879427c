/*
 * Parses the command line of a full run into one Arguments value, checks that the cost sweep is
 * given wholly or not at all, then turns that value into three flag arrays and runs pathfinding,
 * optimization and interpretation one after another. The optimization is handed the pathfinding
 * output folder as "-f" and the "opt" subfolder as its output, and the interpreter is given that
 * same "opt" folder, so the three runs must keep this order. The mutation file is read once, and
 * the resulting pair goes to both the pathfinding and the interpreter runner.
 */
package be.RALDAVAN.run.runall

import java.nio.file.Paths

import be.RALDAVAN.run.runners.{OptimizationRunner, RALDAVANInterpreterRunner, RALDAVANPathfindingRunner}
import be.RALDAVAN.utilities.ReadInputDataAndHeaders

import scala.collection.mutable

object RALDAVANRunner {

  object ArgumentsFactory {

    def parseArguments(args: Array[String]): Option[Arguments] = {

      // Each flag's action copies the current Arguments with one field replaced, starting from
      // Arguments(), so a flag that is not given keeps its case-class default; for example,
      // without "-r" repeats stays 6.
      val parser = new scopt.OptionParser[Arguments]("RALDAVAN-runner") {
        head("RALDAVAN-runner", "1.0")

        // Output folder, mutation file and network file are the only required flags; when any of
        // them is missing, parse reports the error and returns None.
        opt[String]('o', "output-folder") required() action { (x, c) => c.copy(outputFolder = x) } text {
          "Path to desired output folder."
        }

        opt[String]('d', "mutation-file") required() action { (x, c) => c.copy(mutFile = x) } text {
          "File containing all mutations. See example files for the format."
        }

        opt[String]('n', "network-file") required() action { (x, c) => c.copy(networkFile = x) } text {
          "Path to the network file. See example files for the format."
        }

        // A Boolean option takes an explicit value such as "-f false"; without the flag the
        // default true is kept.
        opt[Boolean]('f', "freq-increase") action { (x, c) => c.copy(freqIncrease = x) } text {
          "Boolean whether or not to include frequency increases. Default is true"
        }

        opt[Boolean]('u', "func-score") action { (x, c) => c.copy(funcScore = x) } text {
          "Boolean whether or not to include functional scores. Default is true"
        }

        //shared options
        opt[Double]('y', "minCost") action { (x, c) => c.copy(minCost = x) } validate { x =>
          // validate runs only on a value that was given, so the default -1 never reaches it and
          // stays the marker that main tests for "cost not given".
          if (x > 0) success else failure("minimal cost must always be positive.")
        } text {
          "the minimal cost for which the parameter sweep over the edge cost will be performed."
        }
        // The positivity checks compare the costs only with zero, never with each other, so a
        // maxCost below minCost passes here and is forwarded unchanged.
        opt[Double]('k', "maxCost") action { (x, c) => c.copy(maxCost = x) } validate { x =>
          if (x > 0) success else failure("maximum cost must always be positive.")
        } text {
          "the maximal cost for which the parameter sweep over the edge cost will be performed."
        }
        // A step size of exactly 0 is rejected because the check is strictly greater than zero.
        opt[Double]('c', "stepSize") action { (x, c) => c.copy(stepSize = x) } validate { x =>
          if (x > 0) success else failure("stepsize must always be positive.")
        } text {
          "The Size of the steps by which the algorithm will go from minCost to maxCost."
        }
        // Repeats has no validation, so zero or a negative count is forwarded to the optimization
        // as given.
        opt[Int]('r', "repeats") action { (x, c) => c.copy(repeats = x) } text {
          "The number of repeats for each edge cost within the edge cost sweep. Default is 6."
        }
        opt[String]('m', "mapping-file") action { (x, c) => c.copy(mappingFile = x) } text {
          "If mapping from e.g. systematic to trivial names is required, the path " +
            "to the mapping file must be given here. A header in the format '# from,to' " +
            "must be present at the top of the file (comma separated)."
        }
        // Without this flag the working directory stays the empty string, and that empty string is
        // forwarded as "-w".
        opt[String]('w', "working-directory") action { (x, c) => c.copy(workingDirectory = x) } text {
          "The working directory to be used." +
            " By default the standard tmp directory of the OS is used."
        }
        //pathfinding
        opt[Double]('s', "search-tree-cutoff") action { (x, c) => c.copy(sldCutoff = x) } validate { x =>
          // A given cutoff must be above zero; when the flag is absent the default 0.0 is
          // forwarded to the pathfinding as "-s 0.0".
          if (x > 0) success else failure("A sld cutoff must always be positive.")
        } text {
          "The minimum probability a path must have to be retained." +
            " Paths with a lower probability are regarded as not biologically relevant." +
            " By default the sldCutoff will be estimated based on the weighted network."
        }
        // Forwarded only to the interpreter, as its "-b" flag.
        opt[Int]('x', "maxBestScoringNetworkSize") action { (x, c) => c.copy(maxBestScoringNetworkSize = x) } text {
          "Largest optimal subnetworks to be considered when making the resulting network. " +
            "Bigger optimal subnetworks are not considered and thus not included in the resulting network." +
            " Default is 80."
        }
        // Forwarded only to the pathfinding, as its "-b" flag.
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
            "multiplication of probabilities when weighting the edges based on node out degree." +
            " Default is false."
        }
      }
      // Returns Some(Arguments) when every action and validation succeeds, otherwise None after
      // scopt has printed its message.
      parser.parse(args, Arguments())
    }
  }

  /**
   * Fields without a flag (path length, frequency cutoff, mutation-rate parameter, correction and
   * the outliers file) keep the values the GUI fixes too.
   */
  case class Arguments(
                        outputFolder: String = "",
                        networkFile: String = "",
                        mutFile: String = "",
                        mappingFile: String = "",
                        minCost: Double = -1,
                        maxCost: Double = -1,
                        stepSize: Double = -1,
                        additionalDownweighHubs: Boolean = false,
                        freqIncrease: Boolean = true,
                        funcScore: Boolean = true,
                        pathlength: Int = 4,
                        freqCutoff: Double = 1,
                        mutRateParam: Double = 3,
                        correction: Boolean = true,
                        outlierPopulations: String = "",
                        repeats: Int = 6,
                        maxBestScoringNetworkSize: Int = 80,
                        workingDirectory: String = "",
                        nBestPaths: Int = 25,
                        sldCutoff: Double = 0.0,
                        stabilityCutoff: Double = 0.5
                      )

  /**
   * Drives the whole run in one thread; nothing is caught, so an exception in one runner stops the
   * runners after it.
   */
  def main(args: Array[String]) {
    //WARNING: the interpreter relies on the fact that the output of the optimization end up in {outputfolder}/opt !
    if (ArgumentsFactory.parseArguments(args).isEmpty) {
      // Thrown only after scopt has already printed why parsing failed.
      throw new IllegalStateException("Invalid arguments.")
    }
    // The same arguments are parsed a second time; that parse already gave Some above, so .get
    // cannot fail here.
    val arguments: Arguments = ArgumentsFactory.parseArguments(args).get
    //either all costs or none of them must be given
    if (!((arguments.maxCost != -1 && arguments.minCost != -1 && arguments.stepSize != -1) ||
      (arguments.maxCost == -1 && arguments.minCost == -1 && arguments.stepSize == -1))) {
      // Because -1 marks "not given", a call with minCost 0.1 and maxCost 0.3 but no stepSize
      // matches neither branch and ends here.
      throw new Exception("You should either give all costs (mincost,maxcost,stepsize) or none of them.")
    }

    // The pair read from the mutation file is passed to both the pathfinding runner and the
    // interpreter runner, so the file is parsed only once.
    val mutFileData: (mutable.Map[String, Int], List[String]) =
      ReadInputDataAndHeaders.readInputDataHeadersMutationFile(Paths.get(arguments.mutFile))
    val mappingFileData: (mutable.Map[String, Int], List[String]) =
      // Without a mapping file, an empty map and Nil are passed, so the interpreter runner always
      // receives a pair.
      if (arguments.mappingFile == "") (mutable.Map[String, Int](), Nil) else ReadInputDataAndHeaders.readInputDataHeadersMappingFile(Paths.get(arguments.mappingFile))
    // Going through Paths normalises the folder string; resolve("opt") turns an output folder
    // "out" into "out/opt".
    val pathfindingOutputFolder: String = Paths.get(arguments.outputFolder).toString
    val optimizationOutputFolder: String = Paths.get(arguments.outputFolder).resolve("opt").toString
    // Fields that have no flag of their own (path length 4, frequency cutoff 1.0, mutation-rate
    // parameter 3.0, correction true and the outlier populations string) are forwarded with their
    // Arguments defaults; Doubles print with a decimal, so 1 becomes "1.0".
    val pathfindingArguments: Array[String] = Array[String]("-o", pathfindingOutputFolder, "-d", arguments.mutFile,
      "-s", arguments.sldCutoff.toString, "-n", arguments.networkFile, "-l", arguments.pathlength.toString,
      "-c", arguments.freqCutoff.toString, "-b", arguments.nBestPaths.toString, "-t", arguments.outlierPopulations,
      "-a", arguments.mutRateParam.toString, "-f", arguments.freqIncrease.toString, "-r", arguments.correction.toString,
      "-u", arguments.funcScore.toString, "-i", arguments.additionalDownweighHubs.toString)
    // Apart from the folders, repeats, working directory and the cost triple, every value here is
    // a fixed literal; when no costs were given, each of "-b", "-d" and "-c" is sent as "-1.0".
    val optimizationArguments: Array[String] = Array[String]("-o", optimizationOutputFolder, "-f", pathfindingOutputFolder,
      "-v", "true", "-s", "", "-r", arguments.repeats.toString, "-q", "false",
      "-w", arguments.workingDirectory, "-t", "-1",
      "-b", arguments.minCost.toString, "-d", arguments.maxCost.toString, "-c", arguments.stepSize.toString)
    // The interpreter reads from the same "opt" folder the optimization writes to, and gets the
    // network-size cap and the stability cutoff from the parsed arguments.
    val interpreterArguments: Array[String] = Array[String]("-o", optimizationOutputFolder,
      "-m", "/",
      "-b", arguments.maxBestScoringNetworkSize.toString,
      "-d", "",
      "-v", arguments.stabilityCutoff.toString)

    // The order matters: each later runner works on folders that the earlier runner filled.
    new RALDAVANPathfindingRunner(mutFileData).run(pathfindingArguments)
    OptimizationRunner.run(optimizationArguments)
    new RALDAVANInterpreterRunner(mutFileData, mappingFileData).run(interpreterArguments)
  }
}
