package AlriNor;

/**
 * A leaf of a parsed expression: a column name or a constant.
 */
public class ExpressionToken {
	public ExpressionKind kind;
	public String name;
	public Token token;

	public ExpressionToken(ExpressionKind kind, Token token) {
		this.kind = kind;
		this.token = token;
		this.name = token.text;
	}
}
