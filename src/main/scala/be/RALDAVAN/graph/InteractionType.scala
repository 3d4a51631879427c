/*
 * Edge type whose equality and hash use only its name, so the regulatory flag is ignored when
 * types are compared.
 */
package be.RALDAVAN.graph

class InteractionType(val name: String, val regulatory: Boolean) {
  override val hashCode = name.hashCode()

  override def toString: String = name

  def asInputLine: String = {
    List("%", name, if (regulatory) "regulatory" else "non-regulatory").mkString(" ")
  }

  override def equals(oth: Any): Boolean = if (oth.getClass != this.getClass) {
    false
  } else {
    oth.asInstanceOf[InteractionType].name == this.name
  }
}
