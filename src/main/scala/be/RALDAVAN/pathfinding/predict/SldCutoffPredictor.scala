package be.RALDAVAN.pathfinding.predict

import be.RALDAVAN.graph.Network

/**
 * Estimates the minimum probability a path must have to be retained: the probability of the least
 * likely path of four interactions (the default path length) in the weighted network.
 */
class SldCutoffPredictor(network: Network) {
  def predict(): Double = {
    math.pow(network.interactions.map(_.probability).min, 4)
  }
}
