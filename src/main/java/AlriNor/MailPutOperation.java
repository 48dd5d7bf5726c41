/*
 * Implements the MailPut command, which places a message on the GMail server without sending it.
 * execute refuses to run on Google App Engine, keeps the execution context, builds a
 * GmailImapConnector from that context, configures its server, port and SSL mode, and then asks it
 * to append the message. getDescription builds an rsb:info markup string that lists the command's
 * inputs and outputs, inserting the shared common, connection and security input fragments ahead
 * of the mail-specific ones.
 */
package AlriNor;

/**
 * GMail Adaptor MailPut operation
 */
public class MailPutOperation extends BaseCommand implements CommandHandler {

  public void execute(ExecutionContext context) throws ServiceException {
    // The platform check happens first, so on that platform no connector is created and no
    // connection is attempted.
    if (StringUtil.isGoogleAppEngine())
      throw GmailMessages.createException("MailPut", "This operation is not supported on the GAE platform.", new Object[0]);

    // Saved on the command so later code that reads this.context sees the context of the current
    // call.
    this.context = context;
    GmailImapConnector connector = new GmailImapConnector(context);

    connector.setServer(server);
    connector.setPort(port);
    // The SSL mode is always set to the constant 1 here rather than taken from an input.
    connector.setSslMode(1);

    // appendMessage takes no arguments, so it relies on the context given at construction and the
    // server, port and SSL settings applied above.
    connector.appendMessage();
  }

  public String getDescription() {
    // The fragments are appended in a fixed order, and that order is the order in which the inputs
    // appear in the description.
    StringBuffer description= new StringBuffer();
    
    description.append("<rsb:info desc='Puts a message on the GMail server.");
    description.append(" This does not send any email.'>");

    // The shared fragments are inserted before the mailbox and message inputs, so common and
    // connection options are listed first.
    description.append(commonInputs);

    description.append(connectionInputs);
    description.append(securityInputs);

    // The mailbox input defaults to Inbox and is marked as required.
    description.append("<input name=mailbox         desc='The mailbox to put the data into.' default='Inbox' required=true />");

    description.append("<input name=data            desc='The IMAP message data to put to the server.");
    description.append(" If this input is specifed, other email inputs will be ignored.' style='multi-line' />");
    
    description.append("<input name=from            desc='The email address of the sender.' />");
    description.append("<input name=to              desc='A comma separated list of addresses for destinations.' source='smtp_to' />");
    description.append("<input name=subject         desc='The subject of the mail message.' />");
    description.append("<input name=text            desc='The text part of the message to be sent (automatically set if html input is specified).' style='multi-line'/>");
    description.append("<input name=html            desc='The html part of the message to be sent.' style='multi-line'/>");
    description.append("<input name=attachment#     desc='File(s) to attach to the message.'/>");
    description.append("<input name=cc              desc='A comma separated list of addresses for the cc field.' />");
    description.append("<input name=bcc             desc='A comma separated list of addresses for the bcc field.' />");
    description.append("<input name=importance      desc='Importance of the mail message.' values='UNSPECICIFIED,LOW,NORMAL,HIGH' default='UNSPECIFIED' />");
    description.append("<input name=priority        desc='Priority of the mail message.' values='UNSPECICIFIED,NONURGENT,NORMAL,URGENT' default='UNSPECIFIED' />");
    description.append("<input name=sensitivity     desc='Sensitivity of the mail message.' values='UNSPECICIFIED,PERSONAL,PRIVATE,COMPANYCONFIDENTIAL' default='UNSPECIFIED' />");
    
    // Outputs follow all inputs and report the success flag and details of the server's SSL
    // certificate.
    description.append("<output name=success        desc='Boolean response indicating whether or not the operation was successful.'/>");
    description.append("<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />");
    description.append("<output name=ssl:subject         desc='The subject of the SSL certificate.' />");
    // The closing tag must come last so the rsb:info element wraps every input and output appended
    // above.
    description.append("</rsb:info>");

    return description.toString();
  }

}
