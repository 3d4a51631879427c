package be.RALDAVAN.optimization.ddnnf.optimization

import be.RALDAVAN.graph.InteractionFromPath
import be.RALDAVAN.optimization.ddnnf.NNF

import scala.collection.mutable
import scala.collection.mutable.ListBuffer

/**
  * Keeps track incrementally of the changes that were made to the selection of interactions. We differentiate
  * between changes that were committed and changes that are not yet committed, so that uncommitted changes
  * can be reset quickly.
  *
  */
class SubnetworkBuilder() {
  /**
   * Invariant: uncommittedSelection equals committedSelection plus dirtyAdd minus dirtyRemove.
   */
  private val committedSelection: mutable.HashSet[InteractionFromPath] = new mutable.HashSet()

  protected val dirtyRemove: ListBuffer[InteractionFromPath] = new ListBuffer()
  protected val dirtyAdd: ListBuffer[InteractionFromPath] = ListBuffer()

  val uncommittedSelection: mutable.HashSet[InteractionFromPath] = mutable.HashSet()
  def getUncommittedSelection: scala.collection.Set[InteractionFromPath] = uncommittedSelection

  /**
   * Only commit sets this to true; reset and clear set it to false, and expand and reduce leave it
   * unchanged.
   */
  var lastActionWasCommit: Boolean = false

  /**
    *
    * @return a [[scala.collection.mutable.HashSet]] containing the committed interactions of the current selection
    */
  def getCommittedInteractions: mutable.HashSet[InteractionFromPath] = {
    committedSelection
  }

  def committedSize: Int = committedSelection.size
  def uncommittedSize: Int = uncommittedSelection.size

  def commit(): Unit = {
    committedSelection ++= dirtyAdd
    committedSelection --= dirtyRemove
    dirtyAdd.clear()
    dirtyRemove.clear()
    lastActionWasCommit = true
  }

  def expand(expansion: Traversable[InteractionFromPath]): Unit = {
    // Only interactions not yet committed are recorded, so reset can remove them without touching
    // committed ones.
    dirtyAdd ++= expansion.filter(x => !committedSelection.contains(x))
    uncommittedSelection ++= dirtyAdd
  }

  def reduce(reduction: InteractionFromPath): Unit = {
    // Only committed interactions are recorded for removal; reducing an uncommitted one does
    // nothing.
    if(committedSelection.contains(reduction)) {
      dirtyRemove += reduction
      uncommittedSelection -= reduction
    }
  }

  def reset(): Unit = {
    // Undoes pending changes: re-adds committed removals and drops pending additions, restoring
    // the committed selection.
    uncommittedSelection ++= dirtyRemove
    uncommittedSelection --= dirtyAdd
    dirtyAdd.clear()
    dirtyRemove.clear()
    lastActionWasCommit = false
  }

  def clear(): Unit = {
    uncommittedSelection.clear()
    committedSelection.clear()
    dirtyAdd.clear()
    dirtyRemove.clear()
    lastActionWasCommit = false
  }

  def getIntersection(ddnnf: NNF): Set[InteractionFromPath] = {
    // Matching is done on the originalFormat strings, and the result holds newly parsed
    // interactions.
    ddnnf.values.intersect(getUncommittedSelection.map(_.originalFormat)).map(intAsString => InteractionFromPath.readInteractionFromString(intAsString))
  }
}
