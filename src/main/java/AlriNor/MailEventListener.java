/*
 * Declares four callbacks for status text, response codes, typed data blocks and close
 * notifications.
 */
package AlriNor;

public interface MailEventListener {
  public void onStatus(int statusCode, String description);
  public void onCode(int responseCode);
  public void onData(int messageNumber, long id, int dataType, byte[] data);
  public void onClose(int id);
}
