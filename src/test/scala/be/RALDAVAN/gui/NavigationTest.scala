/*
 * GUI tests that drive real Swing frames through GuiDriver: landing buttons open their windows and
 * "back" returns to the landing frame, each parameters window returns to its own frame, and
 * cancelling a file chooser leaves its field unchanged. Every step waits until exactly one frame
 * with the expected title is shown, so a window left open makes the next step time out.
 */
package be.RALDAVAN.gui

import java.awt.Window
import javax.swing.{JDialog, JFileChooser}

import be.RALDAVAN.gui.GuiDriver._
import org.junit.Assert.assertEquals
import org.junit.{After, Test}

import scala.swing.SimpleSwingApplication

class NavigationTest {
  /**
   * Runs after every test, so frames from one test never count as shown in the next.
   */
  @After def closeWindows(): Unit = disposeAll()

  @Test def landingButtonsOpenEachWindowWhoseBackReturnsToTheLandingWindow(): Unit = {
    val landing = "PheNetic/RALDAVAN - chose which analysis to perform"
    onEdt(new landingMainFrame().startup(Array()))
    // Labels are matched exactly, so the analysis frames need "back" and the file-format windows
    // need "Back".
    for ((button, title, back) <- Seq(("RALDAVAN", "RALDAVAN", "back"), ("PheNetic eQTL", "PheNetic eQTL", "back"),
      ("Phenetic expression", "PheNetic expression", "back"), ("Network file", "Network file format", "Back"),
      ("Mutation file", "Mutation file format", "Back"), ("expression file", "Expression file format", "Back"),
      ("significant diffex file", "Significantly differential expressed genes file format", "Back"),
      ("gene name mapping", "Gene name mapping file format", "Back"))) {
      // only(landing) first waits until the landing frame is the sole window, which also proves
      // that the previous back click closed the other window.
      click(only(landing), button)
      click(only(title), back)
    }
    only(landing)
  }

  @Test def parametersWindowsBackReopensTheFrameItCameFrom(): Unit =
    for ((frame, title) <- Seq[(SimpleSwingApplication, String)](new RALDAVANFrame -> "RALDAVAN",
      new PheNeticEQTLFrame -> "PheNetic eQTL", new PheNeticExpressionFrame -> "PheNetic expression")) {
      onEdt(frame.startup(Array()))
      click(only(title), "parameters explanation")
      click(only("Parameters explanation"), "back")
      only(title)
      // Disposed inside the loop; otherwise the next frame's only(title) would see two frames and
      // time out.
      disposeAll()
    }

  /** Cancelling a browse dialog leaves its field as it was, with nothing thrown on the event thread. */
  @Test(timeout = 120000) def cancelledBrowseDialogsKeepTheFields(): Unit = {
    val browse = Seq("browse output folder", "browse mutation file", "browse mapping file (optional)", "browse network file")
    for ((frame, title, buttons) <- Seq[(SimpleSwingApplication, String, Seq[String])](
      (new RALDAVANFrame, "RALDAVAN", browse),
      (new PheNeticEQTLFrame, "PheNetic eQTL", browse ++ Seq("browse expression file", "browse signif difex genes file")))) {
      onEdt(frame.startup(Array()))
      val w = only(title)
      for (b <- buttons) {
        onEdt(field(w, b).setText("kept"))
        // The chooser is modal, so click blocks on the event thread until it closes; this second
        // thread waits for the dialog's JFileChooser and cancels it, and the 120 s test timeout
        // bounds a hang.
        new Thread(() => { val chooser = await("the file chooser")(onEdt(Window.getWindows.collectFirst {
          case d: JDialog if d.isShowing => all(d).collectFirst { case c: JFileChooser => c } }.flatten)); onEdt(chooser.cancelSelection()) }).start()
        click(w, b)
        // The button label is the assertion message, naming the browse button whose field changed.
        assertEquals(b, "kept", onEdt(field(w, b).getText))
      }
      disposeAll()
    }
  }
}
