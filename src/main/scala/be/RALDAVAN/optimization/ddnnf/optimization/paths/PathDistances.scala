/*
 * Holds the overlap map from path id to overlapping path ids; ids absent from it yield an empty
 * list.
 */
package be.RALDAVAN.optimization.ddnnf.optimization.paths

class PathDistances(distances : Map[Int, Iterable[Int]]) {

  def getOverlappers(from : Int): Iterable[Int] ={
    distances.getOrElse(from, List.empty)
  }

  def getIterator: Iterator[(Int, Iterable[Int])] = {
    distances.iterator
  }
}
