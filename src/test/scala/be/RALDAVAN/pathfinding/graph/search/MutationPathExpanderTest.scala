/*
 * Checks on a diamond network that an unmutated gene expands along both its incoming and outgoing
 * interactions, while the mutated m reaches only up, its outgoing edge to down being skipped.
 */
package be.RALDAVAN.pathfinding.graph.search

import be.RALDAVAN.graph.NetworkFactory
import org.junit.Assert._
import org.junit.Test

class MutationPathExpanderTest {

  @Test
  def outgoingInteractionsAreExpandedOnlyBeforeAMutatedGeneIsReached(): Unit = {
    // up -> a -> down and up -> m -> down, with m mutated
    val network = NetworkFactory.fromText("% pp non-regulatory\nup,a,pp,directed\na,down,pp,directed\nup,m,pp,directed\nm,down,pp,directed")
    val expander = new MutationPathExpander(network, Set("m"))

    assertEquals(Set("up", "down"), expander.expand(new RootPath("a")).map(_.endGene).toSet)
    assertEquals(Set("up"), expander.expand(new RootPath("m")).map(_.endGene).toSet)
  }
}
