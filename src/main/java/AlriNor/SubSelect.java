package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT [TOP n] columns FROM table [WHERE condition] [GROUP BY columns] [ORDER BY column [ASC|DESC], ...] [LIMIT n]
 */
public class SubSelect extends BaseStatement {
	public List<ColumnExpression> columns = new ArrayList<ColumnExpression>();
	public List<ColumnExpression> groupBy = new ArrayList<ColumnExpression>();
	// ORDER BY columns; descending is set for DESC.
	public List<ColumnExpression> orderBy = new ArrayList<ColumnExpression>();
	// TOP n and LIMIT n, -1 when absent.
	public int top = -1;
	public int limit = -1;

	public SubSelect() {
	}

	/**
	 * Reads a select that follows the SELECT keyword.
	 */
	public SubSelect(Parser parser) throws Exception {
		if (parser.peek().equals("TOP")) {
			parser.nextToken();
			top = readCount(parser, "TOP");
		}
		parseColumns(parser);
		parser.expect("FROM");
		Token t = parser.nextToken();
		if (t.valueType != TokenType2.Identifier || t.isParameter()) {
			throw parser.expected("a table name", t);
		}
		tableToken = t;
		tableName = t.text;
		parseWhereClause(parser, true);
		if (parser.peek().equals("GROUP")) {
			parser.nextToken();
			parser.expect("BY");
			groupBy = readColumns(parser, false);
		}
		if (parser.peek().equals("ORDER")) {
			parser.nextToken();
			parser.expect("BY");
			orderBy = readColumns(parser, true);
		}
		if (parser.peek().equals("LIMIT")) {
			parser.nextToken();
			limit = readCount(parser, "LIMIT");
		}
	}

	private static int readCount(Parser parser, String keyword) throws Exception {
		Token t = parser.nextToken();
		if (t.valueType != TokenType2.Number || t.text.indexOf('.') >= 0 || t.text.toUpperCase().indexOf('E') >= 0) {
			throw parser.expected("a whole number after " + keyword, t);
		}
		return Integer.parseInt(t.text);
	}

	private void parseColumns(Parser parser) throws Exception {
		for (;;) {
			Token t = parser.nextToken();
			ColumnExpression c;
			if (t.equals("*")) {
				c = new ColumnExpression(ExpressionKind.Column, t);
			} else {
				c = toColumn(parser, readOperand(parser, t), t);
				Token next = parser.peek();
				if (next.equals("AS")) {
					parser.nextToken();
					Token a = parser.nextToken();
					if (a.valueType != TokenType2.Identifier) {
						throw parser.expected("an alias", a);
					}
					c.alias = a.text;
				} else if (next.valueType == TokenType2.Identifier && !next.equals("FROM")) {
					c.alias = parser.nextToken().text;
				}
			}
			columns.add(c);
			if (!parser.peek().equals(",")) {
				return;
			}
			parser.nextToken();
		}
	}

	private List<ColumnExpression> readColumns(Parser parser, boolean order) throws Exception {
		List<ColumnExpression> list = new ArrayList<ColumnExpression>();
		for (;;) {
			Token t = parser.nextToken();
			ColumnExpression c = toColumn(parser, readOperand(parser, t), t);
			if (order && parser.peek().equals("ASC")) {
				parser.nextToken();
			} else if (order && parser.peek().equals("DESC")) {
				parser.nextToken();
				c.descending = true;
			}
			list.add(c);
			if (!parser.peek().equals(",")) {
				return list;
			}
			parser.nextToken();
		}
	}

	private static ColumnExpression toColumn(Parser parser, SqlExpression e, Token t) throws Exception {
		if (!(e instanceof ColumnExpression)) {
			throw parser.expected("a column name", t);
		}
		return (ColumnExpression)e;
	}

	public String render(FormatRule rule) {
		StringBuilder sb = new StringBuilder("SELECT ");
		if (top >= 0) {
			sb.append("TOP ").append(top).append(" ");
		}
		appendList(sb, columns, rule);
		sb.append(" FROM ").append(rule.formatValue(tableName));
		if (where != null) {
			sb.append(" WHERE ");
			where.appendTo(sb, rule);
		}
		if (groupBy.size() > 0) {
			sb.append(" GROUP BY ");
			appendList(sb, groupBy, rule);
		}
		if (orderBy.size() > 0) {
			sb.append(" ORDER BY ");
			appendList(sb, orderBy, rule);
		}
		if (limit >= 0) {
			sb.append(" LIMIT ").append(limit);
		}
		return sb.toString();
	}

	private static void appendList(StringBuilder sb, List<ColumnExpression> list, FormatRule rule) {
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			ColumnExpression c = list.get(i);
			sb.append(c.render(rule));
			if (c.descending) {
				sb.append(" DESC");
			}
		}
	}

	public String toSql(FormatRule rule) {
		return render(rule);
	}
}
