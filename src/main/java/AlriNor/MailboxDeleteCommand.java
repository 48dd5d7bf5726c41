package AlriNor;

public class MailboxDeleteCommand extends BaseCommand implements CommandHandler
{
  public void execute(ExecutionContext context) throws ServiceException
  {
    if (StringUtil.isGaePlatform())
      throw(GmailMessages.createException("MailDeleteMailbox", "This operation is not supported on the GAE platform.", new Object[0]));

    this.context = context;

    GmailImapConnector connector = new GmailImapConnector(context);
    connector.setServer(server);
    connector.setPort(port);
    connector.setSslMode(1);

    connector.deleteMailbox();
  }

  public String getDescription()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("<rsb:info desc='Deletes a mailbox on the server.'>");

    buffer.append(headerText);
    buffer.append(footerText);

    buffer.append("<input name=mailbox     desc='The mailbox to be deleted.' required=true />");
    buffer.append("<output name=success    desc='Boolean response indicating whether or not the operation was successful.'/>");
    buffer.append("<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />");
    buffer.append("<output name=ssl:subject         desc='The subject of the SSL certificate.' />");

    buffer.append("</rsb:info>");

    return (buffer.toString());
  }
}
