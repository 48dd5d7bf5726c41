package AlriNor;

/**
 * A parent of a Drive resource: its id and whether it is the root folder.
 */
public class ParentRef
{
	private String id = "";
	private boolean root;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id == null ? "" : id;
	}

	public boolean isRoot()
	{
		return root;
	}

	public void setRoot(boolean root)
	{
		this.root = root;
	}
}
