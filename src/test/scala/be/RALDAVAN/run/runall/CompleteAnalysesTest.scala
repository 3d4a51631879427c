package be.RALDAVAN.run.runall

import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

class CompleteAnalysesTest {

  @Test
  def qtlAnalysisRefusesSomeCostsBeforeReadingAnyFile(): Unit = {
    val output = Files.createTempDirectory("RALDAVAN")
    try {
      Run.main(Array("RALDAVAN", "-o", output.toString, "-d", "missing/mutations.csv", "-n", "missing/network.txt", "-y", "0.1", "-k", "0.3"))
      fail("a run with only some costs was accepted")
    } catch {
      case e: Exception => assertTrue(e.getMessage, e.getMessage.startsWith("You should either give all costs"))
    }
  }
}
