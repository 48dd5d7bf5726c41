package AlriNor;

import java.util.Vector;

/**
 * What a message listing keeps of one fetched message.
 */
public class MessageSummary
{
	public String id;
	public String subject;
	public String date;
	public String from;
	public String flags;
	public long size;
	public String attachments;
	public Vector parts;
	public String toName;
	public String toEmail;
	public String ccName;
	public String ccEmail;
	public String to;
	public String cc;
	public String bcc;
	public String labels;
	public String threadId;
	public String msgId;
	public MessageBody body = new MessageBody("", "");

	public MessageSummary(String id, String subject, String date, String from, String flags, long size,
		String attachments, Vector parts, String toName, String toEmail, String ccName, String ccEmail,
		String to, String cc, String bcc, String labels, String threadId, String msgId)
	{
		this.id = id;
		this.subject = subject;
		this.date = date;
		this.from = from;
		this.flags = flags;
		this.size = size;
		this.attachments = attachments;
		this.parts = parts;
		this.toName = toName;
		this.toEmail = toEmail;
		this.ccName = ccName;
		this.ccEmail = ccEmail;
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.labels = labels;
		this.threadId = threadId;
		this.msgId = msgId;
	}

	public void setBody(MessageBody body)
	{
		this.body = body;
	}
}
