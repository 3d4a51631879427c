package be.RALDAVAN.pathfinding.pathWeighting

import scala.collection.mutable.ListBuffer

/**
  * Class containing the functional weighting.
  * @param functionalScores Set containing all the detected multi strain genes as well as their functional scores
  * @param funcScore boolean indicating if functional score are used in the analysis or not
  */
class FunctionalWeighting(functionalScores: Set[String], funcScore: Boolean) {
  /**
    * ListBuffer containing all the functional scores.
    */
  val functionalDataAllMutations = ListBuffer.empty[Double]
  // Entries that are empty strings are skipped. If every entry is empty, no scores are collected.
  if(functionalScores.filter(entry => entry != "").isEmpty) None
    else functionalScores.filter(entry => entry != "").foreach(entry => {
      val splitted = entry.split("\t")
      // Column 3 is the synonymous flag. When it is absent, the entry is treated as
      // non-synonymous.
      val synonymous = try{ splitted(3) } catch{case _: Exception => "no"}
      // Column 1 holds the score. Empty, "NA" and synonymous entries add nothing to the reference
      // list.
      if(splitted(1) != "") if(splitted(1) != "NA" && synonymous != "yes")  {
        functionalDataAllMutations += splitted(1).toDouble
      }
  })

  /**
    * Number of values in the functionalDataAllMutations ListBuffer.
    */
  val numberOfValuesInFunctionalList: Double = functionalDataAllMutations.size

  /**
    * Method to calculate the probability to have a functional score assigned to a certain gene.
    * @param functionalData Functional impact score of a certain gene
    * @return Functional probability score
    */
  def calculateProbabilityForFunctionalData(functionalData: Double): Double = {
    if (funcScore) {
      // The comparison is strict. For scores [1,2,3,4] and input 3, two are smaller, giving 1 -
      // 2/4 = 0.5. An input at or below the minimum gives 1.0. An empty list gives 0/0 = NaN.
      val numberOfValuesSmallerThanFunctionalScore = functionalDataAllMutations.count(element => element < functionalData)
      val CDSScore = numberOfValuesSmallerThanFunctionalScore / numberOfValuesInFunctionalList
      return 1 - CDSScore
     } else 1.0
  }

  def meanFunctionalData: Double = {
    functionalDataAllMutations.sum / functionalDataAllMutations.size
  }

}
