package be.RALDAVAN.optimization.ddnnf.optimization

import be.RALDAVAN.graph.InteractionFromPath
import be.RALDAVAN.optimization.ddnnf.optimization.paths.PathRepository
import be.RALDAVAN.optimization.paths.Path
import org.junit.Assert._
import org.junit.Test

class OptimizationSelectorTest {

  private def edge(from: String, to: String) = InteractionFromPath.readInteractionFromString(s"d_edge_pp($from,$to,Directed)")

  // Three paths sharing g0 -> g1, so each overlaps the other two. An expansion probes up to 999
  // random paths, so one of five takes in all four interactions unless a probe drops the earlier ones.
  @Test
  def randomOverlapExpansionKeepsEveryOverlappingPathItProbes(): Unit = {
    val repository = new PathRepository(Seq("g2", "g3", "g4").map(to => new Path(Seq(edge("g0", "g1"), edge("g1", to)))))
    assertTrue((1 to 5).exists(_ => {
      val builder = new SubnetworkBuilder()
      new RandomOverlapOptimizationExpander(repository).selectInteractions(builder).applyToBuilder(builder)
      builder.uncommittedSize == 4
    }))
  }
}
