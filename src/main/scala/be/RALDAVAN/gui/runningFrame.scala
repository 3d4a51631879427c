package be.RALDAVAN.gui

import java.io.{OutputStream, PrintStream}

import scala.swing.{Dimension, MainFrame, ScrollPane, SimpleSwingApplication, TextArea}

class runningFrame extends SimpleSwingApplication {
  override def top: MainFrame = new MainFrame {
    //Window things
    val screensize = toolkit.getScreenSize
    title = "Running"
    // Sets the window to half the screen in each dimension.
    preferredSize = new Dimension(screensize.width / 2, screensize.height / 2)
    // The window is packed before it is centred, so the centring uses its final size.
    peer.pack()
    peer.setLocationRelativeTo(null)

    val textArea: TextArea = new TextArea {
      rows = 10000
      columns = 60
      preferredSize = new Dimension(800, 500)
      charWrap = true
      wordWrap = true
      lineWrap = true
    }

    contents = new ScrollPane(textArea)

    // redirect standard output and error to the text area
    System.setOut(new PrintStream(new TextAreaOutputStream(textArea)))
    System.setErr(new PrintStream(new TextAreaOutputStream(textArea)))
  }
}


class TextAreaOutputStream(var textArea:TextArea) extends OutputStream {

  /**
   * A single byte is appended as one character.
   */
  override def write(b: Int):Unit = {
    // redirects data to the text area
    textArea.append(String.valueOf(b.asInstanceOf[Char]))
    // scrolls the text area to the end of data
    textArea.peer.setCaretPosition(textArea.peer.getText.length())
  }

  /**
   * The bytes that a PrintStream writes at once are decoded together, in the default charset that
   * the PrintStreams above encode with, so a character of several bytes stays one character.
   */
  override def write(b: Array[Byte], off: Int, len: Int):Unit = {
    textArea.append(new String(b, off, len))
    textArea.peer.setCaretPosition(textArea.peer.getText.length())
  }
}
