package AlriNor;

/**
 * A parameter of a procedure call: its name, its value as written and the value's token.
 */
public class StatementParameter {
	public String name;
	public String value;
	public Token token;

	public StatementParameter(String name, String value, Token token) {
		this.name = name;
		this.value = value;
		this.token = token;
	}
}
