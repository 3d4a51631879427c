/*
 * Runs each pathfinding runner on the example data into a temporary folder and checks its
 * paths.txt. That file mixes header lines starting with > and path lines starting with b. The
 * helper checks only that both kinds exist and have these shapes, and returns the path lines.
 */
package be.RALDAVAN.run.runners

import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

import scala.io.Source

/**
 * Each pathfinding step on the example data, with the search-tree cutoff left to the predictor.
 */
class PathfindingRunnersTest {

  private def pathsOf(run: String => Unit, header: String): List[String] = {
    val output = Files.createTempDirectory("pathfinding")
    run(output.toString)
    val source = Source.fromFile(output.resolve("paths.txt").toFile)
    val lines = try source.getLines().toList finally source.close()
    val (headers, paths) = lines.partition(_.startsWith(">"))
    // A header reads, for example, >path(b1011,all,HT1) followed by a tab and more text; at least
    // one header must exist and every header must match this shape.
    assertTrue(headers.nonEmpty && headers.forall(_.matches(">" + header + "\\(b\\d+,all,HT\\d\\)\t.*")))
    assertTrue(paths.nonEmpty && paths.forall(_.startsWith("b")))
    paths
  }

  @Test
  def pathfindingRALDAVANConnectsMutatedGenesOfTheConditions(): Unit = {
    // The RALDAVAN runner names its headers path, while the two runners below use regulatory_path.
    pathsOf(out => new RALDAVANPathfindingRunner().run(Array("-o", out, "-n", "example/network.txt", "-d", "example/mutations.csv",
      "-f", "true", "-r", "true", "-u", "true")), "path")
  }

  @Test
  def pathfindingEQTLConnectsMutationsToDifferentiallyExpressedGenes(): Unit = {
    pathsOf(out => new PheNeticEQTLPathfindingRunner().run(Array("-o", out, "-n", "example/network.txt", "-d", "example/mutations.csv",
      "-a", "example/expression.csv", "-g", "example/significant_genes.csv", "-l", "4")), "regulatory_path")
  }

  @Test
  def pathfindingExpressionConnectsSignificantGenes(): Unit = {
    pathsOf(out => new PheNeticExpressionPathfindingRunner().run(Array("-o", out, "-n", "example/network.txt",
      "-a", "example/expression.csv", "-g", "example/significant_genes.csv", "-l", "4")), "regulatory_path")
  }
}
