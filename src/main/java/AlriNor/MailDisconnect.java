package AlriNor;

public class MailDisconnect extends BaseCommand implements InfoProvider {

  public String getXmlDescription() {
    StringBuffer buf=new StringBuffer();
    buf.append("<rsb:info desc='Disconnects all idle connections.'>");
    buf.append(INFO_USER);
    buf.append(INFO_PASSWORD);
    buf.append("<output name=status     desc='String list of each connection that was disconnected.'/>");
    buf.append("</rsb:info>");
    return(buf.toString());
  }

  public void execute(Connection2 c) throws FeedException2 {
    if(GdataUtils.isAppEngine()) {
      throw ErrorFactory.createException(
        "MailDisconnect",
        "This operation is not supported on the GAE platform.",
        new Object[] {}
      );
    }
    
    this.connection=c;
    GmailImapConnector gic=new GmailImapConnector(c);
    gic.setUser(user);
    gic.setPassword(password);
    gic.setIdleLimit( 1 );
    c.setOutput("Status",gic.disconnectIdle());
    c.pushOutput();
  }

}
