package AlriNor;

/**
 * Callback interface. An implementer must supply all six methods.
 */
public interface ResultHandler {
  void onText(String id, int window, String message);
  void onFlags(String id, int start, boolean[] flags);
  void onBytes(String id, byte[] message, boolean move);
  void onAlert(String message, int window, String id);
  void onCode(int status, String message);
  void onName(String message);
}
