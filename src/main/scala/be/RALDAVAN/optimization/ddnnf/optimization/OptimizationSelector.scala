/*
 * Supplies optimization steps: a reducer that removes committed interactions one at a time, and
 * two expanders. Each expander picks a path that is not yet fully committed and adds it along with
 * some paths that overlap it. Both expanders walk a shuffled sequence of path ids and reshuffle
 * when they reach the end, so seeds rotate across calls. The builder is only read here; applying
 * the returned step is left to the caller.
 */
package be.RALDAVAN.optimization.ddnnf.optimization

import be.RALDAVAN.graph.InteractionFromPath
import be.RALDAVAN.optimization.ddnnf.optimization.paths.{PathDistances, PathRepository}

import scala.collection.mutable
import scala.util.Random

trait OptimizationSelector {
  def selectInteractions(builder: SubnetworkBuilder): OptimizationStep
}

class OptimizationReducer extends OptimizationSelector {

  /**
   * Holds a snapshot taken by fillReducer; later commits are not reflected until it is filled
   * again.
   */
  val toReduce = new mutable.Stack[InteractionFromPath]()

  def fillReducer(subnetworkBuilder: SubnetworkBuilder): Unit = {
    toReduce.clear()
    toReduce.pushAll(subnetworkBuilder.getCommittedInteractions)
  }

  override def selectInteractions(builder: SubnetworkBuilder): OptimizationStep = {
    // Popping an empty stack throws, so callers must check isEmpty first.
    new ReductionStep(toReduce.pop())
  }

  def isEmpty = toReduce.isEmpty
}

class OverlapOptimizationExpander(pathRepository: PathRepository, pathDistances: PathDistances) extends OptimizationSelector {
  val random = new Random()
  var seedCounter = 0
  /**
   * Indexing seeds(seedCounter) requires this sequence to hold at least numberOfPaths ids.
   */
  var seeds = pathRepository.getRandomSequence()
  shuffleSeeds()

  private def shuffleSeeds(): Unit = {
    seedCounter = 0
    seeds = random.shuffle(seeds)
  }

  override def selectInteractions(builder: SubnetworkBuilder): OptimizationStep = {
    var seed = -1
    var checked = 0
    // Skips paths that are already fully committed. The -1 sentinel relies on path ids being
    // non-negative. After one whole pass without such a path the expansion is empty.
    while(seed == -1 && checked < pathRepository.numberOfPaths) {
      // A reshuffle in mid-search continues from the new order, so one pass can revisit some ids
      // and skip others.
      if(seedCounter >= pathRepository.numberOfPaths) shuffleSeeds()
      val current = seeds(seedCounter)
      // forall is true for an empty path, so empty paths are never chosen as seeds.
      if ( ! pathRepository.getPathAsSetFromId(current).forall(interaction => builder.getCommittedInteractions.contains(interaction)) ) {
        seed = current
      }
      seedCounter += 1
      checked += 1
    }
    new ExpansionStep(if (seed == -1) Set.empty else findOverlap(seed))
  }

  // the path itself together with a random selection of its overlapping paths
  private def findOverlap(pathId: Int): scala.collection.Set[InteractionFromPath] = {
    val originalInteractions = pathRepository.getPathAsSetFromId(pathId)
    if(originalInteractions.isEmpty) Set.empty
    else {
      // nextInt(100) keeps 0 to 99 shuffled overlappers, or all of them if fewer exist.
      val newOverlappers = random.shuffle(pathDistances.getOverlappers(pathId)).slice(0, random.nextInt(100))
      originalInteractions ++ newOverlappers.map(pathRepository.getPathAsSetFromId).flatten
    }
  }
}

class RandomOverlapOptimizationExpander(pathRepository: PathRepository) extends OptimizationSelector {
  val random = new Random()
  var seedCounter = 0
  var seeds = pathRepository.getRandomSequence()
  shuffleSeeds()

  private def shuffleSeeds(): Unit = {
    seedCounter = 0
    seeds = random.shuffle(seeds)
  }

  override def selectInteractions(builder: SubnetworkBuilder): OptimizationStep = {
    var seed = -1
    var checked = 0
    // Runs the same seed search as OverlapOptimizationExpander; with zero paths it returns an
    // empty expansion without sampling.
    while (seed == -1 && checked < pathRepository.numberOfPaths) {
      if (seedCounter >= pathRepository.numberOfPaths) shuffleSeeds()
      val current = seeds(seedCounter)
      if (!pathRepository.getPathAsSetFromId(current).forall(interaction => builder.getCommittedInteractions.contains(interaction))) {
        seed = current
      }
      seedCounter += 1
      checked += 1
    }
    new ExpansionStep(if (seed == -1) Set.empty else findOverlap(seed))
  }

  private def findOverlap(seed: Int): Set[InteractionFromPath] = {
    val originalInteractions = pathRepository.getPathAsSetFromId(seed)
    // Samples 0 to 999 random ids in 0 until numberOfPaths. A sampled path is added only if it
    // shares an interaction with the seed path, not with paths added earlier.
    var tries = random.nextInt(1000)
    var result = originalInteractions
    while (tries > 0) {
      val r = random.nextInt(pathRepository.numberOfPaths)
      val selection = pathRepository.getPathAsSetFromId(r)
      if (originalInteractions.exists(selection.contains)) {
        result = result ++ selection
      }
      tries -= 1
    }
    result
  }
}
