/*
 * Runs each interpretation runner on a temporary copy of a stored optimization result and checks
 * the network, visualization, ranking and summary files it writes there. The helpers copy the
 * folder, read files whole and check the files all three runners write. The single-edge-cost and
 * comparison tests reshape or build their folder themselves. The last test reads an interaction
 * back from its own text form.
 */
package be.RALDAVAN.run.runners

import java.nio.file.{Files, Path, Paths}

import be.RALDAVAN.interpretation.result.files.SummaryFiles
import be.RALDAVAN.interpretation.result.network.{Directed, Interaction}
import be.RALDAVAN.utilities.RecursiveDelete
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._
import scala.io.Source

/**
 * Each interpretation step on a small optimization result folder kept with the tests.
 */
class InterpreterRunnersTest {

  /**
   * Runners write into the folder and one test deletes from it, so each test gets its own copy.
   * Files.walk lists a folder before its contents, starting with the source itself, whose empty
   * relative path resolves to the target, so every directory exists before files are copied into
   * it.
   */
  private def copyOfOptimizationResult(): Path = {
    val source = Paths.get("src/test/resources/interpretation/opt")
    val target = Files.createTempDirectory("interpretation")
    Files.walk(source).iterator().asScala.foreach(p => {
      val copy = target.resolve(source.relativize(p).toString)
      if (Files.isDirectory(p)) Files.createDirectories(copy) else Files.copy(p, copy)
    })
    target
  }

  private def read(path: Path): String = {
    val source = Source.fromFile(path.toFile)
    // The file is closed even when reading fails.
    try source.mkString finally source.close()
  }

  /** Checks the files every interpretation writes and returns the XGMML. */
  private def assertResultFiles(resultFolder: Path, firstMutation: String = "b1011"): String = {
    val resulting = resultFolder.resolve("resulting_networks")
    assertTrue(read(resulting.resolve("resultingSubnetwork.weightednetwork")).contains("b1001\tpd\tb1003"))
    assertTrue(read(resulting.resolve("highestScoringSubnetwork.sif")).contains("b1001"))
    val html = read(resulting.resolve("d3js_visualization/highestScoringSubnetwork.html"))
    assertTrue(html.contains("d3.layout.force") && html.contains("addMutatorArc"))
    assertTrue(read(resulting.resolve("d3js_visualization/highestScoringSubnetwork.js")).contains("{id:\"" + firstMutation + "\""))
    read(resulting.resolve("highestScoringSubnetwork.xgmml"))
  }

  private def rankedMutations(resultFolder: Path): List[String] =
    // Keeps the first tab-separated column of each line.
    read(resultFolder.resolve("resulting_networks/rankedMutations.txt")).split("\n").map(_.split("\t")(0)).toList

  @Test
  def interpretationRALDAVANRanksMutationsAndWritesTheNetworks(): Unit = {
    val folder = copyOfOptimizationResult()
    new RALDAVANInterpreterRunner().run(Array("-o", folder.toString, "-d", "example/mutations.csv", "-m", "example/mapping.csv"))
    assertTrue(assertResultFiles(folder, "exaK").contains("value=\"exaK\""))
    assertTrue(rankedMutations(folder).contains("exaK"))
  }

  @Test
  def interpretationEQTLRanksTheFirstMutationAndMarksEachMutationOnce(): Unit = {
    val folder = copyOfOptimizationResult()
    new PheNeticEQTLInterpreterRunner().run(Array("-o", folder.toString, "-d", "example/mutations.csv",
      "-a", "example/expression.csv", "-g", "example/significant_genes.csv"))
    val xgmml = assertResultFiles(folder)
    // b1011 is the first data line of the mutation file
    assertTrue(rankedMutations(folder).contains("b1011"))
    // Splitting at each closing node tag and keeping the pieces that hold an opening tag leaves
    // one piece per node.
    val nodes = xgmml.split("</node>").filter(_.contains("<node "))
    assertEquals(14, nodes.length)
    for (node <- nodes; condition <- Seq("HT1", "HT2", "HT3"))
      // Each node must carry exactly one mutated attribute for each of HT1, HT2 and HT3, so no
      // condition is marked twice on a node.
      assertEquals(node, 1, ("name=\"mutated " + condition + "\"").r.findAllIn(node).size)
    assertTrue(nodes.find(_.contains("label=\"b1011\"")).get.contains("name=\"mutated HT1\" value=\"true\""))
  }

  @Test
  def interpretationExpressionWritesTheNetworksWithExpressionValues(): Unit = {
    val folder = copyOfOptimizationResult()
    new PheNeticExpressionInterpreterRunner().run(Array("-o", folder.toString,
      "-a", "example/expression.csv", "-g", "example/significant_genes.csv"))
    val xgmml = assertResultFiles(folder)
    // The expression runner gets no mutation file and so writes no ranking.
    assertFalse(Files.exists(folder.resolve("resulting_networks/rankedMutations.txt")))
    assertTrue(xgmml.contains("meanDifferentialExpressionvalue"))
  }

  @Test
  def interpretationOfASingleEdgeCostWritesFiniteCostsAndSharesUpToOne(): Unit = {
    val folder = copyOfOptimizationResult()
    // Deleting the edgeCost_1.0 and edgeCost_2.0 folders leaves edgeCost_0.5 as the only edge
    // cost.
    for (cost <- Seq("1.0", "2.0")) Files.walkFileTree(folder.resolve("edgeCost_" + cost), new RecursiveDelete)
    new PheNeticExpressionInterpreterRunner().run(Array("-o", folder.toString,
      "-a", "example/expression.csv", "-g", "example/significant_genes.csv"))
    // every edge has the weight 0.5 of the only edge cost
    assertFalse(read(folder.resolve("resulting_networks/d3js_visualization/highestScoringSubnetwork.js")).contains("NaN"))
    // The second tab-separated column holds each interaction's share of results; at least one is
    // 1.0 and none exceeds it.
    val shares = read(folder.resolve("edgeCost_0.5/results_summary/comparison.txt")).split("\n").map(_.split("\t")(1).toDouble)
    assertTrue(shares.mkString(" "), shares.contains(1.0) && shares.forall(_ <= 1.0))
  }

  @Test
  def comparisonCountsAnInteractionWithEvidenceOnce(): Unit = {
    val folder = Files.createTempDirectory("comparison")
    Files.createDirectories(folder.resolve("results_summary"))
    for (name <- Seq("result_0.network", "result_1.network"))
      // Both results hold the same interaction, whose evidence column lists two sources.
      Files.write(folder.resolve(name), "# Score is 1.0\nb1016\tpd\tb1017\tDirected\t0.1\tliterature,chip\n".getBytes)
    new SummaryFiles(folder).createNetworkComparisonFile()
    // The share is 2 of 2 results, giving 1.0, however many evidence sources the line lists.
    assertEquals("b1016 pd b1017 Directed\t1.0", read(folder.resolve("results_summary/comparison.txt")))
  }

  @Test
  def interactionTextReadsBackAsWritten(): Unit = {
    val back = Interaction.readFromResultFile(Interaction("b1001", "pd", "b1003", Directed, Some(0.5)).asText)
    // Compares every field written by asText, including the weight Some(0.5).
    assertEquals(("b1001", "pd", "b1003", Directed, Some(0.5)), (back.from, back.typ, back.to, back.direction, back.weight))
  }
}
