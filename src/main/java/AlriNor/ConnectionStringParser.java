package AlriNor;

import java.util.Hashtable;

/**
 * Reads a connection string "Key=Value;Key2='quoted;value';..." into its key-value pairs. A value may be quoted
 * with ' or ", a doubled quote standing for the quote itself; keys and unquoted values are trimmed.
 */
public class ConnectionStringParser
{
    public static Hashtable parse(String connectionString) {
        Hashtable pairs = new Hashtable();
        int i = 0;
        int length = connectionString.length();
        while (i < length) {
            int eq = connectionString.indexOf('=', i);
            int semi = connectionString.indexOf(';', i);
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                // a key without a value
                int end = semi < 0 ? length : semi;
                String key = connectionString.substring(i, end).trim();
                if (key.length() > 0) {
                    pairs.put(key, "");
                }
                i = end + 1;
                continue;
            }
            String key = connectionString.substring(i, eq).trim();
            i = eq + 1;
            while (i < length && Character.isWhitespace(connectionString.charAt(i))) {
                i++;
            }
            StringBuffer value = new StringBuffer();
            if (i < length && (connectionString.charAt(i) == '\'' || connectionString.charAt(i) == '"')) {
                char quote = connectionString.charAt(i++);
                while (i < length) {
                    char c = connectionString.charAt(i++);
                    if (c == quote) {
                        if (i < length && connectionString.charAt(i) == quote) {
                            i++;
                        } else {
                            break;
                        }
                    }
                    value.append(c);
                }
                int end = connectionString.indexOf(';', i);
                i = end < 0 ? length : end + 1;
            } else {
                int end = connectionString.indexOf(';', i);
                if (end < 0) {
                    end = length;
                }
                value.append(connectionString.substring(i, end).trim());
                i = end + 1;
            }
            if (key.length() > 0) {
                pairs.put(key, value.toString());
            }
        }
        return pairs;
    }
}
