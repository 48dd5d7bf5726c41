package AlriNor;

/**
 * A WHERE condition: a LogicalExpression or a ComparisonExpression.
 */
public abstract class Condition extends ExpressionGroup {

	public abstract void appendTo(StringBuilder sb, FormatRule rule);
}
