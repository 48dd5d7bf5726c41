package AlriNor;

public class BitUtils {

	// reverses the low 16 bits
	public static int reverse(int value) {
		return Integer.reverse(value) >>> 16;
	}
}
