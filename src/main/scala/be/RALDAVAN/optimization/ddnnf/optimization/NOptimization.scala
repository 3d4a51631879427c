/*
 * Runs a randomized local search over subnetworks. Each round asks the strategy for a step,
 * applies it to a shared builder and scores it, then commits it or rolls it back. The loop follows
 * every applied step with a commit, reset or clear. A cost factor starts at 0.1, which makes
 * acceptance lenient, and rises toward 1 after positive commits.
 */
package be.RALDAVAN.optimization.ddnnf.optimization

import be.RALDAVAN.optimization.ddnnf.NNF
import be.RALDAVAN.optimization.ddnnf.intersection.IntersectionMap
import be.RALDAVAN.optimization.ddnnf.optimization.utility.{NetworkSizeUtility, UtilityStrategyFactory}
import org.slf4j.LoggerFactory

import scala.annotation.tailrec
import scala.util.Random

class NOptimization(optimizationStrategy: OriginalOptimizationStrategy, utilityStrategyFactory: UtilityStrategyFactory) {
  val logger = LoggerFactory.getLogger(getClass)
  val random = new Random()

  def optimize(ddnnfs: Traversable[NNF], intersectionMap: IntersectionMap, verbose: Boolean): (Double, Set[String]) = {
    val subnetworkBuilder: SubnetworkBuilder = new SubnetworkBuilderWithIntersectionCache(intersectionMap, ddnnfs)
    val utilityStrategy = utilityStrategyFactory.build()
    // Kept equal to the utility's own factor by setCostFactor; it also scales the acceptance
    // threshold below.
    var costFactor = 0.1
    def setCostFactor(factor: Double): Unit = {
      costFactor = factor
      utilityStrategy.setCostFactor(factor)
    }

    setCostFactor(0.1)

    val nanoTime = System.nanoTime()

    @tailrec
    def loop(mostBestScore: Double): (Double, Set[String]) = {
      if (optimizationStrategy.finished) {
        setCostFactor(1)
        // Rescored with factor 1 on the committed state, since earlier scores were computed under
        // a smaller factor.
        val currentBestScore = utilityStrategy.calculateUtility(subnetworkBuilder)
        (currentBestScore, subnetworkBuilder.getCommittedInteractions.map(interaction => interaction.originalFormat).toSet)
      } else {
        var bestOptimizationStep: OptimizationStep = optimizationStrategy.next(subnetworkBuilder)
        bestOptimizationStep.applyToBuilder(subnetworkBuilder)
        var nBestScore = utilityStrategy.calculateUtility(subnetworkBuilder)
        if(bestOptimizationStep.isReducing) {
          // try a few more steps and keep the best scoring one
          subnetworkBuilder.reset()
          // Lookahead size is min(uncommittedSize, 10): 4 uncommitted gives 4 tries, 25 gives 10.
          var counter = if(subnetworkBuilder.uncommittedSize < 10) subnetworkBuilder.uncommittedSize else 10
          // Stops early once a non-reducing step outscores the current best.
          while(counter > 0 && bestOptimizationStep.isReducing) {
            val optimizationStep: OptimizationStep = optimizationStrategy.next(subnetworkBuilder)
            optimizationStep.applyToBuilder(subnetworkBuilder)
            val newScore = utilityStrategy.calculateUtility(subnetworkBuilder)
            // Each candidate is undone right after scoring, so the next one starts from the same
            // committed state.
            subnetworkBuilder.reset()
            if(newScore > nBestScore) {
              nBestScore = newScore
              bestOptimizationStep = optimizationStep
            }
            counter -= 1
          }
          // Reapplies the winner, which may be the first step, and leaves it uncommitted for the
          // acceptance test.
          bestOptimizationStep.applyToBuilder(subnetworkBuilder)
          nBestScore = utilityStrategy.calculateUtility(subnetworkBuilder)
        }
        // while no positive score has been reached, randomly restart from an empty network
        if (mostBestScore <= 0 && random.nextDouble() < 1.0 / subnetworkBuilder.uncommittedSize) {
          // A restart happens only while no positive score was accepted, with chance
          // 1/uncommittedSize. With 0 uncommitted the division gives Infinity, so the restart is
          // certain.
          subnetworkBuilder.clear()
          setCostFactor(0.1)
          loop(Double.MinValue)
        } else if (nBestScore > mostBestScore * costFactor) {
          // The score must beat the previous best times costFactor: with best 50 and factor 0.1,
          // anything above 5 passes.
          subnetworkBuilder.commit();
          if(nBestScore > 0) {
            // Only positive scores reset tries and raise the factor by a random amount below 0.01,
            // capped at 1.0.
            optimizationStrategy.resetTries
            setCostFactor(Math.min(1.0, costFactor + (0.01 * random.nextDouble())))
          }
          // The cast requires a NetworkSizeUtility whenever verbose is set; elapsed nanoseconds
          // are divided down to milliseconds.
          if(verbose) logger.info("New best sub-network found after " + ((System.nanoTime() - nanoTime)/1000000) + "ms containing " + subnetworkBuilder.committedSize + s" edges ($nBestScore). The costfactor is ${utilityStrategy.asInstanceOf[NetworkSizeUtility].costFactor}")
          loop(nBestScore)
        } else {
          subnetworkBuilder.reset()
          loop(mostBestScore)
        }
      }
    }
    loop(Double.MinValue)
  }
}
