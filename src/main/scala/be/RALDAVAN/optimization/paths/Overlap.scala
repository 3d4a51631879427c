/*
 * Decides whether path distances are needed and, if so, whether to compute them from the path
 * repository or reuse a copy cached on disk. When a cache path is given but no file exists there,
 * the distances are built once, saved to that path and returned, so later runs with the same path
 * load the file instead of recomputing.
 */
package be.RALDAVAN.optimization.paths

import java.nio.file.{Files, Path, Paths}

import be.RALDAVAN.optimization.ddnnf.optimization.paths.{PathDistanceFactory, PathDistances, PathRepository}
import org.slf4j.Logger

object Overlap {
    def calculateOverlap(overlap : Boolean, storeOverlap : String, pathRepo: PathRepository, logger: Logger): Option[PathDistances] = {
        logger.info("Finding overlapping paths ..." + (if (overlap) " yes" else " no"))
        if (overlap) {
            // An empty or null storeOverlap means compute the distances without reading or writing
            // any file; any other value is used as the cache file path.
            if (storeOverlap == null || storeOverlap == "") {
                logger.info("Calculating overlap ...")
                Some(PathDistanceFactory.buildDistances(pathRepo))
            } else {
                logger.info("Getting overlap from disk ...")
                if (Files.exists(getStoreOverlapPath(storeOverlap))) {
                    logger.info("Loading overlap from disk: " + getStoreOverlapPath(storeOverlap).toString)
                    Some(PathDistanceFactory.fromFile(getStoreOverlapPath(storeOverlap)))
                } else {
                    logger.info("Overlap not yet stored.")
                    logger.info("Calculating overlap ...")
                    val distances = PathDistanceFactory.buildDistances(pathRepo)
                    logger.info("Storing overlap ...")
                    // Saving happens before returning, so if saveDistances throws, the freshly
                    // built distances are lost to the caller.
                    PathDistanceFactory.saveDistances(getStoreOverlapPath(storeOverlap), distances)
                    Some(distances)
                }
            }
        } else {
            // None tells the caller that overlap handling is switched off.
            None
        }
    }

  private def getStoreOverlapPath(storeOverlap: String): java.nio.file.Path = {
    Paths.get(storeOverlap)
  }
}
