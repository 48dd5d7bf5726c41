/*
 * Declares write, replace, insert, remove and delete callbacks keyed by integer positions or
 * string names, plus a raw header block write. It holds no state, so implementations decide what
 * each call means.
 */
package AlriNor;

public interface RecordSink2 
{
  void putIntString(int size, String support);

  void putStringIntString(String support, int recordType , String size);


  void replaceIntString(int size, String recordType);

 
  void removeInt(int size);
  
  void insertIntString(int size, String recordType);

  void putString(String support, String objects );
  
  void putBooleanArray(String objName, boolean[] data);

  void putRecord(String itemId, String itemType, String subItems, String object, String keys, boolean isArray);

  void deleteInt(int x);

  void replaceStringIntString(String keys, int recordNo, String objType);

  void writeBlock(int pos, long size, int TOTAL_HEADER_SIZE, byte[] hdr);
 
}
