package be.RALDAVAN.gui

import java.awt.{Component, Container, Window}
import javax.swing.{AbstractButton, JFrame, JLabel, JTextField, SwingUtilities}

/** Finds the shown windows and their components, and drives them on the event thread. */
object GuiDriver {
  def onEdt[T](f: => T): T = {
    var result: Option[T] = None
    SwingUtilities.invokeAndWait(new Runnable { def run(): Unit = result = Some(f) })
    result.get
  }

  /** Polls f every 100 ms until it gives Some, failing after timeoutS seconds. */
  def await[T](what: => String, timeoutS: Int = 10)(f: => Option[T]): T = {
    val end = System.currentTimeMillis + timeoutS * 1000L
    var result = f
    while (result.isEmpty) {
      if (System.currentTimeMillis > end) throw new AssertionError("Timed out waiting for " + what)
      Thread.sleep(100)
      result = f
    }
    result.get
  }

  def shownTitles: Seq[String] = onEdt(Window.getWindows.toSeq.collect { case f: JFrame if f.isShowing => f.getTitle })

  /** Waits until the frame with this title is the only window shown, and returns it. */
  def only(title: String): JFrame = await(s"only '$title' shown, not $shownTitles")(onEdt(
    Window.getWindows.collectFirst { case f: JFrame if f.isShowing && f.getTitle == title => f }).filter(_ => shownTitles == Seq(title)))

  def all(c: Component): Seq[Component] = c +: (c match {
    case p: Container => p.getComponents.toSeq.flatMap(all)
    case _ => Nil
  })

  private def text(c: Component): String = c match {
    case b: AbstractButton => b.getText
    case l: JLabel => l.getText
    case _ => null
  }

  def button(w: Window, label: String): AbstractButton =
    all(w).collectFirst { case b: AbstractButton if b.getText == label => b }.getOrElse(throw new AssertionError("No button " + label))

  def click(w: Window, label: String): Unit = { val b = button(w, label); onEdt(b.doClick()) }

  /** The text field right after the label, or right before the browse button, with this text. */
  def field(w: Window, label: String): JTextField = {
    val cs = all(w)
    val i = cs.indexWhere(text(_) == label)
    (if (cs(i).isInstanceOf[JLabel]) cs(i + 1) else cs(i - 1)).asInstanceOf[JTextField]
  }

  /** dispose, never a window-closing event: a MainFrame exits the JVM on close. */
  def disposeAll(): Unit = onEdt(Window.getWindows.foreach(_.dispose()))
}
