package AlriNor;

public class MailboxListCommand extends BaseCommand implements CommandHandler
{
  public void execute(ExecutionContext context) throws ServiceException
  {
    if (StringUtil.isGaePlatform())
      throw(GmailMessages.createException("MailListMailboxes", "This operation is not supported on the GAE platform.", new Object[0]));

    this.context = context;

    GmailImapConnector connector = new GmailImapConnector(context);
    connector.setServer(server);
    connector.setPort(port);
    connector.setSslMode(1);

    connector.listMailboxes();
  }

  public String getDescription()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("<rsb:info desc='Lists the mailboxes on the server.'>");

    buffer.append(headerText);
    buffer.append(footerText);

    buffer.append("<input name=searchcriteria    desc='The mailboxes to list; * and % are wildcards.' default='*' />");
    buffer.append("<input name=subscribedonly    desc='Whether to list only the subscribed mailboxes.' default='FALSE' values='TRUE,FALSE' />");
    buffer.append("<input name=outputMailboxOnly desc='Whether to list only the names, without selecting each mailbox for its counts.' default='FALSE' values='TRUE,FALSE' />");
    buffer.append("<output name=mailbox  desc='The name of the mailbox.'/>");
    buffer.append("<output name=messages desc='The number of messages in the mailbox.'/>");
    buffer.append("<output name=recent   desc='The number of recent messages in the mailbox.'/>");
    buffer.append("<output name=flags    desc='The flags of the mailbox.'/>");
    buffer.append("<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />");
    buffer.append("<output name=ssl:subject         desc='The subject of the SSL certificate.' />");

    buffer.append("</rsb:info>");

    return (buffer.toString());
  }
}
