package AlriNor;

/** The same buffer as TextBuffer. */
public class TextBuffer2 extends TextBuffer {
  public String text()
  {
    return getText();
  }
}
