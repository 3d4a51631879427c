/*
 * Builds a Swing window that gathers input file paths and numeric parameters for an eQTL analysis,
 * then launches a three-stage pipeline from it. Pressing start reads the mutation, expression,
 * significant-genes and optional mapping files and builds one argument array for each stage:
 * pathfinding, optimization and interpretation. It then runs the three stages one after another on
 * a background Future. Pathfinding is given the chosen output folder, optimization is pointed at
 * that folder and writes to its "opt" subfolder, and interpretation is given that subfolder. The
 * other buttons fill path fields through file choosers or replace this window with another frame.
 */
package be.RALDAVAN.gui

import java.awt.Dimension
import java.nio.file.Paths

import be.RALDAVAN.run.runners.{OptimizationRunner, PheNeticEQTLInterpreterRunner, PheNeticEQTLPathfindingRunner}
import be.RALDAVAN.utilities.ReadInputDataAndHeaders

import javax.swing.JFileChooser

import scala.swing.Orientation._
import scala.swing._
import scala.swing.event.ButtonClicked
import scala.concurrent.Future
import scala.concurrent.ExecutionContext.Implicits.global

class PheNeticEQTLFrame extends SimpleSwingApplication {
  def top: MainFrame = new MainFrame {
    // Every size in the window is a fraction of this screen size, so a 1920x1080 screen gives a
    // 960x540 window and 213x45 browse buttons; it must be set before the fields below, because
    // newLongField reads it.
    private val screensize = toolkit.getScreenSize

    title = "PheNetic eQTL"
    preferredSize = new Dimension(screensize.width/2, screensize.height/2)
    // pack() applies the preferred size first, and setLocationRelativeTo(null) then centres the
    // window on the screen.
    pack()
    peer.setLocationRelativeTo(null)

    //Creating all the buttons
    private val outputButton = new Button{
      text="browse output folder"
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    private val networkButton = new Button{
      text = "browse network file"
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    private val mutationFileButton = new Button{
      text="browse mutation file"
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    private val mappingFileButton = new Button{
      text="browse mapping file (optional)"
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    private val expressionDataButton = new Button{
      text = "browse expression file"
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    private val significantlyDifferentiallyExpressedGenesButton = new Button{
      text = "browse signif difex genes file"
      preferredSize = new Dimension(screensize.width/9, screensize.height/24)
    }
    private val backButton = new Button{
      text="back"
      preferredSize = new Dimension(screensize.width/6, screensize.height/24)
    }
    private val startButton = new Button{
      text ="start"
      preferredSize = new Dimension(screensize.width/6, screensize.height/24)
    }
    private val parametersExplanationButton = new Button{
      text="parameters explanation"
      preferredSize = new Dimension(screensize.width/10, screensize.height/24)
    }

    //Creating all the input fields with prefilled defaults
    private val outputField = newLongField("")
    private val mutationFileField = newLongField("")
    private val mappingFileField = newLongField("")
    private val networkField = newLongField("")
    private val expressionField = newLongField("")
    private val signDiffexGenes = newLongField("")
    // Numeric parameters stay as text and are copied into the argument arrays unparsed, so
    // whatever the user typed reaches the runners as is.
    private val desiredSubNetworkSize = newField("80")
    private val repeats = newField("6")
    private val NBest = newField("25")
    // "NA" is the marker for an unset cost bound; the start handler swaps it for "-1".
    private val minCost = newField("NA")
    private val maxCost = newField("NA")
    private val stepSize = newField("NA")
    // Its selected state is sent to pathfinding as the string "true" or "false" under -i.
    private val checkBoxHub = new CheckBox{
      text = "additional hub correction"
      selected = true
    }

    private val explanationCheckBoxes = new TextArea{
      text = "Check whether additional hub correction is desired (it usually is)."
      maximumSize = new Dimension(screensize.width/3,screensize.height/12)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    private val explanationParameters = new TextArea{
      text = "Optionally you can set the parameters. Default values are usually good (cost parameters are optional). " +
        "Click the parameter explanation button for an explanation on these parameters"
      preferredSize = new Dimension(screensize.width/5, screensize.height/24)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    //Reactions to the buttons
    listenTo(outputButton, mutationFileButton, mappingFileButton, backButton, startButton, networkButton, parametersExplanationButton, expressionDataButton, significantlyDifferentiallyExpressedGenesButton)
    reactions += {
      case ButtonClicked(b) =>
        // Buttons are told apart by comparing the clicked button with each field, so the order of
        // the if/else chain only affects which test runs first.
        if(b == startButton){
          // The form is disposed and the running frame opened before the input files are read, and
          // that reading happens here on the event thread; only the three runner stages move to
          // the Future.
          dispose()
          new runningFrame().startup(Array[String]())
          val mutFileData = ReadInputDataAndHeaders.readInputDataHeadersMutationFile(Paths.get(mutationFileField.text))
          val diffExData = ReadInputDataAndHeaders.readInputDataHeadersExpressionFile(Paths.get(expressionField.text))
          val signDiffExData =
            ReadInputDataAndHeaders.readInputDataSignificantlyDiffExpressedFile(Paths.get(signDiffexGenes.text))
          // With no mapping file given, an empty mutable map and an empty list are passed to the
          // interpreter runner instead.
          val mappingFileData = if(mappingFileField.text != ""){
            ReadInputDataAndHeaders.readInputDataHeadersMappingFile(Paths.get(mappingFileField.text))
          }else{
            (collection.mutable.Map[String, Int](), List[String]())
          }
          val pathfindingOutputFolder = Paths.get(outputField.text).toString
          // resolve adds the subfolder, so an output of /data/out gives /data/out/opt for
          // optimization and interpretation.
          val optimizationOutputFolder = Paths.get(outputField.text).resolve("opt").toString
          //"NA" means no cost bound is given, passed on as -1
          val mincost = if(minCost.text != "NA") minCost.text else "-1"
          val maxcost = if(maxCost.text != "NA") maxCost.text else "-1"
          val stepsize = if(stepSize.text != "NA") stepSize.text else "-1"
          // From the form, pathfinding receives only the output folder, network path, N-best count
          // and hub checkbox; every other flag is fixed here or left empty.
          val pathfindingArguments = Array(
            "-o", pathfindingOutputFolder,
            "-a", "",
            "-d", "",
            "-s", "0",
            "-n", networkField.text,
            "-l", "4",
            "-b", NBest.text,
            "-h", "false",
            "-g", "",
            "-i", checkBoxHub.selected.toString
          )
          // Under -f it receives the pathfinding output folder, which is why it has to run after
          // pathfinding; repeats and the three cost values come from the form.
          val optimizationArguments = Array("-o", optimizationOutputFolder,
            "-f", pathfindingOutputFolder,
            "-v", "true",
            "-s", "",
            "-r", repeats.text,
            "-q", "false",
            "-w", "",
            "-t", "-1",
            "-b", mincost,
            "-d", maxcost,
            "-c", stepsize
          )
          // It reads from the optimization folder, and the desired result size is passed under -b.
          val interpreterArguments = Array(
            "-o", optimizationOutputFolder,
            "-m", "/",
            "-b", desiredSubNetworkSize.text,
            "-d", "",
            "-a", "",
            "-v", "0.5",
            "-g", ""
          )
          // The stages run in sequence on the global execution context, so an exception in one
          // stage stops the later stages from running and completes the Future with that
          // exception.
          val futureWrapper = Future({
            new PheNeticEQTLPathfindingRunner(mutFileData, diffExData, signDiffExData).run(pathfindingArguments)
            OptimizationRunner.run(optimizationArguments)
            new PheNeticEQTLInterpreterRunner(mutFileData, diffExData, signDiffExData, mappingFileData)
              .run(interpreterArguments)
          })
          // A failure is only printed to the console, as the stack trace turned into a string with
          // deep and then the exception message; the running frame gets no notice of it.
          futureWrapper.onFailure{
            case x =>
              println("Exception: " + x.getStackTrace.deep.toString)
              println("Exception was caused by: " + x.getMessage)
          }
        }
        else if (b == outputButton) {
          // The chooser is given itself as parent, and only an approved selection overwrites the
          // field, so cancelling keeps the previous path.
          val chooser = new JFileChooser()
          chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY) //Is only allowed to select output folders not files
          if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
            outputField.text = chooser.getSelectedFile.toString
        }
        else if (b == mutationFileButton) {
          val chooser = new JFileChooser()
          // Each input file chooser accepts single files only, unlike the output chooser, which
          // accepts only directories.
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
          if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
            mutationFileField.text = chooser.getSelectedFile.toString
        }
        else if (b == mappingFileButton) {
          val chooser = new JFileChooser()
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
          if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
            mappingFileField.text = chooser.getSelectedFile.toString
        }

        else if (b == expressionDataButton){
          val chooser = new JFileChooser()
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
          if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
            expressionField.text = chooser.getSelectedFile.toString
        }

        else if (b == significantlyDifferentiallyExpressedGenesButton) {
          val chooser = new JFileChooser()
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
          if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
            signDiffexGenes.text = chooser.getSelectedFile.toString
        }

        else if (b == networkButton) {
          val chooser = new JFileChooser()
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY)
          if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
            networkField.text = chooser.getSelectedFile.toString
        }
        else if (b == backButton){
          // Going back disposes this form and opens the landing frame, so any values typed here
          // are lost.
          dispose()
          new landingMainFrame().startup(Array[String]())
        }
        else if (b == parametersExplanationButton) {
          // The explanations frame is opened with "eQTL", and this form is disposed, so its values
          // are lost here too.
          dispose()
          new parameterExplanationsFrame("eQTL").startup(Array[String]())
        }
    }

    //Putting everything together, creating the menu
    contents = new BoxPanel(Vertical) {
      contents += new FlowPanel(){
        contents += outputField
        contents += outputButton
        contents += mutationFileField
        contents += mutationFileButton
      }
      contents += new FlowPanel() {
        contents += networkField
        contents += networkButton
        contents += mappingFileField
        contents += mappingFileButton
      }
      contents += new FlowPanel(){
        contents += expressionField
        contents += expressionDataButton
        contents += signDiffexGenes
        contents += significantlyDifferentiallyExpressedGenesButton
      }
      contents += explanationCheckBoxes
      contents += new FlowPanel() {
        contents += checkBoxHub
      }
      contents += new FlowPanel(){
        contents += explanationParameters
        contents += parametersExplanationButton
      }
      contents += new FlowPanel(new Label("desired result size"), desiredSubNetworkSize, new Label("repeats"),
        repeats, new Label("N-best paths"), NBest, new Label("min cost"), minCost, new Label("max cost"),
        maxCost, new Label("step size"), stepSize)
      contents += new FlowPanel() {
        contents += backButton
        contents += startButton
      }

    }

    //Shortcut methods for creating text fields
    private def newField(textInput: String): TextField = new TextField {
      text = textInput
      columns = 7
    }
    private def newLongField(textInput: String): TextField = new TextField {
      preferredSize = new Dimension(screensize.width/6, screensize.height/24)
      text = textInput
      columns = 18
    }
  }
}
