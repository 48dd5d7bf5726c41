package AlriNor;

/**
 * A token of a SQL statement: a word, a literal, a symbol or the end of the statement.
 */
public class Token {
	public static final String PARAMETER_MARKER = "?";

	// text and value are the same string: the token without its quotes.
	public final String text;
	public final String value;
	public final TokenType2 valueType;
	// true for 'strings' and for [delimited], "delimited" or `delimited` names.
	public boolean quoted = false;

	// the number of a ? marker in the statement, from 0; -1 for other tokens.
	int marker = -1;
	// where the token starts in the statement text.
	int offset = -1;
	private boolean end = false;

	public Token(String text, TokenType2 valueType) {
		this.text = text;
		this.value = text;
		this.valueType = valueType;
	}

	static Token endOf(String sql) {
		Token t = new Token("", null);
		t.end = true;
		t.offset = sql.length();
		return t;
	}

	public boolean isEnd() {
		return end;
	}

	/**
	 * A ? marker (named @0, @1, ... once read as a value) or an @name.
	 */
	public boolean isParameter() {
		if (end || quoted) {
			return false;
		}
		if (marker >= 0 || PARAMETER_MARKER.equals(text)) {
			return true;
		}
		return text.startsWith("@") && !text.startsWith("@@") && text.length() > 1;
	}

	/**
	 * Compares the unquoted token with a keyword or a symbol, ignoring case.
	 */
	public boolean equals(String s) {
		return !end && !quoted && text.equalsIgnoreCase(s);
	}

	String render(FormatRule rule) {
		if (marker >= 0) {
			return PARAMETER_MARKER;
		}
		if (valueType == TokenType2.Str) {
			return "'" + text.replace("'", "''") + "'";
		}
		if (valueType == TokenType2.Identifier && !isParameter()) {
			return rule.formatValue(text);
		}
		return text;
	}

	String describe() {
		return end ? "end of statement" : "[" + text + "] at character " + (offset + 1);
	}

	public String toString() {
		return text;
	}
}
