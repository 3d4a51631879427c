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
        val frequenCyIncrease= splitted.apply(1).toDouble
        if (freqIncrease) {
          // Only increases above -freqCutoff are kept. With cutoff 0.2, anything at or below -0.2
          // is dropped.
          if (frequenCyIncrease > (freqCutoff * -1)) {
            frequencyDataSpecificLine += frequenCyIncrease
          }
        }

        else {
          frequencyDataSpecificLine += frequenCyIncrease
        }
      }
      frequencyDataAllMutationsPerLines.put(population,frequencyDataSpecificLine)
    }
    // The global list takes every non-empty entry whatever its population; cutoff filtering happens when
    // frequencyData is built.
    for (entry <- freqIncreasePopulations if entry != ""){
      val splitted = entry.split("\t")
      val frequenCyIncrease= splitted.apply(1).toDouble
      frequencyDataAllMutations += frequenCyIncrease
    }
  }


  val frequencyData : ListBuffer[Double] = if (freqIncrease) {
    frequencyDataAllMutations.filter(entry => entry > (freqCutoff * -1))
  }
  else {
    frequencyDataAllMutations
  }

  val numberOfMutations = frequencyData.size.toDouble

  def calculateProbabilityForFreqData(frequencyIncrease : Double) : Double = {
    if (freqIncrease) {
      // The result is one minus the share of kept increases strictly above the input. Data 0.1,
      // 0.3, 0.5 and input 0.3 give 1 - 1/3 ≈ 0.67.
      val CDSScore = if (numberOfMutations == 0) 0 else frequencyData.count(element => frequencyIncrease < element) / numberOfMutations
      1 - CDSScore
    }
    else{
      val CDSScore = 1
      CDSScore
    }
  }

  def calculateProbabilityForFreqDataPerLine(line : String, frequencyIncrease : Double) : Double = {
    if (freqIncrease) {
      // An unknown line, or one with no kept values, scores 1.
      val CDSScore = if (frequencyDataAllMutationsPerLines.get(line).isDefined) {
        if (frequencyDataAllMutationsPerLines.apply(line).size == 0){
          0.toDouble
        }
        else {
          val numberOfValuesSmallerThanfrequencyIncrease = frequencyDataAllMutationsPerLines.apply(line).toList.count(element => frequencyIncrease < element)
          numberOfValuesSmallerThanfrequencyIncrease / frequencyDataAllMutationsPerLines.apply(line).size.toDouble
        }
      }
      else {
        0.toDouble
      }
      1 - CDSScore
    }
    else{
      val CDSScore = 1.toDouble
      CDSScore
    }
  }

  def meanFrequencyData : Double = {
    // With no data the mean defaults to 1 instead of dividing by zero.
    if (numberOfMutations == 0){
      1
    }
    else {
      frequencyData.sum / frequencyData.size
    }
  }
}
