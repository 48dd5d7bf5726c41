package AlriNor;

/**
 * A column or a function call in a statement (select list, comparison, GROUP BY, ORDER BY).
 */
public class ColumnExpression extends SqlExpression {
	// the same as name: the column as written.
	public String text;
	public String alias;
	// ORDER BY ... DESC
	public boolean descending = false;

	public ColumnExpression(ExpressionKind kind, Token token) {
		super(kind, token);
		this.text = this.name;
	}

	public ColumnExpression(String name, String alias) {
		this(ExpressionKind.Column, new Token(name, TokenType2.Identifier));
		this.alias = alias;
	}

	public String render(FormatRule rule) {
		String s = super.render(rule);
		if (alias != null && alias.length() > 0 && !alias.equals(name)) {
			s = s + " AS " + rule.formatValue(alias);
		}
		return s;
	}
}
