package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * UPDATE table SET column = value, ... [WHERE condition]
 */
public class UpdateStatement extends BaseStatement {
	// the SET pairs.
	public List<InsertValue> values = new ArrayList<InsertValue>();

	/**
	 * Reads an update that follows the UPDATE keyword.
	 */
	public UpdateStatement(Parser parser) throws Exception {
		Token t = parser.nextToken();
		if (t.valueType != TokenType2.Identifier || t.isParameter()) {
			throw parser.expected("a table name", t);
		}
		tableToken = t;
		tableName = t.text;
		parser.expect("SET");
		for (;;) {
			Token c = parser.nextToken();
			if (c.valueType != TokenType2.Identifier || c.isParameter()) {
				throw parser.expected("a column name", c);
			}
			parser.expect("=");
			values.add(new InsertValue(c.text, readValue(parser, false)));
			if (!parser.peek().equals(",")) {
				break;
			}
			parser.nextToken();
		}
		parseWhereClause(parser, true);
		parseEnd(parser);
	}

	public String toSql(FormatRule rule) {
		StringBuilder sb = new StringBuilder("UPDATE ");
		sb.append(rule.formatValue(tableName)).append(" SET ");
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(rule.formatValue(values.get(i).column)).append(" = ").append(values.get(i).value.render(rule));
		}
		if (where != null) {
			sb.append(" WHERE ");
			appendWhere(sb, rule);
		}
		return sb.toString();
	}
}
