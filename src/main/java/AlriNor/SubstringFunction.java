/*
 * SQL-style SUBSTRING formatter that takes the text, a 1-based start and a length, and returns
 * that slice clipped to the end of the text.
 */
package AlriNor;

public class SubstringFunction extends AggregateFunctionBase implements Formatter
{
	public String getInfo() {
		return "<rsb:info title='SUBSTRING(expression,integer_start,integer_length)' desc='Returns the part of the string with the specified length; starts at the specified index.'><ns prefix=SqlString         name=http://www.vendor.example/formatters/string /><input name='expression' desc='The character string.' req='true' /><input name='start' desc='The positive integer that specifies the start index of characters to return.' req='true'/><input name='length' desc='The positive integer that specifies how many characters will be returned.' req='true'/><output desc='The part of the string.'/></rsb:info>";
	}
	
	@Override
	public String evaluate(final String[] args) throws ServiceException {
		if (args == null || args.length != 3) {
			throw Messages.formatError(StringUtil.getFormatterName(this), "You must set three parameters.", new Object[0]);
		}
		// A null expression yields null rather than an error.
		if (args[0] == null) {
			return null;
		}
		final String text = args[0];
		// start is 1-based; invalid values fall back to the beginning
		int start = -1;
		try {
			start = Integer.parseInt(args[1]) - 1;
		}
		catch (Exception ex) {}
		if (start < 0) {
			start = 0;
		}
		// A start past the end gives an empty string. Example: "abc" with start 5 becomes index 4,
		// which is at or beyond length 3.
		if (start >= text.length()) {
			return "";
		}
		int count = -1;
		try {
			count = Integer.parseInt(args[2]);
		}
		catch (Exception ex2) {}
		// A length that cannot be parsed stays -1 and is rejected in the same way as a negative
		// one.
		if (count < 0) {
			throw Messages.formatError(StringUtil.getFormatterName(this), "You must specify a positive number for the length.", new Object[0]);
		}
		// Example: "abcdef" with start 3 and length 10 gives index 2 and end min(6, 12) = 6, so
		// the result is "cdef".
		return text.substring(start, Math.min(text.length(), start + count));
	}
}
