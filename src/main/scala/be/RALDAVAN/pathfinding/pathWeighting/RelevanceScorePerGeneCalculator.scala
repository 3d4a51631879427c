package be.RALDAVAN.pathfinding.pathWeighting

/**
  * Combines the functional, frequency and mutator outlier weightings into one relevance weight per
  * mutated gene and condition.
  * @param functionalScores entries "gene\tscore\tcondition", with an optional fourth field "synonymous"
  * @param freqIncreases entries "gene\tfreq\tcondition"
  * @param mutatedGenes entries "gene\tcondition"
  * @param mutatorOutlierValues the weight of each condition
  */
class RelevanceScorePerGeneCalculator(functionalScores: Set[String], freqIncreases: Set[String], mutatedGenes: Set[String],
                                      functionalWeighting: FunctionalWeighting, frequencyWeighting: FrequencyWeighting,
                                      mutatorOutlierValues: scala.collection.Map[String, Double]) {

  /**
    * @return for each (condition, gene) the product of the highest functional weight, the highest
    *         frequency weight and the condition's mutator outlier weight; a weight without data is 1.0
    */
  def calculateWeightsPerGene(): Map[(String, String), Double] = {
    mutatedGenes.map(entry => {
      val Array(gene, condition) = entry.split("\t")
      val functionalWeights = entriesOf(functionalScores, gene, condition).map(splitted => {
        val synonymous = if (splitted.length > 3) splitted(3) else "no"
        if (splitted(1) == "" || splitted(1) == "NA" || synonymous == "yes") functionalWeighting.meanFunctionalData
        else functionalWeighting.calculateProbabilityForFunctionalData(splitted(1).toDouble)
      })
      val frequencyWeights = entriesOf(freqIncreases, gene, condition)
        .map(splitted => frequencyWeighting.calculateProbabilityForFreqDataPerLine(condition, splitted(1).toDouble))
      val f = if (functionalWeights.isEmpty) 1.0 else functionalWeights.max
      val q = if (frequencyWeights.isEmpty) 1.0 else frequencyWeights.max
      (condition, gene) -> f * q * mutatorOutlierValues(condition)
    }).toMap
  }

  private def entriesOf(entries: Set[String], gene: String, condition: String): Seq[Array[String]] = {
    entries.toSeq.map(_.split("\t", -1)).filter(splitted => splitted(0) == gene && splitted(2) == condition)
  }
}
