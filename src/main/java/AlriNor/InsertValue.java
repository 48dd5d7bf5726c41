package AlriNor;

/**
 * A column and its value, in INSERT or in the SET list of UPDATE.
 */
public class InsertValue {
	public String column;
	public Token value;

	public InsertValue(String column, Token value) {
		this.column = column;
		this.value = value;
	}
}
