/*
 * Supplies gene weights for a network: DifferentialExpressionWeight scores a gene by how far its
 * value lies from the mean of a normal fitted to all values, and fractionWeight returns a stored
 * value capped at 1. Genes missing from either map get the constructor's default.
 */
package be.RALDAVAN.pathfinding.editor.weight.gene

import java.nio.file.Path

import be.RALDAVAN.pathfinding.network.editor.weight.GeneNetworkWeight
import org.apache.commons.math3.distribution.NormalDistribution
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics

import scala.io.Source

object DifferentialExpressionWeight {
    /**
     * Blank lines are skipped, and a duplicate key keeps the value from its last line.
     */
    def readDifferentialExpressionData(path: Path): Map[String, Double] ={
        val source = Source.fromFile(path.toFile)
        try source.getLines()
            .filter(!_.isEmpty)
            .map(line => {
        val splitted = line.split(",")
        (splitted(0), splitted(1).toDouble)
        }).toMap finally source.close()
    }
}

class DifferentialExpressionWeight(deMap : Map[String, Double], defaultProb : Double) extends GeneNetworkWeight {
    private def determineDEDistribution: NormalDistribution = {
        val statistics = new DescriptiveStatistics()
        deMap.values.foreach( x => statistics.addValue(x))
        new NormalDistribution(statistics.getMean, statistics.getStandardDeviation)
    }
    /**
     * Fitted once at construction; NormalDistribution rejects a zero standard deviation, such as
     * one from a single-entry map.
     */
    val deDistribution: NormalDistribution = determineDEDistribution

    override def calculateProbabilityFor(n: String): Double ={
        if (deMap.contains(n)){
            val lfc = deMap(n)
            val cumulativeNodeProbability =
                if(lfc < deDistribution.getMean){
                    //Take larger tail
                    math.abs(1 - deDistribution.cumulativeProbability(deMap(n)))
                } else {
                    //Take larger tail
                    math.abs(deDistribution.cumulativeProbability(deMap(n)))
                }
            //Normalize
            (cumulativeNodeProbability - 0.5) * 2
        } else {
            defaultProb
        }
    }
}

class fractionWeight(fractMap : Map[String, Double], defaultValue : Double) extends GeneNetworkWeight{
    override def calculateProbabilityFor(n: String): Double = {
        if (fractMap.contains(n)){
            val value = fractMap(n)
            if(value > 1.0){
                return 1.0
            }
            value
        } else {
            defaultValue
        }
    }
}
