package be.RALDAVAN.interpretation.result.network

/**
 * Not be.RALDAVAN.graph.Directed; the two types never compare equal.
 */
case object Directed extends InteractionDirection{
  val name = "Directed"
}
