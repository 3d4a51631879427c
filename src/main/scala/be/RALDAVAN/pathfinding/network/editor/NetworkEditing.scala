/*
 * Contract for one pipeline step: take a network and return the edited one.
 */
package be.RALDAVAN.pathfinding.network.editor

import be.RALDAVAN.graph.Network

trait NetworkEditing {

  def edit(network:Network):Network

}
