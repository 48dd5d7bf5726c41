package AlriNor;

/**
 * A person of a calendar event: its organizer or creator.
 */
public class Person
{
	private String id = "";
	private String email = "";
	private String displayName = "";
	private String link = "";
	private boolean self;

	public void reset()
	{
		id = "";
		email = "";
		displayName = "";
		link = "";
		self = false;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public boolean isSelf()
	{
		return self;
	}

	public void setSelf(boolean self)
	{
		this.self = self;
	}
}
