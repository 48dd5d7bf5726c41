package AlriNor;

import java.util.List;

/**
 * A function call in a statement: the function's name and its arguments (a ColumnExpression for a column, a Token for a value).
 */
public class FunctionCall {
	public String name;
	public List arguments;

	public FunctionCall(String name, List arguments) {
		this.name = name;
		this.arguments = arguments;
	}
}
