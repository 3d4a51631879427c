/*
 * Counts add calls; isFinished holds once counter reaches size, until reset.
 */
package be.RALDAVAN.utilities

class Counter(val size: Int) {
  var counter = 0

  def add: Unit = counter = counter + 1

  def reset: Unit = {
    counter = 0
  }

  def isFinished: Boolean = {
    counter >= size
  }
}
