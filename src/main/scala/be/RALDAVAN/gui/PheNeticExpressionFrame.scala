/*
 * Builds a Swing window that collects input file paths, two checkboxes and numeric parameters for
 * an expression analysis, then on start turns them into three command-line-style argument arrays.
 * It runs pathfinding, optimization and interpretation one after another in one background Future.
 * Pathfinding gets the chosen output folder, optimization gets that folder via "-f" and its "opt"
 * subfolder via "-o", and the interpreter gets the same "opt" subfolder. The browse buttons only
 * fill text fields, while back, start and the explanation button dispose this window and start
 * another frame.
 */
package be.RALDAVAN.gui

import java.nio.file.Paths
import javax.swing.JFileChooser

import be.RALDAVAN.run.runners.{PheNeticExpressionInterpreterRunner, PheNeticExpressionPathfindingRunner, OptimizationRunner}
import be.RALDAVAN.utilities.ReadInputDataAndHeaders

import scala.collection.mutable
import scala.concurrent.Future
import scala.swing._
import scala.swing.event._
import scala.concurrent.ExecutionContext.Implicits.global

class PheNeticExpressionFrame extends SimpleSwingApplication{
  /**
   * All widgets are fields of this anonymous MainFrame, so the reactions below read the field
   * texts and checkbox states directly at click time.
   */
  def top: MainFrame = new MainFrame {
    val screensize = toolkit.getScreenSize
    title = "PheNetic expression"
    // The frame asks for half the screen in each dimension, e.g. a 1920x1080 screen gives 960x540.
    preferredSize = new Dimension(screensize.width/2, screensize.height/2)
    peer.pack()
    peer.setLocationRelativeTo(null) // centres the frame
    // BUTTONS
    val outputButton = new Button {
      text = "browse output folder"
      // Browse buttons are a ninth of the screen width and a 24th of its height, e.g. about 213x45
      // pixels on 1920x1080.
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    val networkButton = new Button {
      text = "browse network file"
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    val mappingFileButton = new Button {
      text = "browse mapping file (optional)"
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    val expressionDataButton = new Button {
      text = "browse expression file"
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    val significantlyDifferentiallyExpressedGenesButton = new Button {
      text = "browse signif difex genes file"
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    val backButton = new Button {
      text = "back"
      preferredSize = new Dimension(screensize.width/6, screensize.height/24)
    }
    val startButton = new Button {
      text = "start"
      preferredSize = new Dimension(screensize.width/6, screensize.height/24)
    }
    val parametersExplanationButton = new Button {
      text = "parameters explanation"
      preferredSize = new Dimension(screensize.width/10, screensize.height/24)
    }

    // INPUT FIELDS
    def newField(textInput: String): TextField = {
      new TextField {
        text = textInput
        columns = 7
      }
    }
    def newLongField(textInput: String): TextField = {
      new TextField {
        preferredSize = new Dimension(screensize.width/6, screensize.height/24)
        text = textInput
        columns = 18
      }
    }
    val outputField = newLongField("")
    val mappingFileField = newLongField("")
    val networkField = newLongField("")
    val expressionField = newLongField("")
    val signDiffexGenes = newLongField("")
    // These defaults are what gets run if the user changes nothing; "NA" in the three cost fields
    // is translated to "-1" when start is clicked.
    val desiredSubNetworkSize = newField("80")
    val repeats =  newField("6")
    val NBest = newField("25")
    val minCost = newField("NA")
    val maxCost = newField("NA")
    val stepSize = newField("NA")

    // CHECKBOXES
    val checkBoxHub = new CheckBox {
      text="additional hub correction"
      selected = false
    }
    val checkBoxUpstream = new CheckBox { text="upstream analysis" }
    val explanationCheckBoxes = new TextArea{
      text = "Check whether additional hub correction is desired (it usually is) and whether you want to perform the analysis in upstream mode (check if you are after regulatory processes only)"
      maximumSize = new Dimension(screensize.width/3, screensize.height/12)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }
    val explanationParameters = new TextArea{
      text = "Optionally you can set the parameters. Default values are usually good (cost parameters are optional). Click the parameter explanation button for an explanation on these parameters"
      preferredSize = new Dimension(screensize.width/5, screensize.height/24)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    // LISTEN TO
    listenTo(outputButton, mappingFileButton, backButton, startButton,parametersExplanationButton, networkButton,
      expressionDataButton, significantlyDifferentiallyExpressedGenesButton)

    // Rows from top to bottom: output and network paths, mapping and expression paths, the
    // significant genes path, checkbox help and checkboxes, parameter help, parameter fields, then
    // back and start.
    contents = new BoxPanel(Orientation.Vertical) {
      contents += new FlowPanel() {
        contents += outputField
        contents += outputButton
        contents += networkField
        contents += networkButton
      }
      contents += new FlowPanel() {
        contents += mappingFileField
        contents += mappingFileButton
        contents += expressionField
        contents += expressionDataButton
      }
      contents += new FlowPanel() {
        contents += signDiffexGenes
        contents += significantlyDifferentiallyExpressedGenesButton
      }
      contents += explanationCheckBoxes
      contents += new FlowPanel() {
        contents += checkBoxHub
        contents += checkBoxUpstream
      }
      contents += new FlowPanel(){
        contents += explanationParameters
        contents+= parametersExplanationButton
      }
      // This FlowPanel takes its label and field pairs as constructor arguments instead of
      // appending to contents.
      contents += new FlowPanel(new Label("desired result size"), desiredSubNetworkSize,
                                new Label("repeats"), repeats, new Label("N-best paths"), NBest,
                                new Label("min cost"), minCost, new Label("max cost"), maxCost,
                                new Label("step size"), stepSize)
      contents += new FlowPanel{
        contents += backButton
        contents += startButton
      }
    }
    reactions += {
      case ButtonClicked(`startButton`) =>
        // Stop the GUI
        dispose()
        // Start the running frame GUI
        new runningFrame().startup(Array[String]())
        // Start PheNetic for Expression
        // INPUT FOR PATHFINDING
        val diffExData = ReadInputDataAndHeaders.readInputDataHeadersExpressionFile(Paths.get(expressionField.text))
        val signDiffExData = ReadInputDataAndHeaders.readInputDataSignificantlyDiffExpressedFile(Paths.get(signDiffexGenes.text))
        // When the mapping field is left empty, an empty map and an empty header list are passed
        // to the interpreter instead of reading a file.
        val mappingFileData:
          (mutable.Map[String, Int], List[String]) = if(mappingFileField.text != ""){
          ReadInputDataAndHeaders.readInputDataHeadersMappingFile(Paths.get(mappingFileField.text))
        }else{
          (mutable.Map[String, Int](), Nil)
        }
        val pathfindingOutputFolder = Paths.get(outputField.text).toString
        // For example, an output folder of /data/run gives /data/run as the pathfinding folder and
        // /data/run/opt for optimization.
        val optimizationOutputFolder = Paths.get(outputField.text).resolve("opt").toString

        // cost parameters left at "NA" are passed on as -1
        val mincost = if(minCost.text != "NA"){minCost.text}else{"-1"}
        val maxcost = if(maxCost.text != "NA"){maxCost.text}else{"-1"}
        val stepsize = if(stepSize.text != "NA"){stepSize.text}else{"-1"}

        // The checkbox states are passed as the strings "true" or "false". "-h" true is the
        // downstream configuration, so the upstream box is passed negated.
        val pathfindingArguments = Array("-o", pathfindingOutputFolder, "-a","", "-s", "0", "-n", networkField.text,
                                  "-l", "4", "-b", NBest.text, "-g", "", "-h", (!checkBoxUpstream.selected).toString,
                                  "-i", checkBoxHub.selected.toString)
        // "-r" takes the repeats field, and "-b", "-d" and "-c" take the min cost, max cost and
        // step size, each "-1" when its field was "NA".
        val optimizationArguments = Array("-o", optimizationOutputFolder, "-f",pathfindingOutputFolder, "-v", "true",
                                      "-s","","-r", repeats.text, "-q", "false", "-w", "", "-t", "-1", "-b", mincost, "-d",maxcost,
                                      "-c",stepsize)
        // "-b" here carries the desired result size field, default 80, and "-o" points at the same
        // "opt" folder the optimization step was given.
        val interpreterArguments = Array("-o", optimizationOutputFolder,"-m", "/", "-b", desiredSubNetworkSize.text, "-a", "",
                                          "-g","","-v", "0.5")

        // The Future runs on the global execution context, so the GUI stays responsive. The three
        // steps run in order inside it, so each starts only after the previous returns, and an
        // exception in one skips the rest.
        val futureWrapper = Future {
          // Run pathfinding, optimization and interpretation in the background
          new PheNeticExpressionPathfindingRunner(diffExData, signDiffExData).run(pathfindingArguments)
          OptimizationRunner.run(optimizationArguments)
          new PheNeticExpressionInterpreterRunner(diffExData, signDiffExData, mappingFileData).run(interpreterArguments)
        }
        // A failure is only printed to standard output as the stack trace array and the message;
        // nothing is shown in the running frame.
        futureWrapper onFailure{
          case e: Throwable =>
            println("Exception: " + e.getStackTrace.deep.toString)
            println("Exception was caused by: " + e.getMessage)
        }
      case ButtonClicked(`outputButton`) =>
        // Only a directory can be picked; cancelling the dialog leaves the field's previous text
        // untouched because only APPROVE_OPTION writes to it.
        val chooser = new JFileChooser()
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY)
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
          outputField.text = chooser.getSelectedFile.toString
      case ButtonClicked(`mappingFileButton`) =>
        // Select the mapping file
        val chooser = new JFileChooser()
        // Same pattern as the output chooser but limited to files; the mapping path is optional
        // and may stay empty.
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
          mappingFileField.text = chooser.getSelectedFile.toString
      case ButtonClicked(`expressionDataButton`) =>
        // Select the expression file
        val chooser = new JFileChooser()
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
          expressionField.text = chooser.getSelectedFile.toString
      case ButtonClicked(`significantlyDifferentiallyExpressedGenesButton`) =>
        // Select the significantly differentially expressed genes file
        val chooser = new JFileChooser()
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
          signDiffexGenes.text = chooser.getSelectedFile.toString
      case ButtonClicked(`networkButton`) =>
        // Select the network file
        val chooser = new JFileChooser()
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
        if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
          networkField.text = chooser.getSelectedFile.toString
      // Back, start and the parameters explanation button all dispose this frame before starting
      // another application frame with empty arguments.
      case ButtonClicked(`backButton`) =>
        // Go back to the landing frame
        dispose()
        new landingMainFrame().startup(Array[String]())
      case ButtonClicked(`parametersExplanationButton`) =>
        dispose()
        // The "expression" argument is passed to the explanations frame as given.
        new parameterExplanationsFrame("expression").startup(Array[String]())
    }
  }
}
