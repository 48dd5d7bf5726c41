package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Copies the connection's properties into an op request under the input names the ops read.
 */
public class ConnectionSetup
{
  // the name of the connection properties (a Hashtable) among the objects of the context
  public static final String CONNECTION = "connection";

  private static final String[] NAMES = {
    "User", "email",
    "Password", "password",
    "OAuthAccessToken", "OAuthAccessToken",
    "OAuthClientId", "client_id",
    "OAuthClientSecret", "client_secret",
    "Server", "server",
    "Port", "port",
    "SMTPServer", "smtpserver",
    "SMTPPort", "smtpport",
    "SSLMode", "sslmode",
    "Timeout", "timeout",
    "KeepAlive", "keepalive",
    "Logfile", "logfile",
    "FirewallType", "firewall_type",
    "FirewallServer", "firewall_server",
    "FirewallPort", "firewall_port",
    "FirewallUser", "firewall_user",
    "FirewallPassword", "firewall_password"
  };

  public static void setUp(ExecutionContext context, FeedEntry request) throws ServiceException
  {
    Hashtable props = (Hashtable)context.getObject(CONNECTION);
    if (props == null) {
      return;
    }
    for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
      String key = (String)e.nextElement();
      String value = (String)props.get(key);
      for (int i = 0; i < NAMES.length; i += 2) {
        if (NAMES[i].equalsIgnoreCase(key) && value != null && value.length() > 0) {
          request.setValue(NAMES[i + 1], value);
        }
      }
    }
  }

  public static void apply(ExecutionContext context, FeedEntry request) throws ServiceException
  {
    setUp(context, request);
  }
}
