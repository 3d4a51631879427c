/*
 * Builds a Swing window that collects file paths, three flags and numeric settings, then runs
 * pathfinding, optimization and interpretation stages one after another off the event thread. The
 * top frame lays its fields and buttons out in a vertical box of flow panels and handles every
 * click in one reactions block. Browse buttons fill their text fields through a file chooser. Back
 * and explanation buttons dispose this frame and start another frame. Start reads the mutation
 * file and the optional mapping file, turns the field values into flag and value argument arrays,
 * and passes the shared input data and output folders to the three runners.
 */
package be.RALDAVAN.gui

import java.nio.file.Paths
import javax.swing.JFileChooser

import be.RALDAVAN.run.runners.{RALDAVANInterpreterRunner, RALDAVANPathfindingRunner, OptimizationRunner}
import be.RALDAVAN.utilities.ReadInputDataAndHeaders

import scala.collection.mutable
import scala.concurrent.Future

class RALDAVANFrame extends scala.swing.SimpleSwingApplication { iambeeframe =>
  import scala.swing._
  import java.awt.Dimension
  import event._

  /**
   * Builds a new main frame on each call. The imported global execution context is the one the
   * Future in the start handler runs on.
   */
  def top = new MainFrame { mainframe =>
    import concurrent.ExecutionContext.Implicits.global

    val screensize: Dimension = mainframe.toolkit.getScreenSize
    title = "RALDAVAN"
    // The window gets half the screen's width and height. pack applies that size, and
    // setLocationRelativeTo(null) then centres the window on the screen.
    preferredSize = new Dimension(screensize.width/2,screensize.height/2)
    mainframe.peer.pack()
    mainframe.peer.setLocationRelativeTo(null)

    val outputButton = new Button {
      text = "browse output folder"
      preferredSize = new Dimension(screensize.width / 9, screensize.height / 24)
    }
    val networkButton = new Button {
      text = "browse network file"
      preferredSize = new Dimension(screensize.width / 9, screensize.height / 24)
    }
    val mutationFileButton = new Button {
      text = "browse mutation file"
      preferredSize = new Dimension(screensize.width / 9, screensize.height / 24)
    }
    val mappingFileButton = new Button {
      text = "browse mapping file (optional)"
      preferredSize = new Dimension(screensize.width / 9, screensize.height / 24)
    }
    val backButton = new Button {
      text = "back"
      preferredSize = new Dimension(screensize.width / 6, screensize.height / 24)
    }
    val startButton = new Button {
      text = "start"
      preferredSize = new Dimension(screensize.width / 6, screensize.height / 24)
    }
    val parametersExplanationButton: Button = new Button {
      text = "parameters explanation"
      preferredSize = new Dimension(screensize.width/10, screensize.height/24)
    }

    // Short fields hold the numeric settings and long fields hold paths. Both only set initial
    // text and do no validation.
    def newField(textInput: String) = new TextField {
      text = textInput
      columns = 7
    }

    def newLongField(textInput: String) = new TextField {
      preferredSize = new Dimension(screensize.width / 6, screensize.height / 24)
      text = textInput
      columns = 18
    }

    val outputField = newLongField("")

    val mutationFileField = newLongField("")

    val mappingFileField = newLongField("")

    val networkField = newLongField("")

    val desiredSubNetworkSize = newField("80")

    val repeats = newField("6")

    val NBest = newField("25")

    // "NA" marks an unset cost setting, and the start handler sends "-1" in its place.
    val minCost = newField("NA")

    val maxCost = newField("NA")

    val stepSize = newField("NA")

    val checkBoxHub = new CheckBox(){text = "additional hub correction"; selected = true}

    val checkBoxFreq = new CheckBox(){text = "frequency increase data available"; selected = true}

    val checkBoxFuncScore = new CheckBox(){text = "functional score data available"; selected = true}

    val explanationCheckBoxes = new TextArea(){
      text = "Check whether additional hub correction is desired (it usually is) and which data is available in your mutation file below."
      maximumSize = new Dimension(screensize.width/3, screensize.height/12)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    val explanationParameters = new TextArea(){
      text = "Optionally you can set the parameters. Default values are usually good (cost parameters are optional). Click the parameter explanation button for an explanation on these parameters"
      preferredSize = new Dimension(screensize.width/5, screensize.height/24)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    // Only these buttons publish to this frame. The check boxes are not listened to, and their
    // state is read only when start is clicked.
    listenTo(outputButton, mutationFileButton, mappingFileButton, backButton, startButton, parametersExplanationButton, networkButton)

    contents = new BoxPanel(Orientation.Vertical) {
      contents += new FlowPanel() {
        contents += outputField
        contents += outputButton
        contents += mutationFileField
        contents += mutationFileButton
      }
      contents += new FlowPanel {
        contents += networkField
        contents += networkButton
        contents += mappingFileField
        contents += mappingFileButton
      }
      contents += explanationCheckBoxes
      contents += new FlowPanel() {
        contents += checkBoxHub
        contents += checkBoxFreq
        contents += checkBoxFuncScore
      }
      contents += new FlowPanel(){
        contents += explanationParameters
        contents += parametersExplanationButton
      }
      contents += new FlowPanel(new Label("desired result size"), desiredSubNetworkSize, new Label("repeats"), repeats, new Label("N-best paths"), NBest, new Label("min cost"), minCost, new Label("max cost"), maxCost, new Label("step size"), stepSize)
      contents += new FlowPanel() {
        contents += backButton
        contents += startButton
      }
    }

    reactions += {

      // The frame is disposed and the running frame is started before any input is read. The file
      // reading below runs on the event thread, so an exception from it is raised in this handler
      // rather than reaching the onFailure block.
      case ButtonClicked(`startButton`) =>
        mainframe.dispose()
        new runningFrame().startup(Array())

        // read mutation file
        val mutFileData = ReadInputDataAndHeaders.readInputDataHeadersMutationFile(Paths.get(mutationFileField.text))
        // With an empty mapping field no file is read, and the interpreter receives an empty map
        // and an empty list.
        val mappingFileData: (mutable.Map[String, Int], List[String]) = if (mappingFileField.text != "") ReadInputDataAndHeaders.readInputDataHeadersMappingFile(Paths.get(mappingFileField.text))
        else {
          (mutable.Map(), Nil)
        }

        val pathfindingOutputFolder = Paths.get(outputField.text).toString
        // Optimization output goes to an "opt" subfolder of the chosen folder. For example,
        // /data/out gives /data/out/opt, and that same path is also given to the interpreter.
        val optimizationOutputFolder = Paths.get(outputField.text).resolve("opt").toString

        // Any text other than exactly "NA" is passed on unchanged, so an empty field sends an
        // empty string, not "-1".
        val mincost =
          if (minCost.text != "NA") {minCost.text}
        else "-1"
        val maxcost =
          if (maxCost.text != "NA") {maxCost.text}
          else "-1"
        val stepsize =
          if (stepSize.text != "NA") {stepSize.text}
          else "-1"

        // Each array alternates a flag with its value, and check box states become "true" or
        // "false". Values not taken from fields are fixed literals here.
        val pathfindingArguments: Array[String] = Array("-o", pathfindingOutputFolder, "-d", mutationFileField.text, "-s", "0", "-n", networkField.text, "-l", "4", "-c", "1", "-b", NBest.text, "-t", "", "-a", "3", "-f", checkBoxFreq.selected.toString, "-r", "true", "-u", checkBoxFuncScore.selected.toString, "-i", checkBoxHub.selected.toString)
        val optimizationArguments: Array[String] = Array("-o", optimizationOutputFolder, "-f", pathfindingOutputFolder, "-v", "true", "-s", "", "-r", repeats.text, "-q", "false", "-w", "", "-t", "-1", "-b", mincost, "-d", maxcost, "-c", stepsize)
        val interpreterArguments: Array[String] = Array("-o", optimizationOutputFolder, "-m", "/", "-b", desiredSubNetworkSize.text, "-d", "", "-v", "0.5")

        // All three runs share one Future, so each stage starts only after the previous run call
        // returns. The first exception skips the remaining stages and completes the Future with
        // that failure.
        val futureWrapper = Future{
          (new RALDAVANPathfindingRunner(mutFileData)).run(pathfindingArguments)
          OptimizationRunner.run(optimizationArguments)
          (new RALDAVANInterpreterRunner(mutFileData, mappingFileData)).run(interpreterArguments)
        }

        // A failure is only printed to standard output as the stack trace elements and the
        // message. The window shows nothing.
        futureWrapper onFailure{
          case allError: Throwable =>

            println(s"Exception: ${allError.getStackTrace.deep.toString()}")
            println(s"Exception was caused by: ${allError.getMessage}")
    }
      case ButtonClicked(`outputButton`) =>
        // Each browse button opens a fresh chooser. Its field is overwritten only when the user
        // approves a selection, so cancelling keeps the previous text.
        val chooser = new JFileChooser()
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY)
        // The chooser is passed as its own parent component for the dialog.
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
          outputField.text = chooser.getSelectedFile.toString

      case ButtonClicked(`mutationFileButton`) =>
        val chooser = new JFileChooser()
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
          mutationFileField.text = chooser.getSelectedFile.toString

      case ButtonClicked(`mappingFileButton`) =>
        val chooser = new JFileChooser()
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
          mappingFileField.text = chooser.getSelectedFile.toString

      case ButtonClicked(`networkButton`) =>
        val chooser = new JFileChooser()
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
          networkField.text = chooser.getSelectedFile.toString

      // Back disposes this frame and starts the landing frame as a new application.
      case ButtonClicked(`backButton`) =>
        mainframe.dispose()
        new landingMainFrame().startup(Array())

      // Opens the explanations frame with "RALDAVAN" as its argument. Because this frame is
      // disposed first, the values entered so far are not kept.
      case ButtonClicked(`parametersExplanationButton`) =>
        mainframe.dispose()
        new parameterExplanationsFrame("RALDAVAN").startup(Array())


    }
  }
}
