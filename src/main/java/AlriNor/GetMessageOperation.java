/*
 * Fetches one message from a Gmail mailbox over IMAP and describes the operation's inputs and
 * outputs. execute refuses to run on App Engine, stores the call's context on the instance, then
 * configures a GmailImapConnector with the inherited server and port, SSL mode 1 and UID mode
 * before asking it for the message. getDescription builds the rsb:info XML listing the inputs,
 * such as mailbox and id, and every output the operation declares.
 */
package AlriNor;

/**
 * Gets a message from the Gmail server over IMAP.
 * 
 */
public class GetMessageOperation extends BaseCommand implements CommandHandler
{
    /**
     * Retrieves the requested message.
     * 
     * @param context The <code>ExecutionContext</code> for the operation.
     */
    public void execute (ExecutionContext context) throws ServiceException 
    {
    	// Set up the IMAP connection
    	if (StringUtil.isAppEngine())
    	{
        	// The check comes before any connector is built, so on App Engine no connection
        	// settings are touched.
        	throw GmailMessages.createException("MailGet", "This operation is not supported on the GAE platform.", new Object[0]);    		
    	}
   		// Each call overwrites the stored context, so the instance only ever refers to the most
   		// recent call's context.
   		this.context = context;
   		// The connector gets the same context the operation was given.
   		GmailImapConnector oImap = new GmailImapConnector(context);
   		oImap.setServer(server);
   		oImap.setPort(port);
   		oImap.setSslMode(1);
    	// All settings must be in place before getMessage is called below, since the fetch uses
    	// them.
    	oImap.setUidMode(true);
    	
    	// Get the message
        oImap.getMessage();
    }

    public String getDescription ()
    {
    	StringBuffer sbText = new StringBuffer();

    	sbText.append("<rsb:info desc='Gets the specified message specified from the GMail server.'>");
    	// The shared provider, server and port, and SSL fragments come from inherited constants
    	// and precede the operation's own inputs.
    	sbText.append(BEGIN_PROVIDER);
    	sbText.append(SERVER_PORT);
    	sbText.append(SSL_SETTINGS);
   		
   		// The part input's declaration comes from XmlHelper rather than a literal string like the
   		// others.
   		sbText.append(XmlHelper.describeInput("part"));
    	sbText.append("<input name=mailbox             desc='The mailbox where the message is located.' default='Inbox' required=true />");
    	sbText.append("<input name=id                  desc='The ID of the message to retrieve.' required=true default='1'/>");
    	// The showlabels and showthreadid inputs pair with the labels and threadid outputs
    	// declared further down.
    	sbText.append("<input name=showlabels          desc='Whether to return the Gmail labels.' default='FALSE' values='TRUE,FALSE'/>");
    	sbText.append("<input name=showthreadid        desc='Whether to return the Gmail thread ID.' default='FALSE' values='TRUE,FALSE'/>");

    	sbText.append("<output name=attachments        desc='The number of attachments present in the message.' />");
    	sbText.append("<output name=body               desc='The body of the message.'/>");
    	sbText.append("<output name=ccemail            desc='Who the message was ccd to.' />");
    	sbText.append("<output name=ccname             desc='The names for who the message was ccd to.' />");
    	sbText.append("<output name=date               desc='The date of the message.' />");
    	sbText.append("<output name=flags              desc='The flags of the message.' />");
    	sbText.append("<output name=fromemail          desc='The address the email was sent from.'/>");
    	sbText.append("<output name=fromname           desc='The name or organization that sent the email.'/>");
    	sbText.append("<output name=headers            desc='The headers of the message.'/>");
    	// The part:...# outputs describe each message part rather than the message as a whole.
    	sbText.append("<output name=part:contenttype#  desc='The content type of the message part.' />");
    	sbText.append("<output name=part:filename#     desc='The filename of the message part.' />");
    	sbText.append("<output name=part:id#           desc='The ID of the message part.' />");
    	sbText.append("<output name=part:size#         desc='The size of the message part.' />");
    	sbText.append("<output name=size               desc='The size of the message.' />");
    	sbText.append("<output name=subject            desc='The subject of the message.' />");
    	sbText.append("<output name=toemail            desc='Who the message was sent to.'/>");
    	sbText.append("<output name=toname             desc='The names for who the message was sent to.'/>");
    	sbText.append("<output name=from               desc='The name and email address of the sender.' />");
    	sbText.append("<output name=to                 desc='The semicolon separated list of names and email addresses of the recipients.' />");
    	sbText.append("<output name=cc                 desc='The semicolon separated list of names and email addresses of the CCed recipients.' />");
    	sbText.append("<output name=bcc                desc='The semicolon separated list of names and email addresses of the BCCed recipients.' />");   	
    	sbText.append("<output name=labels             desc='The labels of the message. They are separate by space. Gmail treats labels as mailboxs.'/>");
    	sbText.append("<output name=threadid           desc='The thread id of the message. Gmail provides a thread ID to associate groups of messages in the same manner as in the Gmail web interface.'/>");

    	// The ssl outputs report details of the server's SSL certificate.
    	sbText.append("<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />");
    	sbText.append("<output name=ssl:subject         desc='The subject of the SSL certificate.' />");
  		// Closes the rsb:info element opened at the start, so every fragment above must be
  		// appended before it.
  		sbText.append("</rsb:info>");

    	return sbText.toString();
    }
}
