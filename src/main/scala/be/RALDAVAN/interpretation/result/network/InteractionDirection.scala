/*
 * Gives each interaction direction a name, written in text output.
 */
package be.RALDAVAN.interpretation.result.network

trait InteractionDirection {
  def name: String
}
