package AlriNor;

/**
 * A parsed MIME message: its parts and its boundary.
 */
public class MimeDocument
{
	private MimePart[] parts = new MimePart[0];
	private String boundary = "";

	public void setParts(MimePart[] parts)
	{
		this.parts = parts;
	}

	public MimePart[] getParts()
	{
		return parts;
	}

	public void setBoundary(String boundary)
	{
		this.boundary = boundary;
	}

	public String getBoundary()
	{
		return boundary;
	}
}
