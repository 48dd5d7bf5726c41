/*
 * Extends an IMAP client with Gmail search terms, message and thread ids, and label storage. Every
 * event callback runs the base handling first and then forwards the same arguments to a delegate,
 * when the first constructor argument is a listener. buildSearchCriteria appends X-GM-RAW,
 * X-GM-MSGID, X-GM-THRID and X-GM-LABELS terms taken from gmailQuery. connect can send CAPABILITY
 * and aborts unless X-GM-EXT-1 appears in the reply. The label methods send the labels buffer as
 * the X-GM-LABELS store value for an add, a replace or a remove.
 */
package AlriNor;

public class GmailMessageQuery extends ImapClient implements ImapEventListener
{
	private GmailSearchCriteria gmailQuery = new GmailSearchCriteria();
	/**
	 * Also overwritten by onMessagePart, and used as the value sent by the label store methods.
	 */
	private TextBuffer labels = new TextBuffer();

	private TextBuffer threadId = new TextBuffer();
	private TextBuffer msgId = new TextBuffer();
    private boolean checkGmailExtensions;
    /**
     * True only while connect sends CAPABILITY, so onResponseLine copies just those response lines
     * into capabilities.
     */
    private boolean readingCapabilities;
    private TextBuffer capabilities = new TextBuffer();

	private ImapEventListener delegate = null;

	public GmailMessageQuery(Object O1, Object O2)
	{
		super(O1, O2);
        
        if (O1 instanceof ImapEventListener)
        {
		    delegate = (ImapEventListener)O1;
        }

        // Requesting the X-GM attributes in every fetch is what lets onMessagePart receive Gmail
        // ids and labels.
        setFetchItems("(FLAGS INTERNALDATE RFC822.SIZE ENVELOPE BODYSTRUCTURE X-GM-MSGID X-GM-THRID X-GM-LABELS)");	
        checkGmailExtensions = true;
	}

	@Override
	public void onHeader(String headerKey, String headerValue)
	{
		super.onHeader(headerKey, headerValue);
		if (delegate != null)
			delegate.onHeader(headerKey, headerValue);
	}

	@Override
	public void onAttribute(String commandId, String attribute, String value)
	{
		super.onAttribute(commandId, attribute, value);
		if (delegate != null)
			delegate.onAttribute(commandId, attribute, value);
	}

	@Override
	public void onElement(String name, String value, String attributes)
	{
		super.onElement(name, value, attributes);
		if (delegate != null)
			delegate.onElement(name, value, attributes);
	}

	@Override
	public void onMessageInfo(String headers, long size, String text, String htmlBody, String charSet, String subject,
				   String sender, String receivers, String sentDate)
	{
		super.onMessageInfo(headers, size, text, htmlBody, charSet, subject, sender, receivers, sentDate);
		if (delegate != null)
			delegate.onMessageInfo(headers, size, text, htmlBody, charSet, subject, sender, receivers, sentDate);
	}

	@Override
	public void onResponseLine(int mode, String string)
	{
        if (readingCapabilities == true)
        {
            // Lines are joined with CRLF; later, connect checks only whether X-GM-EXT-1 appears
            // anywhere in the joined text.
            capabilities.append(string);
            capabilities.append("\r\n");
        }

		super.onResponseLine(mode, string);
		if (delegate != null)
			delegate.onResponseLine(mode, string);
	}

	@Override
	public void onStartTransfer(int mode)
	{
		super.onStartTransfer(mode);
		if (delegate != null)
			delegate.onStartTransfer(mode);
	}

	@Override
	public void onEndTransfer(int mode)
	{
		super.onEndTransfer(mode);
		if (delegate != null)
			delegate.onEndTransfer(mode);
	}

	@Override
	public void onTransfer(int mode, String string)
	{
		super.onTransfer(mode, string);
		if (delegate != null)
			delegate.onTransfer(mode, string);
	}

    public GmailSearchCriteria getGmailQuery()
	{
        return gmailQuery;
	}

	public void setGmailQuery(GmailSearchCriteria query)
	{
		gmailQuery = query;
	}

	@Override
	protected String buildSearchCriteria(String query)
	{
		// When all four Gmail fields are empty, the base query is returned unchanged.
		if ((gmailQuery.getRawQuery().length() > 0) || 
			(gmailQuery.getMsgId().length() > 0) ||
			(gmailQuery.getThreadId().length() > 0) ||
			(gmailQuery.getLabels().length() > 0))
		{
			// X-GM-RAW search1 search2 ... searchx
			// "X-GM-RAW \"has:attachment in:unread\""
			if (gmailQuery.getRawQuery().length() > 0)
			{
				// A space is added only between non-empty text and the new term, e.g. UNSEEN plus
				// a raw query of has:attachment gives UNSEEN X-GM-RAW "has:attachment".
				if ((query.length() > 0) && !query.endsWith(" ")) query += " ";
				// Backslashes are doubled before quotes are escaped, so the backslashes added for
				// quotes are not doubled again. CR and LF become spaces to keep the term on one
				// line, e.g. a"b becomes "a\"b".
				query += "X-GM-RAW \"" + gmailQuery.getRawQuery().replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", " ").replace("\n", " ") + "\"";
			}

			// X-GM-MSGID msgId
			if (gmailQuery.getMsgId().length() > 0)
			{
				if ((query.length() > 0) && !query.endsWith(" ")) query += " ";
				query += "X-GM-MSGID " + gmailQuery.getMsgId();
			}

			// X-GM-THRID threadId
			if (gmailQuery.getThreadId().length() > 0)
			{
				if ((query.length() > 0) && !query.endsWith(" ")) query += " ";
				query += "X-GM-THRID " + gmailQuery.getThreadId();
			}

			// X-GM-LABELS (Label1 Label2 ... Labelx)
			String querystr = gmailQuery.getLabels();

			// One leading and one trailing parenthesis are stripped, so (Inbox Work) becomes
			// X-GM-LABELS Inbox Work, and a label string of just () adds nothing.
			if (querystr.startsWith("(")) querystr = querystr.substring(1);
			if (querystr.endsWith(")")) querystr = querystr.substring(0, querystr.length() - 1);

			if (querystr.length() > 0)
			{
				if ((query.length() > 0) && !query.endsWith(" ")) query += " ";
				query += "X-GM-LABELS " + querystr;
			}
		}

		return query;
	}

	public String getRawMessage()
	{
		return getMessageText();
	}

	public void setRawMessage(String messageStr)
	{
		setMessageText(messageStr);
	}
 
	public String getLabels()
	{
		return labels.getText();
	}

	public void setLabels(String labelStr)
	{
		labels.setText(labelStr);
	}

	public String getThreadId()
	{
		return threadId.getText();
	}

	public void setThreadId(String value)
	{
		threadId.setText(value);
	}

	public String getMsgId()
	{
		return msgId.getText();
	}

	public void setMsgId(String value)
	{
		msgId.setText(value);
	}

	@Override
	public void onMessagePart(String headers, String msgType, String msgSubType, String fileName, String ID, long Start,
				   String Tag, String XGMMSGID, String XGMLABELS)
	{
		// The three values are stored before the base class and the delegate run, so their
		// handlers can read this part's values through the getters.
		setThreadId(XGMMSGID);
		setMsgId(Tag);
		setLabels(XGMLABELS);	

		super.onMessagePart(headers, msgType, msgSubType, fileName, ID, Start, Tag, XGMMSGID, XGMLABELS);
		if (delegate != null)
			delegate.onMessagePart(headers, msgType, msgSubType, fileName, ID, Start, Tag, XGMMSGID, XGMLABELS);
	}

	public void addLabel(String label) throws CryptoException2
	{
		// Error 630 is raised when the label has no tokens, before any store command is sent.
		if (countTokens(label) == 0)
			throw new CryptoException2(630, "Labels should not be empty.");

		// The given label replaces the whole buffer, so only this label is added, not any earlier
		// ones.
		labels.setText(label);
		modifyLabels(1);
	}

	public void storeLabels() throws CryptoException2
	{
		modifyLabels(0);
	}

	public void removeLabels() throws CryptoException2
	{
		modifyLabels(2);
	}

	@Override
	public void connect() throws CryptoException2
	{
		super.connect();

        // The check runs after the base connect succeeds and can be switched off through the
        // CheckGmailExtensions config.
        if (checkGmailExtensions)
        {
            readingCapabilities = true;
            capabilities.clear();

            sendCommand("CAPABILITY");
            readingCapabilities = false;

            if (supportsGmailExtensions(capabilities.getText()) == false)
            {
                // abortConnection runs before the error is thrown, so a connect that fails this
                // check does not leave the session open.
                abortConnection();
                throw new CryptoException2(635, "Gmail extensions are not supported: Connection aborted.");
            }
        }
	}

	@Override
	protected String handleConfig(ConfigReader cfg) throws CryptoException2
	{
        // A get returns "true" or "false", and a set takes effect at the next connect. Idle can
        // only be read: a set is accepted and ignored.
        if (cfg.isName("CheckGmailExtensions"))
        {
            if (cfg.isGet())
            {
                return (""+checkGmailExtensions);
            }
            else
            {
                checkGmailExtensions = cfg.getBoolean();
                return ("");
            }
        }
        else if (cfg.isName("Idle"))
        {
            if (cfg.isGet())
            {
                return (""+isIdling());
            }
            else
            {
            	return ("");
            }
        }
        else
        {
			return (super.handleConfig(cfg));
		}
	}
	
	/**
	 * Op 0 replaces, 1 adds to the current message set and 2 removes; any other value sends
	 * nothing. The finally block clears the store attribute and value even when the command fails,
	 * so later flag stores do not carry X-GM-LABELS.
	 */
	private void modifyLabels(int op)
	{
		TextBuffer input = new TextBuffer();

		setStoreAttribute("X-GM-LABELS");
		input.append(labels.getText());
		setStoreValue(input.getText());

		try
		{
			if (op == 0)
				replaceFlags();
			else if (op == 1)
				addFlags(getMessageSet());
			else if (op == 2)
				removeFlags();
		}
		finally
		{
			setStoreAttribute("");
			setStoreValue("");
		}
	}
	
	private boolean supportsGmailExtensions(String cap)
	{
		return (cap.contains("X-GM-EXT-1"));
	}
}
