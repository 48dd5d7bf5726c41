/*
 * Token kinds with helpers for a fresh values array and exact-name lookup.
 */
package AlriNor;

public enum TokenType2 {
    Identifier,
    Str,
    UnquotedStr,
    Number,
    Bool,
    Operator,
    Comment,
    Null;
    public static final TokenType2[] valuesCopy() {
        return (TokenType2[])values().clone();
    }

    /**
     * Case-sensitive; unknown names throw IllegalArgumentException.
     */
    public static TokenType2 fromName(String name) {
        return Enum.valueOf(TokenType2.class, name);
    }
}
