package be.RALDAVAN.interpretation.ranking

import java.nio.file.{Path, Paths}
import be.RALDAVAN.interpretation.result.network.Network
import be.RALDAVAN.utilities.RecursiveResultsFinder

import scala.collection.mutable

class EdgeRanker(outputDirectory: Path){

  implicit def richStringPath(string: String): Path = Paths.get(string)

  /***
    * Compile a ranked list of edges based on the score of the subnetwork in which they were found
    * @return the edges with the highest score of a subnetwork containing them
    */
  def getRankedEdges(): List[(String, Double)] = {
    val ranksMap = new mutable.HashMap[(String, String, String, String), Double]()

    val results = new RecursiveResultsFinder().getResultDirectories(outputDirectory, ".*highestScoringSubnetwork.network")

    // The set drops repeated result directories, so each subnetwork is read once.
    results.toSet.toArray.foreach(result => {
      val network = Network.read(result.resolve("highestScoringSubnetwork.network"))
      // The score comes from the parent directory's name after "edgeCost_". For example,
      // ".../edgeCost_0.75/run" gives 0.75. A name without that marker throws.
      val score = result.getParent.getFileName.toString.split("edgeCost_")(1).toDouble
      network.interactions.foreach(interaction => {
          // Type and direction are part of the key, so the same node pair with different types is
          // ranked as separate edges.
          val key = (interaction.from, interaction.typ, interaction.to, interaction.direction.name)
          if (ranksMap.contains(key)){
            if (score > ranksMap(key)){
              ranksMap.put(key, score)
            } else {
              None
            }
          } else {
            ranksMap.put(key, score)
          }
        })
    })

    // The output field order is from, to, type, direction, which differs from the key order. The
    // list order follows the hash map, not the score.
    ranksMap.map(entry => entry._1._1 + "\t" + entry._1._3 + "\t" + entry._1._2+"\t"+entry._1._4 -> entry._2).toList
  }

}
