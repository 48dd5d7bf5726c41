package AlriNor;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Finds bound parameters by name and turns SQL values into values of a column's data type.
 */
public class SqlValueUtil {
	private static final String[] DATE_FORMATS = new String[] {
		"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm",
		"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
		"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "HH:mm:ss.SSS", "HH:mm:ss"};

	/**
	 * The parameter of that name (@name, name or a ? marker's @0, @1, ...), ignoring case and the '@'.
	 */
	public static Parameter findParameter(List<Parameter> params, String name) {
		if (params == null || name == null) {
			return null;
		}
		String key = strip(name);
		for (int i = 0; i < params.size(); i++) {
			Parameter p = params.get(i);
			if (p.name != null && strip(p.name).equalsIgnoreCase(key)) {
				return p;
			}
		}
		return null;
	}

	public static Parameter find(List<Parameter> params, String name) {
		return findParameter(params, name);
	}

	private static String strip(String name) {
		return name.startsWith("@") ? name.substring(1) : name;
	}

	/**
	 * The value as an object of the data type (a string when the type is null or unknown).
	 * Dates without a zone are read in the zone of utcOffset ("+02:00"), else in the default zone.
	 */
	public static Object convert(String value, String dataType, String utcOffset) throws ServiceException {
		if (value == null || dataType == null) {
			return value;
		}
		String type = dataType.toLowerCase();
		String v = value.trim();
		try {
			if (type.equals("int") || type.equals("integer") || type.equals("smallint") || type.equals("tinyint") || type.equals("short")) {
				return Integer.valueOf(v);
			} else if (type.equals("long") || type.equals("bigint")) {
				return Long.valueOf(v);
			} else if (type.equals("double") || type.equals("float") || type.equals("real")) {
				return Double.valueOf(v);
			} else if (type.equals("decimal") || type.equals("numeric")) {
				return new BigDecimal(v);
			} else if (type.equals("bool") || type.equals("boolean") || type.equals("bit")) {
				if (v.equalsIgnoreCase("true") || v.equals("1")) {
					return Boolean.TRUE;
				} else if (v.equalsIgnoreCase("false") || v.equals("0")) {
					return Boolean.FALSE;
				}
				throw new NumberFormatException(v);
			} else if (type.equals("datetime") || type.equals("timestamp")) {
				return new java.sql.Timestamp(parseDate(v, utcOffset).getTime());
			} else if (type.equals("date")) {
				return new java.sql.Date(parseDate(v, utcOffset).getTime());
			} else if (type.equals("time")) {
				return new java.sql.Time(parseDate(v, utcOffset).getTime());
			}
		} catch (NumberFormatException e) {
			throw new ServiceException("SqlValueUtil", "Cannot convert the value [" + value + "] to the type [" + dataType + "].");
		}
		return value;
	}

	private static Date parseDate(String v, String utcOffset) {
		TimeZone zone = TimeZone.getDefault();
		if (v.endsWith("Z")) {
			v = v.substring(0, v.length() - 1);
			zone = TimeZone.getTimeZone("GMT");
		} else if (utcOffset != null && utcOffset.length() > 0) {
			zone = TimeZone.getTimeZone("GMT" + utcOffset);
		}
		for (int i = 0; i < DATE_FORMATS.length; i++) {
			SimpleDateFormat f = new SimpleDateFormat(DATE_FORMATS[i]);
			f.setLenient(false);
			f.setTimeZone(zone);
			ParsePosition pp = new ParsePosition(0);
			Date d = f.parse(v, pp);
			if (d != null && pp.getIndex() == v.length()) {
				return d;
			}
		}
		throw new NumberFormatException(v);
	}
}
