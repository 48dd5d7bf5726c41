package AlriNor;

/**
 * The names of command-line arguments.
 */
class ArgumentNames
{
	// The name without its leading dashes: "--file" gives "file", "-f" gives "f".
	public static String normalize(String name)
	{
		int i = 0;
		while (i < name.length() && name.charAt(i) == '-')
			i++;
		return name.substring(i);
	}
}
