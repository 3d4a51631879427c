/*
 * Reads a subnetwork once at construction and turns per-condition omics CSV lines into per-gene
 * lists aligned with sortedConditionNames. Each data tuple pairs a column-name-to-index map with
 * raw comma-separated lines. The map needs "condition" and "gene name" keys, plus "lfc" for
 * expression data. Each getter first groups the lines by condition, then walks network.genes and
 * builds one entry per condition in the given order. getMeanDiffexpressionValue takes the string
 * lists from getLfcData, where "false" marks a missing value.
 */
package be.RALDAVAN.interpretation.omicsdata

import be.RALDAVAN.interpretation.result.network.Network

import java.nio.file.Path
import scala.collection.mutable

/**
 * Each getter destructures its own tuple, so the matching tuple must be passed in before that
 * getter is called.
 */
class OmicsDataInterpreter(subnetworkPath: Path,
                    sortedConditionNames: List[String],
                    val expressionDataFileData: (mutable.Map[String, Int], List[String])= null,
                    mutationDataFileData: (mutable.Map[String, Int], List[String]) = null,
                    diffExpressionDataFileData: (mutable.Map[String, Int], List[String]) = null
                   ) {
  val network = Network.read(subnetworkPath)

  // For every gene of the network: per condition, whether it is mutated
  def getMutationData = {

    val (dataTypesPosition, mutationData) = mutationDataFileData
    val mutationsPerConditionMap =  mutable.Map[String,List[String]]()
    for (condition <- sortedConditionNames) {
      // A line counts for a condition only when its condition column equals the name exactly; the
      // resulting gene list may hold duplicates.
      val mutationsInLine =  mutationData.filter(_.split(",")(dataTypesPosition("condition"))  == condition).map(_.split(",")(dataTypesPosition("gene name")))
      mutationsPerConditionMap.put(condition, mutationsInLine)
    }

     network.genes.map(node  => {
      var mutationList = List[Boolean]()
      for (condition <- sortedConditionNames) {
        val mutationsInLine = mutationsPerConditionMap(condition)

          // Appending keeps index i of the list tied to sortedConditionNames(i).
          mutationList :+= mutationsInLine.contains(node)

      }
       (node,  mutationList)
     }).toMap
  }

  // For every gene of the network: per condition, whether it is differentially expressed
  def getDiffExpressedGenes = {

    val (dataTypesPosition, differentiallyExpressedGenesData) = diffExpressionDataFileData
    val diffExpressedPerConditionMap =  mutable.Map[String,List[String]]()
    for (condition <- sortedConditionNames) {
      val differentiallyExpressedGenesInLine =  differentiallyExpressedGenesData.filter(_.split(",")(dataTypesPosition("condition"))  == condition).map(_.split(",")(dataTypesPosition("gene name")))
      diffExpressedPerConditionMap.put(condition, differentiallyExpressedGenesInLine)
    }

     network.genes.map(node => {
      var diffExList = List[Boolean]()
      for (condition <- sortedConditionNames) {
        val diffExInLine = diffExpressedPerConditionMap(condition)

        diffExList :+= diffExInLine.contains(node)

      }
     (node, diffExList)
    }).toMap
  }

  // For every gene of the network: per condition, its lfc value or "false" when missing
  def getLfcData = {
    val lfcData = scala.collection.mutable.Map[String, List[String]]()
    val (dataTypesPosition, expressionData) = expressionDataFileData
    val expressionDataPerConditionMap =  mutable.Map[String,Map[String,String]]()
    for (condition <- sortedConditionNames) {
      // toMap keeps the last lfc when a gene appears twice for one condition.
      val expressionDataInLine =  expressionData.filter(_.split(",")(dataTypesPosition("condition"))  == condition).map({entry =>
      val splitted = entry.split(",")
        splitted(dataTypesPosition("gene name")) -> splitted(dataTypesPosition("lfc"))
        }).toMap
      expressionDataPerConditionMap.put(condition, expressionDataInLine)
    }

    for (node <- network.genes) {
    var lfcList = List[String]()
        for (condition <- sortedConditionNames) {
          val expressionDataInLine = expressionDataPerConditionMap(condition)

          if (expressionDataInLine.get(node).isDefined) {
            lfcList :+= expressionDataInLine(node)
          } else {
            // The "false" placeholder keeps every list as long as the condition list.
            lfcList :+= "false"
          }
        }
        lfcData.put(node, lfcList)
    }
    // Unlike the other two getters, this returns the mutable map.
    lfcData
  }

  // Mean of the values other than "false", or "false" if there are none
  def getMeanDiffexpressionValue(diffExpressionValues:List[String] ) = {

    val nonFalseValues  = diffExpressionValues.filter(x => {
      x != "false"
    })

    if(nonFalseValues.isEmpty) {
      "false"
    } else {
      val sum = nonFalseValues.map(_.toDouble).sum
      (sum / nonFalseValues.size).toString
    }
  }
  /**
   * Equals the length of every per-gene list the getters build.
   */
  def getNumberOfConditions: Int = {
    sortedConditionNames.size
  }

}
