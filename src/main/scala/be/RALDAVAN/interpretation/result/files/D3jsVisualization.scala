package be.RALDAVAN.interpretation.result.files

import java.io.FileWriter
import java.nio.file.{Files, Path}

import be.RALDAVAN.utilities.RecursiveDelete
import be.RALDAVAN.interpretation.templating.Template
import be.RALDAVAN.interpretation.omicsdata.OmicsDataInterpreter

import scala.collection.mutable
import scala.io.Source

class D3jsVisualization(resultsDirectory: Path) {

  val d3jsDirectory: Path = resultsDirectory.resolve("d3js_visualization")
  // Any earlier visualization output is wiped, so each new instance starts from an empty
  // directory.
  if (Files.exists(d3jsDirectory))
    Files.walkFileTree(d3jsDirectory, new RecursiveDelete)
  Files.createDirectory(d3jsDirectory)
  /**
    * creates an html file for d3js visualization
    *  @param dataFileName the name of the data file the html has to work with. It is assumed this file will be in the
    *                      same directory
    * @param omicsDataInterpreter contains the data to build the visualization on
    * @param etcPath the directory with parameters and fixed files
    * @return the html as a string
    */
  def d3jshtmlStringBuilder(dataFileName: String, omicsDataInterpreter: OmicsDataInterpreter, etcPath: Path): String = {
    /*
    Builds the html using 3 partial html's:
    - header: loads the data
    - body: read from the template file
    - footer: contains 2 parts:
      - mutation footer: builds arcs for the mutation data
      - differential expression footer: builds arcs for the differential expression data
     */

    val template = Source.fromFile(etcPath.resolve("d3jsTemplate.html").toString)

    val numberOfConditions = omicsDataInterpreter.getNumberOfConditions
    // Only 21 entries, one fixed color per condition index. slice takes at most 21, so conditions
    // beyond index 20 get no arc.
    val mutationArcs = List("addMutatorArc(0, \"red\");", "addMutatorArc(1, \"green\");", "addMutatorArc(2, \"blue\");",
      "addMutatorArc(3, \"purple\");", "addMutatorArc(4, \"orange\");", "addMutatorArc(5, \"yellow\");",
      "addMutatorArc(6, \"Navy\");", "addMutatorArc(7, \"pink\");", "addMutatorArc(8, \"PaleTurquoise\");",
      "addMutatorArc(9, \"GoldenRod\");", "addMutatorArc(10, \"lime\");", "addMutatorArc(11, \"linen\");",
      "addMutatorArc(12, \"beige\");", "addMutatorArc(13, \"crimson\");",
      "addMutatorArc(14, \"cadetblue\");", "addMutatorArc(15, \"darksalmon\");", "addMutatorArc(16, \"olive\");",
      "addMutatorArc(17, \"peru\");", "addMutatorArc(18, \"fuchsia\");", "addMutatorArc(19, \"darkred\");",
      "addMutatorArc(20, \"dimgrey\");")
    val expressionArcs = List("addDifferentialExpressionArc(0);", "addDifferentialExpressionArc(1);",
      "addDifferentialExpressionArc(2);", "addDifferentialExpressionArc(3);", "addDifferentialExpressionArc(4);",
      "addDifferentialExpressionArc(5);", "addDifferentialExpressionArc(6);", "addDifferentialExpressionArc(7);",
      "addDifferentialExpressionArc(8);", "addDifferentialExpressionArc(9);", "addDifferentialExpressionArc(10);",
      "addDifferentialExpressionArc(11);", "addDifferentialExpressionArc(12);", "addDifferentialExpressionArc(13);",
      "addDifferentialExpressionArc(14);", "addDifferentialExpressionArc(15);", "addDifferentialExpressionArc(16);",
      "addDifferentialExpressionArc(17);", "addDifferentialExpressionArc(18);", "addDifferentialExpressionArc(19);",
      "addDifferentialExpressionArc(20);")

    // The head is left open on purpose. The template body must close it and open the script
    // element, because the footer is bare JavaScript ending with </script></body></html>.
    val header: String =
      s"""<!DOCTYPE html>\r
<html lang="en">\r
<head>\r
    <script src="./""" + dataFileName +s"""\"></script>\n"""

    // toList reads the whole template here, before it is closed further down.
    val body: String = template.getLines().toList.mkString("\n") + "\n"

    // Each condition gets an equal slice of 2*pi/numberOfConditions radians. With 4 conditions
    // that is about 1.5708 per slice. Mutation arcs fill the outer ring from 2/3 of the radius to
    // the full radius, and expression arcs fill the inner disk.
    val footer: String =
      s"""function addMutatorArc(position, color) {\r
        var arc = d3.svg.arc()\r
                .outerRadius(radius)\r
                .innerRadius(radius* 2/3 )\r
                .startAngle(position *""" + (2*math.Pi / numberOfConditions) + s""") //converting from degs to radians\r
                .endAngle((position + 1) *""" + (2* math.Pi / numberOfConditions) + s""");\r
\r
        pies.append("path")\r
                .attr("d", arc)\r
                    .style("fill", function (d, i) {\r
                        if (d.mutant[position]) {\r
                            return color;\r
                        }\r
                        else {\r
                            return "white";\r
                        }\r
                    });\r
                }\r
""" + mutationArcs.slice(0, numberOfConditions).mkString("\n") + s"""\r
\r
function addDifferentialExpressionArc(position) {\r
            var arc = d3.svg.arc()\r
                    .outerRadius(radius * 2/3)\r
                    .innerRadius(0)\r
                    .startAngle(position * """ + (2*math.Pi / numberOfConditions) + s""") //converting from degs to radians\r
                    .endAngle((position + 1) * """ + (2*math.Pi / numberOfConditions) + s""");\r
\r
            pies.append("path")\r
                    .attr("d", arc)\r
                    .style("fill", function (d, i) {\r
                        var lfc = d.lfcs[position];\r
\r
                        if (lfc == false) {\r
                            return "gray";\r
                        }\r
                        else {\r
                            return renderColor(lfc);\r
                        }\r
                    });\r
        }\r
"""+ expressionArcs.slice(0,numberOfConditions).mkString("\n") +s"""\r
\r
</script>\r
\r
\r
</body></html>\r
"""

    template.close()
    header + body + footer
  }
  /** writes a file for d3js visualization
    *
    *  @param subnetworkPath the location of a file with the interactions of the to visualize subnetwork
    * @param sortedConditions the different conditions in a list
    * @param etcPath the directory with parameters and fixed files
    * @param mutationFileData the result of processing a mutation file,
    *                         if none is specified it is assumed there is none
    * @param expressionDataFileData the result of processing an lfc file,
    *                               if none is specified it is assumed there is none
    * @param nodeNameConversionMap a map with the new aliases for the node names in the subnetwork,
    *                              if no value is provided it will map nodenames onto themself.
    * @param networkPath the location of a file with the interactions of the full background network, is used for
    *                    annotating the subnetwork. If none is specified the subnetwork will not be annotated.
    * @param differentialExpressedGenesFileData the result of processing a differentially expressed genes file,
    *                                           used for the mutant arcs when no mutation data is given
    */
  def write(subnetworkPath: Path, sortedConditions: List[String], etcPath: Path,
            mutationFileData: (mutable.Map[String, Int], List[String]) = null,
            expressionDataFileData: (mutable.Map[String, Int], List[String]) = null,
            nodeNameConversionMap: Map[String, String] = null, networkPath: Path = null,
            differentialExpressedGenesFileData: (mutable.Map[String, Int], List[String]) = null)
  : Unit = {

    /*
    generates two files. One is an html file which can be opened in browser. The other is a jsfile which contains all
    the network, lfc, ... data and is used by the html file
     */

    //generate the output files
    val outputFile: Path = d3jsDirectory.resolve("highestScoringSubnetwork.html")
    // The html loads this file by relative name, so this name must match the one passed to
    // d3jshtmlStringBuilder below.
    val outputDataStructure: Path = d3jsDirectory.resolve("highestScoringSubnetwork.js")

    //initializing the helper classes
    var visualizationBuilder: OmicsDataInterpreter = new OmicsDataInterpreter(subnetworkPath, sortedConditions,
      expressionDataFileData, mutationFileData, differentialExpressedGenesFileData)
    //adding the stuff to the html file
    val d3jsWriter = new FileWriter(outputFile.toString)
    //the js data file is put in the same directory as the html file

    d3jsWriter.write(this.d3jshtmlStringBuilder("highestScoringSubnetwork.js", visualizationBuilder, etcPath))
    d3jsWriter.close()

    //adding the stuff to the data file
    val d3jsDataStructureWriter = new FileWriter(outputDataStructure.toString)
    d3jsDataStructureWriter.write("var graph = {\nnodes: [\n")

    // These empty defaults are only replaced, and only indexed below, when the matching file data
    // was passed. The guards here must stay in step with those at the lfc and mutation lookups.
    var mutationData : collection.Map[String, List[Boolean]] = mutable.Map()
    var lfcData :  mutable.Map[String, List[String]] = mutable.Map()
    var alldifExGenes : collection.Map[String, List[Boolean]] = mutable.Map()
    if (mutationFileData != null)
      mutationData = visualizationBuilder.getMutationData
    if (expressionDataFileData != null)
      lfcData = visualizationBuilder.getLfcData
    if (differentialExpressedGenesFileData != null)
      alldifExGenes = visualizationBuilder.getDiffExpressedGenes




    // The subnetwork is only annotated when a background network is given.
    val annotatedNetwork = if (networkPath != null)
      visualizationBuilder.network.annotateNetwork(networkPath)
    else
      visualizationBuilder.network

    annotatedNetwork.genes.foreach {node =>
      //write nodes (extract id, expression and mutation data from the graph)

      //first we determine the name of the node for the id and the lfc data, depending on if we want to use an
      //alias or not.
      val id = if (nodeNameConversionMap == null)
        node
      else
        // Nodes without an alias keep their own name.
        nodeNameConversionMap.getOrElse(node, node)

      //after that we determine the lfc and the mutation data, if we have any. If we don't have data on a type we'll
      //just fill in defaults everywhere
      val lfcList = if (expressionDataFileData == null){
        // The string "0" is written unquoted, so JavaScript sees the number 0.
        List.fill(sortedConditions.size)("0") //no expression data -> log fold changes are 0
      }
      else {
        // Throws if the node has no entry in the lfc data.
        lfcData(node)
      }
      // Mutation data takes precedence. Differentially expressed genes are only used for the
      // mutant arcs when no mutation file data is given.
      val mutationList = if (mutationFileData == null){ //no mutation file -> differentially expressed genes, if any
          if (differentialExpressedGenesFileData == null)
            List.fill(sortedConditions.size)("false")
          else

             alldifExGenes(node)

      }
      else {
        mutationData(node)
      }
      // Every node line ends with a comma, including the last one, inside the JavaScript array
      // literal.
      d3jsDataStructureWriter.write(s"""{id:\"""" + id + s"""\",mutant:[""" + mutationList.mkString(",") +
        s"""],lfcs:[""" + lfcList.mkString(",") + s"""]},""" + "\n" )
    }
      // example node line: {id:"3",mutant:[true,false,true,false],lfcs:[0.5,0.8,"0","0.9"]},

    d3jsDataStructureWriter.write("],\nlinks: [\n")
    //edges

    val edgeTemplate = new Template("""{source:"${source}", target:"${target}", type:"${type}", direction:"${direction}", max_cost:${cost}, evidence:"${evidence}"},""")

    // Interactions whose weight cannot be read count as 4.0 here, so they also take part in the
    // min and max. An empty interaction set makes max and min throw.
    val edgeCosts = annotatedNetwork.interactions.map(interaction => try {interaction.weight.get} catch {case ex:Exception => 4.0})
    val maxEdgeCost = edgeCosts.max
    val minEdgeCost = edgeCosts.min
    //the edge information is just contained in the network data
    val edgeContent = annotatedNetwork.interactions.map{interaction =>
      // The keys must match the ${...} placeholders in edgeTemplate. cost is left unquoted there
      // so it stays numeric.
      var tags:Map[String, Any] = Map()
      // node names
      tags += "source" ->(if (nodeNameConversionMap == null)
        interaction.from
      else
        nodeNameConversionMap.getOrElse(interaction.from, interaction.from))
      tags += "target" ->(if (nodeNameConversionMap == null)
        interaction.to
      else
        nodeNameConversionMap.getOrElse(interaction.to, interaction.to))

      tags += "type" ->(interaction.typ)
      tags += "direction" -> (interaction.direction.name.toLowerCase)
      // Unweighted edges get a fixed cost of 4, which is not rescaled. Weighted edges are rescaled
      // into 0.4..8.0 against the range computed above.
      tags += "cost" -> ((try {getreweightedEdgeCosts(interaction.weight.get, maxEdgeCost, minEdgeCost)} catch {case ex:Exception => 4}): Any)
      tags += "evidence" -> (interaction.evidence.mkString(","))
      edgeTemplate.generate(tags)


    }.mkString("\n")
    d3jsDataStructureWriter.write(edgeContent)
    // Closes the links array and the graph object opened at the start of the file.
    d3jsDataStructureWriter.write("]}")
    d3jsDataStructureWriter.close()
  }

  /**
   * Linearly maps a cost from [minCost, maxCost] onto [0.4, 8.0]. For example, with min 1, max 5
   * and cost 3 the result is (2*7.6/4)+0.4 = 4.2. Equal min and max leave no range and throw, so
   * the caller falls back to the fixed cost 4.
   */
  def getreweightedEdgeCosts(cost:Double, maxCost:Double, minCost:Double): Double ={
    if (maxCost == minCost) throw new ArithmeticException("no range of edge costs")
    ((cost-minCost)*7.6/(maxCost-minCost))+0.4
  }

}
