package AlriNor;

import java.util.Hashtable;

/**
 * The SQL functions by name: the scalar functions NAME(args), evaluated on the arguments' values, and the
 * functions evaluated on a row: COUNT (once registered as an aggregate), SCOPE_IDENTITY and COLLATIONNAME.
 */
public class FunctionRegistry {
	private static Hashtable functions = new Hashtable();
	private static Hashtable aggregates = new Hashtable();

	static {
		functions.put("CEILING", CeilingFunction.class);
		functions.put("FLOOR", FloorFunction.class);
		functions.put("ROUND", RoundFunction.class);
		functions.put("EXP", ExpFunction.class);
		functions.put("LOG10", Log10Function.class);
		functions.put("COS", CosFunction.class);
		functions.put("COT", CotFunction.class);
		functions.put("SQUARE", SquareFunction.class);
		functions.put("SOUNDEX", SoundexFunction.class);
		functions.put("SUBSTRING", SubstringFunction.class);
		functions.put("LTRIM", LtrimFunction.class);
		functions.put("QUOTENAME", QuoteName.class);
		functions.put("TOSTRING", ToStringFunction.class);
		functions.put("DATENAME", DateNameFunction.class);
		functions.put("DATEFROMPARTS", DateFromPartsFunction.class);
		functions.put("FROM_UNIXTIME", FromUnixTimeFunction.class);
		functions.put("SYSDATETIME", SysDateTime.class);
		functions.put("JSON_MIN", JsonMinFunction.class);
		functions.put("JSON_MAX", JsonMaxFunction.class);
	}

	public static void register(AggregateFunctionInfo info) {
		aggregates.put(info.name.toUpperCase(), info);
	}

	/**
	 * True for a function registered as an aggregate (COUNT): the rows are grouped, and the row evaluated
	 * carries the group's "count".
	 */
	public static boolean isAggregate(String name) {
		return aggregates.containsKey(name.toUpperCase());
	}

	/**
	 * The value of the scalar function for the arguments' values.
	 */
	public static String evaluate(String name, String[] args) throws ServiceException {
		Class c = (Class)functions.get(name.toUpperCase());
		if (c == null) {
			throw Messages.createException(name, "The function {0} is not supported.", name);
		}
		try {
			return ((AggregateFunctionBase)c.newInstance()).evaluate(args);
		}
		catch (InstantiationException e) {
			throw new ConnectorRuntimeException(e);
		}
		catch (IllegalAccessException e) {
			throw new ConnectorRuntimeException(e);
		}
	}

	/**
	 * The value of call.name(call.arguments) in the row: a function evaluated on the row, else the scalar
	 * function for args, the arguments' values.
	 */
	public static String evaluate(Table table, FeedEntry row, FunctionCall call, String[] args) throws ServiceException {
		String name = call.name.toUpperCase();
		FunctionBase f = null;
		if (aggregates.isEmpty()) {
			// the Gmail provider registers its functions when its properties load
			try {
				Class.forName("AlriNor.GmailConnectionProperties");
			} catch (ClassNotFoundException e) {
			}
		}
		AggregateFunctionInfo info = (AggregateFunctionInfo)aggregates.get(name);
		if (info != null && name.equals("COUNT")) {
			f = new CountFunction(info.name, info.type, info.minArgs, info.maxArgs);
		} else if (name.equals("SCOPE_IDENTITY")) {
			f = new IdentityFunction(table);
		} else if (name.equals("COLLATIONNAME")) {
			f = new CollationNameFunction();
		} else {
			return evaluate(name, args);
		}
		int n = call.arguments.size();
		if (n < f.minArgs || n > f.maxArgs) {
			String count = f.minArgs == f.maxArgs ? "" + f.minArgs : f.minArgs + " to " + f.maxArgs;
			throw Messages.createException(name, "The function {0} takes {1} parameter(s).", name, count);
		}
		String[] names = row.getNames();
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = row.getValue(names[i]);
		}
		return f.evaluate(row, call, names, values);
	}
}
