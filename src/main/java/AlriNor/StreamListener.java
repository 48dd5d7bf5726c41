/*
 * Callback contract with thirteen methods for session details, status, codes, cancellation,
 * messages, attributes, rows, properties, data, names, timeouts, entries and binary chunks. Nine
 * of them, such as handleStatus, handleData and handleEntry, have the same signatures as in
 * RequestHandler.
 */
package AlriNor;

public interface StreamListener
{
  void handleSession(String url, String token, String database, String address, String secure);  
  void handleStatus(int errorNo, String errorDesc);  
  void handleCode(int errorCode, String errorDescription);  
  void handleCancel(int terminate);  
  void handleMessage(int warningCode, String warningDescription);  
  void handleAttribute(String name, String value);  
  /**
   * Gets a row's file name, separator, chunk size, boundaries, data, page size and control type in
   * a single call.
   */
  void handleRow(String filename, String separator, long chunkSize, String startBoundary, String endBoundary, String data, String pageSize, String controlType);  
  void handleProperty(String header, String value);  
  void handleData(byte[] content, String header, String type, String name, boolean[] details);  
  void handleName(String name);  
  void handleTimeout(int packetSize);  
  void handleEntry(String line, int position, String sectionText);  
  /**
   * Unlike handleData, carries a frame type, a chunk size and a compression flag along with the
   * payload.
   */
  void handleBinaryChunk(int frameType, long chunkSize, int useCompression, byte[] payload);   
}
