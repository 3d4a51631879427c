/*
 * Parses a path file: each line not starting with '>' becomes one Path, which is empty if the line
 * holds no edges.
 */
package be.RALDAVAN.optimization.paths

import java.nio.file

import be.RALDAVAN.graph.InteractionFromPath

import scala.io.Source

object SimplePathListReader {
    /**
     * Matches keep the closing ')', and read prefixes 'd_' so each match takes the
     * edgeContentRegex shape.
     */
    private val edgeRegex = "(edge_.*?\\(.*?,.*?,.*?)\\)".r
    val edgeContentRegex = "d_edge_(.*?)\\((.*?),(.*?),(.*?)\\)".r

    def read(path: file.Path): List[Path] = {
        val source = Source.fromFile(path.toFile)
        try source.getLines
                            .filter(!_.startsWith(">"))
                            .map(line => new Path( edgeRegex.findAllIn(line).map(x => InteractionFromPath.readInteractionFromString("d_" + x)).toSeq ) ).toList
                     finally source.close()
    }

}
