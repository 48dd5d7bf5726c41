/*
 * Callback interface for parsed results: status, named and tagged values, warnings, error codes,
 * key-value pairs, flag arrays, table records, counts and binary chunks.
 */
package AlriNor;

public interface RecordSink
{
  public void onStatus(int code,String message);
  public void onNamedValue(String name,int sortIndex,String value);
  public void onWarning(int code,String message);
  public void onCode(int code);
  public void onError(int code,String message);
  public void onPair(String key,String value);
  public void onFlags(String key,boolean[] flags);
  public void onRecord(String table,String column,String recno,String expandedType,String value,boolean isBase64);
  public void onCount(int count);
  public void onTagged(String tag,int sortIndex,String value);
  public void onBinary(int code,long currentPosition,int length,byte[] data);
}
