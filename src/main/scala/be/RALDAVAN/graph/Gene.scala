/*
 * Wraps a name string; equality, hash code and printed form all use only that name.
 */
package be.RALDAVAN.graph

case class Gene(val name: String) {

  override def equals(other: Any): Boolean = other match {
    case that: Gene => that.name == name
    case _ => false
  }

  override def toString: String = name

  override def hashCode: Int = name.hashCode

}
