package AlriNor;

/**
 * The comparisons the parser makes.
 */
public class ComparisonExpression extends Comparison {

	public ComparisonExpression(ColumnExpression column, String operator, Token value) {
		super(column, operator, value);
	}

	public ComparisonExpression(SqlExpression left, String operator, SqlExpression right) {
		super(left, operator, right);
	}
}
