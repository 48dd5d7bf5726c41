package AlriNor;

/**
 * column operator value, where operator is =, <>, <, >, <=, >=, LIKE, IS or IS NOT (value NULL).
 * A comparison that is not between a column and a value (a = b, 1 = 1, f(a) = 1) keeps its two
 * sides in left and right, and column and value are null.
 */
public class Comparison extends Condition {
	public String operator;
	public ColumnExpression column;
	public Token value;
	public SqlExpression left;
	public SqlExpression right;

	public Comparison(ColumnExpression column, String operator, Token value) {
		this.column = column;
		this.operator = operator;
		this.value = value;
		items.add(column);
		items.add(new ExpressionToken(ExpressionKind.Constant, value));
	}

	public Comparison(SqlExpression left, String operator, SqlExpression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
		items.add(left);
		items.add(right);
	}

	public boolean isParameter() {
		return value != null && value.isParameter();
	}

	public void appendTo(StringBuilder sb, FormatRule rule) {
		if (column != null) {
			sb.append(column.render(rule)).append(" ").append(operator).append(" ").append(value.render(rule));
		} else {
			sb.append(left.render(rule)).append(" ").append(operator).append(" ").append(right.render(rule));
		}
	}
}
