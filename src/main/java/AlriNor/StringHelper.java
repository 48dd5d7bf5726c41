package AlriNor;

/**
 * The text helpers under the name EdmAttributeInfo uses.
 */
public class StringHelper extends Strings {

	// the same text, in any case
	public static boolean isEqual(String a, String b) {
		return equalsText(a, b);
	}
}
