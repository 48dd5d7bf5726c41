package AlriNor;

/**
 * GetPart (gmailMailGetPart): one part of a message, by PartId or PartFileName, written to LocalFile.
 */
public class MailGetPartCommand extends BaseCommand implements CommandHandler, CallbackHandler
{
  public void execute(ExecutionContext context) throws ServiceException
  {
    if (StringUtil.isGaePlatform())
      throw(GmailMessages.createException("MailGetPart", "This operation is not supported on the GAE platform.", new Object[0]));

    this.context = context;

    FeedEntry request = context.createRequest();
    request.merge(context.getInputs());
    ConnectionSetup.apply(context, request);
    context.invoke(new Part(), request, this);
  }

  // the part's own columns
  public void handle(FeedEntry response) throws ServiceException
  {
    response.set("ContentType", response.get("part:contenttype"));
    response.set("Size", response.get("part:size"));
    response.set("FileName", response.get("part:filename"));
    context.emitResult();
  }

  public String getDescription()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<rsb:info desc='Gets a part of a message from the server.'>");
    buffer.append("<input name=*            desc='The inputs of the part (see Part).' />");
    buffer.append("<output name=contenttype desc='The content type of the part.' />");
    buffer.append("<output name=size        desc='The size of the part.' />");
    buffer.append("<output name=filename    desc='The file name of the part.' />");
    buffer.append("</rsb:info>");
    return (buffer.toString());
  }

  static class Part extends BaseCommand implements CommandHandler
  {
    public void execute(ExecutionContext context) throws ServiceException
    {
      this.context = context;

      GmailImapConnector connector = new GmailImapConnector(context);
      connector.setServer(server);
      connector.setPort(port);
      connector.setSslMode(1);

      connector.getMessagePart();
    }

    public String getDescription()
    {
      StringBuffer buffer = new StringBuffer();

      buffer.append("<rsb:info desc='Gets a part of a message from the server.'>");

      buffer.append(headerText);
      buffer.append(footerText);

      buffer.append("<input name=mailbox      desc='The mailbox where the message is located.' default='Inbox' required=true />");
      buffer.append("<input name=id           desc='The id of the message.' required=true />");
      buffer.append("<input name=partid       desc='The id of the part. Either partid or partfilename must be given.' />");
      buffer.append("<input name=partfilename desc='The file name of the part.' />");
      buffer.append("<input name=localfile    desc='The file the content of the part is written to; else it is the content output.' />");

      buffer.append("<output name=content           desc='The local file, or the content of the part.' />");
      buffer.append("<output name=part:contenttype# desc='The content type of the part.' />");
      buffer.append("<output name=part:filename#    desc='The file name of the part.' />");
      buffer.append("<output name=part:id#          desc='The id of the part.' />");
      buffer.append("<output name=part:size#        desc='The size of the part.' />");
      buffer.append("<output name=ssl:issuer        desc='The issuer of the SSL certificate.' />");
      buffer.append("<output name=ssl:subject       desc='The subject of the SSL certificate.' />");

      buffer.append("</rsb:info>");

      return (buffer.toString());
    }
  }
}
