/*
 * Reads named inputs from an ExecutionContext, maps them onto an SmtpClient's connection,
 * firewall, header, body and attachment settings, sends one message and writes its message ID back
 * to the context. execute works in a fixed order: platform check, client setup, headers, body,
 * attachments, send, output and log, and its finally block disconnects the client whatever fails
 * after the client is created. getDescription returns the matching XML-like list of accepted
 * inputs and the single output.
 */
package AlriNor;

import java.io.ByteArrayInputStream;

/**
 * Sends an email message over SMTP using the inputs of the execution context.
**/
public class SmtpMailSender extends BaseCommand implements InfoProvider
{
    public void execute(ExecutionContext connection) throws ServiceException
    {

    	// Refuses the whole operation when StringUtil.isGoogleAppEngine reports true, before the
    	// context is stored or any client is created.
    	if (StringUtil.isGoogleAppEngine())
		{
			throw ErrorFactory.createException("MailSend", "This operation is not supported on the GAE platform.", new Object[0]);
		}

        // The inherited context field is set here so logMessage and later steps read the same
        // inputs; msg stays null until construction so the finally block can tell whether a client
        // exists.
        context = connection;
        SmtpClient msg = null;

        try
        {
            // Create and set up the client.
            msg = new SmtpClient();
            // mailServer, mailPort and localHost are inherited fields; the local host set here is
            // replaced just below when a non-empty localhost input is given.
            msg.setMailServer(mailServer);
            msg.setMailPort(mailPort);
            msg.setLocalHost(localHost);
            // The sslmode text is matched case-insensitively: implicit gives 1, explicit 2, none 3
            // and any other non-empty text 0, so "Explicit" yields 2; an empty input leaves the
            // client's start mode untouched.
            String sslMode = context.getInput("sslmode");
            if (! StringUtil.isNullOrEmpty(sslMode))
                msg.setSSLStartMode(sslMode.equalsIgnoreCase("implicit") ? 1 : sslMode.equalsIgnoreCase("explicit") ? 2 : sslMode.equalsIgnoreCase("none") ? 3 : 0);
            // Each indexed internalconfig entry is passed to the client as a raw config string, in
            // index order and before any of the named inputs below are applied.
            for (int i = 0; i < context.getInputCount("internalconfig"); i++)
                msg.config(context.getIndexedInput("internalconfig", i));

            String server = context.getInput("localhost");
            if(! StringUtil.isNullOrEmpty(server)) msg.setLocalHost(server);

            // Timeout.
            String timeout = context.getInput("timeout");
            if (!StringUtil.isNullOrEmpty(timeout))
            {
                 // The timeout must be plain decimal text; Integer.parseInt throws
                 // NumberFormatException otherwise, which leaves execute after the finally block
                 // has run.
                 msg.setTimeout(Integer.parseInt(timeout));
            }

            // Record the protocol session to a file.
            String record = context.getInput("recordtofile");
            if (! StringUtil.isNullOrEmpty(record))
                msg.config("RecordToFile=\"" + record + "\"");

            // Firewall setup.
            if (! StringUtil.isNullOrEmpty(context.getInput("firewall_server")))
            {
                // Firewall settings apply only when firewall_server is non-empty; port and user
                // are each optional, and the password is read only when a user is given.
                msg.enableFirewall();
                msg.setFirewallHost(context.getInput("firewall_server"));

                String firewallPort = context.getInput("firewall_port");
                if (!StringUtil.isNullOrEmpty(firewallPort))
                {
                    msg.setFirewallPort(Integer.parseInt(firewallPort));
                }

                if (!StringUtil.isNullOrEmpty(context.getInput("firewall_user")))
                {
                    msg.setFirewallUser(context.getInput("firewall_user"));

                    String firewallPassword = context.getInput("firewall_password");
                    if (!StringUtil.isNullOrEmpty(firewallPassword))
                    {
                        msg.setFirewallPassword(firewallPassword);
                    }
                }

                // Firewall type
                String firewallType = context.getInput("firewall_type");
                // The type is matched in lower case: none 0, tunnel 1, socks4 2, socks5 3; any
                // other text sets no type, leaving the client's own setting.
                firewallType = firewallType.toLowerCase();

                if (firewallType.equals("none"))
                {
                    msg.setFirewallType(0);
                }
                else if (firewallType.equals("tunnel"))
                {
                    msg.setFirewallType(1);
                }
                else if (firewallType.equals("socks4"))
                {
                    msg.setFirewallType(2);
                }
                else if (firewallType.equals("socks5"))
                {
                    msg.setFirewallType(3);
                }
           }

            // IPv6
            msg.config("UseIPv6=" + ValueParser.parseBoolean(context.getInput("useipv6")));

            // Importance: "unspecified", "high", "normal" or "low".
            String temp = context.getInput("importance");

            // Importance is compared in lower case and maps unspecified 0, high 1, normal 2, low
            // 3, so HIGH yields 1; an unrecognised word sets nothing.
            if (temp.toLowerCase().equals("unspecified"))
                msg.setImportance(0);
            else if (temp.toLowerCase().equals("high"))
                msg.setImportance(1);
            else if (temp.toLowerCase().equals("normal"))
                msg.setImportance(2);
            else if (temp.toLowerCase().equals("low"))
                msg.setImportance(3);

            // Priority: "unspecified", "normal", "urgent" or "nonurgent".
            temp = context.getInput("priority");
            // Priority maps unspecified 0, normal 1, urgent 2, nonurgent 3; NonUrgent lowers to
            // nonurgent and gives 3.
            if (temp.toLowerCase().equals("unspecified"))
                msg.setPriority(0);
            else if (temp.toLowerCase().equals("normal"))
                msg.setPriority(1);
            else if (temp.toLowerCase().equals("urgent"))
                msg.setPriority(2);
            else if (temp.toLowerCase().equals("nonurgent"))
                msg.setPriority(3);

            // Sensitivity: "unspecified", "personal", "private" or "companyconfidential".
            temp = context.getInput("sensitivity");
            // Sensitivity maps unspecified 0, personal 1, private 2, companyconfidential 3, again
            // after lowering case.
            if (temp.toLowerCase().equals("unspecified"))
                msg.setSensitivity(0);
            else if (temp.toLowerCase().equals("personal"))
                msg.setSensitivity(1);
            else if (temp.toLowerCase().equals("private"))
                msg.setSensitivity(2);
            else if (temp.toLowerCase().equals("companyconfidential"))
                msg.setSensitivity(3);

            // Address to send a delivery notification to.
            String strDelivery = context.getInput("deliverynotification");
            if (! StringUtil.isNullOrEmpty(strDelivery))
                msg.setDeliveryNotificationTo(strDelivery);

            // readreceipt email address to send a read receipt to.
            String strRead = context.getInput("readreceipt");
            // Unlike the neighbouring inputs, the read receipt address has no emptiness check, so
            // an empty input reaches setReadReceiptTo as it is.
            msg.setReadReceiptTo(strRead);

            // Credentials are set only when email is non-empty, and the password only together
            // with it; email also serves as the sender when from is empty.
            if (! StringUtil.isNullOrEmpty(context.getInput("email")))
            {
                msg.setUser(context.getInput("email"));
                String password = context.getInput("password");
                if (! StringUtil.isNullOrEmpty(password))
                    msg.setPassword(password);
            }

            // Set the CC addresses.
            String cc = context.getInput("cc");
            if (! StringUtil.isNullOrEmpty(cc))
                msg.setCc(cc);

            // Set the BCC addresses.
            String bcc = context.getInput("bcc");
            if (! StringUtil.isNullOrEmpty(bcc))
                msg.setBcc(bcc);

            /* The sender; falls back to the login email when "from" is empty. */
            if (StringUtil.isNullOrEmpty(context.getInput("from")))
                msg.setFrom(context.getInput("email"));
            else
                msg.setFrom(context.getInput("from"));

            // Set the recipients.
            String to = context.getInput("to");
            if (! StringUtil.isNullOrEmpty(to))
                msg.setSendTo(to);

            // Set the SUBJECT header
            String subject = context.getInput("subject");
            if (! StringUtil.isNullOrEmpty(subject))
                msg.setSubject(subject);

            // charset
            String charset  = context.getInput("charset");
            // The charset goes to the client as a config string, so the input UTF-8 becomes
            // Charset=UTF-8.
            if (! StringUtil.isNullOrEmpty(charset))
                msg.config("Charset=" + charset);

            //Set the body of the email. Get the plain text and html strings from the input parameters.
            String textBody = context.getInput("text");
            String htmlBody = context.getInput("html");

            // An HTML body takes precedence over the plain text.
            if (! StringUtil.isNullOrEmpty(htmlBody))
            {
                // A non-empty html input makes the text input be ignored entirely; when both are
                // empty the operation fails before any attachment is loaded or send is called.
                msg.setHtmlText(htmlBody);
            }
            else if (! StringUtil.isNullOrEmpty(textBody))
            {
                msg.setMessageText(textBody);
            }
            else
            {
                throw ErrorFactory.createException("MailSend",
                                                   "Either HTML or text must be specified.", new Object[0]);
            }

            /* Attached files */
            boolean containsBase64Data = false;

            // The count of attachment inputs drives the loop; a non-empty attachmentdata at the
            // same index supplies Base64 content and attachment then gives only its name,
            // otherwise attachment is taken as a file path resolved through ByteUtil.resolvePath.
            for (int i=0; i<context.getInputCount("attachment"); i++)
            {
                String attachmentData = "";
                String attachmentName = "";

                // Reset on every pass so Base64 data found at one index does not make the next
                // index be treated as data.
                containsBase64Data = false;

                if (! StringUtil.isNullOrEmpty(context.getIndexedInput("attachmentdata", i)))
                {
                     attachmentData = context.getIndexedInput("attachmentdata", i);
                     containsBase64Data = true;
                }

                if (! StringUtil.isNullOrEmpty(context.getIndexedInput("attachment", i)))
                {
                     attachmentName = context.getIndexedInput("attachment", i);
                }

                // Any failure while decoding or adding one attachment is rethrown as a MailSend
                // error carrying the original exception's text, which ends the operation before
                // send.
                try {
					if (containsBase64Data)
					{
						msg.addAttachmentData(attachmentName, new ByteArrayInputStream(StringUtil.decodeBase64(attachmentData)));
					}
					else
					{
						msg.addAttachment(ByteUtil.resolvePath(context.getIndexedInput("attachment", i)));
					}
                }
                catch (Exception exc)
                {
                    throw ErrorFactory.createException("MailSend",
                        "Error loading attachment",
                        new Object[] { exc.toString() });
                }

            }

	        // send runs only after every header, body and attachment is set; the message ID is
	        // then stored as text, so a null ID would be written as the string null.
	        msg.send();
            context.setOutput("messageid", msg.getMessageId() + "");

            // The log line reads to and subject again from the context, so it shows the raw inputs
            // rather than the client's values.
            logMessage("Email to " + context.getInput("to") + " with subject '" + context.getInput("subject") +
                "' sent successfully.", null);
        }
        finally
        {
            // The finally block disconnects only a created client that reports itself connected,
            // so failures before any connection skip disconnect.
            if (msg != null && msg.isConnected())
                msg.disconnect();
        }
    }

    /**
     * Returns the description of the inputs and outputs of this operation.
    **/
    public String getDescription()
    {
        // The description is one XML-like string: an rsb:info element holding the inherited
        // connection, login and firewall input fragments, then the send inputs, then the messageid
        // output.
        StringBuffer retVal = new StringBuffer();
        retVal.append("<rsb:info desc='Sends an email message.'>");
        retVal.append(connectionInputInfo);
        retVal.append(loginInputInfo);
        retVal.append(firewallInputInfo);

        // SEND PARAMETERS
        retVal.append("<input name=from            desc='The email address of the sender.' />");
        retVal.append("<input name=to              desc='A comma separated list of addresses for destinations.' required=true/>");
        retVal.append("<input name=subject         desc='The subject of the mail message.' required=true/>");
        retVal.append("<input name=text            desc='The text body of the message to be sent (automatically set if html input is specified).' default=''/>");
        retVal.append("<input name=html            desc='The HTML body of the message to be sent.' default=''/>");
        // A trailing # marks an indexed input, matching the attachment and attachmentdata indexes
        // that execute reads together.
        retVal.append("<input name=attachment#     desc='File(s) to attach to the message.' default=''/>");
        retVal.append("<input name=attachmentData# desc='Base64 encoded file data to attach to the message. (Must specify filename in attachment.)' default=''/>");
        retVal.append("<input name=cc              desc='A comma separated list of addresses for the cc field.' />");
        retVal.append("<input name=bcc             desc='A comma separated list of addresses for the bcc field.' />");

        // The values lists name the same words that execute matches case-insensitively for
        // importance, priority and sensitivity.
        retVal.append("<input name=importance      desc='Importance of the mail message.' " +
                      "values='UNSPECIFIED,LOW,NORMAL,HIGH' default='UNSPECIFIED' />");
        retVal.append("<input name=priority        desc='Priority of the mail message.' " +
                      "values='UNSPECIFIED,NONURGENT,NORMAL,URGENT' default='UNSPECIFIED' />");
        retVal.append("<input name=sensitivity     desc='Sensitivity of the mail message.' " +
                      "values='UNSPECIFIED,PERSONAL,PRIVATE,COMPANYCONFIDENTIAL' default='UNSPECIFIED' />");
        retVal.append("<input name=deliverynotification    desc='Email address to send a delivery notification to.' />");
        retVal.append("<input name=readreceipt             desc='Email address to send a read receipt to.' />");

        retVal.append("<input name=localhost       desc='The name of the local host or user-assigned IP interface through which connections are initiated or accepted. Potentially useful on servers with multiple network interfaces.' />");
        retVal.append("<input name=useipv6         desc='Whether or not to use IPv6.' values='FALSE,TRUE' default='FALSE' />");

        retVal.append("<input name=charset         desc='The charset of this message to send.' default='UTF-8' />");

        // OUTPUT PARAMETER
        retVal.append("<output name=messageid      desc='The ID for the message as returned from the server.' />");

        retVal.append("</rsb:info>");

        return retVal.toString();
    }
}
