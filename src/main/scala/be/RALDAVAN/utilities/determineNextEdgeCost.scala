/*
 * Picks the next edge cost in a downward search and returns the next cost, a finished flag and the
 * resolution to pass back on the next call. If any bound is -1, it starts at 5.0 and steps down by
 * a resolution that shrinks tenfold after an overshoot. Otherwise it walks down from maxCost in
 * steps of stepSize.
 */
package be.RALDAVAN.utilities

class determineNextEdgeCost(minCost: BigDecimal, maxCost: BigDecimal, stepSize: BigDecimal) {
    def getNextCost(currentCost: BigDecimal, isBiggerThanDesiredNetworkSize: Boolean, currentResolution: BigDecimal):(BigDecimal, Boolean, BigDecimal) = {
        // -1 marks an unset bound: search the cost with a shrinking resolution instead of fixed steps
        if(minCost == -1 || maxCost == -1 || stepSize == -1){
            // A currentCost of -1 marks the first call.
            if(currentCost == -1){return(5.0, false, currentResolution)}
            else if(currentCost - currentResolution <= 0.0){
                // A step would reach zero or below, so it retries at a tenth of the resolution:
                // cost 0.5 at resolution 1.0 retries at 0.1. It stops once the resolution equals
                // 0.005.
                val minResolutionReached: Boolean = currentResolution == 0.005
                if(minResolutionReached){return (currentCost,true, currentResolution)}
                else{
                    return getNextCost(currentCost, isBiggerThanDesiredNetworkSize, currentResolution/10.0)
                }
            }else if(isBiggerThanDesiredNetworkSize | currentCost - currentResolution < 0.0){
                val minResolutionReached: Boolean = currentResolution == 0.005
                // After an overshoot it backs up one step and refines: cost 3.0 at resolution 1.0
                // gives 3.9 at 0.1.
                return (currentCost + currentResolution - currentResolution/10.0, minResolutionReached, currentResolution/10.0)
            }
            else{
                return (currentCost - currentResolution, false, currentResolution)
            }
        }
        else {
            // It starts at maxCost and is done once the network is too big or the next step would
            // fall below minCost.
            if(currentCost == -1){
                (maxCost, false, 0.0)
            }else if(isBiggerThanDesiredNetworkSize){
                (currentCost,true, 0.0)
            }else if(minCost > currentCost - stepSize){
                (currentCost,true, 0.0)
            }else{
                (currentCost - stepSize, false, 0.0)
            }
        }
    }

}
