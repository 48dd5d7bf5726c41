package AlriNor;

/**
 * Describes a function the SQL engine evaluates on rows: its name, the type of its result and how many arguments it takes.
 */
public class AggregateFunctionInfo {
	public String name;
	public String type;
	public int minArgs;
	public int maxArgs;

	public AggregateFunctionInfo(String name, String type, int minArgs, int maxArgs) {
		this.name = name;
		this.type = type;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}
}
