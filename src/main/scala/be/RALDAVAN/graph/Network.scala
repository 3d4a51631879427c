/*
 * Holds a gene interaction network as a set of interactions and lazily indexes them by gene into
 * outgoing and incoming lists. The two maps are built together, once, on the first degree or
 * neighbour query, and every query then reads them. Removing interactions builds a new Network
 * instead of changing this one.
 */
package be.RALDAVAN.graph

import scala.collection.mutable.HashMap

class Network(val interactions : Set[Interaction], val interactionTypes : Set[InteractionType]) {
	/**
	 * Because interactions is a Set, genes is a Set too, so a gene shared by several interactions
	 * is counted once in geneSize.
	 */
	lazy val genes = interactions.map(_.genes).flatten
	lazy val geneSize = genes.size
	lazy val interactionSize = interactions.size
	
	/**
	 * Reading either map runs loadInteractionMaps once and fills both.
	 */
	lazy val (outgoingInteractions, incomingInteractions) = loadInteractionMaps
	
	/**
	 * Each interaction is put at the front of its gene's list, so lists come out in reverse
	 * iteration order. An undirected self-loop is added twice to that gene's lists.
	 */
	def loadInteractionMaps : (HashMap[String, List[Interaction]], HashMap[String, List[Interaction]]) = {
		val ogMap = new HashMap[String, List[Interaction]];
		val icMap = new HashMap[String, List[Interaction]];
		
		for (interaction <- interactions) {
			interaction.direction match {
				case Directed =>
					ogMap.put(interaction.from, interaction :: ogMap.getOrElse(interaction.from, List[Interaction]()))
					icMap.put(interaction.to, interaction :: icMap.getOrElse(interaction.to, List[Interaction]()))
				case Undirected =>
					// an undirected interaction is both outgoing and incoming for each of its genes
					ogMap.put(interaction.from, interaction :: ogMap.getOrElse(interaction.from, List[Interaction]()))
					ogMap.put(interaction.to, interaction :: ogMap.getOrElse(interaction.to, List[Interaction]()))
					icMap.put(interaction.from, interaction :: icMap.getOrElse(interaction.from, List[Interaction]()))
					icMap.put(interaction.to, interaction :: icMap.getOrElse(interaction.to, List[Interaction]()))
			}
		}
		
		(ogMap, icMap)
	}
	
	override def toString() : String = {
		interactionTypes.mkString("\n") + "\n" + interactions.mkString("\n")
	}
	
	/**
	 * All interaction types are kept, even those no remaining interaction uses.
	 */
	def withoutInteractions(interactionsToRemove : Set[Interaction]) : Network = {
		new Network(this.interactions -- interactionsToRemove, this.interactionTypes)
	}
	
	def getOutDegree(gene : String) : Int = {
		if(outgoingInteractions.contains(gene)) outgoingInteractions(gene).size else 0;
	}
	
	def getInDegree(gene : String) : Int = {
		if(incomingInteractions.contains(gene)) incomingInteractions(gene).size else 0;
	}
	
	/**
	 * Adds the two list lengths, so an undirected edge counts twice: one undirected A–B gives
	 * getDegree("A") = 2.
	 */
	def getDegree(gene : String) : Int = {
		var result = 0;
		if(outgoingInteractions.contains(gene))
			result = result + outgoingInteractions(gene).size
		if(incomingInteractions.contains(gene))
			result = result + incomingInteractions(gene).size
		result
	}
	
	/**
	 * An unknown gene gives an empty list, not an error.
	 */
	def getIncomingInteractions(gene : String) = incomingInteractions.getOrElse(gene, List[Interaction]())
	def getOutgoingInteractions(gene : String) = outgoingInteractions.getOrElse(gene, List[Interaction]())
}
