package be.RALDAVAN.gui

import be.RALDAVAN.gui.GuiDriver._
import org.junit.{After, Test}

import scala.swing.SimpleSwingApplication

class NavigationTest {
  @After def closeWindows(): Unit = disposeAll()

  @Test def landingButtonsOpenEachWindowWhoseBackReturnsToTheLandingWindow(): Unit = {
    val landing = "PheNetic/RALDAVAN - chose which analysis to perform"
    onEdt(new landingMainFrame().startup(Array()))
    for ((button, title, back) <- Seq(("RALDAVAN", "RALDAVAN", "back"), ("PheNetic eQTL", "PheNetic eQTL", "back"),
      ("Phenetic expression", "PheNetic expression", "back"), ("Network file", "Network file format", "Back"),
      ("Mutation file", "Mutation file format", "Back"), ("expression file", "Expression file format", "Back"),
      ("significant diffex file", "Significantly differential expressed genes file format", "Back"),
      ("gene name mapping", "Gene name mapping file format", "Back"))) {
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
      disposeAll()
    }
}
