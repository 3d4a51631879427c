/*
 * Runs an edge-cost sweep of a network optimization driven by command-line options. Paths are read
 * and their overlap computed in one chain of futures, while the paths are converted to CNFs and
 * compiled to d-DNNFs in another chain; both must finish before the path/d-DNNF intersection map
 * is built. Those futures set shared vars, and the main thread reads them only after the matching
 * Await. For each cost from determineNextEdgeCost, the optimizer runs several times, each result
 * network is written out and the best one is copied; its node count then steers the next cost. A
 * temporary working directory, if one was created, is deleted at the end.
 */
package be.RALDAVAN.run.runners

import java.io.FileWriter
import java.nio.file.{Files, Path, Paths}

import be.RALDAVAN.optimization.cnf.CNFConversion
import be.RALDAVAN.optimization.ddnnf.intersection.IntersectionMap
import be.RALDAVAN.optimization.ddnnf.optimization.paths.{PathDistances, PathRepository}
import be.RALDAVAN.optimization.ddnnf.optimization.utility.NetworkSizeUtilityFactory
import be.RALDAVAN.optimization.ddnnf.optimization.{NOptimization, OriginalOptimizationStrategy}
import be.RALDAVAN.optimization.ddnnf.{DDNNFCompilator, NNF}
import be.RALDAVAN.optimization.paths.{Overlap, Read}
import be.RALDAVAN.utilities.{Initialize, RecursiveDelete, determineNextEdgeCost}
import org.slf4j.LoggerFactory
import scopt.OptionParser

object OptimizationRunner {

    /**
     * Order matters: deletion of earlier results starts first but is awaited only just before
     * results are written, so it overlaps with loading and compilation without removing new
     * output.
     */
    def run(args: Array[String]): Unit = {
        logger.info("Running optimization with command: " + args.mkString(" "))

        //-------------------------
        // Step 0: Load the arguments that we are using and verify where they come from.
        //-------------------------
        if (ArgumentsFactory.parseArguments(args).isEmpty) {
            // scopt returns None when a required option is missing or a value cannot be parsed, so
            // this is reached on any bad command line, not just an empty one.
            throw new IllegalStateException("No arguments supplied to PheNetic.")
        }
        val arguments: Arguments = ArgumentsFactory.parseArguments(args).get
        // -1 is the "not given" marker, so the three cost options are all-or-nothing; for example
        // minCost 0.1 with maxCost left at -1 fails here.
        if(!((arguments.maxCost != -1 && arguments.minCost != -1 && arguments.stepSize != -1) || (arguments.maxCost == -1 && arguments.minCost == -1 && arguments.stepSize == -1))){
          throw new Exception("You should either give all costs (mincost,maxcost,stepsize) or none of them.")
        }
        
        import scala.concurrent.ExecutionContext.Implicits.global
        import scala.concurrent.{Await, Future, duration}

        //-------------------------
        // Step 1: Read the paths and make the overlap, then ddnnf compile them
        //-------------------------
        //all removal can goin parallel as well.
        var pathRepository: PathRepository = null
        // Runs concurrently with everything up to the Await.ready below.
        val removePreviousResultsF = Future {
          Initialize.removePreviousResultsOptimization(arguments.getOutputDirectory)
        }
        var pathDistances: Option[PathDistances] = null
        // Reading is synchronous on the calling thread; only repository construction and overlap
        // are deferred.
        val paths = Read.readPaths(arguments.getPathFile, logger)
        // Because of flatMap, awaiting pathRepositoryF waits for all three stages, so both
        // pathRepository and pathDistances are set once the await returns.
        val pathRepositoryF = Future {
          paths
        }.flatMap(paths => Future {
          pathRepository = new PathRepository(paths)
          pathRepository
        }).flatMap(_ => Future {
          pathDistances = Overlap.calculateOverlap(arguments.overlap, arguments.storeOverlap, pathRepository, logger)
        })

        var ddnnfs: Set[NNF]  = null
        var intersectionMap: IntersectionMap = null
        val ddnnfCompiler = new DDNNFCompilator(arguments.getEtcFolderPath)
        // CNF files are written into the working directory and then compiled from it, so the two
        // stages must stay chained; this chain runs in parallel with the path chain.
        val conversionF = Future {
          info("Converting paths to CNFs.")
          try {
            CNFConversion.convert(arguments.getPathFile, arguments.getWorkingDirectory, 1.0)
          } catch {
            // Logging and rethrowing fails the future, so the later Await.result raises the same
            // exception on the main thread.
            case e: Exception =>
              logger.error(e.toString)
              throw e
          }
        }.flatMap(unit => Future {
          try {
            // getWorkingDirectory caches its Path, so this returns the same directory the CNFs
            // were just written to, even when a temporary one was created.
            ddnnfs = ddnnfCompiler.compileAndLoaddDNNFs(arguments.getWorkingDirectory)
            ddnnfs
          } catch {
            case e: Exception =>
              logger.error(e.toString)
              throw e
          }
        })

        //force path loading
        Await.result(pathRepositoryF, duration.Duration.Inf)
        logger.info("Path loading finished.")

        //force ddnnf compilation
        Await.result(conversionF, duration.Duration.Inf)
        logger.info("Ddnnf finished")

        //-------------------------
        // Step 2: Figure out intersections between paths and ddnnf.
        //-------------------------
        val intersectionF = Future {
          try {
            // Needs both pathRepository and ddnnfs, so it starts only after both awaits above,
            // which rethrow the failure of a stage that could not set them.
            intersectionMap = new IntersectionMap(pathRepository.interactions, ddnnfs)
          } catch {
            case e: Exception =>
              logger.error(e.toString)
              throw e
          }
        }

        //force loading of these intersections
        Await.result(intersectionF, duration.Duration.Inf)
        logger.info("Path intersections finished.")

        //force deletion of previous results
        Await.ready(removePreviousResultsF, duration.Duration.Inf)
        logger.info("Clearing of run directory finished.")

        //-------------------------
        // Step 3: Actually run the main algorithm
        //-------------------------
        //Until A certain size for the best subnetwork is found this while loop will continue.
        val nextEdgeCostValue = new determineNextEdgeCost(minCost = arguments.minCost, maxCost = arguments.maxCost, stepSize = arguments.stepSize)
        // getNextCost returns a triple of (next cost, done flag, step), and each later call feeds
        // back the current cost and step.
        var nextValues = nextEdgeCostValue.getNextCost(-1, isBiggerThanDesiredNetworkSize = false, 0.5 )
        var edgeCost : BigDecimal = nextValues._1
        var done : Boolean = nextValues._2
        var step : BigDecimal = nextValues._3

        while (!done) {
            info("Running for cost: " + edgeCost)
            //make dir to store this size
            val outDir = Files.createDirectories(arguments.getOutputDirectory.resolve("edgeCost_" + edgeCost))

            var repeatedNetworkSizes = List[Int]()
            val results: Seq[(Int, Double, Set[String])] = {
                (0 until arguments.repeats).map(i => {
                    info("Starting round: " + i)
                    // A fresh strategy and utility factory is built per repeat, so no search state
                    // carries over between rounds of the same cost.
                    val naiveOptimizationStrategy = new NOptimization(new OriginalOptimizationStrategy(pathRepository, pathDistances, Set(),arguments.restarts), new NetworkSizeUtilityFactory(edgeCost, ddnnfs, intersectionMap))
                    logger.info("optimizationStrategy initialized for repeat " + i + " of cost " + edgeCost)
                    val result = naiveOptimizationStrategy.optimize(ddnnfs, intersectionMap, arguments.verbose)
                    val outFile = outDir.resolve("result_" + i + ".network").toFile
                    val writer = new FileWriter(outFile)
                    writer.write("# Score is " + result._1 + "\n")
                    for (interaction: String <- result._2) {
                        // edgeRegex groups are (edge type, first, second, third argument); e.g.
                        // "d_edge_pp(a,b,+)" is written as "a\tpp\tb\t+". Interactions that do not
                        // match write nothing.
                        for (m: scala.util.matching.Regex.Match <- (edgeRegex findAllIn interaction).matchData) {

                            writer.write(m.subgroups(1) + "\t" + m.subgroups(0) + "\t" + m.subgroups(2) + "\t" + m.subgroups(3) + "\n")
                        }
                    }
                    writer.close()
                    info("Completed round: " + i + " of cost " + edgeCost + " with score: " + result._1)
                    (i, result._1, result._2)
                })
            }

            // maxBy keeps the first of equally scoring rounds, and throws if repeats is 0 because
            // results would be empty.
            val max = results.maxBy(_._2)

            // Strictly greater, so a best network with exactly the maximum node count counts as
            // small enough.
            val subnetworkIsBiggerThanDesired = getNetworkNodesSize(max._3) > arguments.maxBestScoringNetworkSize
            val pathToBest: Path = outDir.resolve("result_" + max._1 + ".network")
            // Files.copy without REPLACE_EXISTING throws if best_result.network already exists, so
            // each cost must yield a directory not used earlier in the run.
            Files.copy(pathToBest, outDir.resolve("best_result.network"))
            nextValues = nextEdgeCostValue.getNextCost(edgeCost, subnetworkIsBiggerThanDesired, step)
            done = nextValues._2
            edgeCost = nextValues._1
            step = nextValues._3
        }

        //-------------------------
        // Final step: Clean up the working directory if it needs to be cleaned up.
        //-------------------------
        if (arguments.isTempDir) {
            info("Removing the working directory at : " + arguments.getWorkingDirectory)
            Files.walkFileTree(arguments.getWorkingDirectory, new RecursiveDelete)
        }

        // Elapsed milliseconds since startTime, which is taken when the object is initialized.
        info("Completed @" + (System.nanoTime - startTime) / 1000000)
        info("Finished.")

    }

    object ArgumentsFactory {
      /**
        * parse the arguments given to optimization
        */
      def parseArguments(args: Array[String]): Option[Arguments] = {

        // Each action returns a modified copy of the Arguments instance passed to parse, and unset
        // options keep the case-class defaults.
        val parser = new OptionParser[Arguments]("optimization") {
          head("optimization", "1.0")

          // Despite the name, the value is a folder; getPathFile appends "paths.txt" to it.
          opt[String]('f', "paths-file") required() action { (x, c) =>
            c.copy(pathsFolder = x)
          } text "Path to the output folder, which contains the .paths file holding the found paths."

          opt[String]('o', "results-folder") required() action { (x, c) =>
            c.copy(outputFolder = x)
          } text "Path to the folder to store the results. In this folder all result files will be stored."

          // Boolean options take an explicit value, e.g. "-v false".
          opt[Boolean]('v', "use-overlap") action { (x, c) =>
            c.copy(overlap = x)
          } text "Determines if overlapping paths should be used in the optimization. When more than 10k paths are used this is advised to be switched of. Default is true."

          opt[String]('s', "store-overlap") action { (x, c) =>
            c.copy(storeOverlap = x)
          } text "If given then the overlaps between the paths as given in the file will be used, if the file is not accessible then it is created."

          opt[Int]('r', "repeats") action { (x, c) =>
            c.copy(repeats = x)
          } text "The number of repeats for each setting. Default is 3."

          opt[Boolean]('q', "verbose") action { (x, c) =>
            c.copy(verbose = x)
          } text "Set verbose output."

          opt[String]('w', "working-directory") action { (x, c) =>
            c.copy(workingDirectory = x)
          } text "OPTIONAL!! Path to the working directory. This folder will be used to create the compiled CNFs and d-DDNNFs. If it is not supplied a temporary directory will be created and removed at the end of execution."

          opt[Int]('t', "number-of-restarts") action { (x, c) =>
            c.copy(restarts = x)
          } text "The number of paths that are tested before greedy hill climbing end. By default the size of all the supplied paths is used."

          opt[Double]('b', "minCost") action { (x, c) =>
            c.copy(minCost = x)
          } text "the minimal cost for which the cost sweep will be performed. When not given will be estimated automatically. When ranked list is empty or only 1 rank is present, try altering cost settings."

          opt[Double]('d', "maxCost") action { (x, c) =>
            c.copy(maxCost = x)
          } text "the maximum cost for which the cost sweep will be performed. When not given will be estimated automatically. When ranked list is empty or only 1 rank is present, try altering cost settings."

          opt[Double]('c', "stepSize") action { (x, c) =>
            c.copy(stepSize = x)
          } text "the step size with which the edge cost parameter sweep will be performed. If not given, it will be estimated."

          opt[Int]('e', "maxBestScoringNetworkSize") action { (x, c) =>
            c.copy(maxBestScoringNetworkSize = x)
          } text "Largest network to be considered. Bigger optimal subnetworks are not considered and thus not included in the resulting network. This because very large networks are hard to interpret by hand. Default is 80. If you want to specify costs yourself and see all results this should be set to a very high number."

        }

        // parser.parse returns Option[C]
        parser.parse(args, Arguments())
      }
    }

    /**
     * The var fields in the body are not constructor parameters, so they take no part in copy or
     * equality, and each copy made while parsing starts with them unset.
     */
    case class Arguments(pathsFolder: String = "", outputFolder: String = "", workingDirectory: String = "",
                         repeats: Int = 3, restarts: Int = -1, maxBestScoringNetworkSize:Int = 80,
                         overlap: Boolean = true, minCost:Double = -1,maxCost:Double = -1, stepSize:Double = -1,
                         storeOverlap: String = "", verbose: Boolean = false) {

        def getOutputDirectory: Path = {
            Paths.get(outputFolder)
        }

        /**
          * Get the set working directory, if none was given create a temporary one. This is done only once!
          */
        var workingDirPath: Path = null
        var isTempDir = false

        def getWorkingDirectory: Path = {
            // A non-empty working-directory option is used as given. An empty one creates a
            // temporary directory on the first call, and later calls return it because
            // workingDirPath is no longer null. For example, with "" the first call creates
            // "working_dir…" and sets isTempDir, and the second call returns the same path.
            if (workingDirectory == null || !workingDirectory.equals("") || workingDirPath != null) {
                if (workingDirPath == null) {
                    workingDirPath = Paths.get(workingDirectory)
                }
            } else {
                workingDirPath = Files.createTempDirectory("working_dir")
                isTempDir = true
            }
            workingDirPath
        }

        def getPathFile: Path = {
            // E.g. "-f /data/run" resolves to "/data/run/paths.txt".
            Paths.get(pathsFolder).resolve("paths.txt")
        }

        def getEtcFolderPath: Path = {
            try{
              // Relative to the process's current directory.
              Paths.get("./etc")
            }catch {
              case _:Exception => Paths.get("etc/")
            }
        }

        override def toString: String = {
            "Optimizing folder: " + outputFolder + " " + repeats + "-times with variable cost"
        }
    }

    val logger = LoggerFactory.getLogger(getClass)
    def info(text: Any) = logger.info(text.toString)

    val startTime = System.nanoTime()
    /**
     * Lazy groups stop at the first comma and at the first closing parenthesis after the third
     * argument.
     */
    private val edgeRegex = """d_edge_(.*?)\((.*?),(.*?),(.*?)\)""".r

  /**
    * Verify what the size of a network is.
    */
  def getNetworkNodesSize(network: Set[String]): Int = {
    // The source node is the text between the first "(" and the next comma, and the target is the
    // second comma-separated field. E.g. "d_edge_pp(a,b,+)" gives a and b, so {a→b, b→c} counts 3
    // distinct nodes.
    val fromNodes: List[String] = network.map(interaction => interaction.split("\\(")(1).split(",")(0)).toList
    val toNodes: List[String] = network.map(interaction => interaction.split(",")(1)).toList
    val nodes: Set[String] = (fromNodes ::: toNodes).toSet
    nodes.size
  }


  }
