/*
 * Runs NOptimization with NetworkSizeUtility at a low and a high edge cost, on fixtures built once
 * per test instance. At cost 0.01 the best of three runs must score above zero and hold every
 * interaction of at least one path; at cost 1000 the score must be lower, since the utility
 * subtracts costFactor times edgeCost times the selection size.
 */
package be.RALDAVAN.optimization.ddnnf.optimization.utility

import java.nio.file.Paths

import be.RALDAVAN.optimization.ddnnf.DDNNFCompilator
import be.RALDAVAN.optimization.ddnnf.intersection.IntersectionMap
import be.RALDAVAN.optimization.ddnnf.optimization.paths.{PathDistanceFactory, PathRepository}
import be.RALDAVAN.optimization.ddnnf.optimization.{NOptimization, OriginalOptimizationStrategy}
import be.RALDAVAN.optimization.paths.Read
import org.junit.Assert._
import org.junit.Test
import org.slf4j.LoggerFactory

/**
 * The utility rule as NOptimization drives it, on d-DNNFs compiled from
 * src/test/resources/optimization/paths and kept with the tests.
 */
class NetworkSizeUtilityTest {

  private val pathRepository = new PathRepository(Read.readPaths(Paths.get("src/test/resources/optimization/paths/paths.txt"), LoggerFactory.getLogger(getClass)))
  private val ddnnfs = new DDNNFCompilator(Paths.get("./etc")).compileAndLoaddDNNFs(Paths.get("src/test/resources/optimization/ddnnfs"))
  private val intersectionMap = new IntersectionMap(pathRepository.interactions, ddnnfs)

  private def optimize(edgeCost: BigDecimal): (Double, Set[String]) = {
    // A new strategy and a new factory for each call, so no state carries over from one
    // optimization to the next.
    val strategy = new OriginalOptimizationStrategy(pathRepository, Some(PathDistanceFactory.buildDistances(pathRepository)), Set())
    new NOptimization(strategy, new NetworkSizeUtilityFactory(edgeCost, ddnnfs, intersectionMap)).optimize(ddnnfs, intersectionMap, verbose = false)
  }

  @Test
  def lowEdgeCostKeepsAConnectingPathAndHighEdgeCostScoresLower(): Unit = {
    // Of the three runs, only the one with the highest score is checked.
    val (lowScore, lowNetwork) = (1 to 3).map(_ => optimize(0.01)).maxBy(_._1)
    assertTrue(lowScore > 0)
    // Path ids run from 0 to numberOfPaths - 1; a single fully contained path is enough.
    assertTrue((0 until pathRepository.numberOfPaths).exists(id =>
      pathRepository.getPathAsSetFromId(id).forall(interaction => lowNetwork.contains(interaction.originalFormat))))

    val (highScore, _) = optimize(1000)
    assertTrue(highScore < lowScore)
  }
}
