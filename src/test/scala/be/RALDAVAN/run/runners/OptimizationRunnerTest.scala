package be.RALDAVAN.run.runners

import java.nio.file.{FileAlreadyExistsException, Files, Path}

import org.junit.Assert._
import org.junit.Test

import scala.io.Source

/**
 * The optimization step compiles the paths through ./etc/linux_x86_64/cnf2dDNNF.
 */
class OptimizationRunnerTest {

  private def lines(path: Path): List[String] = {
    val source = Source.fromFile(path.toFile)
    try source.getLines().toList finally source.close()
  }

  private def score(path: Path): Double = lines(path).head.stripPrefix("# Score is ").toDouble

  @Test
  def optimizationKeepsTheBestOfTheRepeatsForEachCost(): Unit = {
    val output = Files.createTempDirectory("optimization")
    OptimizationRunner.run(Array("-f", "src/test/resources/optimization/paths", "-o", output.toString,
      "-r", "3", "-b", "0.1", "-d", "0.3", "-c", "0.1"))
    for (cost <- Seq("0.1", "0.2", "0.3")) {
      val folder = output.resolve("edgeCost_" + cost)
      val repeats = (0 until 3).map(i => score(folder.resolve("result_" + i + ".network")))
      assertEquals(repeats.max, score(folder.resolve("best_result.network")), 0)
      assertTrue(lines(folder.resolve("best_result.network")).tail.forall(_.matches("b\\d+\t\\w+\tb\\d+\t\\w+")))
    }
  }

  // Before a positive score NOptimization restarts with probability 1 / selection size, which can
  // empty a repeat; a path of four interactions and six repeats keep the best one holding it.
  @Test(timeout = 120000)
  def optimizationOfASinglePathEndsWithThatPath(): Unit = {
    val output = Files.createTempDirectory("optimization")
    OptimizationRunner.run(Array("-f", "src/test/resources/optimization/single", "-o", output.toString,
      "-r", "6", "-b", "0.01", "-d", "0.01", "-c", "0.01"))
    val best = lines(output.resolve("edgeCost_0.01/best_result.network"))
    assertEquals(Set("b1015\tpp\tb1016\tDirected", "b1016\tpd\tb1018\tDirected", "b1018\tpp\tb1019\tDirected",
      "b1019\tpd\tb1020\tDirected"), best.tail.toSet)
    assertTrue(score(output.resolve("edgeCost_0.01/best_result.network")) > 0)
  }

  // A stage that fails inside its future stops the run with its own exception: CNF conversion
  // into a working directory that is a file, compilation of a stray folder in the working
  // directory, and storing the overlap into a missing folder.
  @Test(timeout = 120000)
  def optimizationStopsWithTheCauseOfAFailedStage(): Unit = {
    def failure(args: String*): Exception = try {
      OptimizationRunner.run(Array("-f", "src/test/resources/optimization/single", "-o",
        Files.createTempDirectory("optimization").toString, "-r", "1", "-b", "0.01", "-d", "0.01", "-c", "0.01") ++ args)
      fail("the run went on"); null
    } catch { case e: Exception => e }
    val file = Files.createTempFile("working", "dir")
    assertEquals(classOf[FileAlreadyExistsException], failure("-w", file.toString).getClass)
    val working = Files.createDirectories(Files.createTempDirectory("working").resolve("stray"))
    assertTrue(failure("-w", working.getParent.toString).getMessage.contains("stray"))
    val missing = Files.createTempDirectory("overlap").resolve("missing/overlap")
    assertTrue(failure("-s", missing.toString).getMessage.contains(missing.toString))
  }
}
