// Stand-in for the power-law fitting library nl.peterbloem.powerlaws, which no package registry
// serves. It holds only what SigmoidalDegreeWeight calls: Discrete.fit(data).fit and cdfInv(p).
package nl.peterbloem.powerlaws

import scala.collection.JavaConverters._

/**
 * A discrete power law P(X = x) ~ x^-exponent for x >= xMin.
 */
class Discrete(val xMin: Double, val exponent: Double) {

  /** Tail probability P(X >= x), in the continuous approximation with xMin - 0.5 as lower bound. */
  def tail(x: Double): Double = math.pow((x - 0.5) / (xMin - 0.5), 1 - exponent)

  /** The value x at which the tail probability P(X >= x) equals p. */
  def cdfInv(p: Double): Double = (xMin - 0.5) * math.pow(p, 1 / (1 - exponent)) + 0.5
}

object Discrete {
  def fit(data: java.util.Collection[Integer]): Fitter = new Fitter(data.asScala.map(_.intValue).toSeq)

  class Fitter(data: Seq[Int]) {
    /**
     * Picks the xMin whose fitted tail lies closest to the data by the Kolmogorov-Smirnov distance.
     * A tail needs two distinct values to have a shape, so the largest value is no candidate.
     */
    def fit: Discrete = {
      val candidates = data.filter(_ >= 1).distinct.sorted.dropRight(1)
      val fits = candidates.map(fitFrom).filter(d => d.exponent > 1 && !d.exponent.isInfinite)
      if (fits.isEmpty) new Discrete(1, 2) else fits.minBy(distance)
    }

    /** Maximum likelihood exponent for the values at or above xMin. */
    private def fitFrom(xMin: Int): Discrete = {
      val tailData = data.filter(_ >= xMin)
      val logSum = tailData.map(x => math.log(x / (xMin - 0.5))).sum
      new Discrete(xMin, 1 + tailData.size / logSum)
    }

    private def distance(discrete: Discrete): Double = {
      val tailData = data.filter(_ >= discrete.xMin).sorted
      val n = tailData.size.toDouble
      // Compares P(X >= x) and P(X > x) = P(X >= x + 1) at each observed value.
      tailData.distinct.map(x => math.max(math.abs(tailData.count(_ >= x) / n - discrete.tail(x)),
        math.abs(tailData.count(_ > x) / n - discrete.tail(x + 1)))).max
    }
  }
}
