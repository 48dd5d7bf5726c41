/*
 * Parses a header parameter list such as a=1; b="x" into a Vector of name/value pairs and offers
 * case-insensitive lookups on that Vector. parse first scans the characters with a two-state
 * machine. It collects a name up to '=' and a value up to the separator, ignoring separators
 * inside double quotes. A second pass merges numbered pieces (name*0, name*1, ...) into the first
 * piece. It also splits charset'language'value forms out of names ending in '*' and marks those
 * parameters encoded. A final pass percent-decodes each encoded value through decodeValue, using
 * its charset.
 */
package AlriNor;

import java.util.Vector;

class HeaderParameter
{
    private String name;
    private String value;
    /**
     * Set by parse for names ending in '*'; only then does decode change the value.
     */
    private boolean encoded;
    private String charset;
    private String language;
    
    /**
     * The fields are reset to defaults and then overwritten with the arguments, so the object
     * holds exactly what was passed, null included.
     */
    public HeaderParameter(final String name, final String value) {
        this.name = "";
        this.value = "";
        this.encoded = false;
        this.name = name;
        this.value = value;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setValue(final String value) {
        this.value = value;
    }
    
    public String getValue() {
        return this.value;
    }
    
    /**
     * Compares ignoring case, with the argument as the receiver, so a null argument throws.
     */
    public boolean nameEquals(final String str) {
        return str.equalsIgnoreCase(this.name);
    }
    
    @Override
    public String toString() {
        // Wraps the value in quotes without escaping, so a value that contains '"' is emitted as
        // it is.
        return this.name + "=\"" + this.value + "\"";
    }
    
    /**
     * Returns array[start, end). It optionally trims whitespace at both ends, then removes at most
     * one double quote at each end. Example: on '  "x y" ' with both flags set, the result is x y.
     */
    private static String extract(final char[] array, int start, int end, final boolean trimSpace, final boolean stripQuotes) {
        if (trimSpace) {
            while (start < array.length && Character.isWhitespace(array[start])) {
                ++start;
            }
            while (end > start && Character.isWhitespace(array[end - 1])) {
                --end;
            }
        }
        if (stripQuotes) {
            if (start < end && array[start] == '\"') {
                ++start;
            }
            if (start < end && array[end - 1] == '\"') {
                --end;
            }
        }
        return new String(array, start, end - start);
    }
    
    /**
     * Turns the string into bytes. Each '%' and the two bytes after it are replaced by the byte
     * HexDecoder.decodeByte returns for them. Every byte goes to a builder that assembles the text
     * in the given charset.
     */
    private static String decodeValue(final String value, final String charset, final String language) {
        final byte[] bytes = ByteConverter.toBytes(value);
        final DecodedStringBuilder builder = new DecodedStringBuilder();
        builder.setCharset(charset);
        int i = 0;
        while (i < bytes.length) {
            byte b = bytes[i++];
            // '%' introduces a hex-escaped byte
            if (b == 37) {
                b = HexDecoder.decodeByte(bytes, i);
                i += 2;
            }
            builder.append((int) b);
        }
        return builder.getString();
    }
    
    /**
     * Does nothing unless parse marked this parameter encoded.
     */
    private void decode() {
        if (!this.encoded) {
            return;
        }
        this.value = decodeValue(this.value, this.charset, this.language);
    }
    
    public static Vector parse(final String s) throws AsnException {
        return parse(s, ';');
    }
    
    /**
     * Null or empty input yields an empty Vector. In state 0 only ';' resets the name start,
     * whatever c is, while in state 1 only c ends a value outside quotes. Text with no '=' after
     * it is dropped. Example: in a=1; b="x;y", the name a ends at '=' and its value 1 ends at ';'.
     * Then b is read, the inner ';' is ignored while quoted, and the end of input adds b with
     * value x;y.
     */
    public static Vector parse(final String s, final char c) throws AsnException {
        final Vector<HeaderParameter> vector = new Vector<HeaderParameter>();
        int state = 0;
        int start = 0;
        int length = 0;
        String paramName = "";
        String charset = "";
        String language = "";
        int quoted = 0;
        char[] array = new char[0];
        if (s != null && s.length() > 0) {
            array = s.toCharArray();
        }
        int i;
        for (i = 0; i < array.length; ++i) {
            switch (state) {
                case 0: {
                    if (array[i] == ';') {
                        start = i + 1;
                        continue;
                    }
                    if (array[i] == '=') {
                        paramName = extract(array, start, i, true, false);
                        start = i + 1;
                        state = 1;
                        continue;
                    }
                    continue;
                }
                case 1: {
                    if (array[i] == '\"') {
                        // Each '"' toggles the quoted flag, so separators between a pair of quotes
                        // stay in the value.
                        quoted = ((array[i] == '\"' && quoted == 0) ? 1 : 0);
                        continue;
                    }
                    if (array[i] == c && quoted == 0) {
                        vector.addElement(new HeaderParameter(paramName, extract(array, start, i, true, true)));
                        start = i + 1;
                        state = 0;
                        continue;
                    }
                    continue;
                }
            }
        }
        // A value still open at the end of input is closed at the end of the array.
        if (state == 1) {
            vector.addElement(new HeaderParameter(paramName, extract(array, start, i, true, true)));
        }
        // Join continuations (name*0, name*1, ...) and unpack charset'language'value encodings
        HeaderParameter headerParameter = null;
        int index = -1;
        String name = "";
        String value = "";
        String substring = "";
        for (int j = 0; j < vector.size(); ++j) {
            final HeaderParameter headerParameter2 = vector.elementAt(j);
            name = headerParameter2.getName();
            value = headerParameter2.getValue();
            index = name.indexOf("*0");
            // index > 0 marks a first piece. For example, title*0* gives index 5, the prefix
            // title* and the name title; later pieces are matched against that prefix.
            if (index > 0) {
                substring = name.substring(0, index + 1);
                headerParameter = headerParameter2;
                headerParameter2.setName(name.substring(0, index));
            }
            // Extended form: a value like us-ascii'en'abc is split into charset us-ascii, language
            // en and value abc. Without two quotes after a non-empty charset, the value is kept
            // whole but still marked encoded.
            if (name.endsWith("*")) {
                if (index < 0) {
                    headerParameter2.setName(name.substring(0, name.length() - 1));
                }
                final int indexOf = value.indexOf('\'', 0);
                final int indexOf2 = value.indexOf('\'', indexOf + 1);
                if (indexOf > 0 && indexOf2 > indexOf) {
                    charset = value.substring(0, indexOf);
                    language = value.substring(indexOf + 1, indexOf2);
                    value = value.substring(indexOf2 + 1);
                    headerParameter2.charset = charset;
                    headerParameter2.language = language;
                }
                headerParameter2.encoded = true;
                headerParameter2.setValue(value);
            }
            // Applies to a non-first piece that follows a first piece. If its name matches the
            // prefix, its value is appended to the first piece and the piece is removed, and --j
            // revisits the element that slid into slot j. Otherwise the chain ends and --j
            // reprocesses the current element with no first piece set. Example:
            // title*0*=us-ascii'en'a; title*1=b yields one parameter, title, with value ab.
            if (headerParameter != null && index < 0) {
                if (name.startsWith(substring)) {
                    headerParameter.setValue(headerParameter.getValue() + value);
                    vector.removeElementAt(j);
                }
                else {
                    headerParameter = null;
                    substring = "";
                }
                --j;
            }
        }
        // Runs after merging, so continuation pieces are joined before percent-decoding.
        for (int k = 0; k < vector.size(); ++k) {
            final HeaderParameter headerParameter3 = vector.elementAt(k);
            if (headerParameter3.encoded) {
                headerParameter3.decode();
            }
        }
        return vector;
    }
    
    /**
     * True when any element's name matches str, ignoring case. Every element must be a
     * HeaderParameter, or the cast fails.
     */
    public static boolean contains(final Vector vector, final String str) {
        for (int i = 0; i < vector.size(); ++i) {
            if (((HeaderParameter) vector.elementAt(i)).nameEquals(str)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the value of the first case-insensitive match, or an empty string when none matches;
     * that result looks the same as a parameter that is present but empty.
     */
    public static String findValue(final Vector vector, final String s) {
        for (int i = 0; i < vector.size(); ++i) {
            final HeaderParameter headerParameter = (HeaderParameter) vector.elementAt(i);
            if (headerParameter.nameEquals(s)) {
                return headerParameter.getValue();
            }
        }
        return "";
    }
}
