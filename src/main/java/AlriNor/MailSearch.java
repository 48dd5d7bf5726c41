/*
 * Exposes a mail listing command over IMAP. execute() stores the context in the shared connection
 * field, builds a connector for it with the inherited server and port, fixes SSL mode 1 and UID
 * mode, and then calls listMatchingMailboxes. getDescription() returns the markup that documents
 * the command's inputs and outputs. The command sets no outputs itself, so every result comes from
 * the connector.
 */
package AlriNor;

public class MailSearch extends BaseCommand implements CommandHandler
{
   public MailSearch()
   {
      super();
   }
   
   public void execute(ExecutionContext connection) throws ServiceException
   {
      // Thrown before the connection field is set, so nothing runs on that platform.
      if (StringUtil.isGaePlatform())
         throw ErrorFactory.createException("MailSearch", "This operation is not supported on the GAE platform.");
   
      this.connection = connection; 
      
      // server and port are inherited fields and are not read from the inputs here.
      GmailImapConnector connector = new GmailImapConnector(connection);
      connector.setServer(server);
      connector.setPort(port);

      // These two settings are fixed and cannot be overridden by any input this command documents.
      connector.setSslMode(1);
      connector.setUidMode(true);
      
      // Everything listed in getDescription as output is produced inside this call.
      connector.listMatchingMailboxes();
   }

   /**
    * Builds the command's info markup in one buffer. The opening rsb:info element is closed by the
    * final append, so new entries belong before that line.
    */
   public String getDescription()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("<rsb:info desc='Search the specified mailbox using searchcriteria.'>");
      sb.append(nsDeclaration);
      sb.append(authTokenInputXml);
      sb.append(emailInputXml);
      // mailbox is required and defaults to Inbox; the mailbox a message came from is reported
      // back through the location output.
      sb.append("<input name=mailbox             desc='The mailbox where the message is located.' default='Inbox' required=true />");
      sb.append("<input name=maxitems            desc='The maximum number of messages to list. The default lists all messages matching the search.' />");
      sb.append("<input name=searchcriteria      desc='The search criteria to use for the search operation (ie, SENTSINCE dd-MMM-yyyy). The exact format of the search criteria is specified by the IMAP RFCs. The string consists of one or more search keys and their corresponding values (if any) separated by spaces, for example: &apos;SINCE 1-Feb-1994 NOT FROM Smith&apos;.' def='ALL' required='true'/>");
      sb.append("<input name=showlabels          desc='Whether to return the Gmail labels.' default='FALSE' />");
      sb.append("<input name=showthreadid        desc='Whether to return the Gmail thread ID.' default='FALSE' />");
      sb.append("<input name=itemsperpage        desc='The maximum number of items to be returned per page.' />");
      // startpageindex is zero-based, and the nextpageindex output gives the value to pass for the
      // following page.
      sb.append("<input name=startpageindex      desc='The page index to begin listing items at. (Zero-based index)' />");
      // messagestolist is both an input and an output, so the ID list returned with one page can
      // be passed back for the next one.
      sb.append("<input name=messagestolist      desc='A space separated list of messagesIds to be listed.  This is used when using paging so that only a single search needs to be sent to google.' />");
      sb.append("<input name=pagewisePush        desc='Determines what order to push items returned by the fetch.  This necessary so page orders arent flipped when the msgSet=4,3,2,1 and the fetch response msgset=1,2,3,4.  If false, we assume response msgset to be ascending, ignoring the msgSet order input.' default='FALSE' />");
      // IncludeMessage and downloadattachments both default to FALSE, and attachmentfolder
      // redirects attachment data to files instead of the attachmentdata output.
      sb.append("<input name=IncludeMessage      desc='Determines whether to include message body and message headers in the listing.  This will greatly decrease performance.' default='FALSE'/>");
      sb.append("<input name=downloadattachments desc='Whether to return attachment data in the mail msesage. This will be Base64 Encoded.' default='FALSE' />");
      sb.append("<input name=attachmentfolder    desc='Folder to download attachments to.  If this is set, AttachmentData will not contain data, data will be written to files.' />");
      sb.append("<output name=date               desc='The date of the current message that matches the search criteria.'/>");
      sb.append("<output name=fromemail          desc='The from email of the current message that matches the search criteria.' />");
      sb.append("<output name=fromname           desc='The from name of the current message that matches the search criteria.'/>");
      sb.append("<output name=id                 desc='The id of the current message that matches the search criteria.'/>");
      sb.append("<output name=location           desc='The mailbox where the message is located.'/>");
      sb.append("<output name=size               desc='The size of the current message that matches the search criteria.'/>");
      sb.append("<output name=subject            desc='The subject of the current message that matches the search criteria.'/>");
      sb.append("<output name=toname             desc='The To names of the message.'/>");
      sb.append("<output name=toemail            desc='The To email addresses of the current message.'/>");
      sb.append("<output name=ccname             desc='The CC names of the message.'/>");
      sb.append("<output name=ccemail            desc='The CC email addresses of the message.'/>");
      sb.append("<output name=from               desc='The name and email address of the sender.' />");
      sb.append("<output name=to                 desc='The semicolon separated list of names and email addresses of the recipients.' />");
      sb.append("<output name=cc                 desc='The semicolon separated list of names and email addresses of the CCed recipients.' />");
      sb.append("<output name=bcc                desc='The semicolon separated list of names and email addresses of the BCCed recipients.' />");
      sb.append("<output name=attachments        desc='The attachment file names included in the message.'/>");
      sb.append("<output name=attachmentdata     desc='The base64 encoded attachment data included with the message.' />");
      sb.append("<output name=labels             desc='The labels of the message. They are separate by space. Gmail treats labels as mailboxs.'/>");
      sb.append("<output name=threadid           desc='The thread id of the message. Gmail provides a thread ID to associate groups of messages in the same manner as in the Gmail web interface.'/>");
      // The four part outputs share one naming pattern, one set per message part.
      sb.append("<output name=part:contenttype#  desc='The content type of the message part.' />");
      sb.append("<output name=part:filename#     desc='The filename of the message part.' />");
      sb.append("<output name=part:id#           desc='The ID of the message part.' />");
      sb.append("<output name=part:size#         desc='The size of the message part.' />");
      sb.append("<output name=nextpageindex      desc='The next page index to be listed.' />");
      sb.append("<output name=messagestolist     desc='A space separated list of messagesIds to be listed.  This is used when using paging so that only a single search needs to be sent to google.' />");
      // Certificate details are reported alongside the message outputs.
      sb.append("<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />");
      sb.append("<output name=ssl:subject         desc='The subject of the SSL certificate.' />");
      sb.append("</rsb:info>");
      return sb.toString();
   }

}
