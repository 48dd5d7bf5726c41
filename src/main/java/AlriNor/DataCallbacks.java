/*
 * Callback interface through which parsed results reach a consumer, with one method for each kind
 * of value: records, name/value pairs, indexed items, flag arrays, counts, raw blocks and codes.
 */
package AlriNor;

public interface DataCallbacks
{
	void onRecord(String tip, String sip, String format, String text);
	
	void onPair(String name, String value);
	
	void onItem(int index, String value);
	
	void onSegment(String key, int index, String value);
	
	void onError(int index, String value);
	
	void onKeyValue(String key, String value);
	
	void onFlags(String key, boolean[] values);
	
	void onFullRecord(String containerId, String key, String enclosureId, String value, String sourceUrl, boolean compressed);
	
	void onIndexed(String values, int index, String value);
	
	void onCount(int value);
	
	void onBlock(int blockId, long blockPos, int length, byte[] block);
	
	void onCode(int code);
	
	void onNamed(int index, String name);
}
