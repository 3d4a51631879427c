/*
 * Routes a command-line call to one analysis runner, chosen by the first argument. Complete
 * analyses are started through their runner's main method. Single steps (pathfinding,
 * interpretation) each build a new runner instance and call run. Optimization calls run directly
 * on OptimizationRunner without creating an instance.
 */
package be.RALDAVAN.run.runall

import be.RALDAVAN.run.runners.{
  RALDAVANInterpreterRunner,
  RALDAVANPathfindingRunner,
  OptimizationRunner,
  PheNeticEQTLInterpreterRunner,
  PheNeticEQTLPathfindingRunner,
  PheNeticExpressionInterpreterRunner,
  PheNeticExpressionPathfindingRunner
}

/**
 * With no arguments or an unlisted module only the usage text is printed; otherwise args(0) picks
 * the module and the remaining arguments go to that runner.
 */
object Run extends App {
  // An empty argument array is the only path that prints usage directly; unknown modules reach it
  // by re-entering main.
  if (args.length == 0) {
    println("Usage: java -jar RALDAVAN.jar <Module> [options...]")
    println("Modules available: ")
    println("\t - complete eQTL analysis: eQTL")
    println("\t - complete QTL analysis: RALDAVAN")
    println("\t - complete expression analysis: expression")
    println("\t - pathfinding step of eQTL: pathfinding_eQTL")
    println("\t - pathfinding step of QTL analysis: pathfinding_RALDAVAN")
    println("\t - pathfinding step of expression analysis: pathfinding_expression")
    println("\t - optimization step (identical for all modules): optimization")
    println("\t - interpretation step of eQTL: interpretation_eQTL")
    println("\t - interpretation step of QTL: interpretation_RALDAVAN")
    println("\t - interpretation step of expression analysis: interpretation_expression")
  } else {
    val module = args(0)
    // Drops only the module name, so ["eQTL", "a", "b"] passes ["a", "b"] on; a lone module name
    // passes an empty array.
    val newArgs = args.drop(1)
    // Names are matched exactly and case-sensitively. An unlisted name gets the usage text, as
    // with no arguments.
    module match {
      case "eQTL"                   => PheNeticEQTLRunner.main(newArgs)
      case "RALDAVAN"                 => RALDAVANRunner.main(newArgs)
      case "expression"             => PheNeticExpressionRunner.main(newArgs)
      case "pathfinding_eQTL"       => new PheNeticEQTLPathfindingRunner().run(newArgs)
      case "pathfinding_RALDAVAN"     => new RALDAVANPathfindingRunner().run(newArgs)
      case "pathfinding_expression" => new PheNeticExpressionPathfindingRunner().run(newArgs)
      case "optimization"           => OptimizationRunner.run(newArgs)
      case "interpretation_eQTL"    => new PheNeticEQTLInterpreterRunner().run(newArgs)
      case "interpretation_RALDAVAN"  => new RALDAVANInterpreterRunner().run(newArgs)
      case "interpretation_expression" =>
        new PheNeticExpressionInterpreterRunner().run(newArgs)
      // Re-running main with an empty array sets args to length zero, so the usage branch prints.
      case _                        => main(Array())
    }
  }
}
