/*
 * Declares eight callbacks that a mail component can invoke for headers, commands, server replies,
 * a begin signal, errors, full message summaries, flag changes and data chunks; an implementer
 * must supply every one of them.
 */
package AlriNor;

public interface MailCallbackHandler {
  public void onHeader(String header, int type, String value);
  public void onCommand(int messageNumber, String command);
  public void onReply(int code, String response);
  public void onBegin();
  public void onError(int errorCode, String errorMessage);
  public void onMessageFull(String type, 
                            String id, 
                            String subject, 
                            String sender, 
                            int size, 
                            int bodyType, 
                            int messageNumber, 
                            String date, 
                            int[] statuses);
  public void onFlags(String flags, int flagsSetTo, int messageNumber, String messageType);
  /**
   * The byte array is passed together with an index and a length, plus a file name, boundary and
   * chunk index for the data.
   */
  public void onChunk(int id, byte[] data, int index, int length, String fileName, String boundary, int chunkIndex);
  
}
