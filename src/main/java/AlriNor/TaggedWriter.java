/*
 * Sink for tagged string values and for named byte arrays with a length.
 */
package AlriNor;

public interface TaggedWriter {
   void writeTagged(int tag, String value);

   void writeBytes(byte[] data, String name, int length);
}
