package AlriNor;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Reads and rounds the numbers of the SQL math functions, and reports the arguments that are not numbers.
 */
public class FloatParser {
	public static boolean tryParse(String s, double[] result) {
		if (s == null) {
			return false;
		}
		try {
			result[0] = Double.parseDouble(s.trim());
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean tryParse(String s, float[] result) {
		double[] d = new double[1];
		if (!tryParse(s, d)) {
			return false;
		}
		result[0] = (float)d[0];
		return true;
	}

	public static boolean parse(String s, double[] result) {
		return tryParse(s, result);
	}

	public static boolean tryParseDouble(String s, double[] result) {
		return tryParse(s, result);
	}

	public static boolean tryParseInt(String s, int[] result) {
		if (s == null) {
			return false;
		}
		try {
			result[0] = Integer.parseInt(s.trim());
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	public static void reportInvalid(String function, String value) throws ServiceException {
		throw Messages.createException(function, "The value {0} is not a valid number.", value);
	}

	public static void reject(String function, String value) throws ServiceException {
		reportInvalid(function, value);
	}

	public static void invalidNumber(String function, String value) throws ServiceException {
		reportInvalid(function, value);
	}

	public static void invalidDouble(String function, String value) throws ServiceException {
		reportInvalid(function, value);
	}

	public static void invalidInt(String function, String value) throws ServiceException {
		throw Messages.createException(function, "The value {0} is not a valid integer.", value);
	}

	public static long ceil(double d) {
		return (long)Math.ceil(d);
	}

	// rounds half away from zero to the given number of decimals (left of the point if negative)
	public static double round(int decimals, double d) {
		return BigDecimal.valueOf(d).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	public static double truncate(int decimals, double d) {
		return BigDecimal.valueOf(d).setScale(decimals, RoundingMode.DOWN).doubleValue();
	}

	public static String format(double d) {
		return StringUtil.formatNumber(d);
	}
}
