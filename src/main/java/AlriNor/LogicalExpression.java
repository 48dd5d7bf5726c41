package AlriNor;

/**
 * left AND right, left OR right, or NOT left (right is null).
 */
public class LogicalExpression extends Condition {
	public TokenType operator;
	public Condition left;
	public Condition right;

	public LogicalExpression(TokenType operator, Condition left, Condition right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
		items.add(left);
		if (right != null) {
			items.add(right);
		}
	}

	public void appendTo(StringBuilder sb, FormatRule rule) {
		if (operator == TokenType.Not) {
			sb.append("NOT ");
			appendPart(sb, left, rule);
			return;
		}
		appendPart(sb, left, rule);
		sb.append(operator == TokenType.And ? " AND " : " OR ");
		appendPart(sb, right, rule);
	}

	private static void appendPart(StringBuilder sb, Condition part, FormatRule rule) {
		if (part instanceof LogicalExpression) {
			sb.append("(");
			part.appendTo(sb, rule);
			sb.append(")");
		} else {
			part.appendTo(sb, rule);
		}
	}
}
