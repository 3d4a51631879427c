package be.RALDAVAN.interpretation.result.network

/**
 * Not be.RALDAVAN.graph.Undirected; the two types never compare equal.
 */
case object Undirected extends InteractionDirection{
  val name = "Undirected"
}
