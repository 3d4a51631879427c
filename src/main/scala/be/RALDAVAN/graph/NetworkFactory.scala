/*
 * Builds a Network from a text description in which each non-empty trimmed line is either a "%
 * name kind" interaction-type definition or a comma-separated interaction of four or five fields.
 * The File, Path and text entry points each wrap their input in a stream and delegate to
 * fromInputStream, which fills two mutable sets line by line and returns them as immutable sets.
 * Each type must be defined on an earlier line than any interaction that uses it.
 */
package be.RALDAVAN.graph

import java.io._
import scala.collection.mutable
import org.slf4j.LoggerFactory

object NetworkFactory {

  val logger = LoggerFactory.getLogger(this.getClass)

  val networkDefinitionPattern = """% (.*) (.*)""".r
  val interactionPatternWithProb = """(.*),(.*),(.*),(.*),(.*)""".r
  val interactionPatternWithoutProb = """(.*),(.*),(.*),(.*)""".r

  def fromFile(file: java.nio.file.Path,defaultProbability: Double = 0.8): Network = //java.nio.file.Path
    this.fromFile(file.toFile,defaultProbability)

  def fromFile(file: File, defaultProbability: Double): Network = {
    val source = new FileInputStream(file)
    try this.fromInputStream(source,defaultProbability) finally source.close()
  }

  def fromText(networkAsText: String, defaultProbability: Double = 0.8): Network = {
    val source = new ByteArrayInputStream(networkAsText.getBytes)
    val result = this.fromInputStream(source,defaultProbability)
    source.close()
    result
  }

  def fromInputStream(is: InputStream, defaultProbability: Double): Network = {

    val interactionTypes: mutable.HashSet[InteractionType] =
      new mutable.HashSet[InteractionType]()
    val interactions: mutable.HashSet[Interaction] =
      new mutable.HashSet[Interaction]()

    def addInteraction(from: String,to: String,typ: String,directionS: String,probability: Double): Unit = {
      // Any direction other than directed or undirected (case-insensitive) raises a MatchError.
      val direction: InteractionDirection = directionS.trim.toLowerCase match {
        case "directed" => Directed
        case "undirected" => Undirected
      }
      // Throws NoSuchElementException when no earlier line defined this type name.
      val interactionType: InteractionType = interactionTypes.find(_.name == typ).get //This requires that network descriptions are always at the top of the file
      val newInteraction = InteractionFactory.build(from,to,interactionType,probability,direction)
      interactions.add(newInteraction)
    }

    val source = scala.io.Source.fromInputStream(is)
    var counter = 1;
    for (line <- source.getLines()) {
      // The counter includes blank and definition lines, so it counts lines read rather than
      // interactions.
      if(counter % 1000 == 0)
        logger.info(s"Interaction $counter loaded.")
      counter += 1;
      try {
        line.trim match {
          case "" => //Skip empty lines
          // The type is marked regulatory only when its kind is exactly "regulatory".
          case networkDefinitionPattern(name, typ) => interactionTypes.add(new InteractionType(name, typ == "regulatory"))
          // Must be tried before the four-field pattern, because greedy groups let
          // "a,b,t,directed,0.5" also match that pattern, with from = "a,b".
          case interactionPatternWithProb(from, to, typ, direction, probability) =>
            addInteraction(from,to,typ,direction,probability.toDouble)
          case interactionPatternWithoutProb(from, to, typ, direction) =>
            addInteraction(from,to,typ,direction,defaultProbability)
        }
      } catch {
        // Every failure is logged and rethrown, so parsing stops at the first bad line.
        case e: MatchError => logger.error(s"Could not parse line: $line",e); throw e
        case e: NoSuchElementException => logger.error(s"Could not find interaction definition for line: $line"); throw e
        case e:Throwable => logger.error(s"Something went wrong while reading line: $line" ); throw e
      }
    }
    source.close()
    new Network(interactions.toSet,interactionTypes.toSet)

  }

}
