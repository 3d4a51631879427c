package be.RALDAVAN.pathfinding.pathWeighting

import java.io.File

import scala.io.Source

/**
 * Populations with a modified Z score above 3.5 are scored mutRateParam / Z. All others get 1.0.
 */
class MutatorOutlierWeighting (mutatedGenes: Set[String], outlierPopulationsFileLocation: String, populations: Set[String], mutRateParam: Double, correction: Boolean) {
  val numberOfMutationsPerStrain: scala.collection.mutable.Map[String,Double] = scala.collection.mutable.Map.empty[String,Double]

  // count the mutated genes of each population (population name in the second tab-separated column)
  populations.foreach(strain =>{
    // Only tab-containing entries count. Column 1 must equal the population name exactly.
    val numberOfMutationsInStrain = mutatedGenes.filter(element => element.contains("\t")).count(element => element.split("\t")(1) == strain).toDouble
    numberOfMutationsPerStrain.put(strain,numberOfMutationsInStrain)
  })

  /**
   * Example counts [2,4,6,10]: median 5, deviations [3,1,1,5], MAD 2. The score for 10 is
   * 0.6745*5/2 ≈ 1.69. Scores are signed, so only populations above the median can pass 3.5. A MAD
   * of 0 makes scores infinite or NaN.
   */
  val median = calculateMedian(numberOfMutationsPerStrain.values.toSeq)

  /**
    * Map containing the modified Z scores of all the populations
    */
  val modifiedZScores : scala.collection.mutable.Map[String,Double] = numberOfMutationsPerStrain.map(element => element._1 -> 0.6745 * (element._2 - median)/calculateMAD(numberOfMutationsPerStrain.values.toSeq, median))

  /**
    * Calculate the outlier weighting for each population.
    * @return Map with the population as key and the outlier weighting as value
    */
  def calculateOutlierWeighting : scala.collection.mutable.Map[String, Double] ={
    // if correction is marked
    if (correction) {
      // if outlier file is provided
      if(outlierPopulationsFileLocation != ""){
        // check if file is empty
        val emptySource = Source.fromFile(new File(outlierPopulationsFileLocation))
        if(try emptySource.getLines().isEmpty finally emptySource.close()) modifiedZScores.map(element => element._1 -> 1.0)
        else {
          // get lines as set
          val outlierSource = Source.fromFile(new File(outlierPopulationsFileLocation))
          val outlierLines: Set[String] = try outlierSource.getLines().toSet finally outlierSource.close()
          // assign weighting to each population
          return modifiedZScores.map(element => element._1 -> {
            // check if population is in file with outliers
            if (outlierLines.contains(element._1)) {
              // check if population is indeed an outlier
              if (1 / element._2 < 1 && element._2 > 3.5 ) mutRateParam / element._2
              // if not an outlier assign penalty of 1
              else 1.0
            }
            // if not an outlier assign penalty of 1
            else 1.0
          })
          }
        // assign weighting to each population when no outlier file is provided
      } else return modifiedZScores.map(element => element._1 -> {if (element._2 > 3.5) mutRateParam / element._2 else 1.0})
      // assign weight of 1 to all populations when correction is off
    } else modifiedZScores.map(element => element._1 -> 1.0)
  }

  /**
    * Calculate the median of a sequence.
    * @param s Sequence of doubles containing the mutation counts per population.
    * @return Median of s.
    */
  def calculateMedian(s: Seq[Double]): Double = {
    // An empty sequence throws on head. For [3,1,2], sorting and splitting at 1 gives upper [2,3],
    // so the median is 2.
    val (lower, upper) = s.sortWith(_ < _).splitAt(s.size / 2)
    if (s.size % 2 == 0) (lower.last + upper.head) / 2.0 else upper.head
  }

  /**
    * Calculate the median absolute deviation (MAD) of a sequence (= median of the absolute deviations from a central point).
    * @param s Sequence of doubles containing the mutation counts per population
    * @param medianValue Median of the sequence
    * @return Double that indicated the median of the absolute deviations from the central point.
    */
  def calculateMAD(s: Seq[Double], medianValue: Double) : Double={
    val adjustedSequence = s.map(element => math.abs(element - medianValue))
    calculateMedian(adjustedSequence)
  }
}
