package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the parsed statements: the table, the WHERE condition, the procedure call,
 * and the reading of conditions and values they share.
 */
public abstract class BaseStatement {
	public String tableName;
	public Token tableToken;
	public Token tableNameToken;
	// whereClause is the same condition as where.
	public Condition where;
	public Condition whereClause;
	public String procedureName;
	public Token nameToken;
	public List<StatementParameter> parameters = new ArrayList<StatementParameter>();
	// the number of ? markers read.
	public int parameterCount = 0;

	private boolean rendering = false;

	/**
	 * Reads WHERE and its condition when the next token is WHERE.
	 */
	protected void parseWhereClause(Parser parser, boolean optional) throws Exception {
		if (parser.peek().equals("WHERE")) {
			parser.nextToken();
			where = parseCondition(parser);
			whereClause = where;
		} else if (!optional) {
			throw parser.expected("[WHERE]", parser.peek());
		}
	}

	/**
	 * Fails unless the whole statement has been read.
	 */
	protected void parseEnd(Parser parser) throws Exception {
		Token t = parser.peek();
		if (!t.isEnd()) {
			throw parser.error("Syntax error near " + t.describe() + ".");
		}
	}

	/**
	 * Reads a condition: OR of ANDs of [NOT] comparisons or conditions in parentheses.
	 */
	protected Condition parseCondition(Parser parser) throws Exception {
		Condition c = parseAnd(parser);
		while (parser.peek().equals("OR")) {
			parser.nextToken();
			c = new LogicalExpression(TokenType.Or, c, parseAnd(parser));
		}
		return c;
	}

	private Condition parseAnd(Parser parser) throws Exception {
		Condition c = parseNot(parser);
		while (parser.peek().equals("AND")) {
			parser.nextToken();
			c = new LogicalExpression(TokenType.And, c, parseNot(parser));
		}
		return c;
	}

	private Condition parseNot(Parser parser) throws Exception {
		if (parser.peek().equals("NOT")) {
			parser.nextToken();
			return new LogicalExpression(TokenType.Not, parseNot(parser), null);
		}
		return parsePredicate(parser);
	}

	private Condition parsePredicate(Parser parser) throws Exception {
		Token t = parser.nextToken();
		if (t.equals("(")) {
			Condition c = parseCondition(parser);
			parser.expect(")");
			return c;
		}
		SqlExpression left = readOperand(parser, t);
		Token op = parser.nextToken();
		boolean not = false;
		if (op.equals("NOT")) {
			not = true;
			op = parser.nextToken();
			if (!op.equals("LIKE") && !op.equals("IN")) {
				throw parser.expected("[LIKE] or [IN] after NOT", op);
			}
		}
		Condition c = null;
		if (op.equals("IS")) {
			String operator = "IS";
			if (parser.peek().equals("NOT")) {
				parser.nextToken();
				operator = "IS NOT";
			}
			Token n = parser.nextToken();
			if (n.quoted || n.valueType != TokenType2.Null) {
				throw parser.expected("[NULL]", n);
			}
			c = compare(left, operator, new SqlExpression(ExpressionKind.Constant, n));
		} else if (op.equals("IN")) {
			parser.expect("(");
			for (;;) {
				Condition eq = compare(left, "=", readOperand(parser, parser.nextToken()));
				c = c == null ? eq : new LogicalExpression(TokenType.Or, c, eq);
				Token sep = parser.nextToken();
				if (sep.equals(")")) {
					break;
				}
				if (!sep.equals(",")) {
					throw parser.expected("[,] or [)]", sep);
				}
			}
		} else if (op.equals("LIKE") || op.equals("=") || op.equals("<>") || op.equals("!=")
				|| op.equals("<") || op.equals(">") || op.equals("<=") || op.equals(">=")) {
			String operator = op.equals("!=") ? "<>" : op.text.toUpperCase();
			c = compare(left, operator, readOperand(parser, parser.nextToken()));
		} else {
			throw parser.expected("a comparison operator", op);
		}
		return not ? new LogicalExpression(TokenType.Not, c, null) : c;
	}

	// column op value, value op column (turned round), or any two operands.
	private static Condition compare(SqlExpression left, String operator, SqlExpression right) {
		if (left.kind == ExpressionKind.Column && right.kind == ExpressionKind.Constant) {
			return new ComparisonExpression((ColumnExpression)left, operator, right.token);
		}
		if (left.kind == ExpressionKind.Constant && right.kind == ExpressionKind.Column && !operator.equals("LIKE")) {
			String mirrored = operator;
			if (operator.equals("<")) {
				mirrored = ">";
			} else if (operator.equals(">")) {
				mirrored = "<";
			} else if (operator.equals("<=")) {
				mirrored = ">=";
			} else if (operator.equals(">=")) {
				mirrored = "<=";
			}
			return new ComparisonExpression((ColumnExpression)right, mirrored, left.token);
		}
		return new ComparisonExpression(left, operator, right);
	}

	/**
	 * Reads an expression that starts with the current token.
	 */
	protected SqlExpression parseExpression(Parser parser) throws Exception {
		return readOperand(parser, parser.current());
	}

	/**
	 * Reads a column, a function call or a constant starting with t, which has been read.
	 */
	protected SqlExpression readOperand(Parser parser, Token t) throws Exception {
		Token v = literal(parser, t);
		if (v != null) {
			return new SqlExpression(ExpressionKind.Constant, v);
		}
		if (t.valueType != TokenType2.Identifier) {
			throw parser.expected("an expression", t);
		}
		if (!t.quoted && parser.peek().equals("(")) {
			parser.nextToken();
			ColumnExpression f = new ColumnExpression(ExpressionKind.Formula, t);
			if (parser.peek().equals(")")) {
				parser.nextToken();
				return f;
			}
			for (;;) {
				Token a = parser.nextToken();
				if (a.equals("*")) {
					f.addArgument(new ColumnExpression(ExpressionKind.Column, a));
				} else {
					f.addArgument(readOperand(parser, a));
				}
				Token sep = parser.nextToken();
				if (sep.equals(")")) {
					return f;
				}
				if (!sep.equals(",")) {
					throw parser.expected("[,] or [)]", sep);
				}
			}
		}
		return new ColumnExpression(ExpressionKind.Column, t);
	}

	/**
	 * Reads a value: a literal, a parameter, or (when words are allowed) an unquoted word.
	 */
	protected Token readValue(Parser parser, boolean words) throws Exception {
		Token t = parser.nextToken();
		Token v = literal(parser, t);
		if (v != null) {
			return v;
		}
		if (words && t.valueType == TokenType2.Identifier) {
			Token w = new Token(t.text, TokenType2.UnquotedStr);
			w.offset = t.offset;
			return w;
		}
		throw parser.expected("a value", t);
	}

	// A literal or parameter starting with t; a ? marker becomes the parameter @n. Null if t starts none.
	private Token literal(Parser parser, Token t) {
		if (t.marker >= 0) {
			Token p = new Token("@" + t.marker, TokenType2.Identifier);
			p.marker = t.marker;
			p.offset = t.offset;
			parameterCount = Math.max(parameterCount, t.marker + 1);
			return p;
		}
		if ((t.equals("-") || t.equals("+")) && parser.peek().valueType == TokenType2.Number) {
			Token num = parser.nextToken();
			Token s = new Token(t.equals("-") ? "-" + num.text : num.text, TokenType2.Number);
			s.offset = t.offset;
			return s;
		}
		if (t.valueType == TokenType2.Str || t.valueType == TokenType2.Number || t.valueType == TokenType2.Null
				|| t.valueType == TokenType2.Bool || t.isParameter()) {
			return t;
		}
		return null;
	}

	protected void appendWhere(StringBuilder sb, FormatRule rule) {
		(whereClause != null ? whereClause : where).appendTo(sb, rule);
	}

	// A statement overrides one of toSql, format and toNativeSql; each reaches that one.
	public String toSql(FormatRule rule) {
		return format(rule);
	}

	public String format(FormatRule rule) {
		return toNativeSql(rule);
	}

	public String toNativeSql(FormatRule rule) {
		if (rendering) {
			throw new UnsupportedOperationException("The statement cannot be written as SQL.");
		}
		rendering = true;
		try {
			return toSql(rule);
		} finally {
			rendering = false;
		}
	}

	protected BaseStatement newInstance() {
		throw new UnsupportedOperationException("The statement cannot be copied.");
	}

	/**
	 * A new statement of the same kind sharing this one's table, condition and parameters.
	 */
	protected BaseStatement copy() {
		BaseStatement s = newInstance();
		s.tableName = tableName;
		s.tableToken = tableToken;
		s.tableNameToken = tableNameToken;
		s.where = where;
		s.whereClause = whereClause;
		s.procedureName = procedureName;
		s.nameToken = nameToken;
		s.parameters = parameters;
		s.parameterCount = parameterCount;
		return s;
	}
}
