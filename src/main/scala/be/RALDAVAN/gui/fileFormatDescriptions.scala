/*
 * Builds five help windows, each showing the expected layout of one input file type as a short
 * explanation and a sample file, stacked above a Back button. fileFormatDescriptions is the entry
 * point other windows call: each of its methods creates a fresh frame application and calls
 * startup, which builds the window through top and shows it. The five frame classes share no state
 * and differ only in title and text. Each one sizes itself from the screen, centres itself, and on
 * Back disposes itself and starts a new landingMainFrame, so a layout or navigation change has to
 * be repeated in all five.
 */
package be.RALDAVAN.gui

import java.awt.Dimension

import scala.swing.Swing.EmptyBorder
import scala.swing.event.ButtonClicked
import scala.swing._

/**
  * Some functions that can be called upon by other GUI's. Not a GUI itself but controls other GUI's.
  *
  * Each fires up a frame that shows examples of the file formats of a certain filetype
  */
class fileFormatDescriptions {

  /**
   * Each call constructs a new frame application instead of reusing one, so triggering it twice
   * opens two independent windows; the empty array only satisfies startup's argument list, since
   * top takes no input from it.
   */
  def fireUpNetworkFileFrame(): Unit ={
    val networkFileFormatDescription: networkFileFrame = new networkFileFrame()
    networkFileFormatDescription.startup(Array())
  }

  def fireUpMutationFileFrame(): Unit ={
    val mutationFileFormatDescription: mutationFileFrame = new mutationFileFrame()
    mutationFileFormatDescription.startup(Array())
  }

  def fireUpExpressionFileFrame(): Unit ={
    val expressionFileformatdescription: expressionFileFrame = new expressionFileFrame()
    expressionFileformatdescription.startup(Array())
  }

  def fireUpSignDiffExpressionFileFrame(): Unit ={
    val signDiffExpressionFileframe: signDiffexFileFrame = new signDiffexFileFrame()
    signDiffExpressionFileframe.startup(Array())
  }

  /**
   * The local val reuses the class name mappingFileFrame, but both the type annotation and the new
   * expression are resolved as types, so they still refer to the class.
   */
  def fireUpMappingFileFrame(): Unit = {
    val mappingFileFrame: mappingFileFrame = new mappingFileFrame()
    mappingFileFrame.startup(Array())
  }
}

/**
  * The GUI for the description of the Network file.
  *
  * A lot of testtext with some basic layout settings
  */
class networkFileFrame extends SimpleSwingApplication {
  /**
   * top is a def, so every evaluation would build a new MainFrame; startup evaluates it once and
   * makes the result visible.
   */
  def top = new MainFrame {

    // Every size in this frame is a fraction of the screen found by integer division: on a
    // 1920x1080 screen the window is 960x540, the explanation is capped at 640x90, the sample at
    // 640x540, and the button asks for at least 160x45.
    val screensize: Dimension = toolkit.getScreenSize

    title = "Network file format"

    preferredSize = new Dimension(screensize.width / 2, screensize.height / 2)
    // pack runs before any contents are added, so the window takes the preferredSize set above
    // rather than a size computed from its components; centring must follow pack because
    // setLocationRelativeTo(null) centres the window using its current size.
    peer.pack()
    peer.setLocationRelativeTo(null)

    val explanationText = new TextArea{
      text = "Example of network input.\r\n" +
        "\r\n" +
        "      Note that the header lines starting with % are required and every edge type " +
        "MUST be present in this header (header is space separated), together with the fact that it is regulatory or not.\r\n" +
        "\r\n" +
        "      Ever edge is of the form 'from,to,interaction_type,direction' where interaction_type determines whether or not an edge is regulatory and " +
        "the direction whether or not the edge can be taken in both directions.\r\n" +
        "\r\n" +
        "      "
      // charWrap and wordWrap drive the same wrap-style flag on the underlying JTextArea, so the
      // later wordWrap = true wins and long lines break at word boundaries; swapping these two
      // lines would make lines break inside words. lineWrap must be on for either style to have
      // any effect.
      charWrap = true
      wordWrap = true
      lineWrap = true
      // The vertical BoxPanel honours maximum sizes, so this cap keeps the explanation from
      // stretching into space meant for the sample below it.
      maximumSize = new Dimension(screensize.width / 3, screensize.height / 12)
    }

    val networkFileExample = new TextArea() {
      // Five header lines each declare an edge type and its regulatory flag, and every edge row
      // after them uses only those declared types; for example, the first edge b2388 to b1002 uses
      // pd, which the header marks regulatory.
      text = "% pp non-regulatory\r\n" +
        "% met non_regulatory\r\n" +
        "% methylation non-regulatory\r\n" +
        "% phosphorylation non-regulatory\r\n" +
        "% pd regulatory\r\n" +
        "b2388,b1002,pd,directed\r\n" +
        "b2388,b3885,met,directed\r\n" +
        "b0756,b2388,methylation,undirected\r\n" +
        "b3879,b2388,met,undirected\r\n" +
        "b0756,b1002,phosphorylation,undirected\r\n" +
        "b0756,b3885,pp,undirected\r\n" +
        "b3879,b1002,pp,undirected\r\n" +
        "b3879,b3885,met,undirected"
      charWrap = true
      wordWrap = true
      lineWrap = true
      maximumSize = new Dimension(screensize.width / 3, screensize.height / 2)
    }

    val goBackButton = new Button(){
      text = "Back"
      minimumSize = new Dimension(screensize.width / 12, screensize.height / 24)
    }

    // Components are stacked top to bottom in insertion order, with 10-pixel VStruts as fixed gaps
    // and a 10-pixel empty border on every side.
    contents = new BoxPanel(Orientation.Vertical) {
      contents += explanationText
      contents += Swing.VStrut(10)
      contents += networkFileExample
      contents += Swing.VStrut(10)
      contents += goBackButton
      border = EmptyBorder(10, 10, 10, 10)
    }

    // Without listenTo the frame never receives the button's events, and the reaction below would
    // not fire.
    listenTo(goBackButton)

    reactions += {
      // The pattern accepts a ButtonClicked from any source, so it stays tied to Back only while
      // that button is the one component this frame listens to; listening to a second button would
      // give it the same navigation.
      case ButtonClicked(_) =>
        // The frame is disposed before the landing window is started, so the two are not shown
        // together; closing through the window's own close control instead goes through
        // MainFrame's close handling, which ends the program rather than returning to the landing
        // window.
        this.dispose()
        val originLandingMainFrame: landingMainFrame = new landingMainFrame()
        originLandingMainFrame.startup(Array())
    }
  }
}


/**
  * The GUI for the description of the Mutation file.
  *
  * A lot of testtext with some basic layout settings
  */
class mutationFileFrame extends SimpleSwingApplication {
  def top = new MainFrame {

    val screensize: Dimension = toolkit.getScreenSize

    title = "Mutation file format"

    preferredSize = new Dimension(screensize.width / 2, screensize.height / 2)
    peer.pack()
    peer.setLocationRelativeTo(null)

    val explanationText = new TextArea{
      // Six spaces after each blank line indent the next paragraph, and every line break is the
      // two-character \r\n pair.
      text = "Example of mutation file input.\r\n" +
        "\r\n" +
        "      Note that the header line (one line!) starting with # is required. The order of the data does not matter but for all used data the header words must match perfectly.\r\n" +
        "\r\n" +
        "      Data and header are comma separated. Gene name and condition are always required. In the case of IAMEE the remaining parameters are optional, but at least functional score is highly recommended. " +
        "Note that a condition is basically a unique experiment (usually biological replicates. Each should have a unique condition which is identical throughout the input files.\r\n" +
        "\r\n" +
        "      "
      charWrap = true
      wordWrap = true
      lineWrap = true
      maximumSize = new Dimension(screensize.width / 3, screensize.height / 12)
    }

    val mutationFileExample = new TextArea() {
      // The header starts with # and names the columns, and each row gives its values in that same
      // comma-separated order: b0015 has freq increase 94.444, functional score 0.358, condition
      // HT1 and synonymous no.
      text = "#gene name,freq increase,functional score,condition,synonymous\r\n" +
        "b0015,94.444,0.358,HT1,no\r\n" +
        "b0098,92.661,0.002,HT1,no\r\n" +
        "b0284,92.344,0.861,HT1,no\r\n" +
        "b0295,98.678,0.000,HT1,no\r\n" +
        "b0336,99.228,0.002,HT1,no\r\n"
      charWrap = true
      wordWrap = true
      lineWrap = true
      maximumSize = new Dimension(screensize.width / 3, screensize.height / 2)
    }

    val goBackButton = new Button(){
      text = "Back"
      minimumSize = new Dimension(screensize.width / 12, screensize.height / 24)
    }

    contents = new BoxPanel(Orientation.Vertical) {
      contents += explanationText
      contents += Swing.VStrut(10)
      contents += mutationFileExample
      contents += Swing.VStrut(10)
      contents += goBackButton
      border = EmptyBorder(10, 10, 10, 10)
    }

    listenTo(goBackButton)

    reactions += {
      case ButtonClicked(_) =>
        // Back follows the same dispose-then-start order as the other four frames.
        this.dispose()
        val originLandingMainFrame: landingMainFrame = new landingMainFrame()
        originLandingMainFrame.startup(Array())
    }
  }
}


/**
  * The GUI for the description of the Expression value file.
  *
  * A lot of testtext with some basic layout settings
  */
class expressionFileFrame extends SimpleSwingApplication {
  def top = new MainFrame {

    val screensize: Dimension = toolkit.getScreenSize

    title = "Expression file format"

    // The same half-screen preferred size is set here as in every frame, so on a 1920x1080 screen
    // each description window opens at 960x540 in the centre.
    preferredSize = new Dimension(screensize.width / 2, screensize.height / 2)
    peer.pack()
    peer.setLocationRelativeTo(null)

    val explanationText = new TextArea{
      text = "Example of expression data file input.\r\n" +
        "\r\n" +
        "      Note that the header line (one line!) starting with # is required. The order of the data does not matter but for all used data the header words must match perfectly.\r\n" +
        "\r\n" +
        "      Data and header are comma separated. Gene name, LFC and condition are always needed. " +
        "Note that a condition is basically a unique experiment (usually biological replicates. Each should have a unique condition which is identical throughout the input files.\r\n" +
        "\r\n" +
        "      "
      charWrap = true
      wordWrap = true
      lineWrap = true
      maximumSize = new Dimension(screensize.width / 3, screensize.height / 12)
    }

    val expressionFileExample = new TextArea() {
      // Every row here uses 1 as its condition and LFC values may be negative, such as
      // -0.000101057 for ecb_03156; the mutation sample uses HT1 instead, so the samples show both
      // a name and a number as condition values.
      text = "#gene name,LFC,condition\r\n" +
        "ecb_01329,0.000287847,1\r\n" +
        "ecb_01645,0.0000378,1\r\n" +
        "ecb_03156,-0.000101057,1\r\n" +
        "ecb_01887,0.0000821,1\r\n" +
        "ecb_01086,0.0000467,1\r\n" +
        "ecb_00306,-0.00000902,1\r\n" +
        "ecb_03005,0.0000195,1\r\n" +
        "ecb_03239,0.000239716,1\r\n" +
        "ecb_03332,-0.000102397,1\r\n" +
        "ecb_02865,-0.000250754,1\r\n" +
        "ecb_01296,0.000292739,1\r\n" +
        "ecb_00879,0.000260041,1\r\n" +
        "ecb_01846,-0.000327125,1\r\n" +
        "ecb_03469,0.000289998,1\r\n" +
        "ecb_04220,0.001577872,1\r\n"
      charWrap = true
      wordWrap = true
      lineWrap = true
      maximumSize = new Dimension(screensize.width / 3, screensize.height / 2)
    }

    // Only a minimum size is set on the button, so its width and height inside the BoxPanel
    // otherwise follow its label and the layout.
    val goBackButton = new Button(){
      text = "Back"
      minimumSize = new Dimension(screensize.width / 12, screensize.height / 24)
    }

    contents = new BoxPanel(Orientation.Vertical) {
      contents += explanationText
      contents += Swing.VStrut(10)
      contents += expressionFileExample
      contents += Swing.VStrut(10)
      contents += goBackButton
      border = EmptyBorder(10, 10, 10, 10)
    }

    listenTo(goBackButton)

    reactions += {
      case ButtonClicked(_) =>
        this.dispose()
        val originLandingMainFrame: landingMainFrame = new landingMainFrame()
        originLandingMainFrame.startup(Array())
    }
  }
}

/**
  * The GUI for the description of the Significantly differentially expressed gene file.
  *
  * A lot of testtext with some basic layout settings
  */
class signDiffexFileFrame extends SimpleSwingApplication {
  def top = new MainFrame {

    val screensize: Dimension = toolkit.getScreenSize

    // The title is the only label naming the file type outside the text areas; it is the string
    // shown in the window bar.
    title = "Significantly differential expressed genes file format"

    preferredSize = new Dimension(screensize.width / 2, screensize.height / 2)
    peer.pack()
    peer.setLocationRelativeTo(null)

    val explanationText = new TextArea{
      text = "Example of significantly differentially expressed genes file input.\r\n" +
        "\r\n" +
        "      Note that the header line (one line!) starting with # is required. The order of the data does not matter but for all used data the header words must match perfectly.\r\n" +
        "\r\n" +
        "      Data and header are comma separated. Gene name and condition are always needed. " +
        "Note that a condition is basically a unique experiment (usually biological replicates. Each should have a unique condition which is identical throughout the input files.\r\n" +
        "\r\n" +
        "      "
      charWrap = true
      wordWrap = true
      lineWrap = true
      maximumSize = new Dimension(screensize.width / 3, screensize.height / 12)
    }

    val signDiffexpressionFileExample = new TextArea() {
      // This sample carries only the gene name and condition columns, which the explanation above
      // lists as always needed for this file type.
      text = "#gene name,condition\r\n" +
        "ecb_04165,1\r\n" +
        "ecb_04167,1\r\n" +
        "ecb_04171,1\r\n" +
        "ecb_04172,1\r\n" +
        "ecb_04169,1\r\n" +
        "ecb_04173,1\r\n" +
        "ecb_04177,1\r\n" +
        "ecb_04168,1\r\n" +
        "ecb_03287,1\r\n"
      charWrap = true
      wordWrap = true
      lineWrap = true
      maximumSize = new Dimension(screensize.width / 3, screensize.height / 2)
    }

    val goBackButton = new Button(){
      text = "Back"
      minimumSize = new Dimension(screensize.width / 12, screensize.height / 24)
    }

    contents = new BoxPanel(Orientation.Vertical) {
      contents += explanationText
      contents += Swing.VStrut(10)
      contents += signDiffexpressionFileExample
      contents += Swing.VStrut(10)
      contents += goBackButton
      border = EmptyBorder(10, 10, 10, 10)
    }

    // As in the other frames, registering the button is what lets the reactions block below see
    // its clicks.
    listenTo(goBackButton)

    reactions += {
      case ButtonClicked(_) =>
        this.dispose()
        val originLandingMainFrame: landingMainFrame = new landingMainFrame()
        originLandingMainFrame.startup(Array())
    }
  }
}

/**
  * The GUI for the description of the Mapping file.
  *
  * A lot of testtext with some basic layout settings
  */
class mappingFileFrame extends SimpleSwingApplication {
  def top = new MainFrame {

    val screensize: Dimension = toolkit.getScreenSize

    title = "Gene name mapping file format"

    // The window size is taken from the screen each time the frame is built, so it follows
    // whichever screen size the toolkit reports at that moment.
    preferredSize = new Dimension(screensize.width / 2, screensize.height / 2)
    peer.pack()
    peer.setLocationRelativeTo(null)

    val explanationText = new TextArea{
      text = "Example of mapping file.\r\n" +
        "\r\n" +
        "      Note that the header line (one line!) starting with # is required. The order of the data does not matter but for all used data the header words must match perfectly.\r\n" +
        "\r\n" +
        "      Data and header are comma separated. From and to are both needed.\r\n" +
        "\r\n" +
        "      "
      charWrap = true
      wordWrap = true
      lineWrap = true
      maximumSize = new Dimension(screensize.width / 3, screensize.height / 12)
    }

    val mappingFileExample = new TextArea() {
      // Each row maps a from name to a to name, such as b3241 to aaeA, and the text ends with an
      // extra blank line after the last row.
      text = "#from,to\r\n" +
        "b3241,aaeA\r\n" +
        "b3240,aaeB\r\n" +
        "b3243,aaeR\r\n" +
        "b3242,aaeX\r\n" +
        "b2836,aas\r\n" +
        "b0885,aat\r\n" +
        "b1338,abgA\r\n" +
        "b1337,abgB\r\n" +
        "b1339,abgR\r\n" +
        "\r\n"
      charWrap = true
      wordWrap = true
      lineWrap = true
      maximumSize = new Dimension(screensize.width / 3, screensize.height / 2)
    }

    val goBackButton = new Button(){
      text = "Back"
      minimumSize = new Dimension(screensize.width / 12, screensize.height / 24)
    }

    // Explanation, sample and Back button appear in that vertical order; adding a component means
    // adding it here, between the existing struts if it should keep the 10-pixel spacing.
    contents = new BoxPanel(Orientation.Vertical) {
      contents += explanationText
      contents += Swing.VStrut(10)
      contents += mappingFileExample
      contents += Swing.VStrut(10)
      contents += goBackButton
      border = EmptyBorder(10, 10, 10, 10)
    }

    listenTo(goBackButton)

    reactions += {
      case ButtonClicked(_) =>
        // Disposing releases only this window; the landing window is a new instance started
        // through its own startup.
        this.dispose()
        val originLandingMainFrame: landingMainFrame = new landingMainFrame()
        originLandingMainFrame.startup(Array())
    }
  }
}
