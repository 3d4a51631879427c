/*
 * Picks each next optimization step for a SubnetworkBuilder. The first call to next returns an
 * expansion with the initial set. Later calls expand through the overlap expander while no commit
 * just happened and the reducer is empty, and otherwise reduce. Every call to next advances the
 * counter, finished asks that counter, and resetTries resets it.
 */
package be.RALDAVAN.optimization.ddnnf.optimization

import be.RALDAVAN.graph.InteractionFromPath
import be.RALDAVAN.optimization.ddnnf.optimization.paths.{PathDistances, PathRepository}
import be.RALDAVAN.utilities.Counter

class OriginalOptimizationStrategy(pathRepository: PathRepository, pathDistances: Option[PathDistances], initSet: Traversable[InteractionFromPath], val numberOfTries: Int = -1) {
  /**
   * With the default of -1, the budget is twice the number of paths, so 10 paths give 20 tries.
   */
  val counter: Counter = if(numberOfTries == -1) new Counter(pathRepository.numberOfPaths*2) else new Counter(numberOfTries)
  /**
   * Without path distances, a random overlap expander is used instead.
   */
  val overlapExpander: OptimizationSelector = if(pathDistances.isDefined) new OverlapOptimizationExpander(pathRepository, pathDistances.get) else new RandomOverlapOptimizationExpander(pathRepository)
  val reducer: OptimizationReducer = new OptimizationReducer()

  var isFirstExec: Boolean = true
  def next(builder: SubnetworkBuilder): OptimizationStep = {
    counter.add
    val state: OptimizationState = determineOptimizationState(builder)
    doNextOptimizationStep(state, builder)
  }

  private def doNextOptimizationStep(state: OptimizationState, builder: SubnetworkBuilder): OptimizationStep = {
    if(isFirstExec){
      isFirstExec = false
      new ExpansionStep(initSet)
    }
    else{
      state match{
        case Expanding =>{
          overlapExpander.selectInteractions(builder)
        }
        case _ =>{
          // Refills only when empty, so remaining reducer contents are used first.
          if(reducer.isEmpty) reducer.fillReducer(builder)
          reducer.selectInteractions(builder)
        }
      }
    }
  }

  private def determineOptimizationState(builder: SubnetworkBuilder): OptimizationState = {
    val state: OptimizationState = {
      if(builder.lastActionWasCommit){
        // A commit always refills the reducer, so reduction follows each commit.
        reducer.fillReducer(builder)
        Reducing
      }
      else{
        if(reducer.isEmpty) Expanding
        else Reducing
      }
    }
    state
  }

  def resetTries: Unit = {
    counter.reset
  }

  def finished: Boolean = {
    counter.isFinished
  }
}
