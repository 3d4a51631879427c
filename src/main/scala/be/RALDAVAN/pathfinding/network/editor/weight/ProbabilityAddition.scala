/*
 * Combiners that look up weights for an interaction's endpoints and pass the result to
 * addProbability or addBayesian; the String-keyed ones match GeneNetworkWeighing's addition
 * parameter.
 */
package be.RALDAVAN.pathfinding.network.editor.weight

import be.RALDAVAN.graph.Interaction

object ProbabilityAddition {

  def asToMultiplication(i:Interaction ,newProbability:(String => Double)) = i.addProbability(newProbability(i.to))
  def asFromMultiplication(i:Interaction,newProbability:(String => Double)) = i.addProbability(newProbability(i.from))
  /**
   * The two endpoint weights are multiplied first: 0.5 for from and 0.4 for to pass 0.2.
   */
  def asFromToMultiplication(i:Interaction,newProbability:(String => Double)) = i.addProbability(newProbability(i.from) * newProbability(i.to))

  def asToBayesianAddition(i:Interaction,newProbability:(String => Double)) = i.addBayesian(newProbability(i.to))
  def asFromBayesianAddition(i:Interaction,newProbability:(String => Double)) = i.addBayesian(newProbability(i.from))
  def asFromToBayesianAddition(i:Interaction,newProbability:(String => Double)) = i.addBayesian(newProbability(i.to) * newProbability(i.from))

  /**
   * Endpoint weights 0.8 and 0.4 pass (0.8 + 0.4) / 2 = 0.6.
   */
  def asFromToMean(i:Interaction,newProbability:(String => Double)) = i.addProbability((newProbability(i.to) + newProbability(i.from)) /2 )

  /**
   * These take a pair-keyed lookup, such as an InteractionNetworkWeight gives, so they do not fit
   * GeneNetworkWeighing's addition parameter.
   */
  def asBayesian(i:Interaction,newProbability:(((String,String)) => Double)) = i.addBayesian(newProbability((i.from,i.to)))
  def asMultiplication(i:Interaction,newProbability:(((String,String)) => Double)) = i.addProbability(newProbability((i.from,i.to)))

}
