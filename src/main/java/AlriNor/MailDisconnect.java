/*
 * Closes the idle IMAP connections held for the given server and port, and reports them in the
 * "Status" output. It is refused on App Engine. getDescription lists the inputs and outputs.
 */
package AlriNor;

public class MailDisconnect extends BaseCommand implements InfoProvider {

  public String getDescription() {
    StringBuffer buf=new StringBuffer();
    buf.append("<rsb:info desc='Disconnects all idle connections.'>");
    buf.append(INFO_USER);
    buf.append(INFO_PASSWORD);
    buf.append("<output name=status     desc='String list of each connection that was disconnected.'/>");
    buf.append("</rsb:info>");
    return(buf.toString());
  }

  public void execute(ExecutionContext c) throws ServiceException {
    if(GdataUtils.isAppEngine()) {
      throw ErrorFactory.createException(
        "MailDisconnect",
        "This operation is not supported on the GAE platform.",
        new Object[] {}
      );
    }
    
    this.connection=c;
    GmailImapConnector gic=new GmailImapConnector(c);
    // Applied to the context before server and port are handed to the connector.
    ConnectionSetup.apply(c, c.getInputs());
    gic.setServer(server);
    gic.setPort(port);
    // The result of disconnectIdle is passed to the output unchanged.
    c.setOutput("Status",gic.disconnectIdle());
    c.pushOutput();
  }

}
