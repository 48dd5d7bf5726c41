package AlriNor;

/**
 * A child of a Drive folder: its id and the link to it.
 */
public class ChildItem
{
	private String id = "";
	private String selfLink = "";

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id == null ? "" : id;
	}

	public String getSelfLink()
	{
		return selfLink;
	}

	public void setSelfLink(String selfLink)
	{
		this.selfLink = selfLink == null ? "" : selfLink;
	}
}
