package AlriNor;

/**
 * The Gmail-only search terms added to an IMAP SEARCH: a raw Gmail query, a message id, a thread id and labels.
 */
public class GmailSearchCriteria
{
	private String rawQuery = "";
	private String msgId = "";
	private String threadId = "";
	private String labels = "";

	public String getRawQuery()
	{
		return rawQuery;
	}

	public String getMsgId()
	{
		return msgId;
	}

	public String getThreadId()
	{
		return threadId;
	}

	public String getLabels()
	{
		return labels;
	}
}
