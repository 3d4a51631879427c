/*
 * Ranks mutation names by the highest edge weight they reach in a tab-separated weighted network
 * file, then optionally renames them. rankMutations collects each mutation's maximum weight from
 * column five when it appears in column one or three, and assigns dense ranks by descending
 * weight; ranksWriter writes those ranks to rankedMutations.txt.
 */
package be.RALDAVAN.interpretation.ranking

import java.io.FileWriter
import java.nio.file.Path
import scala.collection.mutable

import scala.io.Source

class MutationRanking(mutations: Set[String], weightedNetwork: Path, nodeNameConversionMap: Map[String, String] = null){

  def rankMutations(): List[(String, Int)] = {
    //Check if we find the mutations in the weighted network.
    //If we do, keep the highest value of the edges they are in.
    //Rank the mutations according to that value.

    val annotatedNodes = mutable.Map[String, Double]()

    val weightedNetworkStream = Source.fromFile(weightedNetwork.toFile)
    // The header line is skipped; every other row needs at least five tab-separated fields, or
    // indexing fails.
    try weightedNetworkStream.getLines.toList.drop(1).map(line => {
      val splitted = line.split("\t")
      def checkMutation(s: String) = {
        if (mutations.contains(s)) {
          val highestWeight = annotatedNodes.getOrElse(s, -1.0)
          if (highestWeight != -1){
            if (splitted(4).toDouble > highestWeight){
              annotatedNodes.put(s, splitted(4).toDouble)
            } else {
              None
            }
          } else {
            annotatedNodes.put(s, splitted(4).toDouble)
          }
        }
      }
      checkMutation(splitted(0))
      checkMutation(splitted(2))
    }) finally weightedNetworkStream.close()

    val tuples = annotatedNodes.map(entry => {entry._1 -> entry._2}).toList
    var n = 0
    var previousWeight = -1.0
    // Dense ranking: weights 0.9, 0.9, 0.5 give ranks 1, 1, 2, because tied weights keep n and
    // only a new weight increments it.
    var rankedTupleList = tuples.sortBy(entry => entry._2).reverse.map(entry => {
      if (previousWeight == entry._2) {
        entry._1 -> n
      } else {
        n = n + 1
        previousWeight = entry._2
        entry._1 -> n
      }
    })
    // With the default null no renaming happens; names absent from the map keep their original
    // value.
    if (nodeNameConversionMap != null){
      rankedTupleList = rankedTupleList.map(entry => {
        nodeNameConversionMap.getOrElse(entry._1, entry._1) -> entry._2
      })
    }
    rankedTupleList
  }

  def ranksWriter(resultsDirectory:Path): Unit = {
    val ranks = this.rankMutations()
    val outputFile = resultsDirectory.resolve("rankedMutations.txt")
    val rankWriter = new FileWriter(outputFile.toString)
    // Each line is the name, a tab, then its rank.
    for (rank <- ranks){
      rankWriter.write(rank._1+"\t"+rank._2+"\n")
    }
    rankWriter.close()
  }
}
