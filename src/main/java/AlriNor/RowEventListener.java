/*
 * Callbacks for row data: row number, size, and per-index string, text, named or numeric values.
 */
package AlriNor;

public interface RowEventListener {
	void onNamedValue(String name, int index, String value);

	void setStringAt(int index, String value);

	void setTextAt(int index, String text);

	void setSize(int size);

	void setNumber(int index, long number, int width);

	void setRow(int row);
}
