package AlriNor;

/**
 * Reads words from a Parser as strings.
 */
class ParseHelper {

	/**
	 * Reads the next token and returns its text; "" at the end of the statement.
	 */
	public static String nextWord(Parser parser) {
		return parser.nextToken().text;
	}

	/**
	 * Reads the next token and returns its text; null at the end of the statement.
	 * The Parser keeps no white space, so there is none to skip.
	 */
	public static String nextToken(Parser parser, boolean skipSpaces) {
		Token t = parser.nextToken();
		return t.isEnd() ? null : t.text;
	}

	/**
	 * The Parser keeps no white space, so there is nothing to skip.
	 */
	public static void skipSpaces(Parser parser) {
	}
}
