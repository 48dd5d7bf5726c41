package AlriNor;

/**
 * The byte and text helpers of ByteUtil, under the names some callers use.
 */
public class Strings extends ByteUtil {

	public static byte[] intToBytes(int i) {
		return toBytes(i);
	}

	public static byte[] copyBytes(byte[] data) {
		return copy(data);
	}

	public static byte[] encodePem(byte[] der, String label) {
		return toPem(der, label);
	}

	public static boolean sameText(String a, String b) {
		return equalsText(a, b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return equalsText(a, b);
	}

	public static String substringFrom(String s, int begin) {
		return s.substring(begin);
	}

	/**
	 * Cuts the string to at most maxChars chars.
	 */
	public static String truncate(int maxChars, String s) {
		return s.length() > maxChars ? s.substring(0, maxChars) : s;
	}
}
