/*
 * Holds network editors in the order they were added and runs them as a pipeline, each editor
 * receiving the network produced by the one before it.
 */
package be.RALDAVAN.pathfinding.network.editor

import be.RALDAVAN.graph.Network
import org.slf4j.LoggerFactory

class NetworkEditBuilder {
    val logger = LoggerFactory.getLogger(getClass)
    var list:List[NetworkEditing] = List()
    def withEditor(ed:NetworkEditing):NetworkEditBuilder = {
      list = list :+ ed
      this
    }

    def edit(sourceNetwork:Network):Network = {
        logger.info("Start building the analysis network.")
        // With no editors added, foldLeft returns the source network unchanged.
        val result = list.foldLeft(sourceNetwork)((intermediateNetwork,editor) => editor.edit(intermediateNetwork))
        logger.info("Network built.")
        result
    }
}
