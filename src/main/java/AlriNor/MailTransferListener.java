package AlriNor;

/**
 * All seven callbacks are abstract, so implementors must define each, including onAbort.
 */
public interface MailTransferListener {
  public void onMessageInfo(String localID, String subject, boolean isText, long size, String contentType);
  public void onStart(String localID, int index, String remoteID);
  public void onStatusCode(int resultCode);
  public void onNotice(int noticeType, String noticeMessage);
  public void onBlock(int index, long count, int dataType, byte[] data);
  public void onEnd(int index);
  public void onAbort(int index, String errorMessage);
}
