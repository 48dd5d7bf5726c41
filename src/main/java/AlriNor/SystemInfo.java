/*
 * Holds shared byte and char constants and platform values computed once in the static
 * initializer.
 */
package AlriNor;

import java.io.File;

public class SystemInfo {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final char[] EMPTY_CHARS = new char[0];
    public static final byte[] CR = new byte[]{13};
    public static final byte[] LF = new byte[]{10};
    public static final byte[] SPACE = new byte[]{32};
    public static final byte[] TAB = new byte[]{9};
    public static final byte[] CRLF = new byte[]{13, 10};
    public static final byte[] CRLF_CRLF = new byte[]{13, 10, 13, 10};
    public static final String FILE_SEPARATOR;
    public static final String LINE_SEPARATOR;
    public static final byte[] LINE_SEPARATOR_BYTES;
    public static final String JDK_VERSION;

    public static String lineSeparator() {
        // Falls back to CRLF when the property is unset.
        return System.getProperty("line.separator", "\r\n");
    }

    // Returns "JDK" followed by the java.version text after its first dot.
    public static String jdkVersion() {
        // "1.8.0" gives "JDK8.0"; "17" gives "JDK17", since indexOf returns -1 when there is no
        // dot.
        String result = System.getProperty("java.version", "1.1");
        return "JDK" + result.substring(result.indexOf(".") + 1);
    }

    public static String language() {
        return "Java";
    }

    static {
        // LINE_SEPARATOR must be set before its bytes are derived from it.
        FILE_SEPARATOR = File.separator;
        LINE_SEPARATOR = lineSeparator();
        LINE_SEPARATOR_BYTES = Strings.toBytes(LINE_SEPARATOR);
        JDK_VERSION = jdkVersion();
    }
}
