/*
 * Models a scored set of gene interactions read from text, where the first line holds the score
 * and every later line not starting with # is one interaction. read always closes its reader, and
 * the gene set is built from the interaction endpoints. Networks can be compared by Jaccard
 * similarity on nodes or on edges. annotateNetwork reads a second file and copies its evidence
 * onto interactions that match on from, typ and to.
 */
package be.RALDAVAN.interpretation.result.network

import java.io._
import java.nio.file.{Files, Path}
import java.util.stream.Collectors

import org.slf4j.LoggerFactory

import scala.collection.JavaConverters._

case class Network(genes: Set[String], interactions: Set[Interaction], score: Double) {
  val interactionSize: Int = interactions.size

  val genesSize: Int = genes.size

  /**
   * Is true for an empty interaction set, since forall over nothing holds.
   */
  val isWeighted: Boolean = interactions.forall(i => i.isWeighted)

  def calculateJaccardOnEdges(other: Network): Double = {
    // Drops direction, weight and evidence, so edges compare only on from, typ and to; for
    // example, 2 shared of 4 distinct gives 0.5.
    val interactionsWithoutProofs = interactions.map(i => (i.from, i.typ, i.to))
    val otherinteractionsWithoutProofs = other.interactions.map(i => (i.from, i.typ, i.to))
    interactionsWithoutProofs.intersect(otherinteractionsWithoutProofs).size.toDouble / interactionsWithoutProofs.union(otherinteractionsWithoutProofs).size.toDouble
  }

  def calculateJaccardOnNodes(other: Network): Double = {
    // Two networks with no genes give 0.0/0.0, which is NaN.
    genes.intersect(other.genes).size.toDouble / genes.union(other.genes).size.toDouble
  }

  // Copies the evidence of matching interactions (same from, to and type) from the given network
  def annotateNetwork(givenNetworkPath: Path): Network = {
    val givenNetwork = Network.read(givenNetworkPath)
    val givenNetworkInteractions = givenNetwork.interactions
    val annotatedInteractions = for(interaction <- interactions) yield {
      var annotatedInteraction = Interaction(interaction.from, interaction.typ, interaction.to, interaction.direction, interaction.weight, Seq())
      // When several given interactions match, the last one iterated wins; an unmatched
      // interaction keeps empty evidence.
      for(givenInteraction <- givenNetworkInteractions) {
        if(interaction.from == givenInteraction.from && interaction.to == givenInteraction.to && interaction.typ == givenInteraction.typ) {
          annotatedInteraction = Interaction(interaction.from, interaction.typ, interaction.to, interaction.direction, interaction.weight, givenInteraction.evidence)
        }
      }
      annotatedInteraction
    }

    Network(this.genes, annotatedInteractions, this.score)
  }

}

object Network {

  val logger = LoggerFactory.getLogger(classOf[Network])

  def read(reader: BufferedReader): Network = {
    try {
      val score = readScore(reader)
      val interactions = readInteractions(reader)
      // Genes come only from interactions, so a file holding just a score line gives an empty gene
      // set.
      val genes = interactions.map(i => i.genes).flatten
      new Network(score = score,interactions = interactions, genes = genes)
    } finally {
      reader.close()
    }
  }
  def read(string: String): Network = read(new BufferedReader(new StringReader(string)))
  def read(path:Path): Network = read(Files.newBufferedReader(path))
  def read(file: File):Network = read(Files.newBufferedReader(file.toPath))

  // The first line holds the score; "NA" and an empty file count as 0.0
  private def readScore(reader: BufferedReader) = {
    // Removes the prefix wherever it appears, so "# Score is 3.5" becomes 3.5; a missing first
    // line is treated as NA.
    val score = Option(reader.readLine()).map(_.replaceAll("# Score is ", "")).getOrElse("NA")
    if (score != "NA")
      score.toDouble
    else
      0.0
  }

  private def readInteractions(reader: BufferedReader) = {
    val convertLineToInteraction = new java.util.function.Function[String, Interaction] {
      override def apply(l: String): Interaction = Interaction.readFromResultFile(l)
    }
    val filterCommentLines = new java.util.function.Predicate[String] {
      override def test(l: String): Boolean = !l.startsWith("#")
    }
    // A blank line has fewer than four columns and makes parsing throw; duplicate interactions
    // collapse into one in the set.
    reader.lines().filter(filterCommentLines).map[Interaction](convertLineToInteraction).collect(Collectors.toSet[Interaction]()).asScala.toSet
  }
}
