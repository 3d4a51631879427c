/*
 * Writes a subnetwork as one XGMML graph file in the results directory, and gives each gene node
 * per-condition omics attributes. write builds an OmicsDataInterpreter from the subnetwork and the
 * optional data tuples. It can annotate that network from a second network file. It then writes
 * one node element per gene with a sequential id, and one edge element per interaction from a
 * template. Edges need the node ids collected in idMap, so they can only be written after the node
 * loop.
 */
package be.RALDAVAN.interpretation.result.files
import java.io.FileWriter
import java.nio.file.Path

import be.RALDAVAN.interpretation.omicsdata.OmicsDataInterpreter
import be.RALDAVAN.interpretation.result.network.Interaction
import be.RALDAVAN.interpretation.templating.Template

class XGMML(resultingNetworksDirectory: Path) {

  /**
   * Used only when the annotated network is weighted, and adds a real-valued weight attribute. Its
   * placeholders are filled from the keys returned by buildValues.
   */
  val weightedEdgeTemplate: Template = new Template(
    "<edge label=\"${label}\" source=\"${from}\" target=\"${to}\">\r\n"
      + "<att name=\"edgeType\" value=\"${type}\" type=\"string\"/>\r\n"
      + "<att name=\"direction\" value=\"${direction}\" type=\"string\"/>\r\n"
      + "<att name=\"weight\" value=\"${weight}\" type=\"real\"/>\r\n"
      + "<att name=\"evidence\" value=\"${evidence}\" type=\"string\"/>\r\n"
      + "</edge>")

  /**
   * The same as the weighted template, minus the weight attribute.
   */
  val edgeTemplate: Template = new Template(
    "<edge label=\"${label}\" source=\"${from}\" target=\"${to}\">\r\n"
      + "<att name=\"edgeType\" value=\"${type}\" type=\"string\"/>\r\n"
      + "<att name=\"direction\" value=\"${direction}\" type=\"string\"/>\r\n"
      + "<att name=\"evidence\" value=\"${evidence}\" type=\"string\"/>\r\n"
      + "</edge>")

  /**
   * A null argument means that input is absent and its attributes are skipped. A non-null tuple
   * makes the matching lookup below required, so every subnetwork gene must then be a key of that
   * data.
   */
  def write(subnetworkPath: Path,
    conditionNames: List[String],
    mutationFileData: (scala.collection.mutable.Map[String, Int], List[String]) = null,
    expressionDataFileData: (scala.collection.mutable.Map[String, Int], List[String]) = null,
    nodeNameConversionMap: Map[String, String] = null,
    networkPath: Path = null,
    differentialExpressedGenesFileData: (scala.collection.mutable.Map[String, Int], List[String]) = null): Unit = {

    // The file name is fixed, and FileWriter opens it without append, so a previous result is
    // overwritten.
    val outputFile = resultingNetworksDirectory.resolve("highestScoringSubnetwork.xgmml")
    val XGMMLWriter = new FileWriter(outputFile.toString)

    val visualizationBuilder = new OmicsDataInterpreter(subnetworkPath, conditionNames, expressionDataFileData, mutationFileData,
      differentialExpressedGenesFileData)

    XGMMLWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n")
    XGMMLWriter.write(
      "<graph label=\"highestScoringSubnetwork\" cy:documentVersion=\"3.0\""
        + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
        + " xmlns:xlink=\"http://www.w3.org/1999/xlink\""
        + " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
        + " xmlns:cy=\"http://www.cytoscape.org\""
        + " xmlns=\"http://www.cs.rpi.edu/XGMML\">\n")

    // annotate with all network data
    val annotatedNetwork = if (networkPath == null) {
      // With no network path, the subnetwork's own interactions are used unchanged.
      visualizationBuilder.network
    } else {
      visualizationBuilder.network.annotateNetwork(networkPath)
    }

    val subnetworkEdges = annotatedNetwork.interactions
    val subnetworkNodes = annotatedNetwork.genes

    // Empty maps fill in for absent data. They are never indexed, because each per-node lookup
    // below is guarded by the same null check.
    val differentialExpressionValuesGenes = if (expressionDataFileData == null) {
      scala.collection.mutable.Map[String, List[String]]()
    } else {
      visualizationBuilder.getLfcData
    }
    val allMutatedGenes = if (mutationFileData == null) {
      scala.collection.mutable.Map[String, List[Boolean]]()
    } else {
      visualizationBuilder.getMutationData
    }

    val alldifExGenes = if (differentialExpressedGenesFileData == null) {
      scala.collection.mutable.Map[String, List[Boolean]]()
    } else {
      visualizationBuilder.getDiffExpressedGenes
    }

    // Ids start at 1 and follow the iteration order of genes. For genes A and B, the ids are 1 and
    // 2, and an edge A-B later gets source 1 and target 2.
    var nodeId = 1
    var idMap = scala.collection.mutable.Map[String, Int]()
    for (node <- subnetworkNodes) {
      XGMMLWriter.write("<node label=\""+node+"\" id=\""+nodeId+"\">"+"\n")
      if (mutationFileData != null) {
        val mutationData = allMutatedGenes(node)
        var mutationCounter = 0
        // Writes one attribute per condition, named by the conditionNames entry at the same
        // position, so conditionNames needs at least as many entries as the list.
        for (mutated <- mutationData) {
          XGMMLWriter.write(" <att name=\"mutated " + conditionNames(mutationCounter) + "\" value=\"" + mutated +"\" type=\"boolean\"/>" + "\n")
          mutationCounter += 1
        }
        // Summary flag that is true if the gene is mutated in any condition; for example, [false,
        // true] gives true.
        if (mutationData.contains(true)) {
          XGMMLWriter.write(" <att name=\"mutated\" value=\"true\" type=\"boolean\"/>\n")
        } else {
          XGMMLWriter.write(" <att name=\"mutated\" value=\"false\" type=\"boolean\"/>\n")
        }
      }
      // As in D3jsVisualization, the differentially expressed genes mark only when there is no
      // mutation data.
      if (differentialExpressedGenesFileData != null && mutationFileData == null) {
        // Uses the same "mutated" attribute names as mutation data, so both are marked the same
        // way.
        val diffExData = alldifExGenes(node)
        var diffExCounter = 0
        for (mutated <- diffExData) {
          XGMMLWriter.write(" <att name=\"mutated " + conditionNames(diffExCounter) + "\" value=\"" + mutated +"\" type=\"boolean\"/>" + "\n")
          diffExCounter += 1
        }
        if (diffExData.contains(true)) {
          XGMMLWriter.write(" <att name=\"mutated\" value=\"true\" type=\"boolean\"/>\n")
        } else {
          XGMMLWriter.write(" <att name=\"mutated\" value=\"false\" type=\"boolean\"/>\n")
        }
      }
      if (expressionDataFileData != null) {
        val diffExpressionData = differentialExpressionValuesGenes(node)
        var expressionCounter = 0
        for (diffExpressed <- diffExpressionData) {
          // The string "false" marks a missing value and is skipped, but the counter still
          // advances to keep indices aligned with condition positions. For example, [1.2, false,
          // -0.5] yields attributes 0 and 2.
          if (diffExpressed != "false") {
            XGMMLWriter.write(" <att name=\"differentialExpressionvalue " + expressionCounter + "\" value=\"" + diffExpressed + "\" type=\"real\"/>" + "\n")
          }
          expressionCounter += 1
        }
        // The interpreter computes the mean from the same list, and a result of "false" means no
        // mean attribute is written.
        val meanDiffExpressionValue = visualizationBuilder.getMeanDiffexpressionValue(diffExpressionData)
        if (meanDiffExpressionValue != "false") {
          XGMMLWriter.write(" <att name=\"meanDifferentialExpressionvalue\" value=\"" + meanDiffExpressionValue + "\" type=\"real\"/>" + "\n")
        }
      }
      if (nodeNameConversionMap == null) {
        XGMMLWriter.write(" <att name=\"visualizedName\" value=\"" + node + "\" type=\"string\"/>" + "\n")
      } else {
        // A gene with no entry keeps its own name.
        val mappedName = nodeNameConversionMap.getOrElse(node, node)
        XGMMLWriter.write(" <att name=\"visualizedName\" value=\"" + mappedName + "\" type=\"string\"/>" + "\n")
      }
      XGMMLWriter.write("</node>" + "\n")
      // Recorded here so that buildValues can turn edge endpoints into node ids.
      idMap.put(node, nodeId)
      nodeId += 1
    }

    // template values for a single edge, using the node ids assigned above
    def buildValues(interaction: Interaction): Map[String, Any] = {
      // The keys match the template placeholders, and idMap requires both endpoints to be written
      // nodes. Weight is unwrapped only for weighted networks; otherwise it is empty and unused.
      // Evidence entries are joined with commas.
      Map(
        "label" -> {if (nodeNameConversionMap == null) {interaction.from + "-" + interaction.to} else {
          nodeNameConversionMap.getOrElse(interaction.from, interaction.from)+"-"+nodeNameConversionMap.getOrElse(interaction.to, interaction.to)}},
        "from" -> idMap(interaction.from),
        "to" -> idMap(interaction.to),
        "direction" -> interaction.direction,
        "type" -> interaction.typ,
        "weight" -> {if (annotatedNetwork.isWeighted) {interaction.weight.get} else {""}},
        "evidence" -> interaction.evidence.mkString(",")
      )
    }

    // A single template is chosen for all edges.
    val selectedTemplate = if (annotatedNetwork.isWeighted) weightedEdgeTemplate else edgeTemplate

    // Edges are separated by newlines, and the closing graph tag follows the last one directly.
    XGMMLWriter.write(subnetworkEdges.map(i => selectedTemplate.generate(buildValues(i))).mkString("\n"))

    XGMMLWriter.write("</graph>")
    // Closing flushes any buffered output to the file.
    XGMMLWriter.close()
  }
}
