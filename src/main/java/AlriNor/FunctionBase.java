package AlriNor;

/**
 * A function the SQL engine evaluates on a row, given the call (COUNT, SCOPE_IDENTITY, COLLATIONNAME).
 */
public abstract class FunctionBase extends AggregateFunctionInfo {
	public FunctionBase() {
		super(null, "string", 0, Integer.MAX_VALUE);
	}

	public FunctionBase(String name, String type, int minArgs, int maxArgs) {
		super(name, type, minArgs, maxArgs);
	}

	/**
	 * The function's value for the row; colNames and colValues are the row's columns.
	 */
	public abstract String evaluate(FeedEntry row, FunctionCall call, String[] colNames, String[] colValues) throws ServiceException;

	// true if the value is the same wherever the function stands
	public boolean isCacheable() {
		return false;
	}

	// true if the function works on one value at a time
	public boolean isSingleValued() {
		return false;
	}
}
