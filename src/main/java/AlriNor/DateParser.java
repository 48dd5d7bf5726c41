package AlriNor;

import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date-time value in the local time zone: read from text in the usual forms or by a pattern, and written by a pattern.
 * Patterns are .NET-style: yyyy yy MMMM MMM MM M dddd ddd dd d HH H hh h mm m ss s f..fffffff tt zzz zz z,
 * 'text' or "text" as is, \c for the character c.
 */
public class DateParser implements DateBase {
	// the forms parse(String) tries, after it took out the fraction of the second
	private static final String[] FORMATS = new String[] {
		"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd'T'HH:mm",
		"yyyy-MM-dd HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
		"EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss Z",
		"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "dd-MMM-yyyy", "yyyyMMdd"
	};
	private static final Pattern FRACTION = Pattern.compile("(\\d:\\d\\d)[.,](\\d+)");
	private static final DateParser DEFAULT = new DateParser(new Date());

	private Calendar calendar;

	public DateParser(Date date) {
		calendar = Calendar.getInstance();
		calendar.setTime(date);
	}

	public DateParser(int year, int month, int day) throws ServiceException {
		calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setLenient(false);
		calendar.set(year, month - 1, day);
		try {
			calendar.getTimeInMillis();
		}
		catch (IllegalArgumentException e) {
			throw new ServiceException("DateParser", "The date " + year + "-" + month + "-" + day + " is not valid.");
		}
	}

	/**
	 * The parser for the local time zone and language.
	 */
	public static DateParser getDefault() {
		return DEFAULT;
	}

	public static DateParser defaultParser() {
		return DEFAULT;
	}

	/**
	 * Reads the date in one of the usual forms: ISO 8601 (with T or a space), RFC 822, MM/dd/yyyy, dd-MMM-yyyy, yyyyMMdd.
	 */
	public static DateParser parse(String value) throws ServiceException {
		if (value != null) {
			String text = value.trim();
			int millis = 0;
			Matcher m = FRACTION.matcher(text);
			if (m.find()) {
				millis = Integer.parseInt((m.group(2) + "00").substring(0, 3));
				text = text.substring(0, m.start()) + m.group(1) + text.substring(m.end());
			}
			for (int i = 0; i < FORMATS.length; i++) {
				Date d = parse(text, new SimpleDateFormat(FORMATS[i], Locale.ENGLISH));
				if (d != null) {
					return new DateParser(new Date(d.getTime() + millis));
				}
			}
		}
		throw new ServiceException("DateParser", "The date " + value + " cannot be parsed.");
	}

	/**
	 * Reads the date by the pattern, or in one of the usual forms if there is no pattern.
	 */
	public DateParser parse(String value, String pattern) throws ServiceException {
		if (pattern == null || pattern.length() == 0) {
			return parse(value);
		}
		Date d = value == null ? null : parseFraction(value.trim(), toJavaPattern(pattern), Locale.getDefault());
		if (d == null) {
			throw new ServiceException("DateParser", "The date " + value + " does not match the format " + pattern + ".");
		}
		return new DateParser(d);
	}

	// reads the text by the pattern, after a fraction of the second of other than three digits is written as milliseconds
	private static Date parseFraction(String text, String javaPattern, Locale locale) {
		int j = fractionField(javaPattern);
		while (j >= 0) {
			int n = run(javaPattern, j);
			SimpleDateFormat head = new SimpleDateFormat(javaPattern.substring(0, j + n), locale);
			head.setLenient(true);
			ParsePosition pos = new ParsePosition(0);
			if (head.parse(text, pos) == null || pos.getIndex() < n) {
				return null;
			}
			int end = pos.getIndex();
			String digits = text.substring(end - n, end);
			if (!digits.matches("\\d+")) {
				return null;
			}
			text = text.substring(0, end - n) + (digits + "00").substring(0, 3) + text.substring(end);
			javaPattern = javaPattern.substring(0, j) + "SSS" + javaPattern.substring(j + n);
			j = fractionField(javaPattern);
		}
		return parse(text, new SimpleDateFormat(javaPattern, locale));
	}

	// the index of the first S field outside quotes that has other than three letters, or -1
	private static int fractionField(String javaPattern) {
		boolean quoted = false;
		for (int i = 0; i < javaPattern.length(); i++) {
			char c = javaPattern.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (c == 'S' && !quoted) {
				int n = run(javaPattern, i);
				if (n != 3) {
					return i;
				}
				i += n - 1;
			}
		}
		return -1;
	}

	private static Date parse(String text, SimpleDateFormat format) {
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = format.parse(text, pos);
		return pos.getIndex() == text.length() ? d : null;
	}

	// the SimpleDateFormat pattern of a .NET pattern
	private static String toJavaPattern(String pattern) {
		StringBuffer sb = new StringBuffer();
		StringBuffer literal = new StringBuffer();
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			if (c == '\'' || c == '"') {
				int end = pattern.indexOf(c, i + 1);
				if (end < 0) {
					end = pattern.length();
				}
				literal.append(pattern.substring(i + 1, end));
				i = end + 1;
				continue;
			}
			if (c == '\\' && i + 1 < pattern.length()) {
				literal.append(pattern.charAt(i + 1));
				i += 2;
				continue;
			}
			int n = run(pattern, i);
			String field = null;
			switch (c) {
				case 'y': case 'M': case 'H': case 'h': case 'm': case 's':
					field = pattern.substring(i, i + n);
					break;
				case 'd':
					field = n == 3 ? "EEE" : n > 3 ? "EEEE" : pattern.substring(i, i + n);
					break;
				case 'f':
					field = repeat('S', n);
					break;
				case 't':
					field = "a";
					break;
				case 'z':
					field = n == 3 ? "XXX" : "X";
					break;
				default:
					literal.append(pattern.substring(i, i + n));
			}
			if (field != null) {
				if (literal.length() > 0) {
					sb.append('\'').append(literal.toString().replace("'", "''")).append('\'');
					literal.setLength(0);
				}
				sb.append(field);
			}
			i += n;
		}
		if (literal.length() > 0) {
			sb.append('\'').append(literal.toString().replace("'", "''")).append('\'');
		}
		return sb.toString();
	}

	public String format() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	public String format(String pattern) {
		return format(pattern, false, Locale.getDefault());
	}

	/**
	 * Writes the date by the .NET pattern, in UTC or in the local time zone, with the language's month and day names.
	 */
	public String format(String pattern, boolean utc, Locale locale) {
		Calendar c = Calendar.getInstance(utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault(), locale);
		c.setTimeInMillis(calendar.getTimeInMillis());
		DateFormatSymbols names = DateFormatSymbols.getInstance(locale);
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < pattern.length()) {
			char ch = pattern.charAt(i);
			if (ch == '\'' || ch == '"') {
				int end = pattern.indexOf(ch, i + 1);
				if (end < 0) {
					end = pattern.length();
				}
				sb.append(pattern.substring(i + 1, end));
				i = end + 1;
				continue;
			}
			if (ch == '\\' && i + 1 < pattern.length()) {
				sb.append(pattern.charAt(i + 1));
				i += 2;
				continue;
			}
			int n = run(pattern, i);
			switch (ch) {
				case 'y':
					int year = c.get(Calendar.YEAR);
					sb.append(n <= 2 ? pad(year % 100, n) : pad(year, n));
					break;
				case 'M':
					int month = c.get(Calendar.MONTH);
					sb.append(n == 3 ? names.getShortMonths()[month] : n > 3 ? names.getMonths()[month] : pad(month + 1, n));
					break;
				case 'd':
					int dow = c.get(Calendar.DAY_OF_WEEK);
					sb.append(n == 3 ? names.getShortWeekdays()[dow] : n > 3 ? names.getWeekdays()[dow] : pad(c.get(Calendar.DAY_OF_MONTH), n));
					break;
				case 'H':
					sb.append(pad(c.get(Calendar.HOUR_OF_DAY), n));
					break;
				case 'h':
					int hour = c.get(Calendar.HOUR);
					sb.append(pad(hour == 0 ? 12 : hour, n));
					break;
				case 'm':
					sb.append(pad(c.get(Calendar.MINUTE), n));
					break;
				case 's':
					sb.append(pad(c.get(Calendar.SECOND), n));
					break;
				case 'f':
					sb.append((pad(c.get(Calendar.MILLISECOND), 3) + "0000").substring(0, Math.min(n, 7)));
					break;
				case 't':
					String ampm = names.getAmPmStrings()[c.get(Calendar.AM_PM)];
					sb.append(n == 1 ? ampm.substring(0, 1) : ampm);
					break;
				case 'z':
					int offset = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000;
					sb.append(offset < 0 ? '-' : '+');
					offset = Math.abs(offset);
					sb.append(n == 1 ? "" + offset / 60 : pad(offset / 60, 2));
					if (n >= 3) {
						sb.append(':').append(pad(offset % 60, 2));
					}
					break;
				default:
					sb.append(pattern.substring(i, i + n));
			}
			i += n;
		}
		return sb.toString();
	}

	private static int run(String pattern, int i) {
		int n = 1;
		while (i + n < pattern.length() && pattern.charAt(i + n) == pattern.charAt(i)) {
			n++;
		}
		return n;
	}

	private static String pad(int value, int width) {
		String s = String.valueOf(value);
		return s.length() >= width ? s : repeat('0', width - s.length()) + s;
	}

	private static String repeat(char c, int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			sb.append(c);
		}
		return sb.toString();
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	// 1 is January
	public int getMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getDayOfMonth() {
		return getDay();
	}

	public int getDayOfYear() {
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	// 0 is Sunday
	public int getDayOfWeek() {
		return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	public int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	public int getSecond() {
		return calendar.get(Calendar.SECOND);
	}

	public int getMillisecond() {
		return calendar.get(Calendar.MILLISECOND);
	}
}
