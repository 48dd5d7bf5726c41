package AlriNor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static text, number, file and platform helpers shared by the ops and formatters.
 */
public class StringUtil {

	// the trace and debug switches follow the level of this logger (FINE or lower turns them on)
	private static final Logger logger = Logger.getLogger("AlriNor");

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean areEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static String valueOrDefault(String s, String def) {
		return s == null ? def : s;
	}

	public static String defaultIfNull(String s, String def) {
		return valueOrDefault(s, def);
	}

	public static String defaultIfEmpty(String s, String def) {
		return isEmpty(s) ? def : s;
	}

	/**
	 * Form-encodes the value (UTF-8), as for a query string parameter or a path segment.
	 */
	public static String urlEncode(String s) {
		return URLEncoder.encode(s, UTF8);
	}

	public static String encodeUrl(String s) {
		return urlEncode(s);
	}

	public static String encode(String s) {
		return urlEncode(s);
	}

	public static String encodeId(String s) {
		return urlEncode(s);
	}

	/**
	 * Decodes the escapes of an URL, so "document%3Aabc" reads "document:abc".
	 */
	public static String normalizeUrl(String url) {
		return URLDecoder.decode(url, UTF8);
	}

	public static String escapeXml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the value as a quoted JSON string.
	 */
	public static String quote(String s) {
		StringBuffer sb = new StringBuffer(s.length() + 2);
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20) {
						String hex = Integer.toHexString(c);
						sb.append("\\u");
						for (int k = hex.length(); k < 4; k++) sb.append('0');
						sb.append(hex);
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
		return sb.toString();
	}

	public static String base64Encode(String s) {
		return toBase64(s.getBytes(UTF8));
	}

	public static String toBase64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static String toEncodedString(byte[] data) {
		return toBase64(data);
	}

	public static byte[] decodeBase64(String s) {
		return Base64.getMimeDecoder().decode(s);
	}

	/**
	 * Returns the chars of the string as bytes, one byte a char (ISO-8859-1).
	 */
	public static byte[] toBytes(String s) {
		return s.getBytes(LATIN1);
	}

	public static byte[] toBytes(String s, String charset) {
		return s.getBytes(Charset.forName(charset));
	}

	public static byte[] toBytesWithCharset(String s, String charset) {
		return toBytes(s, charset);
	}

	public static String fromBytes(byte[] data, String charset) {
		return new String(data, Charset.forName(charset));
	}

	/**
	 * Splits the string at each occurrence of the separator; trailing empty parts are dropped.
	 */
	public static String[] split(String s, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(separator, start)) != -1) {
			parts.addElement(s.substring(start, pos));
			start = pos + separator.length();
		}
		parts.addElement(s.substring(start));
		int n = parts.size();
		while (n > 0 && ((String) parts.elementAt(n - 1)).length() == 0) {
			n--;
		}
		String[] result = new String[n];
		for (int i = 0; i < n; i++) {
			result[i] = (String) parts.elementAt(i);
		}
		return result;
	}

	/**
	 * Splits the string at the separator char, trimming each part when asked.
	 */
	public static String[] split(String s, boolean trim, char separator) {
		String[] parts = split(s, String.valueOf(separator));
		if (trim) {
			for (int i = 0; i < parts.length; i++) {
				parts[i] = parts[i].trim();
			}
		}
		return parts;
	}

	public static String replace(String s, String find, String replacement) {
		return s.replace(find, replacement);
	}

	public static String trim(String s) {
		return s.trim();
	}

	// the date of the text read by the parser, with the pattern if one is given
	public static DateParser parseDate(String value, DateParser parser, String pattern) throws ServiceException {
		return parser.parse(value, pattern);
	}

	// The number parsers return the default for a null or empty value and throw
	// NumberFormatException for any other value that is not a number.

	public static int toInt(String s, int def) {
		return isEmpty(s) ? def : Integer.parseInt(s.trim());
	}

	public static int toInt(String s) {
		return toInt(s, 0);
	}

	// an op's input as an integer (0 when empty); an error of the op (source) when it is not one
	public static int getIntInput(ExecutionContext context, String name, String source) throws ServiceException {
		try {
			return toInt(context.getInput(name));
		} catch (NumberFormatException e) {
			throw new ServiceException(source, "The input '" + name + "' must be an integer: " + context.getInput(name));
		}
	}

	public static int parseInt(String s, int def) {
		return toInt(s, def);
	}

	public static int parseInt(String s) {
		return toInt(s, 0);
	}

	public static int parseIntOr(String s, int def) {
		return toInt(s, def);
	}

	public static long parseLong(String s, long def) {
		return isEmpty(s) ? def : Long.parseLong(s.trim());
	}

	public static long toLong(String s) {
		return parseLong(s, 0L);
	}

	public static double toDouble(String s, double def) {
		return isEmpty(s) ? def : Double.parseDouble(s.trim());
	}

	public static double parseDouble(String s, double def) {
		return toDouble(s, def);
	}

	public static double parseDoubleOr(String s, double def) {
		return toDouble(s, def);
	}

	/**
	 * Reads "true" or "false" (any case); any other value gives the default.
	 */
	public static boolean toBoolean(String s, boolean def) {
		if (s == null) {
			return def;
		}
		String v = s.trim();
		if (v.equalsIgnoreCase("true")) {
			return true;
		}
		if (v.equalsIgnoreCase("false")) {
			return false;
		}
		return def;
	}

	public static boolean parseBoolean(String s, boolean def) {
		return toBoolean(s, def);
	}

	public static boolean parseBoolOr(String s, boolean def) {
		return toBoolean(s, def);
	}

	public static String fromInt(int i) {
		return String.valueOf(i);
	}

	public static String intToString(int i) {
		return String.valueOf(i);
	}

	public static String numberToString(int i) {
		return String.valueOf(i);
	}

	public static String formatInt(int i) {
		return String.valueOf(i);
	}

	public static String toStringValue(int i) {
		return String.valueOf(i);
	}

	public static String formatBoolean(boolean b) {
		return b ? "true" : "false";
	}

	public static String toBoolString(boolean b) {
		return formatBoolean(b);
	}

	/**
	 * Formats a double, without a fraction when it is a whole number.
	 */
	public static String formatNumber(double d) {
		if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	public static String formatDouble(double d) {
		return formatNumber(d);
	}

	public static String toText(Object value) {
		return value.toString();
	}

	/**
	 * Replaces each {n} in the pattern with the n-th parameter.
	 */
	public static String format(String pattern, Object[] params) {
		String result = pattern;
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				result = result.replace("{" + i + "}", String.valueOf(params[i]));
			}
		}
		return result;
	}

	public static String formatMessage(String pattern, Object[] params) {
		return format(pattern, params);
	}

	public static String getErrorMessage(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	public static String getMessage(Throwable e) {
		return getErrorMessage(e);
	}

	public static String exceptionText(Throwable e) {
		return getErrorMessage(e);
	}

	public static String getStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * The name a formatter or function goes by: its class name in lower case,
	 * without a "Formatter" or "Function" ending (BoldFormatter is "bold").
	 */
	public static String nameOf(Object o) {
		String name = o.getClass().getSimpleName();
		if (name.endsWith("Formatter") && name.length() > 9) {
			name = name.substring(0, name.length() - 9);
		} else if (name.endsWith("Function") && name.length() > 8) {
			name = name.substring(0, name.length() - 8);
		}
		return name.toLowerCase();
	}

	public static String getName(Object o) {
		return nameOf(o);
	}

	public static String getShortName(Object o) {
		return nameOf(o);
	}

	public static String getFunctionName(Object o) {
		return nameOf(o);
	}

	public static String getSourceName(Object o) {
		return nameOf(o);
	}

	public static String describeSource(Object o) {
		return nameOf(o);
	}

	public static String functionName(Object o) {
		return nameOf(o);
	}

	public static String getFormatterName(Object o) {
		return nameOf(o);
	}

	/**
	 * Makes a valid attribute name: each char that is not a letter, digit, '_', '-', '.'
	 * or ':' becomes '_'.
	 */
	public static String normalizeName(String name) {
		return normalizeName(name, true);
	}

	/**
	 * As normalizeName(String); when keepColon is false the ':' becomes '_' too.
	 */
	public static String normalizeName(String name, boolean keepColon) {
		StringBuffer sb = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || (keepColon && c == ':')) {
				sb.append(c);
			} else {
				sb.append('_');
			}
		}
		return sb.toString();
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static void createDirectories(String path) {
		new File(path).mkdirs();
	}

	public static String getAbsolutePath(String path) {
		return new File(path).getAbsolutePath();
	}

	public static String toAbsolutePath(String path) {
		return getAbsolutePath(path);
	}

	/**
	 * Uses '/' as the separator of the path.
	 */
	public static String normalizePath(String path) {
		return path.replace('\\', '/');
	}

	/**
	 * Returns the last part of the path, the name of the file.
	 */
	public static String getFileName(Object context, String path) {
		return new File(path).getName();
	}

	public static void writeFile(Object context, String text, String path) {
		appendFile(context, text, path, false);
	}

	/**
	 * Writes the text to the file, one byte a char, after its content when append is true.
	 */
	public static void appendFile(Object context, String text, String path, boolean append) {
		writeBytes(toBytes(text), path, append);
	}

	public static void writeToFile(Object context, byte[] data, String path) {
		writeBytes(data, path, false);
	}

	private static void writeBytes(byte[] data, String path, boolean append) {
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(path, append);
			os.write(data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * True when running on Google App Engine.
	 */
	public static boolean isAppEngine() {
		return System.getProperty("com.google.appengine.runtime.environment") != null;
	}

	public static boolean isGaePlatform() {
		return isAppEngine();
	}

	public static boolean isGaeEnvironment() {
		return isAppEngine();
	}

	public static boolean isGoogleAppEngine() {
		return isAppEngine();
	}

	/**
	 * True when the "AlriNor" logger logs at FINE, which turns on the tracing of op inputs.
	 */
	public static boolean isTraceEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public static boolean isTracing() {
		return isTraceEnabled();
	}

	/**
	 * Logs the op's inputs at FINE: those named, all if names is null.
	 */
	public static void traceInputs(ExecutionContext context, String[] names) throws ServiceException {
		FeedEntry inputs = context.getInputs();
		String[] all = names == null ? inputs.getNames() : names;
		for (int i = 0; i < all.length; i++) {
			logger.fine("input " + all[i] + "=" + inputs.getValue(all[i]));
		}
	}

	public static void logRequest(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void logInputs(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void logConnection(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void debugInputs(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void logCall(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void trace(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void log(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void prepareAppEngine(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void traceEntry(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void debug(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void dumpInputs(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	public static void configure(ExecutionContext context, String[] names) throws ServiceException {
		traceInputs(context, names);
	}

	/**
	 * Refuses an op that Google App Engine does not allow.
	 */
	public static void notSupported(ExecutionContext context, String[] names) {
		throw new ConnectorRuntimeException("This operation is not supported in the GAE platform.");
	}

	public static void applyAppEngineRestrictions(ExecutionContext context, String[] names) {
		notSupported(context, names);
	}

	public static boolean isTraceOn() {
		return isTraceEnabled();
	}

	public static boolean isDebugEnabled() {
		return isTraceEnabled();
	}

	public static boolean isDebugMode() {
		return isTraceEnabled();
	}

	public static boolean isDebug() {
		return isTraceEnabled();
	}

	public static boolean isLogEnabled() {
		return isTraceEnabled();
	}

	public static boolean isLogging() {
		return isTraceEnabled();
	}

	public static boolean isLoggingEnabled() {
		return isTraceEnabled();
	}

	public static boolean isEnabled() {
		return isTraceEnabled();
	}

	public static boolean isConfigured() {
		return isTraceEnabled();
	}

	public static String escape(String s) {
		return escapeXml(s);
	}

	public static Enumeration keys(Map map) {
		return Collections.enumeration(map.keySet());
	}

	// path under the folder root
	public static String resolve(String root, String path) {
		return new File(root, path).getPath();
	}

	// a relative path of a script's file is under the working folder
	public static String resolvePath(ContextSession context, String path) {
		return new File(path).getAbsolutePath();
	}
}
