package AlriNor;

/**
 * An entry listed in a packet header, or in a feed a component loaded (its id and title).
 */
public class Entry
{
	private String id = "";
	private String title = "";

	public Entry()
	{
	}

	public Entry(String id, String title)
	{
		this.id = id;
		this.title = title;
	}

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}
}
