/*
 * Parses the body of a SET statement into three parallel arrays of scope, name and value, one
 * entry per comma-separated assignment. The constructor consumes the SET keyword and calls
 * parseSetList, which walks the parser's tokens and raises a syntax error on any malformed
 * assignment. If no assignment is found, the constructor raises one too. Callers read entries by
 * index below getCount().
 */
package AlriNor;

import java.util.Vector;

class SetStatement extends BaseStatement {

	/**
	 * Leading scope keywords; a match sets the entry's scope to that keyword.
	 */
	private static String[] SCOPE_NAMES = new String[] {"GLOBAL", "SESSION", "LOCAL"};
	private String[] scopes;
	private String[] names;
	private String[] values;
	private int count = 0;

	public SetStatement(Parser parser) throws Exception {
		ParseHelper.nextWord(parser); // eat the SET

		parseSetList(parser);
		if (count == 0) {
			SqlErrors.raise("sqlSyntaxException", "Syntax error.", new Object[0]);
		}
	}

	private void parseSetList(Parser parser) throws Exception {
		String s = parser.currentText();
		if (s.equalsIgnoreCase("OPTION")) {
			s = ParseHelper.nextWord(parser);
		}
		Vector scope = new Vector();
		Vector name = new Vector();
		Vector value = new Vector();
		while (!parser.isEnd()) {
			String sct = null;
			String nm = null;
			String val = null;

			// A scope keyword is consumed, so s then holds the variable name that follows it.
			for (int i=0;i<SCOPE_NAMES.length; i++) {
				if (s.equalsIgnoreCase(SCOPE_NAMES[i])) {
					s = ParseHelper.nextWord(parser);
					sct = SCOPE_NAMES[i].toUpperCase();
				}
			}

			boolean setScopeDirectly = false;
			// System variables: "@@session.autocommit" gives scope "SESSION" and name
			// "autocommit". With more than one dot only the first part becomes the name. Without a
			// dot, any keyword scope is kept.
			if (s.startsWith("@@") && s.length() > 2) {
				s = s.substring(2);
				if (s.contains(".")) {
					String colns[] = s.split("\\.");
					if (colns.length == 2) {
						sct = colns[0].toUpperCase();
						nm = colns[1];
					} else {
						nm = colns[0];
					}
				} else {
						nm = s;
				}
			} else if (s.startsWith("@") && s.length() > 1) {
				// "@" as the scope marks a user variable, for example "@x" gives name "x".
				sct = "@";
				nm = s.substring(1);
			} else if (s.equalsIgnoreCase("CHARACTER")) {
				s = ParseHelper.nextWord(parser);
				// If CHARACTER is not followed by SET, nm stays null and the check below raises a
				// syntax error.
				if (s.equalsIgnoreCase("SET")) {
					setScopeDirectly = true;
					nm = "CHARACTER SET";
					val = ParseHelper.nextToken(parser, true);
				}
			} else if (s.equalsIgnoreCase("NAMES")) {
				setScopeDirectly = true;
				nm = "NAMES";
				String cset = ParseHelper.nextToken(parser, true);
				s = ParseHelper.nextWord(parser);
				// "NAMES utf8 COLLATE utf8_bin" stores the value "utf8.utf8_bin".
				if (s.equalsIgnoreCase("COLLATE")) {
					String coll = ParseHelper.nextToken(parser, true);
					val = cset + "." + coll;
				} else {
					val = cset; // no collation
				}
			} else if (s.equalsIgnoreCase("TRANSACTION")) {
				setScopeDirectly = true;
				nm = "TRANSACTION";
				val = "";
			} else if (s.equalsIgnoreCase("ONE_SHOT")) {
				setScopeDirectly = true;
			} else {
				nm = s;
			}

			// Every other form must be followed by "=" and a value token.
			if (!setScopeDirectly) {
				s = ParseHelper.nextToken(parser, true);

				if (s == null) {
					SqlErrors.raise("sqlSyntaxException", "Syntax error.", new Object[0]);
				}
				if (!s.equals("=")) {
					SqlErrors.raise("sqlSyntaxException", "Syntax error.", new Object[0]);
				}
				val = ParseHelper.nextToken(parser, true);
			}

			if (nm == null || val == null) {
				SqlErrors.raise("sqlSyntaxException", "Syntax error.", new Object[0]);
			}
			scope.add(sct);
			name.add(nm);
			value.add(val);
			if (parser.isEnd()) {
				break;
			}
			ParseHelper.skipSpaces(parser);
			// Only a comma continues the list; any other token ends parsing of assignments.
			if (parser.peek().text.equals(",")) { //another setting
				parser.advance();
			} else {
				break;
			}
			s = ParseHelper.nextToken(parser, true);
		}
		// Copying the vectors into arrays keeps the three arrays the same length as count.
		count = name.size();
		scopes = new String[count];
		names = new String[count];
		values = new String[count];
		for (int i=0; i<count; i++) {
			scopes[i] = (String)scope.get(i);
			names[i] = (String)name.get(i);
			values[i] = (String)value.get(i);
		}
	}

	public int getCount() {
		return count;
	}

	public String getScope(int index) {
		return scopes[index];
	}

	public String getName(int index) {
		return names[index];
	}

	public String getValue(int index) {
		return values[index];
	}
}
