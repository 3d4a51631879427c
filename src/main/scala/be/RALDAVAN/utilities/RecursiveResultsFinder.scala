package be.RALDAVAN.utilities

import java.nio.file.Path

/**
  * Recursively find all folders containing result files and output them in an array.
  */
class RecursiveResultsFinder {

    /**
     * Results build up on the instance, so reusing a finder also returns folders found by earlier
     * calls.
     */
    var resultingArray: Array[String] = Array()

    /**
      * This method is a recursive, depth-first search for folders containing result files with a certain naming format.
      * @param resultsFolder The folder in which to look for other result folders.
      * @param pattern The search pattern the files in the folder should have. This has to be formatted like regex, but the beginning and end quotes
      *                must be left out.
      * @return The array of folders containing result files.
      */
    def getResultDirectories(resultsFolder: Path, pattern: String): Array[String] = {
        val regexPattern = pattern.r

        val listOfFilesInFolder = resultsFolder.toFile.listFiles

        listOfFilesInFolder.map{_.toString}.foreach{fileName =>

            // The match is tried against the full path string, not only the file name.
            val folderContainingSubnetworks = regexPattern.findAllIn(fileName).nonEmpty

            if(folderContainingSubnetworks) {
                resultingArray :+= resultsFolder.toString
            } else {
                // This runs for every entry that does not match, so a subdirectory can be searched
                // more than once.
                listOfFilesInFolder.filter{_.isDirectory}.foreach {directory =>
                    getResultDirectories(directory.toPath, pattern)
                }
            }

        }

        // The Set removes repeated folders but does not keep their order.
        resultingArray.toSet[String].toArray

    }

}
