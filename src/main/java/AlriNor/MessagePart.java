package AlriNor;

/**
 * One part of a fetched message, as the body structure describes it.
 */
public class MessagePart
{
	public String id;
	public long size;
	public String contentType;
	public String fileName;
	public String attachmentData = "";

	public MessagePart(String id, long size, String contentType, String fileName)
	{
		this.id = id;
		this.size = size;
		this.contentType = contentType;
		this.fileName = fileName;
	}

	public void setAttachmentData(String data)
	{
		this.attachmentData = data;
	}
}
