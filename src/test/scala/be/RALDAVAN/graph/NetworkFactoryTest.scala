/*
 * Checks that a repeated interaction line is merged, so six lines give five interactions, and that
 * removing that interaction lowers the count by exactly one.
 */
package be.RALDAVAN.graph

import org.junit.Assert._
import org.junit.Test

class NetworkFactoryTest {

  @Test
  def equalInteractionsAreMergedAndRemovedAsOne(): Unit = {
    val network = NetworkFactory.fromText("% pp non-regulatory\n" + (1 to 5).map(i => s"a,b$i,pp,directed").mkString("\n") + "\na,b1,pp,directed")
    assertEquals(5, network.interactionSize)

    val removed = network.withoutInteractions(Set(InteractionFactory.build("a", "b1", network.interactionTypes.head, 0.8, Directed)))
    assertEquals(4, removed.interactionSize)
  }
}
