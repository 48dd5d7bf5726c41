package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * INSERT INTO table (columns) VALUES (values)
 */
public class InsertValues extends BaseStatement {
	public List<InsertValue> values = new ArrayList<InsertValue>();

	/**
	 * Reads an insert that follows the INSERT keyword.
	 */
	public InsertValues(Parser parser) throws Exception {
		if (parser.peek().equals("INTO")) {
			parser.nextToken();
		}
		Token t = parser.nextToken();
		if (t.valueType != TokenType2.Identifier || t.isParameter()) {
			throw parser.expected("a table name", t);
		}
		tableToken = t;
		tableName = t.text;

		List<String> names = new ArrayList<String>();
		parser.expect("(");
		for (;;) {
			Token c = parser.nextToken();
			if (c.valueType != TokenType2.Identifier || c.isParameter()) {
				throw parser.expected("a column name", c);
			}
			names.add(c.text);
			Token sep = parser.nextToken();
			if (sep.equals(")")) {
				break;
			}
			if (!sep.equals(",")) {
				throw parser.expected("[,] or [)]", sep);
			}
		}

		parser.expect("VALUES");
		parser.expect("(");
		int count = 0;
		for (;;) {
			Token v = readValue(parser, false);
			if (count < names.size()) {
				values.add(new InsertValue(names.get(count), v));
			}
			count++;
			Token sep = parser.nextToken();
			if (sep.equals(")")) {
				break;
			}
			if (!sep.equals(",")) {
				throw parser.expected("[,] or [)]", sep);
			}
		}
		if (count != names.size()) {
			throw parser.error("The INSERT statement names " + names.size() + " columns but gives " + count + " values.");
		}
		parseEnd(parser);
	}

	public String toSql(FormatRule rule) {
		StringBuilder cols = new StringBuilder();
		StringBuilder vals = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				cols.append(", ");
				vals.append(", ");
			}
			cols.append(rule.formatValue(values.get(i).column));
			vals.append(values.get(i).value.render(rule));
		}
		return "INSERT INTO " + rule.formatValue(tableName) + " (" + cols + ") VALUES (" + vals + ")";
	}
}
