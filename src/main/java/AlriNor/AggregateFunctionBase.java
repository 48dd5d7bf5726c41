package AlriNor;

/**
 * The base of the SQL scalar functions, NAME(args). Used as a formatter, the attribute value is the first argument.
 */
public abstract class AggregateFunctionBase implements Formatter {
	public abstract String evaluate(String[] args) throws ServiceException;

	public String format(String value, String[] args) throws ServiceException {
		String[] all = new String[args == null ? 1 : args.length + 1];
		all[0] = value;
		for (int i = 1; i < all.length; i++) {
			all[i] = args[i - 1];
		}
		return evaluate(all);
	}
}
