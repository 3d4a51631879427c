/*
 * Shows a help window that pairs a label with a wrapped, read-only-looking text area for each of
 * five run parameters, followed by a back button. Every size is a fraction of the screen size,
 * which is read once when the frame is built. The frame listens to the back button, and its
 * reaction disposes the window and may start a new instance of the frame named by cameFrom.
 */
package be.RALDAVAN.gui

import java.awt.Dimension

import scala.swing._
import scala.swing.event.ButtonClicked

/**
 * cameFrom selects the frame reopened on back: "RALDAVAN", "eQTL" or "expression"; any other value
 * only closes this frame.
 */
class parameterExplanationsFrame(cameFrom: String) extends SimpleSwingApplication {
  /**
   * SimpleSwingApplication's startup builds this frame through top and shows it.
   */
  def top = new MainFrame {
    private val screensize = toolkit.getScreenSize()
    title = "Parameters explanation"
    // On a 1920x1080 screen the window asks for 960x540, half of each dimension.
    preferredSize = new Dimension(screensize.width/2,screensize.height/2)
    // Packing first gives the window its size, so the centering call on the next line centers that
    // size on the screen.
    peer.pack()
    peer.setLocationRelativeTo(null)

    private val desiredResultsExplanation = new TextArea(){
      text = "The desired size of the resulting subnetwork. " +
        "The software discards larger (less reliable) solutions to keep the result easy to interpret. " +
        "It is adviced to first run at the default and possibly rerun with higher values if the results are interesting. " +
        "This should be put very high if costs are manually set."
      // Each explanation box asks for a third of the width and a twelfth of the height, for
      // example 640x90 on 1920x1080. The wrap flags break long text at the box edge, and wordWrap
      // keeps whole words together.
      preferredSize = new Dimension(screensize.width/3,screensize.height/12)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    private val repeatsExplanation = new TextArea(){
      text = "The number optimal subnetworks to calculate for every edge cost. " +
        "As the method is stochastic these results might vary. " +
        "Only the best solution is chosen. Whe the difference between the repeats is too large, all repeats are discarded. " +
        "Do not decrease this value. Increaing it might be needed for very small datasets."
      preferredSize = new Dimension(screensize.width/3,screensize.height/12)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    private val NBestPathsExplanation = new TextArea(){
      text = "The number of paths to search for between a source (mutated gene or significantly differntially expressed gene) " +
        "and a target (mutated genes or significantly differentially expressed genes)." +
        " Only change this value if you know what you are doing."
      preferredSize = new Dimension(screensize.width/3,screensize.height/12)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    private val costsExplanation = new TextArea(){
      text = "min cost,max cost and step size define the performed edge cost sweep. " +
        "They must be set all at once or not set at all, in which case this will be handled automatically. " +
        "Setting these parameters can be considered when the results are not as expected " +
        " (strange ranking or resulting network is a lot smaller then requested/expected)"
      preferredSize = new Dimension(screensize.width/3,screensize.height/12)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    private val hubCorrectionExplanation = new TextArea(){
      text = "When this is checked, the algorithm will construct the probabilistic network " +
        "in a different way, which more drastically reduces the probability of a hub " +
        "being included in the solution. It is adviced to check this option unless you suspect some " +
        "(smaller) hubs might be part of the solution."
      preferredSize = new Dimension(screensize.width/3,screensize.height/12)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    private val backButton = new Button(){
      text = "back"
      // The button takes a sixth of the width and a twenty-fourth of the height, for example
      // 320x45 on 1920x1080.
      preferredSize = new Dimension(screensize.width/6,screensize.height/24)
    }

    // Without this subscription, clicks on the button would never reach the reactions below.
    listenTo(backButton)

    contents = new BoxPanel(Orientation.Vertical)    {
      // Each row is its own FlowPanel, so the spaces padding the label text are all that lines up
      // the text areas between rows.
      contents += new FlowPanel(new Label("desired result size                 "),desiredResultsExplanation)
      contents += new FlowPanel(new Label("repeats                                      "),repeatsExplanation)
      contents += new FlowPanel(new Label("N-best                                       "),NBestPathsExplanation)
      contents += new FlowPanel(new Label("costs                                        "),costsExplanation)
      contents += new FlowPanel(new Label("additional hub correction    "),hubCorrectionExplanation)
      contents += new FlowPanel(){contents += backButton}
    }
    // Going back closes this frame and reopens the frame it was opened from
    reactions += {
        // The guard matches only this frame's back button, so clicks from any other publisher are
        // ignored.
        case ButtonClicked(b) if backButton == b =>
            this.dispose()
            // Scala's == compares string contents, and each branch starts a fresh frame with empty
            // arguments rather than reusing an earlier one.
            if(cameFrom == "RALDAVAN") new RALDAVANFrame().startup(Array())
            else if(cameFrom == "eQTL") new PheNeticEQTLFrame().startup(Array())
            else if(cameFrom == "expression") new PheNeticExpressionFrame().startup(Array())
    }
  }
}
