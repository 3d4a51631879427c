/*
 * Computes path overlap with a null store and checks that the distances computed in memory give
 * one entry per path read from the test file.
 */
package be.RALDAVAN.optimization.paths

import java.nio.file.Paths

import be.RALDAVAN.optimization.ddnnf.optimization.paths.PathRepository
import org.junit.Assert._
import org.junit.Test
import org.slf4j.LoggerFactory

class OverlapTest {

  @Test
  def overlapWithoutAStoreIsComputedInMemory(): Unit = {
    val logger = LoggerFactory.getLogger(getClass)
    val pathRepository = new PathRepository(Read.readPaths(Paths.get("src/test/resources/optimization/paths/paths.txt"), logger))
    val distances = Overlap.calculateOverlap(overlap = true, null, pathRepository, logger)
    assertEquals(pathRepository.numberOfPaths, distances.get.getIterator.size)
  }
}
