/*
 * Declares the write operations of a typed field writer: tagged, indexed and named strings,
 * key-value pairs, flagged entries, boolean arrays, integers, binary values and bare tags.
 */
package AlriNor;

public interface TypedDataWriter {
	public void writeStringField(int tag, String value);
	public void writeIndexedStringField(String type, int byteFillType, String value);
	public void writeNamedStringField(int tag, String value);

	public void writeKeyValue(String key, String value);
	public void writeBooleanArray(String key, boolean[] value);
	public void writeFlaggedEntry(String fill1, String key, String value1, String fill2, String value2, boolean value3);

	public void writeInt(int value);
	public void writeIntAlt(int value);

	public void writeBinary(int tag, long value1, int value2, byte[] data);

	public void writeTag(int tag);
	public void writeTaggedString(int tag, String value);
}
