package AlriNor;

public class StringPair implements Cloneable {
    private String first;
    private String second;

    /**
     * Construct a new instance with default values.
     */
    public StringPair() {
        // Defaults to empty strings, not nulls, which equalsPair relies on for null arguments.
        this("", "");
    }

    /**
     * Construct a new instance with provided values.
     *
     * @param first
     *            Value of the first parameter.
     * @param second
     *            Value of the second parameter.
     */
    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Getter for first parameter.
     *
     * @return the first parameter
     */
    public String getFirst() {
        return this.first;
    }

    /**
     * Getter for second parameter.
     *
     * @return the second parameter
     */
    public String getSecond() {
        return this.second;
    }

    /**
     * The copy is shallow, and because Strings are immutable it is still independent of the
     * original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     *
     * @param src
     *            the object to copy
     * @return a copy of source
     */
    public static StringPair copyOf(Object src) {
        // A null argument returns null. A non-StringPair argument returns an empty pair instead of
        // failing.
        if (src == null) {
            return null;
        }

        StringPair ret = new StringPair();

        if (src instanceof StringPair) {
            StringPair sp = (StringPair) src;

            ret.first = sp.first;
            ret.second = sp.second;
        }

        return ret;
    }

    /**
     * Compares two pairs; a null argument counts as an empty pair.
     *
     * @return true if object are equals.
     */
    public static boolean equalsPair(Object obj1, Object obj2) {
        // A null argument counts as ("", ""), so equalsPair(null, new StringPair()) is true. A
        // non-null argument of another type throws ClassCastException, and a null first value in
        // p1 throws NullPointerException.
        StringPair p1 = (obj1 == null) ? new StringPair() : (StringPair) obj1;

        StringPair p2 = (obj2 == null) ? new StringPair() : (StringPair) obj2;

        return p1.first.equals(p2.first) && p1.second.equals(p2.second);
    }
}
