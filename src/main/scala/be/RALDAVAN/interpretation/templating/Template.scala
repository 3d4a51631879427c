/*
 * Replaces each ${key} placeholder in the raw text with its value's toString, one tag at a time.
 */
package be.RALDAVAN.interpretation.templating

class Template(rawText: String) {

  def generate(tags: Map[String, Any]) : String = {
    var text = rawText
    for (tag <- tags) {
      text = text.replaceAllLiterally("${" + tag._1 + "}", tag._2.toString)
    }
    text
  }

}
