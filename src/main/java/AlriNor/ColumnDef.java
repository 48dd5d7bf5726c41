package AlriNor;

/**
 * A column definition of CREATE TABLE.
 */
public class ColumnDef {
	public String name;
	public String type;
	// the size as written, "" when none.
	public String size = "";
	// the size as a number, 0 when none (set from size by SqlStatement).
	public int length = 0;
	public boolean nullable = true;
	public boolean primaryKey = false;
	public boolean unique = false;
	public String autoIncrement;
	// the default as written, a string in quotes; "" when none.
	public String defaultValue = "";

	/**
	 * The default value without quotes, or null when there is none or it is NULL.
	 */
	public String getDefaultValue() {
		String v = defaultValue;
		if (v == null || v.length() == 0 || v.equalsIgnoreCase("NULL")) {
			return null;
		}
		if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
			return v.substring(1, v.length() - 1);
		}
		return v;
	}
}
