/*
 * Loads every path from a path file, logs the reason and stops the run with an
 * IllegalStateException when the file yields no paths.
 */
package be.RALDAVAN.optimization.paths

import java.nio.file

import org.slf4j.Logger

object Read {
    def readPaths(pathsFile: file.Path, logger: Logger): List[Path] = {
        logger.info("Reading all paths from path file.")
        val allPaths = SimplePathListReader.read(pathsFile)
        logger.info("Number of paths to iterate over: " + allPaths.size)
        if (allPaths.isEmpty){
            logger.info("No gene networks could be constructed. No paths found between the genes in the input.")
            throw new IllegalStateException("No paths found.")
      }
      allPaths
    }
}
