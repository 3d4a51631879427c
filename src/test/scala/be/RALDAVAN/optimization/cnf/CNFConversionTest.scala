/*
 * Converts a one-path file with edge cost 0.5 and checks the utilities file: the path carries 1.0
 * and each of its four edges carries the negated cost, -0.5.
 */
package be.RALDAVAN.optimization.cnf

import java.nio.file.{Files, Paths}

import org.junit.Assert._
import org.junit.Test

import scala.io.Source

class CNFConversionTest {

  @Test
  def conversionWritesTheUtilityOfEachPathAndTheGivenCostOfEachEdge(): Unit = {
    val workingDir = Files.createTempDirectory("cnf")
    CNFConversion.convert(Paths.get("src/test/resources/optimization/single/paths.txt"), workingDir, 0.5)
    val source = Source.fromFile(workingDir.resolve("utilities").toFile)
    // Read into a set, so line order does not matter; finally closes the source even if reading
    // fails.
    val utilities = try source.getLines().toSet finally source.close()
    assertEquals(Set("path(b1015,all,HT1) 1.0", "d_edge_pp(b1015,b1016,Directed) -0.5", "d_edge_pd(b1016,b1018,Directed) -0.5",
      "d_edge_pp(b1018,b1019,Directed) -0.5", "d_edge_pd(b1019,b1020,Directed) -0.5"), utilities)
  }
}
