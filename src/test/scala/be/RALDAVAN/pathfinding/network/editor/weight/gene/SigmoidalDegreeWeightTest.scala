/*
 * Checks that the sigmoidal degree weight gives the degree-12 hub the lowest weight, below 0.5,
 * keeps every low-degree g gene above 0.8, and gives no gene a weight below 0.01, the value passed
 * to the constructor.
 */
package be.RALDAVAN.pathfinding.network.editor.weight.gene

import be.RALDAVAN.graph.{Directed, InteractionFactory, InteractionType, Network}
import org.junit.Assert._
import org.junit.Test

class SigmoidalDegreeWeightTest {

  @Test
  def hubGetsTheLowestWeightAndLowDegreeGenesStayNearOne(): Unit = {
    val pp = new InteractionType("pp", false)
    val hubEdges = (1 to 12).map(i => InteractionFactory.build("hub", "g" + i, pp, 1, Directed))
    val chainEdges = (1 to 11).map(i => InteractionFactory.build("g" + i, "g" + (i + 1), pp, 1, Directed))
    // The chain and pair edges give each g gene a few links; for example, g1 ends with degree 3
    // (hub, g2, g6) against the hub's 12.
    val pairEdges = (1 to 4).map(i => InteractionFactory.build("g" + i, "g" + (i + 5), pp, 1, Directed))
    val network = new Network((hubEdges ++ chainEdges ++ pairEdges).toSet, Set(pp))

    val weight = new SigmoidalDegreeWeight(network, 0.01)
    val weights = network.genes.map(g => g -> weight.calculateProbabilityFor(g)).toMap

    assertEquals("hub", weights.minBy(_._2)._1)
    assertTrue(weights("hub") < 0.5)
    (1 to 12).foreach(i => assertTrue("g" + i + " " + weights("g" + i), weights("g" + i) > 0.8))
    assertTrue(weights.values.forall(_ >= 0.01))
  }
}
