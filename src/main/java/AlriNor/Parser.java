package AlriNor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a SQL statement into tokens and reads them one at a time.
 * White space and comments are dropped, and so is a final ';'.
 * The current token is the last one read; peek gives the next one without reading it.
 */
public class Parser {
	private String text;
	private List<Token> tokens = new ArrayList<Token>();
	private int pos = 0;
	private Token current;
	private int parameterCount = 0;

	public Parser(String sql) throws SQLException {
		this.text = sql == null ? "" : sql;
		tokenize();
		current = tokens.get(tokens.size() - 1);
	}

	private void tokenize() throws SQLException {
		int n = text.length();
		int i = 0;
		while (i < n) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '-' && i + 1 < n && text.charAt(i + 1) == '-') {
				while (i < n && text.charAt(i) != '\n') {
					i++;
				}
			} else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
				int close = text.indexOf("*/", i + 2);
				if (close < 0) {
					throw error("Unterminated comment starting at character " + (i + 1) + ".");
				}
				i = close + 2;
			} else if (c == '\'') {
				int[] stop = new int[1];
				String s = readDelimited(i, '\'', stop);
				Token t = new Token(s, TokenType2.Str);
				t.quoted = true;
				add(t, i);
				i = stop[0];
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
				int start = i;
				while (i < n && Character.isDigit(text.charAt(i))) {
					i++;
				}
				if (i < n && text.charAt(i) == '.') {
					i++;
					while (i < n && Character.isDigit(text.charAt(i))) {
						i++;
					}
				}
				if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
					int e = i + 1;
					if (e < n && (text.charAt(e) == '+' || text.charAt(e) == '-')) {
						e++;
					}
					if (e < n && Character.isDigit(text.charAt(e))) {
						i = e;
						while (i < n && Character.isDigit(text.charAt(i))) {
							i++;
						}
					}
				}
				add(new Token(text.substring(start, i), TokenType2.Number), start);
			} else if (isWordStart(c) || c == '[' || c == '"' || c == '`') {
				i = readName(i);
			} else if (c == '?') {
				Token t = new Token(Token.PARAMETER_MARKER, TokenType2.Operator);
				t.marker = parameterCount++;
				add(t, i);
				i++;
			} else {
				String two = i + 1 < n ? text.substring(i, i + 2) : "";
				if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=")) {
					add(new Token(two, TokenType2.Operator), i);
					i += 2;
				} else if ("(),;*=<>+-/.{}".indexOf(c) >= 0) {
					add(new Token(String.valueOf(c), TokenType2.Operator), i);
					i++;
				} else {
					throw error("Unexpected character [" + c + "] at character " + (i + 1) + ".");
				}
			}
		}
		if (tokens.size() > 0 && tokens.get(tokens.size() - 1).equals(";")) {
			tokens.remove(tokens.size() - 1);
		}
		tokens.add(Token.endOf(text));
	}

	private static boolean isWordStart(char c) {
		return Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$';
	}

	private static boolean isWordPart(char c) {
		return isWordStart(c) || Character.isDigit(c);
	}

	// Reads a name, plain or delimited, and the parts joined to it by dots (a.b, [a].[b]).
	private int readName(int start) throws SQLException {
		StringBuffer name = new StringBuffer();
		boolean quoted = false;
		int i = start;
		int n = text.length();
		for (;;) {
			char c = text.charAt(i);
			if (c == '[' || c == '"' || c == '`') {
				int[] stop = new int[1];
				name.append(readDelimited(i, c == '[' ? ']' : c, stop));
				i = stop[0];
				quoted = true;
			} else {
				int s = i;
				while (i < n && isWordPart(text.charAt(i))) {
					i++;
				}
				name.append(text.substring(s, i));
			}
			if (i + 1 < n && text.charAt(i) == '.') {
				char d = text.charAt(i + 1);
				if (isWordStart(d) || d == '[' || d == '"' || d == '`') {
					name.append('.');
					i++;
					continue;
				}
			}
			break;
		}
		String word = name.toString();
		Token t;
		if (!quoted && word.equalsIgnoreCase("NULL")) {
			t = new Token(word, TokenType2.Null);
		} else if (!quoted && (word.equalsIgnoreCase("TRUE") || word.equalsIgnoreCase("FALSE"))) {
			t = new Token(word, TokenType2.Bool);
		} else {
			t = new Token(word, TokenType2.Identifier);
		}
		t.quoted = quoted;
		add(t, start);
		return i;
	}

	// Reads up to the closing delimiter; a doubled closing delimiter stands for itself.
	private String readDelimited(int start, char close, int[] stop) throws SQLException {
		StringBuffer sb = new StringBuffer();
		int i = start + 1;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			if (c == close) {
				if (i + 1 < n && text.charAt(i + 1) == close) {
					sb.append(c);
					i += 2;
					continue;
				}
				stop[0] = i + 1;
				return sb.toString();
			}
			sb.append(c);
			i++;
		}
		throw error((close == '\'' ? "Unterminated string" : "Unterminated name") + " starting at character " + (start + 1) + ".");
	}

	private void add(Token t, int offset) {
		t.offset = offset;
		tokens.add(t);
	}

	public String getText() {
		return text;
	}

	/**
	 * The number of ? markers in the statement.
	 */
	public int getParameterCount() {
		return parameterCount;
	}

	public Token nextToken() {
		Token t = tokens.get(pos);
		if (!t.isEnd()) {
			pos++;
		}
		current = t;
		return t;
	}

	public Token next() {
		return nextToken();
	}

	public void advance() {
		nextToken();
	}

	public Token peekToken() {
		return tokens.get(pos);
	}

	public Token peek() {
		return peekToken();
	}

	public Token current() {
		return current;
	}

	public String currentText() {
		return current.text;
	}

	/**
	 * True when no token is left to read.
	 */
	public boolean isEnd() {
		return tokens.get(pos).isEnd();
	}

	public boolean isAtEnd() {
		return isEnd();
	}

	public boolean atEnd() {
		return isEnd();
	}

	public int position() {
		return pos;
	}

	public int getPosition() {
		return pos;
	}

	public void reset(int position) {
		pos = position;
		current = pos > 0 ? tokens.get(pos - 1) : tokens.get(tokens.size() - 1);
	}

	/**
	 * Reads the next token and fails unless it is the given keyword or symbol.
	 */
	public Token expect(String s) throws SQLException {
		Token t = nextToken();
		if (!t.equals(s)) {
			throw expected("[" + s + "]", t);
		}
		return t;
	}

	public Token expectKeyword(String s) throws SQLException {
		return expect(s);
	}

	public Token expectSymbol(String s) throws SQLException {
		return expect(s);
	}

	SQLException expected(String what, Token found) {
		if (found.isEnd()) {
			return error("Expected " + what + " but the statement ended prematurely.");
		}
		return error("Expected " + what + " but found " + found.describe() + ".");
	}

	public SQLException error(String message) {
		return new SQLExceptionWrapper(message);
	}

	public SQLException syntaxError(String message) {
		return error(message);
	}
}
