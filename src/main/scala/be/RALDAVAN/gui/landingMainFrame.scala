/*
 * Shows a start window where the user either picks one of three analyses or opens a description of
 * an input file format. The window's layout and its click handling are all built inside top, sized
 * from the screen dimensions read once at construction. Every handled click disposes this window
 * and then starts the chosen frame or calls the matching fileFormatDescriptions method, so the
 * landing window does not stay open alongside what it launched. The launcher object below only
 * creates the application and calls startup with the command-line arguments.
 */
package be.RALDAVAN.gui

import java.awt.Dimension
import scala.swing.event.ButtonClicked
import scala.swing._

class landingMainFrame extends SimpleSwingApplication {

  def top: MainFrame = new MainFrame {
    // The screen size is read once, and every component dimension below is an integer fraction of
    // it. On a 1920x1080 screen the frame asks for 960x540, the three explanation areas for
    // 640x90, the buttons for 160x45 and the input-types note for 640x45, with integer division
    // dropping any remainder.
    private val screensize: Dimension = toolkit.getScreenSize
    title = "PheNetic/RALDAVAN - chose which analysis to perform"
    preferredSize = new Dimension((screensize.width/2), (screensize.height/2))
    // pack sizes the frame from preferredSize, and setLocationRelativeTo(null) then centres it on
    // the screen. Both run before contents is assigned further down.
    peer.pack()
    peer.setLocationRelativeTo(null)

    private val explanationTextRALDAVAN: TextArea = new TextArea {
      text = "Select 'RALDAVAN' if you want to analyze mutation data only. This requires you have functional scores (e.g. SIFT scores or some other score) for every mutation. It is adviced but not required to also include information on the frequency increase of every mutation between two time points which is most interesting during a selective sweep but can also be just the mutation frequency at the end point."
      preferredSize = new Dimension((screensize.width/3), (screensize.height/12))
      // Wrapping is switched on so the long explanation breaks inside its fixed width instead of
      // widening the row.
      charWrap = true
      wordWrap = true
      lineWrap = true
    }
    private val explanationTextPheNeticeQTL: TextArea = new TextArea {
      text = "Select 'PheNetic eQTL' if you want to analyze mutation data coupled with expression data. This requires that for every condition you have mutation data and expression data."
      preferredSize = new Dimension((screensize.width/3), (screensize.height/12))
      charWrap = true
      wordWrap = true
      lineWrap = true
    }
    private val explanationTextPheNeticExpression: TextArea = new TextArea {
      text = "Select 'PheNetic expression' if you want to analyze expression data only."
      preferredSize = new Dimension((screensize.width/3), (screensize.height/12))
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    private val PheNeticExpressionButton: Button = new Button {
      text = "Phenetic expression"
      preferredSize = new Dimension((screensize.width/12), (screensize.height/24))
    }
    private val PheNeticEQTLButton: Button = new Button {
      text = "PheNetic eQTL"
      preferredSize = new Dimension((screensize.width/12), (screensize.height/24))
    }
    private val RALDAVANButton: Button = new Button {
      text = "RALDAVAN"
      preferredSize = new Dimension((screensize.width/12), (screensize.height/24))
    }

    private val explanationInPutTypes: TextArea = new TextArea {
      text = "Click on a button below to learn more about the format in which the input data is required."
      preferredSize = new Dimension((screensize.width/3), (screensize.height/24))
    }

    private val networkButton: Button = new Button {
      text = "Network file"
      preferredSize = new Dimension((screensize.width/12), (screensize.height/24))
    }
    private val mutationButton: Button = new Button {
      text = "Mutation file"
      preferredSize = new Dimension((screensize.width/12), (screensize.height/24))
    }
    private val expressionButton: Button = new Button {
      text = "expression file"
      preferredSize = new Dimension((screensize.width/12), (screensize.height/24))
    }
    private val signDiffexButton: Button = new Button {
      text = "significant diffex file"
      preferredSize = new Dimension((screensize.width/12), (screensize.height/24))
    }
    private val mappingButton: Button = new Button {
      text = "gene name mapping"
      preferredSize = new Dimension((screensize.width/12), (screensize.height/24))
    }

    // A vertical stack of rows: three rows each pair an explanation with its analysis button, then
    // comes the input-format note, then one row holding all five format buttons.
    contents = new BoxPanel(Orientation.Vertical){
      contents += new FlowPanel() {
        contents += explanationTextRALDAVAN
        contents += RALDAVANButton
      }
      contents += new FlowPanel() {
        contents += explanationTextPheNeticeQTL
        contents += PheNeticEQTLButton
      }
      contents += new FlowPanel() {
        contents += explanationTextPheNeticExpression
        contents += PheNeticExpressionButton
      }
      contents += new FlowPanel() {
        contents += explanationInPutTypes
      }
      contents += new FlowPanel() {
        contents += networkButton
        contents += mutationButton
        contents += expressionButton
        contents += signDiffexButton
        contents += mappingButton
      }
    }

    // Each button must be subscribed here, or its ButtonClicked events would not reach the
    // reactions below; all eight buttons are listed.
    listenTo(PheNeticExpressionButton, PheNeticEQTLButton, RALDAVANButton, networkButton,
      mutationButton, expressionButton, signDiffexButton, mappingButton)

    // Each case matches the clicked source by equality with one specific button. dispose comes
    // first, so the landing window is gone before the next frame or description appears.
    reactions += {
      case ButtonClicked(b) if b == PheNeticExpressionButton =>
        dispose()
        // The analysis frames are started with an empty argument array rather than the launcher's
        // arguments.
        new PheNeticExpressionFrame().startup(Array())
      case ButtonClicked(b) if b == PheNeticEQTLButton =>
        dispose()
        new PheNeticEQTLFrame().startup(Array())
      case ButtonClicked(b) if b == RALDAVANButton =>
        dispose()
        new RALDAVANFrame().startup(Array())
      // Each of the five format buttons calls a different method on a new fileFormatDescriptions
      // instance.
      case ButtonClicked(b) if b == mutationButton =>
        dispose()
        new fileFormatDescriptions().fireUpMutationFileFrame()
      case ButtonClicked(b) if b == networkButton =>
        dispose()
        new fileFormatDescriptions().fireUpNetworkFileFrame()
      case ButtonClicked(b) if b == expressionButton =>
        dispose()
        new fileFormatDescriptions().fireUpExpressionFileFrame()
      case ButtonClicked(b) if b == signDiffexButton =>
        dispose()
        new fileFormatDescriptions().fireUpSignDiffExpressionFileFrame()
      case ButtonClicked(b) if b == mappingButton =>
        dispose()
        new fileFormatDescriptions().fireUpMappingFileFrame()
    }
  }
}

object landingMainFrameLaunch {
  /**
   * startup builds the frame from top and makes it visible; str is passed through unchanged.
   */
  def main(str: Array[String]): Unit = {
    val landingMainF = new landingMainFrame()
    landingMainF.startup(str)
  }
}
