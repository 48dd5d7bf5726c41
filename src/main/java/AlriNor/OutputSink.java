/*
 * Interface for a writer of integers, strings, booleans and offset-addressed byte blocks.
 */
package AlriNor;

public interface OutputSink
{
  void writeInt(int n);
  void writeString(int n, String s);
  void writeBoolean(int b);
  void writeBlock(int blockNum, long offset, int siz, byte[] buf);
}
