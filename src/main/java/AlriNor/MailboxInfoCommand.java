package AlriNor;

public class MailboxInfoCommand extends BaseCommand implements CommandHandler
{
  public void execute(ExecutionContext context) throws ServiceException
  {
    if (StringUtil.isGaePlatform())
      throw(GmailMessages.createException("MailGetMailboxInfo", "This operation is not supported on the GAE platform.", new Object[0]));

    this.context = context;

    GmailImapConnector connector = new GmailImapConnector(context);
    connector.setServer(server);
    connector.setPort(port);
    connector.setSslMode(1);

    connector.getMailboxStatus();
  }

  public String getDescription()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("<rsb:info desc='Gets the status of a mailbox on the server.'>");

    buffer.append(headerText);
    buffer.append(footerText);

    buffer.append("<input name=mailbox     desc='The mailbox to describe.' required=true />");
    buffer.append("<output name=mailbox            desc='The name of the mailbox.'/>");
    buffer.append("<output name=messagecount       desc='The number of messages in the mailbox.'/>");
    buffer.append("<output name=unreadmessagecount desc='The number of recent messages in the mailbox.'/>");
    buffer.append("<output name=mailboxflags       desc='The flags of the mailbox.'/>");
    buffer.append("<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />");
    buffer.append("<output name=ssl:subject         desc='The subject of the SSL certificate.' />");

    buffer.append("</rsb:info>");

    return (buffer.toString());
  }
}
