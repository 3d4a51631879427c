package be.RALDAVAN.utilities

import be.RALDAVAN.interpretation.result.network.Network

/**
  * Collection of multiple static methods concerning the creation of Jaccard indices based on various values.
  */
object JacardCoefficientCalculator {

    /**
      * Generate the Jaccard Index file using a conversion method.
      * @param subnetworks The subnetworks.
      * @param conversion The conversion method. The following conversions can be used:
      *                   - [[Network.calculateJaccardOnEdges()]]
      *                   - [[Network.calculateJaccardOnNodes()]]
      * @return The Jaccard Index file as a String.
      */
    def generateJaccardFile(subnetworks: List[(Network, String)], conversion: (Network, Network) => Double): String = {
        val builder = new StringBuilder
        // Create the header line
        builder.append("\t")
        builder.append(subnetworks.map { subnetwork =>
            subnetwork._2
        }.mkString("\t"))
        builder.append("\n")
        // Calculate all values
        subnetworks.map{subnetwork1 =>
            builder.append(s"${subnetwork1._2}\t") // Add file name at start of line
            val calculatedConversions = subnetworks.map{subnetwork2 =>
               conversion.apply(subnetwork1._1, subnetwork2._1)
            }.mkString("\t")
            builder.append(s"$calculatedConversions\n")
        }
        builder.toString()
    }

    /**
      * Create a Jaccard Index file based on the edges of the subnetworks.
      * No other networks than the ones found by the model should be passed on through the <code>subnetworks</code> parameter.
      * @param subnetworks The subnetworks.
      * @return The Jaccard Index file as a String.
      */
    def jacardCoefficientEdgeBased(subnetworks: List[(Network, String)]): String = {
        // Names containing "best_result" are dropped from both rows and columns.
        val subnetworksWithoutBestSubnetwork = subnetworks.filter(!_._2.contains("best_result"))
        generateJaccardFile(subnetworksWithoutBestSubnetwork, (n1, n2) => n1.calculateJaccardOnEdges(n2))
    }

    /**
      * Create a Jaccard Index file based on the nodes of the subnetworks.
      * No other networks than the ones found by the model should be passed on through the <code>subnetworks</code> parameter.
      * @param subnetworks The subnetworks.
      * @return The Jaccard Index file as a String and the mean Jaccard Score (self comparisons excluded) as a Tuple.
      */
    def jacardCoefficientNodeBased(subnetworks: List[(Network, String)]): (String, Double) = {
        var jaccardScores: List[Double] = List()
        val subnetworksWithoutBestSubnetwork = subnetworks.filter(!_._2.contains("best_result"))
        val jaccardScoresAsString = generateJaccardFile(subnetworksWithoutBestSubnetwork, (n1, n2) => {
            val jaccardScore = n1.calculateJaccardOnNodes(n2)
            // Every call records its score, so jaccardScores ends with n squared entries, diagonal
            // included.
            jaccardScores ::= jaccardScore
            jaccardScore
        })
        // Subtract the count of all scores of 1, representing the comparisons of a subnetwork with itself
        val sumOfJaccardScoresWithoutSelfComparisons = jaccardScores.sum - subnetworksWithoutBestSubnetwork.size
        val numberOfJaccardScoresWithoutSelfComparisons = jaccardScores.size - subnetworksWithoutBestSubnetwork.size
        // With zero or one subnetwork the divisor is 0 and the Double division yields NaN.
        val meanJaccardScore = sumOfJaccardScoresWithoutSelfComparisons / numberOfJaccardScoresWithoutSelfComparisons
        (jaccardScoresAsString, meanJaccardScore)
    }
}
