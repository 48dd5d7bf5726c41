package AlriNor;

/**
 * The events of an IMAP client. The connector and the Gmail query name some events differently;
 * the second names fall back to the first, so a listener overrides whichever it knows.
 */
public interface ImapEventListener
{
	default void onConnectionStatus(String event, int statusCode, String description) {}

	default void onStartTransfer(int direction) {}

	default void onEndTransfer(int direction) {}

	default void onTransfer(int direction, long bytesTransferred, int percentDone, String text) {}

	default void onError(int code, String description) {}

	default void onHeader(String field, String value) {}

	/** A protocol line: 0 sent by the client, 1 received from the server, 2 a status note. */
	default void onTrace(int direction, String line) {}

	/** One entry of a mailbox ACL. */
	default void addAclEntry(String mailbox, String user, String rights) {}

	/** One mailbox of a LIST or LSUB answer: its name, hierarchy delimiter and flags. */
	default void addMailboxName(String name, String delimiter, String flags) {}

	/** One fetched message, after the events of its parts. */
	default void onMessageEnvelope(String id, String subject, String date, String from, String flags, long size,
		String gmailMsgId, String gmailThreadId, String gmailLabels) {}

	/** One part of a fetched message. */
	default void onPartEntry(String partId, long size, String contentType, String fileName, String parameters,
		String encoding, String disposition, String description, String language) {}

	default void onResponseLine(int direction, String line)
	{
		onTrace(direction, line);
	}

	default void onAttribute(String mailbox, String user, String rights)
	{
		addAclEntry(mailbox, user, rights);
	}

	default void onElement(String name, String delimiter, String flags)
	{
		addMailboxName(name, delimiter, flags);
	}

	default void onTransfer(int direction, String text)
	{
		onTransfer(direction, text.length(), 100, text);
	}

	default void onMessagePart(String id, String subject, String date, String from, String flags, long size,
		String gmailMsgId, String gmailThreadId, String gmailLabels)
	{
		onMessageEnvelope(id, subject, date, from, flags, size, gmailMsgId, gmailThreadId, gmailLabels);
	}

	default void onMessageInfo(String partId, long size, String contentType, String fileName, String parameters,
		String encoding, String disposition, String description, String language)
	{
		onPartEntry(partId, size, contentType, fileName, parameters, encoding, disposition, description, language);
	}
}
