package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * A value in a statement: a column (Column), a literal or parameter (Constant), or a function call (Formula).
 */
public class SqlExpression extends ExpressionGroup {
	public ExpressionKind kind;
	// the column name, the function name (upper case) or the constant's text.
	public String name;
	public Token token;
	// the arguments of a function call.
	public List<SqlExpression> arguments = new ArrayList<SqlExpression>();

	public SqlExpression(ExpressionKind kind, Token token) {
		this.kind = kind;
		this.token = token;
		this.name = kind == ExpressionKind.Formula ? token.text.toUpperCase() : token.text;
		if (kind != ExpressionKind.Formula) {
			items.add(new ExpressionToken(kind, token));
		}
	}

	public void addArgument(SqlExpression arg) {
		arguments.add(arg);
		items.add(arg);
	}

	public boolean isColumn() {
		return kind == ExpressionKind.Column;
	}

	public String render(FormatRule rule) {
		if (kind == ExpressionKind.Column) {
			return rule.formatValue(name);
		}
		if (kind == ExpressionKind.Constant) {
			return token.render(rule);
		}
		StringBuilder sb = new StringBuilder(name).append("(");
		for (int i = 0; i < arguments.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(arguments.get(i).render(rule));
		}
		return sb.append(")").toString();
	}
}
