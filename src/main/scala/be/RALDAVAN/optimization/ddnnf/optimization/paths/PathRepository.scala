/*
 * Numbers paths by their position in the given sequence and keeps lookups both ways, including
 * each path's interactions as a set, plus random picks and shuffled id orders.
 */
package be.RALDAVAN.optimization.ddnnf.optimization.paths

import be.RALDAVAN.graph.InteractionFromPath
import be.RALDAVAN.optimization.paths.Path

import scala.util.Random

class PathRepository(paths : Seq[Path]) {

  /**
   * A path appearing twice keeps only its later index in these lookups.
   */
  private val pathLookupMap : Map[Path, Int] = paths.zipWithIndex.toMap
  private val reversePathLookupMap : Map[Int, Path] = pathLookupMap.map(x => (x._2, x._1))
  private val reversePathSetLookupMap : Map[Int, Set[InteractionFromPath]] = reversePathLookupMap.map(x => (x._1, x._2.interactions.toSet))
  /**
   * Seeded from the clock, so random picks differ between runs.
   */
  private val random = new Random(System.nanoTime())

  val numberOfPaths: Int = paths.size

  def getIterator: Iterator[Path] = {
    paths.toIterator
  }

  def getPathId(path : Path) : Int = {
    pathLookupMap(path)
  }

  def getPathFromId(id : Int) : Path = {
    reversePathLookupMap(id)
  }

  def getPathAsSetFromId(id : Int) : Set[InteractionFromPath] = {
    reversePathSetLookupMap(id)
  }

  val interactions: Set[InteractionFromPath] = paths.map(_.interactions).flatten.toSet

  def getRandomPath : (Int, Seq[InteractionFromPath]) = {
    val id = random.nextInt(numberOfPaths)
    (id, reversePathLookupMap(id).interactions)
  }

  def getRandomSequence(resultSize : Int) : List[Int] = {
    // Shuffles all ids, then keeps the first resultSize; a larger size returns every id once.
    random.shuffle((0 to numberOfPaths-1)).view.slice(0,resultSize).toList // -1 for maths and 0 based logic
  }

  def getRandomSequence() : List[Int] = {
    random.shuffle((0 to numberOfPaths-1)).toList // -1 for maths and 0 based logic
  }
}
