package be.RALDAVAN.optimization.ddnnf.optimization

import java.nio.file.Paths

import be.RALDAVAN.graph.InteractionFromPath
import be.RALDAVAN.optimization.ddnnf.DDNNFCompilator
import be.RALDAVAN.optimization.ddnnf.intersection.IntersectionMap
import be.RALDAVAN.optimization.ddnnf.optimization.paths.PathRepository
import be.RALDAVAN.optimization.paths.Read
import org.junit.Assert._
import org.junit.Test
import org.slf4j.LoggerFactory

class SubnetworkBuilderWithIntersectionCacheTest {

  private val pathRepository = new PathRepository(Read.readPaths(Paths.get("src/test/resources/optimization/paths/paths.txt"), LoggerFactory.getLogger(getClass)))
  private val ddnnfs = new DDNNFCompilator(Paths.get("./etc")).compileAndLoaddDNNFs(Paths.get("src/test/resources/optimization/ddnnfs"))
  private val builder = new SubnetworkBuilderWithIntersectionCache(new IntersectionMap(pathRepository.interactions, ddnnfs), ddnnfs)

  private def edge(typ: String, from: String, to: String) = InteractionFromPath.readInteractionFromString(s"d_edge_$typ($from,$to,Directed)")

  // The cached intersection of every d-DNNF must match the uncommitted selection.
  private def assertCacheMatchesSelection(): Unit = ddnnfs.foreach(nnf =>
    assertEquals(nnf.values.intersect(builder.getUncommittedSelection.map(_.originalFormat)), builder.getIntersection(nnf).map(_.originalFormat)))

  @Test
  def reducingKeepsThePendingChangesOfTheSameDDNNF(): Unit = {
    builder.expand(Set(edge("pp", "b1015", "b1016")))
    builder.commit()
    // a pending expansion, then the reduction of a committed interaction
    builder.expand(Set(edge("pd", "b1016", "b1018")))
    builder.reduce(edge("pp", "b1015", "b1016"))
    assertCacheMatchesSelection()
    builder.reset()
    // the reduction of an interaction that is only pending leaves the selection as it is
    builder.expand(Set(edge("pd", "b1016", "b1018")))
    builder.reduce(edge("pd", "b1016", "b1018"))
    assertCacheMatchesSelection()
  }
}
