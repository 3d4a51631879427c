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

  @Test
  def typesWhoseNamesHashAlikeAreKeptApart(): Unit = {
    // "Aa" and "BB" have the same String hash code
    val network = NetworkFactory.fromText("% Aa regulatory\n% BB non-regulatory\na,b,Aa,directed\nb,c,BB,directed")
    assertEquals(Set("Aa", "BB"), network.interactionTypes.map(_.name))
    assertFalse(network.interactions.find(_.to == "c").get.isRegulatory)
  }
}
