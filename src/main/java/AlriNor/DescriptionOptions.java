package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The search patterns of a metadata request: the rows kept are those whose columns match every pattern
 * (SQL LIKE patterns, '%' and '_' with '\' as escape, case-insensitive; a null pattern matches all).
 */
public class DescriptionOptions
{
    private Hashtable<String, String> patterns = new Hashtable<String, String>();

    public void addPattern(String column, String pattern) {
        if (pattern != null) {
            patterns.put(column, pattern);
        }
    }

    public boolean matches(FeedEntry row) throws ServiceException {
        Enumeration<String> columns = patterns.keys();
        while (columns.hasMoreElements()) {
            String column = columns.nextElement();
            String value = row.getValue(column);
            if (value == null || !like(value.toLowerCase(), 0, patterns.get(column).toLowerCase(), 0)) {
                return false;
            }
        }
        return true;
    }

    private static boolean like(String value, int v, String pattern, int p) {
        while (p < pattern.length()) {
            char c = pattern.charAt(p);
            if (c == '%') {
                for (int i = v; i <= value.length(); i++) {
                    if (like(value, i, pattern, p + 1)) {
                        return true;
                    }
                }
                return false;
            }
            if (c == '\\' && p + 1 < pattern.length()) {
                c = pattern.charAt(++p);
            } else if (c == '_') {
                c = v < value.length() ? value.charAt(v) : c;
            }
            if (v >= value.length() || value.charAt(v) != c) {
                return false;
            }
            v++;
            p++;
        }
        return v == value.length();
    }
}
