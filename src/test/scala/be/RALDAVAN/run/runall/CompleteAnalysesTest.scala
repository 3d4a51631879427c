/*
 * Runs whole analyses through Run.main on the example data and checks the files each run leaves
 * behind. Each module runs into a fresh temporary folder with the same short cost settings. The
 * shared check looks at the paths file, the best network for edge cost 0.1 and the resulting
 * network files. Two tests cover rejected input: a partial set of costs throws, and an unlisted
 * module name prints the usage text.
 */
package be.RALDAVAN.run.runall

import java.io.ByteArrayOutputStream
import java.nio.file.{Files, Path}

import org.junit.Assert._
import org.junit.Test

/**
 * The complete analyses on the example data, with the three costs given so they stay short.
 */
class CompleteAnalysesTest {

  /**
   * Appended last on every full run, so all three of -y, -k and -c are always given; the refusal
   * test below passes only -y and -k.
   */
  private val costs = Array("-y", "0.1", "-k", "0.2", "-c", "0.1", "-r", "3")

  /** Runs a module into a new folder and checks that all three steps wrote their results. */
  private def analyse(module: String, args: String*): Path = {
    val output = Files.createTempDirectory(module)
    Run.main(Array(module, "-o", output.toString, "-n", "example/network.txt") ++ args ++ costs)
    assertTrue(Files.size(output.resolve("paths.txt")) > 0)
    assertTrue(Files.exists(output.resolve("opt/edgeCost_0.1/best_result.network")))
    val resulting = output.resolve("opt/resulting_networks")
    for (file <- Seq("resultingSubnetwork.weightednetwork", "highestScoringSubnetwork.sif", "highestScoringSubnetwork.xgmml",
      "d3js_visualization/highestScoringSubnetwork.html", "d3js_visualization/highestScoringSubnetwork.js"))
      assertTrue(file, Files.size(resulting.resolve(file)) > 0)
    resulting
  }

  @Test
  def qtlAnalysisRanksMutations(): Unit = {
    val resulting = analyse("RALDAVAN", "-d", "example/mutations.csv", "-m", "example/mapping.csv")
    assertTrue(new String(Files.readAllBytes(resulting.resolve("rankedMutations.txt"))).contains("exa"))
  }

  @Test
  def eQTLAnalysisRanksMutations(): Unit = {
    val resulting = analyse("eQTL", "-d", "example/mutations.csv", "-a", "example/expression.csv", "-g", "example/significant_genes.csv")
    assertTrue(Files.size(resulting.resolve("rankedMutations.txt")) > 0)
  }

  @Test
  def expressionAnalysisWritesTheNetworks(): Unit = {
    analyse("expression", "-a", "example/expression.csv", "-g", "example/significant_genes.csv")
  }

  @Test
  def qtlAnalysisRefusesSomeCostsBeforeReadingAnyFile(): Unit = {
    val output = Files.createTempDirectory("RALDAVAN")
    try {
      // Neither input file exists, so the cost message can only come from a check made before
      // either file is read.
      Run.main(Array("RALDAVAN", "-o", output.toString, "-d", "missing/mutations.csv", "-n", "missing/network.txt", "-y", "0.1", "-k", "0.3"))
      fail("a run with only some costs was accepted")
    } catch {
      // The AssertionError thrown by fail is not an Exception, so it passes this catch and fails
      // the test.
      case e: Exception => assertTrue(e.getMessage, e.getMessage.startsWith("You should either give all costs"))
    }
  }

  @Test
  def anUnlistedModuleGetsTheUsageText(): Unit = {
    val out = new ByteArrayOutputStream()
    // Module names are matched by case, so Eqtl is not eQTL. The usage text goes to Console.out,
    // which is captured here.
    Console.withOut(out)(Run.main(Array("Eqtl", "-o", "out")))
    assertTrue(out.toString, out.toString.startsWith("Usage: java -jar RALDAVAN.jar <Module> [options...]"))
  }
}
