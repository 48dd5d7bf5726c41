package AlriNor;

/**
 * The messages of the command-line parser; {0} is the argument.
 */
class ParserMessages
{
	public static final String unknownArgument = "Unknown argument: {0}.";
	public static final String missingValue = "The argument {0} needs a value.";
}
