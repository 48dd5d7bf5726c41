/*
 * Callback interface for byte data tagged with source, target and label strings, and for text
 * messages.
 */
package AlriNor;

public interface MessageDataListener {
   void onData(byte[] data, String source, String target, String label, boolean[] result);

   void onMessage(String message);
}
