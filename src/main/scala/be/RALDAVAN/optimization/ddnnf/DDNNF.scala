package be.RALDAVAN.optimization.ddnnf

import scala.collection.immutable.BitSet
import scala.collection.immutable

class NNF(nodes:Seq[NNFNode],rootNode:NNFNode,utility:Double) {
  /*
  The hashcode will be used a lot during the optimization process, so its best to cache it.
  This is safe as this class is immutable
   */
  val cachedHash:Int = super.hashCode()
  override def hashCode():Int = cachedHash

  val size:Int = nodes.size

  /**
   * Assumes nodes are in topological order with nodes(i).id == i, so every child index is lower
   * than its parent's and already filled in when the parent is reached.
   */
  def calculateValues(selectedNodeNames:collection.Set[String]): (Array[Double], BitSet) = {
    val valueMap = new Array[Double](size)
    var bit:immutable.BitSet = BitSet.empty
    var i = 0
    while(i < size){
      val node = nodes(i)
      if(node.isLeafNode){
        valueMap(i) = node.getProbability(selectedNodeNames)
      } else {
        val children = node.children
        valueMap(i) = if(node.isOrNode) {
          var sum = 0.0
          children.foreach(child => sum+=valueMap(child))
          sum
        } else {
          var product = 1.0
          children.foreach(child =>{
            if(valueMap(child) == 0){
              bit+=child
            }
            product *= valueMap(child)
          })
          product
        }
      }
      i+=1
    }
    (valueMap,bit)
  }

  /**
   * Throws if no non-negated aux leaf has "path" in its name; the derivative walk stops at this
   * node's id.
   */
  private val pathNode:AuxLeafNNFNode = nodes.filter(node => node.name.contains("path"))
    .map(_.asInstanceOf[AuxLeafNNFNode])
    .filter(!_.isNegated).head

  val name:String = pathNode.name

  /*
  Set of all the nodes that relate to an actually value
  (all the leaf nodes pointing to an original node, not the auxiliary leaf nodes)
   */
  val values:Set[String] = nodes.filter(node => node.hasUnderlyingValue).map(node => node.name).toSet

  def evaluateIntersection(intersection:collection.Set[String]):Double = {
    // An empty selection short-circuits to 0 without building any arrays.
    if(intersection.isEmpty){
      0
    } else {
      val (valueMap,bit) = calculateValues(intersection) //An array with the calculated value for each node

      getDerivateOfPath(valueMap,bit) * utility
    }
  }

  lazy val maximumEvaluate:Double = {
    // Selects every value leaf, so each positive leaf contributes its probability.
    evaluateIntersection(values)
  }

  /**
   * Walks from the root (last index) back down to the path node, accumulating d(root)/d(node) over
   * all parents; the root gets derivative 1.0.
   */
  def getDerivateOfPath(valueMap:Array[Double],bit:BitSet):Double = {
    /*
    Temporary array used to store all the derivates in.
    A new one is created for every calculation of the evaluation function.
    Indexes are node ids, values are corresponding current calculated derivates
     */
    val derivates = new Array[Double](size)

    //Start with the root node
    var node = size - 1
    derivates(node) = 1.0
    node -= 1
    while (true) {
      var currentDerivate = 0.0
      parentMap(node).foreach(parent => {
        val parentId = parent.id

        val newDerivate: Double = if (parent.isOrNode) {
          derivates(parentId)
        }
        else {
          //An AND node
          //If any of the children of this AND node is 0, this whole derivate is 0
          //Else:  the derivate for this parent node, times the value of the parent node,
          //  divided by the value of this node

          //node -> which node we are currently looking at in our for loop
          //parent -> parent of that node

          if ((0 until parent.numberOfChildren).exists(index => valueMap(parent.children(index)) == 0.0)) {
            // A zero child makes this term 0 and keeps the division below from ever dividing by a
            // zero node value.
            0.0
          } else if (bit.contains(parentId)) {
            //TODO this is probably broken, we're always just taking the first 0-child but we should check that there's only one 0-child!
            if (valueMap(node) == 0) {
              //We're looking at the 0-child that caused the bit to be set!
              //That does work, its equal to the product of the values of all the other children of the parent node
              derivates(parentId) * valueMap(parentId)
            }
            else {
              0.0
            }

          }
          else {
            (derivates(parentId) * valueMap(parentId)) / valueMap(node)
          }
        }
        currentDerivate += newDerivate
      })
      if(node == pathNode.id){
        return currentDerivate
      }
      derivates(node) = currentDerivate
      node -= 1

      if(node < 0){
        throw new IllegalStateException("We should always reach the path exists node.")
      }
    }
    // The while(true) has type Unit, so this throw gives the method a Double-compatible ending.
    throw new IllegalStateException("Broke out of an infinite loop that should never exist.")

  }

  /**
   * parentMap contains all the parent nodes for a certain node number
   *   parentMap[nodeNumber] -> List[Parent Node]
   */
  private val parentMap:Array[List[NNFNode]] = {
    val newMap = new Array[List[NNFNode]](size)
    for (i <- nodes.indices) {
      newMap(nodes(i).id) = List[NNFNode]()
    }
    nodes.foreach(node => {
      // Parents are prepended, so their order is reversed, but that is harmless because their
      // contributions are summed. Every child id must be below size.
      node.children.foreach(childNodeNumber => newMap(childNodeNumber) = node :: newMap(childNodeNumber))
    })
    newMap
  }
}

abstract class NNFNode(val id:Int,val name:String = "", val children:List[Int] = Nil) {
  val numberOfChildren: Int = children.size
  val hasUnderlyingValue:Boolean = false
  val isOrNode:Boolean = false
  val isLeafNode:Boolean = false
  def getProbability(selectedNodes : collection.Set[String]) : Double = 0.0
}

class ORNNFNode(override val id:Int, override val children:List[Int]) extends NNFNode(id) {
  override val isOrNode = true
}

/**
 * No flag is overridden, so a node that is neither OR nor leaf is treated as AND.
 */
class ANDNNFNode(override val id:Int, override val children:List[Int]) extends NNFNode(id)

abstract class LeafNNFNode(override val id:Int,override val name:String) extends NNFNode(id = id,name = name) {
  def getProbability(selectedNodeNames : collection.Set[String]) : Double
  override val isLeafNode = true
}

class AuxLeafNNFNode(override val id:Int,override val name:String,val isNegated:Boolean) extends LeafNNFNode(id,name) {
  override def getProbability(selectedNodeNames : collection.Set[String]) : Double = 1.0
}

abstract class ValueLeafNNFNode(id:Int,name:String) extends LeafNNFNode(id,name) {
  override val hasUnderlyingValue = true
}

class NegativeLeafNNFNode(override val id:Int,override val name:String, probability:Double) extends ValueLeafNNFNode(id,name) {
  override def getProbability(selectedNodeNames : collection.Set[String]) : Double = {
    if(selectedNodeNames.contains(name)){
      1.0 - probability
    } else {
      1.0
    }
  }
}

class PositiveLeafNNFNode(override val id:Int,override val name:String, probability:Double) extends ValueLeafNNFNode(id,name) {
  override def getProbability(selectedNodeNames : collection.Set[String]) : Double = {
    if(selectedNodeNames.contains(name)){
      probability
    } else {
      0.0
    }
  }
}

case class NodeValue(id : String)
