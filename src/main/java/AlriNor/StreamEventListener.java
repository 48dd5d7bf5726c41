/*
 * Listener with one method for each kind of event in a stream: named values and entries, pairs,
 * records, flags, counts, status, blocks, warnings, faults, errors and the end. Each event arrives
 * as plain arguments.
 */
package AlriNor;

public interface StreamEventListener {

  public void onNamedValue(String name, int size, String comments);

  void onWarning(int platformId, String platform);

  void onCount(int count);

  void onFault(int statusCode, String statusMessage);

  void onPair(String name, String value);

  void onFlags(String mimeType, boolean[] flags);

  void onStatus(int code);

  void onNamedEntry(String name, int size, String comments);

  void onRecord(String name, String value, String description,
                String additionalInfo, String path, boolean bool);

  void onError(int code, String message);

  void onBlock(int featureId, long len, int safeLen, byte[] contents);

  void onEnd(int versionId);
}
