/*
 * Abstract receiver whose subclasses take a whole byte array on each write.
 */
package AlriNor;

public abstract class ByteSink2 {
  public ByteSink2() {
  }

  public abstract void write(byte[] buffer);
}
