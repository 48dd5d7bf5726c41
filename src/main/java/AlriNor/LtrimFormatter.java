package AlriNor;

/**
 * Removes the leading blanks of a value (for LTRIM).
 */
public class LtrimFormatter {
	public String evaluate(String value, String[] args) {
		if (value == null) {
			return null;
		}
		int i = 0;
		while (i < value.length() && Character.isWhitespace(value.charAt(i))) {
			i++;
		}
		return value.substring(i);
	}
}
