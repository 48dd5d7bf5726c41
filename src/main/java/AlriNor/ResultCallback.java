/*
 * Callback that receives either text results or named binary blobs with metadata.
 */
package AlriNor;

public interface ResultCallback {
  public void onText(String text);

  public void onBlob(byte [] data,
                     String name, String comment, String path,
                     boolean[] option);
}
