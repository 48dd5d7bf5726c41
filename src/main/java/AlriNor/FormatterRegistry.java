package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The script formatters by the names their rsb:info titles give them: [attr | name(args)].
 */
public class FormatterRegistry {
	private static Hashtable formatters = new Hashtable();

	static {
		formatters.put("anchor", AnchorFunction.class);
		formatters.put("bold", BoldFormatter.class);
		formatters.put("italic", ItalicFormatter.class);
		formatters.put("base64encode", Base64Formatter.class);
		formatters.put("equals", CompareAttributeFunction.class);
		formatters.put("def", AttributeDefaultFunction.class);
		formatters.put("isnumeric", IsNumeric.class);
		formatters.put("isupper", IsUpperFormatter.class);
		formatters.put("arrayfind", ArrayFindFunction.class);
		formatters.put("rfind", ReverseFindFormatter.class);
		formatters.put("extendtabs", TabExpandFormatter.class);
		formatters.put("isbetween", BetweenFunction.class);
		formatters.put("isgreater", IfGreaterFormatter.class);
		formatters.put("isless", LessThanFormatter.class);
		formatters.put("multiply", MultiplyFunction.class);
		formatters.put("day", DayOfMonthFormatter.class);
		formatters.put("dayofweek", DayOfWeekFormatter.class);
		formatters.put("fileexists", FileExistsFunction.class);
		formatters.put("path", PathFormatter.class);
		formatters.put("md5hash", Md5Function.class);
	}

	public static Formatter getFormatter(String name) throws ServiceException {
		Class c = (Class)formatters.get(name.toLowerCase());
		if (c == null) {
			throw new ServiceException(name, "The formatter " + name + " does not exist.");
		}
		try {
			return (Formatter)c.newInstance();
		}
		catch (Exception e) {
			throw new ServiceException(name, e.getMessage(), e);
		}
	}

	/**
	 * The name the formatter is registered under, or null.
	 */
	public static String getName(Object formatter) {
		for (Enumeration e = formatters.keys(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			if (formatters.get(name) == formatter.getClass()) {
				return name;
			}
		}
		return null;
	}
}
