/*
 * Rewrites bracket escapes in a string by scanning each character together with the one before it.
 */
package AlriNor;

class BracketUnescaper {

    // Doubled brackets open or close a group (kept doubled when nested); a lone bracket gets a backslash.
    static String unescapeBrackets(String text) {
        int depth = 0;
        int index = 0;
        String result = "";

        int position;
        // Each pass emits the previous character. A doubled bracket consumes both characters by
        // advancing position one extra step, so the loop can end at length + 1. For example,
        // a[[b]]c becomes a[b]c.
        for(position = 1; position < text.length(); ++position) {
            char previous = text.charAt(position - 1);
            char current = text.charAt(position);
            if (previous == '[') {
                if (current == '[') {
                    ++position;
                    result = result + '[';
                    if (depth++ != 0) {
                        result = result + '[';
                    }
                } else {
                    result = result + '\\';
                    result = result + '[';
                }
            } else if (previous == ']') {
                if (current == ']') {
                    ++position;
                    result = result + ']';
                    if (depth-- != 1) {
                        result = result + ']';
                    }
                } else {
                    result = result + '\\';
                    result = result + ']';
                }
            } else {
                result = result + previous;
            }
        }

        // The last character is still pending only when the loop stopped exactly at the length. An
        // empty string skips this and returns empty.
        if (position == text.length()) {
            char last = text.charAt(text.length() - 1);
            if (last == '[' || last == ']') {
                result = result + '\\';
            }
            result = result + last;
        }

        return result;
    }
}
