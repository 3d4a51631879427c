/*
 * Builds a global list and per-population lists of frequency-increase values from tab-separated
 * entries, then scores an increase as one minus the share of stored values strictly above it. All
 * data is gathered in the constructor; when freqIncrease is false no cutoff filter applies and
 * both scorers return 1.
 */
package be.RALDAVAN.pathfinding.pathWeighting

import scala.collection.mutable.ListBuffer

class FrequencyWeighting(freqIncreasePopulations: Set[String], populations: Set[String], freqCutoff : Double, freqIncrease: Boolean) {
  val frequencyDataAllMutations = new ListBuffer[Double]
  val frequencyDataAllMutationsPerLines = collection.mutable.Map[String,ListBuffer[Double]]()

  // entries are tab-separated: the second field is the frequency increase, the last one the population
  if (freqIncreasePopulations.filter(entry => entry != "").nonEmpty){
    for (population <- populations){
      val freqIncreaseForSpecificPopulation = freqIncreasePopulations.filter(element => element.split("\t").last == population)

      val frequencyDataSpecificLine = ListBuffer[Double]()

      for (element <- freqIncreaseForSpecificPopulation){
        val splitted = element.split("\t")
        val frequencyIncrease= splitted.apply(1).toDouble
        if (freqIncrease) {
          // Keeps values above the negated cutoff: with freqCutoff 0.2, -0.1 is kept and -0.3
          // dropped.
          if (frequencyIncrease > (freqCutoff * -1)) {
            frequencyDataSpecificLine += frequencyIncrease
          }
        }

        else {
          frequencyDataSpecificLine += frequencyIncrease
        }
      }
      // Every population gets a key even when its list is empty, and per-line scoring turns an
      // empty list into 1.
      frequencyDataAllMutationsPerLines.put(population,frequencyDataSpecificLine)
    }
    // The global list takes every non-empty entry whatever its population; cutoff filtering happens when
    // frequencyData is built.
    for (entry <- freqIncreasePopulations if entry != ""){
      val splitted = entry.split("\t")
      val frequencyIncrease= splitted.apply(1).toDouble
      frequencyDataAllMutations += frequencyIncrease
    }
  }


  /**
   * Without freqIncrease this is the same buffer, not a copy.
   */
  val frequencyData : ListBuffer[Double] = if (freqIncrease) {
    frequencyDataAllMutations.filter(entry => entry > (freqCutoff * -1))
  }
  else {
    frequencyDataAllMutations
  }

  val numberOfMutations = frequencyData.size.toDouble

  def calculateProbabilityForFreqData(frequencyIncrease : Double) : Double = {
    if (freqIncrease) {
      // Example: data 0.1, 0.3, 0.5 and increase 0.3 leave one larger value, so 1 - 1/3 ≈ 0.67; no
      // data gives 1.
      val CDSScore = if (numberOfMutations == 0) 0 else frequencyData.count(element => frequencyIncrease < element) / numberOfMutations
      1 - CDSScore
    }
    else{
      1
    }
  }

  /**
   * An unknown population or an empty list scores 1, the same as having no larger values.
   */
  def calculateProbabilityForFreqDataPerLine(line : String, frequencyIncrease : Double) : Double = {
    if (freqIncrease) {
      val CDSScore = if (frequencyDataAllMutationsPerLines.get(line).isDefined) {
        if (frequencyDataAllMutationsPerLines.apply(line).size == 0){
          0.toDouble
        }
        else {
          val numberOfValuesLargerThanFrequencyIncrease = frequencyDataAllMutationsPerLines.apply(line).toList.count(element => frequencyIncrease < element)
          numberOfValuesLargerThanFrequencyIncrease / frequencyDataAllMutationsPerLines.apply(line).size.toDouble
        }
      }
      else {
        0.toDouble
      }
      1 - CDSScore
    }
    else{
      1.0
    }
  }

  /**
   * Mean of the retained values, or 1 when none remain.
   */
  def meanFrequencyData : Double = {
    if (numberOfMutations == 0){
      1
    }
    else {
      frequencyData.sum / frequencyData.size
    }
  }
}
