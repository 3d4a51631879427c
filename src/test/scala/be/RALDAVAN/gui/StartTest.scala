/*
 * End-to-end tests that fill a frame's fields, press start and wait up to 180 s for the
 * interpreter's HTML output, then check that the cost sweep from 0.1 to 0.3 left one folder per
 * cost. Standard out and err are restored and the temporary output folder is deleted after each
 * test.
 */
package be.RALDAVAN.gui

import java.io.PrintStream
import java.nio.file.{Files, Path, Paths}
import javax.swing.{JCheckBox, JTextArea}

import be.RALDAVAN.gui.GuiDriver._
import be.RALDAVAN.utilities.RecursiveDelete
import org.junit.Assert._
import org.junit.{After, Test}

import scala.collection.JavaConverters._
import scala.util.Try

/** Each frame's start, on the example files with min cost 0.1, max cost 0.3 and step 0.1. */
class StartTest {
  /**
   * Captured when the test instance is built, so that restore can put both streams back even if a
   * run has replaced them.
   */
  private val (out, err): (PrintStream, PrintStream) = (System.out, System.err)
  private var output: Path = _
  @After def restore(): Unit = {
    disposeAll(); System.setOut(out); System.setErr(err)
    // output is null when a test fails before start creates it; Try keeps a deletion error from
    // hiding the test's own result.
    if (output != null) Try(Files.walkFileTree(output, new RecursiveDelete))
  }

  private def example(name: String) = Paths.get("example", name).toAbsolutePath.toString
  private def list(dir: Path): Seq[String] = Files.list(dir).iterator.asScala.map(_.getFileName.toString).toSeq.sorted

  /** Starts the frame, fills it, presses start and waits for the interpreter's last file. */
  private def start(frame: scala.swing.SimpleSwingApplication, title: String, ticked: Seq[String], fields: (String, String)*): Path = {
    // Assigned first, so cleanup also covers a test that fails later in start.
    output = Files.createTempDirectory("gui")
    onEdt(frame.startup(Array()))
    val w = only(title)
    onEdt {
      (Seq("browse output folder" -> output.toString, "min cost" -> "0.1", "max cost" -> "0.3", "step size" -> "0.1") ++ fields)
        .foreach { case (label, value) => field(w, label).setText(value) }
      // Checkboxes are found by label; the cast fails if that label belongs to some other kind of
      // button.
      ticked.foreach(button(w, _).asInstanceOf[JCheckBox].setSelected(true))
    }
    click(w, "start")
    // only("Running") waits until the log window is the sole frame shown, so the parameter frame
    // must have gone first.
    val log = all(only("Running")).collectFirst { case t: JTextArea => t }.get
    val html = output.resolve("opt/resulting_networks/d3js_visualization/highestScoringSubnetwork.html")
    def text = onEdt(log.getText)
    await("the interpretation, log:\n" + text, 180) {
      // An error in the log fails at once rather than after 180 s; the one-second pause lets more
      // of the log arrive before it is reported.
      if (text.contains("Exception") || text.contains(" ERROR ")) { Thread.sleep(1000); fail(text) }
      Some(html).filter(Files.exists(_))
    }
    // A minimum of 0.1, a maximum of 0.3 and a step of 0.1 give three costs, and the folders are
    // named after their printed values.
    assertEquals(Seq("edgeCost_0.1", "edgeCost_0.2", "edgeCost_0.3"), list(output.resolve("opt")).filter(_.startsWith("edgeCost_")))
    output
  }

  @Test def raldavanStartWithTwoRepeatsWritesTwoResultsPerCost(): Unit = {
    val opt = start(new RALDAVANFrame, "RALDAVAN", Nil, "browse mutation file" -> example("mutations.csv"),
      "browse network file" -> example("network.txt"), "browse mapping file (optional)" -> example("mapping.csv"),
      "repeats" -> "2").resolve("opt")
    for (cost <- Seq("0.1", "0.2", "0.3"))
      assertEquals(Seq("result_0.network", "result_1.network"), list(opt.resolve("edgeCost_" + cost)).filter(_.startsWith("result_")))
  }

  @Test def eqtlStartFillsTheOutputFolder(): Unit =
    start(new PheNeticEQTLFrame, "PheNetic eQTL", Nil, "browse mutation file" -> example("mutations.csv"),
      "browse network file" -> example("network.txt"), "browse expression file" -> example("expression.csv"),
      "browse signif difex genes file" -> example("significant_genes.csv"))

  @Test def expressionStartHonoursTheUpstreamBoxAndTheRepeatsField(): Unit = {
    val dir = start(new PheNeticExpressionFrame, "PheNetic expression", Seq("upstream analysis"),
      "browse network file" -> example("network.txt"), "browse expression file" -> example("expression.csv"),
      "browse signif difex genes file" -> example("significant_genes.csv"), "repeats" -> "2")
    assertEquals(Seq("result_0.network", "result_1.network"), list(dir.resolve("opt/edgeCost_0.1")).filter(_.startsWith("result_")))
    // Header lines starting with ">" and blank lines are skipped; the last whitespace-separated
    // token of each line is read as the path type.
    val types = Files.readAllLines(dir.resolve("paths.txt")).asScala.filter(l => l.trim.nonEmpty && !l.startsWith(">")).map(_.trim.split("\\s+").last).toSet
    assertTrue(types.toString, types.nonEmpty && types.subsetOf(Set("Upstream", "UpDownstream")))
  }
}
