package AlriNor;

/**
 * The base of the mail ops: the context they run in, Gmail's IMAP and SMTP servers, and the rsb:info
 * pieces that describe their common inputs (login, server, TLS) with the defaults the connector reads.
 */
public abstract class BaseCommand
{
  private static final String IMAP_SERVER = "imap.gmail.com";
  private static final int IMAP_PORT = 993;
  private static final String SMTP_SERVER = "smtp.gmail.com";
  private static final int SMTP_PORT = 465;

  protected ExecutionContext context;
  protected ExecutionContext connection;

  // the IMAP server; the connector uses them where the server and port inputs are empty (implicit TLS)
  protected String server = IMAP_SERVER;
  protected int port = IMAP_PORT;

  // the SMTP server (implicit TLS on 465)
  protected String mailServer = SMTP_SERVER;
  protected int mailPort = SMTP_PORT;
  protected String localHost = "";

  private static final String LOGIN_INPUTS =
    "<input name=email             desc='The Gmail account (the User connection property).' />" +
    "<input name=password          desc='The password of the account.' />";

  private static final String TOKEN_INPUT =
    "<input name=OAuthAccessToken  desc='An OAuth access token used instead of the password (XOAUTH2).' />";

  private static final String SERVER_INPUTS =
    "<input name=server            desc='The IMAP server. The default is " + IMAP_SERVER + ".' />" +
    "<input name=port              desc='The IMAP port. The default is " + IMAP_PORT + ".' />" +
    "<input name=timeout           desc='The timeout in seconds.' default='60' />" +
    "<input name=keepalive         desc='Whether to keep the connection open for the next operations.' default='FALSE' values='TRUE,FALSE' />" +
    "<input name=uidmode           desc='Whether the ids are UIDs instead of sequence numbers.' default='FALSE' values='TRUE,FALSE' />" +
    "<input name=showlog           desc='Whether to log the IMAP session (to logfile, else to the log# output).' default='FALSE' />" +
    "<input name=logfile           desc='The file the IMAP session is logged to.' />" +
    "<input name=firewall_type     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' default='NONE' />" +
    "<input name=firewall_server   desc='The firewall host.' />" +
    "<input name=firewall_port     desc='The firewall port.' />" +
    "<input name=firewall_user     desc='The user for the firewall.' />" +
    "<input name=firewall_password desc='The password for the firewall.' />";

  private static final String NS_SSL = "<ns prefix='ssl' name='http://www.vendor.example/ns?ssl/' />";

  private static final String SSL_INPUT =
    "<input name=sslmode           desc='How TLS is used: IMPLICIT (from the start), EXPLICIT (STARTTLS), NONE or AUTOMATIC. The default is implicit TLS.' values='AUTOMATIC,IMPLICIT,EXPLICIT,NONE' />";

  private static final String SMTP_INPUTS =
    "<input name=timeout           desc='The timeout in seconds.' default='60' />" +
    "<input name=recordtofile      desc='A file the SMTP session is written to.' />";

  private static final String FIREWALL_INPUTS =
    "<input name=firewall_type     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' default='NONE' />" +
    "<input name=firewall_server   desc='The firewall host.' />" +
    "<input name=firewall_port     desc='The firewall port.' />" +
    "<input name=firewall_user     desc='The user for the firewall.' />" +
    "<input name=firewall_password desc='The password for the firewall.' />";

  // the same pieces under the names the ops use
  protected static final String infoHeader = LOGIN_INPUTS + TOKEN_INPUT;
  protected static final String sslInputs = SSL_INPUT;
  protected static final String headerText = LOGIN_INPUTS + TOKEN_INPUT;
  protected static final String footerText = SERVER_INPUTS + NS_SSL + SSL_INPUT;
  protected static final String BEGIN_PROVIDER = LOGIN_INPUTS + TOKEN_INPUT;
  protected static final String SERVER_PORT = SERVER_INPUTS;
  protected static final String SSL_SETTINGS = NS_SSL + SSL_INPUT;
  protected static final String INFO_USER = "<input name=email desc='The Gmail account whose idle connections are closed.' />";
  protected static final String INFO_PASSWORD = "<input name=password desc='The password of the account.' />";
  protected static final String prefixXml = LOGIN_INPUTS + TOKEN_INPUT;
  protected static final String nsDeclaration = NS_SSL;
  protected static final String commonInputsXml = SERVER_INPUTS + SSL_INPUT;
  protected static final String commonInputs = LOGIN_INPUTS + TOKEN_INPUT;
  protected static final String connectionInputs = SERVER_INPUTS;
  protected static final String securityInputs = NS_SSL + SSL_INPUT;
  protected static final String authTokenInputXml = TOKEN_INPUT;
  protected static final String emailInputXml = LOGIN_INPUTS + SERVER_INPUTS + SSL_INPUT;
  protected static final String connectionInputInfo = SMTP_INPUTS;
  protected static final String loginInputInfo = LOGIN_INPUTS;
  protected static final String firewallInputInfo = FIREWALL_INPUTS;

  // pushes the output item the op has filled
  protected void pushResult(String title, String description) throws ServiceException
  {
    context.pushItem(title, description);
  }

  protected void logMessage(String title, Object description) throws ServiceException
  {
    context.pushItem(title, description == null ? null : description.toString());
  }
}
