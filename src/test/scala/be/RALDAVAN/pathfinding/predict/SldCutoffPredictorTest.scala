/*
 * Checks that the cutoff predicted for a small chain network is positive, yet no higher than the
 * probability of any path of one to four interactions, where a path's probability is the product
 * of its interactions' probabilities.
 */
package be.RALDAVAN.pathfinding.predict

import be.RALDAVAN.graph.{Directed, Interaction, InteractionFactory, InteractionType, Network}
import org.junit.Assert._
import org.junit.Test

class SldCutoffPredictorTest {

  @Test
  def everyPathOfUpToFourInteractionsKeepsAProbabilityAboveTheCutoff(): Unit = {
    val pp = new InteractionType("pp", false)
    val probabilities = Seq(0.9, 0.35, 0.6, 0.2, 0.75, 0.5, 0.8)
    val interactions = probabilities.zipWithIndex.map { case (p, i) => InteractionFactory.build("g" + i, "g" + (i + 1), pp, p, Directed) } :+
      InteractionFactory.build("g0", "g3", pp, 0.4, Directed)
    val network = new Network(interactions.toSet, Set(pp))
    val cutoff = new SldCutoffPredictor(network).predict()

    def paths(gene: String, length: Int): Seq[Double] =
      if (length == 0) Seq() else network.getOutgoingInteractions(gene).flatMap((i: Interaction) =>
        i.probability +: paths(i.to, length - 1).map(_ * i.probability))

    // The chain from g0 to g7, plus the g0 to g3 shortcut, yields 26 such paths. The lowest, g0 g3
    // g4 g5 g6, gives 0.4 x 0.2 x 0.75 x 0.5 = 0.03.
    val allPaths = network.genes.toSeq.flatMap(paths(_, 4))
    assertTrue(allPaths.size > 20)
    allPaths.foreach(p => assertTrue(p + " below " + cutoff, p >= cutoff))
    assertTrue(cutoff > 0)
  }
}
