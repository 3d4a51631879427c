/*
 * Runs best-first searches from one start gene over paths grown by the PathExpander, collecting
 * paths that end at a target gene and pass the PathDefinition. Each loop dequeues the top path
 * under the implicit Ordering[Path], tests it, and expands it while it is shorter than pathlength,
 * queuing only children whose probability exceeds sldCutoff.
 */
package be.RALDAVAN.pathfinding.graph.search

import scala.collection.mutable.{ ListBuffer, PriorityQueue }
import scala.util.control.Breaks.{break, breakable}

/**
 * returns the paths and their scores sorted on their score
 *
 */
class CompiledSearchTreeSearch(expander: PathExpander, pathdefinition: PathDefinition, sldCutoff: Double = 0.0)
		extends NetworkSearch(expander, pathdefinition) {

	/**
	 * Explores the whole tree before sorting by descending probability and keeping the top n, so n
	 * never shortens the search.
	 */
	def findNBestPathsRALDAVAN(pathlength: Int, n: Int, from: String, conditionFromGene: String,
	                         mutatedGenesMap: Map[Tuple2[String, String], Double], conditions: Set[String], tos: String*): List[Path] = {
		val toVisit = new PriorityQueue[Path]
		val results = new ListBuffer[Path]()
		var current: Path = null
		val tosAsSet = tos.toSet
		// A missing (condition, start gene) key throws here, and this lookup is not guarded.
		val fromScore = mutatedGenesMap((conditionFromGene, from))

		toVisit.enqueue(new RootPath(from))
		while (true) {
			current = toVisit.dequeue()
			val endGene = current.endGene
			if (tosAsSet.contains(endGene) && pathdefinition.isValidPath(current)) {
				//add one result per condition
				for (conditionToGene <- conditions if conditionToGene != conditionFromGene) {
					breakable {
						// A missing (condition, end gene) key makes the lookup throw, and break
						// then skips only this condition.
						val toScore = try {
							mutatedGenesMap((conditionToGene, endGene))
						} catch {
							case e: Exception => break
						}
						// The score is fromScore * toScore, so 0.5 * 0.4 gives 0.2, which is kept
						// only if it is above sldCutoff.
						val pathToAddToResults = new PathFactory(expander).createPathFrom(current.getInteractions, from, fromScore *  toScore)
						if (pathToAddToResults.probability > sldCutoff) results += pathToAddToResults
					}
				}
			}
			if (current.length < pathlength) {
				val currentlyExpanded = expander.expand(current)
				currentlyExpanded foreach { path =>
					if (path.probability > sldCutoff) toVisit.enqueue(path)
				}
			}
			// This check runs after expansion, so dequeue never sees an empty queue, and this
			// return is the loop's only exit.
			if (toVisit.isEmpty) {
				return results.toList.sortBy( - _.probability ).slice(0,n)
			}
		}

		//unreachable
		throw new IllegalStateException()
	}


	def findNBestPathsFor(pathlength: Int, n: Int, from: String, tos: String*): List[Path] = {
		val toVisit = new PriorityQueue[Path]
		val results = new ListBuffer[Path]()
		var current: Path = null
		val tosAsSet = tos.toSet

		toVisit.enqueue(new RootPath(from))
		do {
			current = toVisit.dequeue()
			if (tosAsSet.contains(current.endGene) && pathdefinition.isValidPath(current)) {
				results += current
				// Hits come out in dequeue order and are not re-sorted; with n of zero or less
				// this never fires, so every hit is returned.
				if (results.size == n) {
					return results.toList
				}
			}
			if (current.length < pathlength) {
				val currentlyExpanded = expander.expand(current)
				currentlyExpanded foreach { path =>
					if (path.probability > sldCutoff) toVisit.enqueue(path)
				}
			}
		} while (!toVisit.isEmpty)
		results.toList
	}
}
