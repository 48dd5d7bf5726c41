/*
 * Callback contract with eleven notification methods for errors, warnings, notices, records,
 * name/value pairs, flags, connection details, counts, termination and raw packets. handleFlags,
 * handleConnectionInfo, handleCount and handlePacket have the same signatures as in
 * RequestHandler.
 */
package AlriNor;

public interface ProtocolListener{ 
  void reportError(int errorNo, String errorDesc);  
  void handleRecordEntry(String startBoundary, int attributeCount, String recordText);  
  void handleWarning(int warningCode, String warningDescription);  
  void handleSkip(int line);
  void handleNotice(int noticeCode, String noticeDescription);
  void handlePair(String field, String value);
  void handleFlags(String key, boolean[] flags);  
  void handleConnectionInfo(String host, String port, String database, String connString, String subscription, boolean cancel);  
  void handleCount(String name, int attributeCount, String recordText);  
  void handleTerminate(int errorNo);  
  void handlePacket(int operation, long offsetOfPayload, int payloadSize, byte[] packet);
}
