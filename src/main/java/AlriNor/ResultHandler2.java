/*
 * Callback interface for receiving fields, indexed values, record spans with flags, and text.
 */
package AlriNor;

public interface ResultHandler2
{
	public void addField(String name, int position, String value);

	public void addValue(int index, String value);

	public void addRecord(long offset, int start, int length, boolean[] flags);

	public void addText(String text);
}
