package AlriNor;

/**
 * The base of the Google Talk ops: Google's XMPP server, and the client settings the ops' inputs
 * give (domain, timeout, firewall, accepted certificate).
 */
public abstract class NetworkCommand extends BaseCommand
{
  protected static final String TALK_SERVER = "talk.google.com";
  protected static final int TALK_PORT = 5222;

  protected static final String baseInfo = nsDeclaration;

  protected void configureClient(ExecutionContext ctx, TalkClient client) throws ServiceException
  {
    client.setMailServer(TALK_SERVER);
    client.setMailPort(TALK_PORT);
    if (!StringUtil.isNullOrEmpty(ctx.getInput("domain"))) {
      client.setDomain(ctx.getInput("domain"));
    }
    if (!StringUtil.isNullOrEmpty(ctx.getInput("timeout"))) {
      client.setTimeout(Integer.parseInt(ctx.getInput("timeout")));
    }
    if (!StringUtil.isNullOrEmpty(ctx.getInput("sslcert"))) {
      client.config("SSLAcceptServerCert=" + ctx.getInput("sslcert"));
    }
    String type = ctx.getInput("firewall_type");
    if (!StringUtil.isNullOrEmpty(type) && !type.equalsIgnoreCase("NONE")) {
      String[] types = new String[] { "NONE", "TUNNEL", "SOCKS4", "SOCKS5" };
      for (int i = 1; i < types.length; i++) {
        if (types[i].equalsIgnoreCase(type)) {
          client.setFirewallType(i);
        }
      }
      client.setFirewallHost(ctx.getInput("firewall_server"));
      if (!StringUtil.isNullOrEmpty(ctx.getInput("firewall_port"))) {
        client.setFirewallPort(Integer.parseInt(ctx.getInput("firewall_port")));
      }
      client.setFirewallUser(ctx.getInput("firewall_user"));
      client.setFirewallPassword(ctx.getInput("firewall_password"));
    }
  }

  // pushes the output item the op has filled
  protected void flushRecord() throws ServiceException
  {
    context.pushOutput();
  }
}
