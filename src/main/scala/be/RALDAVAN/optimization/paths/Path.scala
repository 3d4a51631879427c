/*
 * Wraps one path as its interaction sequence, caching the interaction count.
 */
package be.RALDAVAN.optimization.paths

import be.RALDAVAN.graph.InteractionFromPath

class Path(val interactions : Seq[InteractionFromPath]) {
    val size: Int = interactions.size
}
