/*
 * Callback interface receiving status, named values, data chunks with a final-chunk flag,
 * warnings, errors and end.
 */
package AlriNor;

public interface OutputSink2
{
  public void onStatus(int code,String message);
  public void onNamedValue(String name,int sortIndex,String value);
  public void onData(byte[] data,boolean last);
  public void onWarning(int code,String message);
  public void onError(int code,String message);
  public void onEnd();
}
