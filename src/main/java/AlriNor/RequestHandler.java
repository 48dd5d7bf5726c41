/*
 * Callback contract with thirteen methods for status, messages, codes, properties, flags,
 * connection details, data, names, counts, cancellation and raw packets. SheetRangeFetcher
 * implements it, leaving every method empty except handlePacket, which receives the response body.
 */
package AlriNor;

public interface RequestHandler
{
  void handleStatus(int errorNo, String errorDesc);  
  void handleEntry(String line, int position, String sectionText);  
  void handleMessage(int warningCode, String warningDescription);  
  void handleTimeout(int packetSize);  
  void handleCode(int errorCode, String errorDescription);  
  void handleProperty(String header, String value);  
  void handleFlags(String key, boolean[] details);  
  void handleConnectionInfo(String url, String token, String database, String address, String secure, boolean value);  
  void handleData(byte[] content, String body, String footer, String name, boolean[] details);  
  void handleName(String sectionText);  
  void handleCancel(int terminate);  
  void handleCount(String name, int attributeCount, String recordText);  
  void handlePacket(int operation, long offsetOfPayload, int payloadSize, byte[] packet);
  }
