package AlriNor;

/**
 * The body text and the header block of a fetched message.
 */
public class MessageBody
{
	public String body;
	public String headers;

	public MessageBody(String body, String headers)
	{
		this.body = body;
		this.headers = headers;
	}
}
