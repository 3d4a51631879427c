package be.RALDAVAN.utilities

import java.nio.file.{Files, Path, Paths}

object Initialize {
  /**
   * Returns the path of the recreated, now empty, directory.
   */
  def removePreviousResultsOptimization(outPutDirectory: Path): Path = {
    Files.walkFileTree(outPutDirectory, new RecursiveDelete())
    Files.createDirectories(outPutDirectory)
  }

  def removePreviousResultsAndCreateOutPutDirectoryInterpretation(
      resultsFolder: Path,
      resultFolders: Array[String]): Unit = {
    //create directory to store the resulting networks in
    val resultingNetworkFolder = resultsFolder.resolve("resulting_networks")
    //remove previous results
    if (Files.exists(resultingNetworkFolder)) Files.walkFileTree(resultingNetworkFolder, new RecursiveDelete)
    // createDirectory throws if the folder exists or its parent is missing, so the delete must
    // come first.
    Files.createDirectory(resultingNetworkFolder)
    //create directories to store the summaries and networks in, per result folder
    resultFolders.toSet.toArray.par.foreach({ folder =>
      val summaryLocation = Paths.get(folder).resolve("results_summary")
      //remove previous results
      if (Files.exists(summaryLocation)) Files.walkFileTree(summaryLocation, new RecursiveDelete)
      Files.createDirectory(summaryLocation)
      val resultingNetworkFolder = Paths.get(folder).resolve("resulting_networks")
      //remove previous results
      if (Files.exists(resultingNetworkFolder)) Files.walkFileTree(resultingNetworkFolder, new RecursiveDelete)
      Files.createDirectory(resultingNetworkFolder)
    })
  }
}
