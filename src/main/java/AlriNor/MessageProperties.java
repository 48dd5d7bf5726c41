package AlriNor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The header block of a message to put or send: From, To, Cc, Subject, Date, Message-ID and the
 * importance, priority and sensitivity headers.
 */
public class MessageProperties
{
	private static final String[] IMPORTANCE = new String[] { "", "high", "normal", "low" };
	private static final String[] PRIORITY = new String[] { "", "normal", "urgent", "non-urgent" };
	private static final String[] SENSITIVITY = new String[] { "", "Personal", "Private", "Company-Confidential" };
	private static final Random random = new Random();

	private int importance = 0;
	private int priority = 0;
	private int sensitivity = 0;
	private String from = "";
	private String sendTo = "";
	private String cc = "";
	private String subject = "";
	private String messageId = "";

	/** 0 unspecified, 1 high, 2 normal, 3 low. */
	public void setImportance(int importance)
	{
		this.importance = importance;
	}

	/** 0 unspecified, 1 normal, 2 urgent, 3 non-urgent. */
	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	/** 0 unspecified, 1 personal, 2 private, 3 company confidential. */
	public void setSensitivity(int sensitivity)
	{
		this.sensitivity = sensitivity;
	}

	public void setFrom(String from)
	{
		this.from = (from == null) ? "" : from;
	}

	public void setSendTo(String sendTo)
	{
		this.sendTo = (sendTo == null) ? "" : sendTo;
	}

	public void setCc(String cc)
	{
		this.cc = (cc == null) ? "" : cc;
	}

	public void setSubject(String subject)
	{
		this.subject = (subject == null) ? "" : subject;
	}

	/** The Message-ID of the headers, made once. */
	public String getMessageId()
	{
		if (messageId.length() == 0)
		{
			String domain = "localhost";
			int at = from.lastIndexOf('@');
			if (at >= 0)
			{
				domain = from.substring(at + 1).replaceAll("[>\\s\"]", "");
			}
			messageId = "<" + System.currentTimeMillis() + "." + Math.abs(random.nextInt()) + "@" + domain + ">";
		}
		return messageId;
	}

	/** The headers, each line ending in CRLF. */
	public String getHeaders()
	{
		StringBuffer h = new StringBuffer();
		if (from.length() > 0)
		{
			h.append("From: ").append(from).append("\r\n");
		}
		if (sendTo.length() > 0)
		{
			h.append("To: ").append(sendTo).append("\r\n");
		}
		if (cc.length() > 0)
		{
			h.append("Cc: ").append(cc).append("\r\n");
		}
		h.append("Subject: ").append(MimeProcessor.encodeHeaderText(subject)).append("\r\n");
		h.append("Date: ").append(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date())).append("\r\n");
		h.append("Message-ID: ").append(getMessageId()).append("\r\n");
		if (importance > 0 && importance < IMPORTANCE.length)
		{
			h.append("Importance: ").append(IMPORTANCE[importance]).append("\r\n");
		}
		if (priority > 0 && priority < PRIORITY.length)
		{
			h.append("Priority: ").append(PRIORITY[priority]).append("\r\n");
		}
		if (sensitivity > 0 && sensitivity < SENSITIVITY.length)
		{
			h.append("Sensitivity: ").append(SENSITIVITY[sensitivity]).append("\r\n");
		}
		return h.toString();
	}
}
