package AlriNor;

/**
 * A built MIME message: its header lines and its content.
 */
public class EncodedResult
{
	private String headers = "";
	private byte[] content = new byte[0];

	public void setHeaders(String headers)
	{
		this.headers = (headers == null) ? "" : headers;
	}

	public String getHeaders()
	{
		return headers;
	}

	public void setMessage(byte[] content)
	{
		this.content = (content == null) ? new byte[0] : content;
	}

	public byte[] getContent()
	{
		return content;
	}
}
