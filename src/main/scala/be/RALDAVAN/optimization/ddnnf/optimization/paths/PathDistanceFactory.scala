/*
 * Finds, for each path id, the other paths sharing more than a given fraction of its interactions,
 * and writes or reads that map as lines of an id, a space and comma-separated ids.
 */
package be.RALDAVAN.optimization.ddnnf.optimization.paths

import java.io.FileWriter
import java.nio.file.Path

import scala.io.Source

object PathDistanceFactory {

  def buildDistances(pathRepo : PathRepository, overlap : Double = 0.6) : PathDistances = {
    val distances = ((0 until pathRepo.numberOfPaths) map {

      /** WARNING CONVERT SUM RESULT TO DOUBLE OTHERWISE IT WILL ROUND THE OVERLAP PERCENTAGE HEAVILY **/
      fromPathId => {
        val fromPath = pathRepo.getPathAsSetFromId(fromPathId)
        // The shared count is divided by the from path's size only, so the relation can be
        // one-way: 3 of 5 shared gives 0.6, which is not above the default 0.6.
        fromPathId -> (0 until pathRepo.numberOfPaths).view.filter(_ != fromPathId).filter(x => (fromPath.count(x2 => pathRepo.getPathAsSetFromId(x).contains(x2))).toDouble / fromPath.size > overlap)
          .toList
      }


    }).toMap

    new PathDistances(distances)
  }

  def fromFile(path : Path): PathDistances = {

    val source = Source.fromFile(path.toFile)
    val result = source.getLines().map(line => {
      val split = line.split(" ")
      // A line without a list has one token and maps to an empty list.
      val values = if(split.size == 1) List.empty[Int] else split(1).split(",").map(_.toInt).toList
      (split(0).toInt, values )
    }).toMap

    source.close()

    new PathDistances(result)
  }

  def saveDistances(file : Path, distances : PathDistances): Unit ={
    val writer = new FileWriter(file.toFile)
    writer.append(distances.getIterator.map(x => x._1 + " " + x._2.mkString(",")).mkString("\n"))
    writer.close()
  }

}
