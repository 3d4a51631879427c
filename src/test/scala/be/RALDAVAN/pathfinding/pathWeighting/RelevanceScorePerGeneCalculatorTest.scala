/*
 * Builds the tab-separated inputs from one tuple list and checks RelevanceScorePerGeneCalculator
 * against the real weightings. A damaging, high-frequency mutation must outrank a benign one, and
 * correction must shrink the 30-gene condition C5 while leaving C1 unchanged. A missing or
 * synonymous score must count as the mean, and empty entries must not be counted.
 */
package be.RALDAVAN.pathfinding.pathWeighting

import org.junit.Assert._
import org.junit.Test

class RelevanceScorePerGeneCalculatorTest {

  // gene, functional score (low is damaging), frequency increase, condition; C5 is a mutator
  private val mutations = Seq(("damaging", "0.01", "0.9", "C1"), ("benign", "0.9", "0.1", "C1"), ("other", "0.5", "0.5", "C1"),
    ("a", "0.2", "0.3", "C2"), ("b", "0.3", "0.4", "C2"), ("c", "0.4", "0.2", "C3"), ("d", "0.6", "0.6", "C4"), ("e", "0.7", "0.7", "C4")) ++
    (1 to 30).map(i => ("m" + i, "0.5", "0.5", "C5"))
  /**
   * Each tuple yields all three entry formats; ("a","0.2","0.3","C2") gives "a\tC2", "a\t0.2\tC2"
   * and "a\t0.3\tC2".
   */
  private val mutatedGenes = mutations.map(m => m._1 + "\t" + m._4).toSet
  private val functionalScores = mutations.map(m => m._1 + "\t" + m._2 + "\t" + m._4).toSet
  private val freqIncreases = mutations.map(m => m._1 + "\t" + m._3 + "\t" + m._4).toSet
  private val conditions = mutations.map(_._4).toSet

  private def weights(correction: Boolean): Map[(String, String), Double] = {
    // The correction flag is the only input that differs between the two maps, so comparing them
    // isolates the outlier weighting.
    val outlierValues = new MutatorOutlierWeighting(mutatedGenes, "", conditions, 3, correction).calculateOutlierWeighting
    new RelevanceScorePerGeneCalculator(functionalScores, freqIncreases, mutatedGenes,
      new FunctionalWeighting(functionalScores, true), new FrequencyWeighting(freqIncreases, conditions, 1, true), outlierValues)
      .calculateWeightsPerGene().toMap
  }

  @Test
  def damagingHighFrequencyMutationOutranksBenignOneAndMutatorConditionIsScaledDown(): Unit = {
    val corrected = weights(correction = true)
    val uncorrected = weights(correction = false)

    assertTrue(corrected(("C1", "damaging")) > corrected(("C1", "benign")))
    // C1 has just three genes, so its weight must be the same with and without correction, within
    // 1e-12.
    assertEquals(uncorrected(("C1", "damaging")), corrected(("C1", "damaging")), 1e-12)
    // C5's weight must fall below half of its uncorrected value.
    assertTrue(corrected(("C5", "m1")) < 0.5 * uncorrected(("C5", "m1")))
  }

  @Test
  def missingOrSynonymousScoreCountsAsTheMeanAndSwitchedOffDataCountsAsOne(): Unit = {
    val scores = Set("g1\t0.1\tC1", "g2\t0.5\tC1", "g3\tNA\tC1", "g4\t0.1\tC1\tyes")
    val functional = new FunctionalWeighting(scores, true)
    val mutated = Set("g1\tC1", "g2\tC1", "g3\tC1", "g4\tC1")
    // With no frequency entries q is 1.0, and C1's outlier weight is 1.0, so each gene's weight is
    // its functional factor alone.
    val weighted = new RelevanceScorePerGeneCalculator(scores, Set(), mutated, functional,
      new FrequencyWeighting(Set(), Set("C1"), 1, false), Map("C1" -> 1.0)).calculateWeightsPerGene().toMap

    // g3's score is "NA" and g4 carries a fourth field "yes"; both take meanFunctionalData.
    assertEquals(functional.meanFunctionalData, weighted(("C1", "g3")), 1e-12)
    assertEquals(functional.meanFunctionalData, weighted(("C1", "g4")), 1e-12)
    // g1, whose score of 0.1 is the lowest, is expected to reach the full weight 1.0.
    assertEquals(1.0, weighted(("C1", "g1")), 1e-12)
  }

  @Test
  def emptyEntriesAmongTheScoresAreSkipped(): Unit = {
    // The empty string in each set must not count, leaving two values.
    assertEquals(2.0, new FunctionalWeighting(Set("", "g1\t0.1\tC1", "g2\t0.5\tC1"), true).numberOfValuesInFunctionalList, 0)
    assertEquals(2.0, new FrequencyWeighting(Set("", "g1\t0.1\tC1", "g2\t0.5\tC1"), Set("C1"), 1, true).numberOfMutations, 0)
  }
}
