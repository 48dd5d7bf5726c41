package AlriNor;

/**
 * Repeats a string: args[0] repeated args[1] times.
 */
public class RepeatFunction {
	public String evaluate(String[] args) throws ServiceException {
		if (args.length != 2) {
			throw Messages.createException("REPEAT", "You must set two parameters.");
		}
		int[] count = new int[1];
		if (!FloatParser.tryParseInt(args[1], count)) {
			FloatParser.invalidInt("REPEAT", args[1]);
		}
		if (args[0] == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count[0]; i++) {
			sb.append(args[0]);
		}
		return sb.toString();
	}
}
