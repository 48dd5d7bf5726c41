package AlriNor;

/**
 * EXEC[UTE] procedure [[@]name =] value, ...
 */
public class ExecStatement extends BaseStatement {

	/**
	 * Reads a call that follows the EXEC or EXECUTE keyword. A parameter given by position has no name.
	 */
	public ExecStatement(Parser parser) throws Exception {
		Token t = parser.nextToken();
		if (t.valueType != TokenType2.Identifier || t.isParameter()) {
			throw parser.expected("a stored procedure name", t);
		}
		nameToken = t;
		procedureName = t.text;
		if (parser.isEnd()) {
			return;
		}
		for (;;) {
			String name = null;
			int pos = parser.position();
			Token p = parser.nextToken();
			if (p.valueType == TokenType2.Identifier && !p.quoted && parser.peek().equals("=")) {
				parser.nextToken();
				name = p.text.startsWith("@") ? p.text.substring(1) : p.text;
			} else {
				parser.reset(pos);
			}
			Token v = readValue(parser, true);
			parameters.add(new StatementParameter(name, v.text, v));
			Token sep = parser.nextToken();
			if (sep.isEnd()) {
				return;
			}
			if (!sep.equals(",")) {
				throw parser.expected("[,]", sep);
			}
		}
	}

	public String toSql(FormatRule rule) {
		StringBuilder sb = new StringBuilder("EXEC ");
		sb.append(rule.formatValue(procedureName));
		for (int i = 0; i < parameters.size(); i++) {
			StatementParameter p = parameters.get(i);
			sb.append(i > 0 ? ", " : " ");
			if (p.name != null) {
				sb.append("@").append(p.name).append(" = ");
			}
			sb.append(p.token.render(rule));
		}
		return sb.toString();
	}
}
