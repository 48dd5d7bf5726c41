package AlriNor;

/**
 * One line of a remote directory listing: Unix "ls -l" lines, DOS lines, or bare names (NLST).
 */
public class FileEntry
{
	private String name = "";
	private String description = "";
	private String path = "";
	private String date = "";
	private long size = -1;
	private boolean directory = false;

	public static FileEntry parse(String line, String dir)
	{
		FileEntry entry = new FileEntry();
		entry.description = line;
		String[] fields = line.trim().split("\\s+");
		if (fields.length >= 9 && "-dlcbps".indexOf(fields[0].charAt(0)) >= 0 && fields[0].length() >= 10)
		{
			entry.directory = fields[0].charAt(0) == 'd';
			entry.size = parseSize(fields[4]);
			entry.date = fields[5] + " " + fields[6] + " " + fields[7];
			entry.name = rest(line, 8);
			if (fields[0].charAt(0) == 'l' && entry.name.indexOf(" -> ") > 0)
			{
				entry.name = entry.name.substring(0, entry.name.indexOf(" -> "));
			}
		}
		else if (fields.length >= 4 && fields[0].matches("\\d\\d-\\d\\d-\\d\\d(\\d\\d)?"))
		{
			entry.directory = fields[2].equalsIgnoreCase("<DIR>");
			entry.size = entry.directory ? 0 : parseSize(fields[2]);
			entry.date = fields[0] + " " + fields[1];
			entry.name = rest(line, 3);
		}
		else
		{
			entry.name = line.trim();
			int slash = entry.name.lastIndexOf('/');
			if (slash >= 0 && slash < entry.name.length() - 1)
			{
				entry.name = entry.name.substring(slash + 1);
			}
		}
		entry.path = (dir.endsWith("/") ? dir : dir + "/") + entry.name;
		return entry;
	}

	// the text after the first count fields
	private static String rest(String line, int count)
	{
		int i = 0;
		String s = line.trim();
		for (int f = 0; f < count; f++)
		{
			while (i < s.length() && !Character.isWhitespace(s.charAt(i)))
			{
				i++;
			}
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			{
				i++;
			}
		}
		return s.substring(i);
	}

	private static long parseSize(String s)
	{
		try
		{
			return Long.parseLong(s);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public long getSize()
	{
		return size;
	}

	public String getPath()
	{
		return path;
	}

	public String getDate()
	{
		return date;
	}

	public boolean isDirectory()
	{
		return directory;
	}
}
