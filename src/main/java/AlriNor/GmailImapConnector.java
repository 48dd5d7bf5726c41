/*
 * Runs IMAP mailbox and message operations through an ImapClient. Most public operations read
 * their inputs from the ExecutionContext, open or reuse a connection, issue client commands, write
 * named outputs and then push a result. Much of the data arrives through listener callbacks. While
 * a fetch or search runs, onPart collects parts and onMessageEnvelope turns each envelope into a
 * MessageSummary in the messages vector; addMailboxName and addAclEntry fill their own vectors.
 * Flags set before a client call (searchInProgress, lazyPartFetch, fetchSuppressed) decide which
 * callbacks record anything. With keepalive on, clients are shared through a static pool keyed by
 * connection settings and guarded by appLock; otherwise each operation creates its own client and
 * disconnects it in its finally block.
 */
package AlriNor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This instance is passed to each ImapClient it creates and is set as listener on reused pooled
 * ones, so envelopes, parts, mailbox names, ACL entries and trace lines come back into this
 * instance's fields.
 */
public class GmailImapConnector
  extends BaseCommand
  implements ImapEventListener
{
  /**
   * Id of the part getMessagePart wants. onPart overwrites it with the id of the part that
   * matched, so a match found by file name alone still leaves an id to fetch.
   */
  private String partId = null;
  /**
   * File name that onPart compares, ignoring case, when a part is asked for by name.
   */
  private String partFileName = null;
  /**
   * Id of the last body-text part seen by onPart: no file name and a text/plain or text/html type.
   * getMessage fetches it to get a decoded body; empty means none was seen.
   */
  private String textPartId = "";
  private String logFile = "";
  /**
   * Comma-separated ids found by searchMessages, or taken from the messagestolist input.
   * writeSummary echoes it, so a caller can pass it back and page without searching again.
   */
  private String messagesToList = "";
  /**
   * When true, onPart records nothing outside a search, so fetching a single part does not add it
   * to parts.
   */
  private boolean lazyPartFetch = false;
  /**
   * Set by getMessage so that onMessageEnvelope builds no summaries during that call.
   */
  private boolean fetchSuppressed = false;
  /**
   * Count of parts with a file name seen by onPart. It is not reset between operations on one
   * instance.
   */
  private int attachmentCount = 0;
  /**
   * Attachment file names joined with "; " for the envelope being collected. It is cleared after
   * each envelope.
   */
  private String attachmentNames = "";
  /**
   * Highest message number that listMessages counts down from.
   */
  private int firstIndex = 0;
  /**
   * Cap on how many envelopes onMessageEnvelope keeps; zero or less means no cap. listMessages and
   * searchMessages replace a value that is not positive with the mailbox message count.
   */
  private int maxItems = 0;
  /**
   * Envelopes kept since the last fetch or search started; onMessageEnvelope compares it with
   * maxItems.
   */
  private int fetchedCount = 0;
  /**
   * Page index reported as nextpageindex. -1 marks the last page, and writeSummary then leaves
   * that output out.
   */
  private int nextPageIndex = 0;
  private boolean showLog = false;
  private boolean includeLocation = false;
  /**
   * True while a fetch or search runs. It makes onPart record every part, whatever lazyPartFetch
   * says.
   */
  private boolean searchInProgress = false;
  /**
   * Filled by addMailboxName during a LIST call.
   */
  private Vector mailboxNames = new Vector();
  /**
   * From the keepalive input. When true, the client is taken from the pool and is left connected
   * after each operation.
   */
  private boolean keepAliveConnection = false;
  /**
   * Set through setUidMode. It enables Gmail fetch items, and the fetch-count check that treats an
   * id matching nothing as an error.
   */
  private boolean gmailUids = false;
  private boolean labels = false;
  private boolean threadId = false;
  private boolean messageId = false;
  /**
   * Mailbox recorded by getMessage before its labels fetch.
   */
  private String currentSelectedMailbox = "";
  /**
   * Filled by addAclEntry during getMailboxACL.
   */
  private Vector acl = new Vector();
  /**
   * Summaries built by onMessageEnvelope, in the order the client reports them.
   */
  private Vector messages = new Vector();
  /**
   * Parts collected by onPart since the last envelope. onMessageEnvelope copies this vector and
   * then clears it.
   */
  private Vector parts = new Vector();
  private boolean pagewise = false;
  /**
   * Client of the running operation. removeConnection sets it back to null at the end of each
   * operation.
   */
  private ImapClient client = null;
  /**
   * Fallbacks from the setters, used only when the matching input is empty. -1, or an empty
   * server, means unset.
   */
  private int sslMode = -1;
  private String server = "";
  private int port = -1;
  /**
   * Shared by all instances. The first client for a set of settings is stored under the
   * getConnectionKey value, and further ones under that key with 1, 2 and so on appended.
   */
  private static Hashtable connectionPool = new Hashtable();
  /**
   * Guards the reads and writes of connectionPool in getConnection and disconnectIdle.
   */
  private static Object appLock = new Object();
  
  /**
   * Reads only showlog and keepalive here; every other input is read when an operation runs. Empty
   * inputs leave both flags false.
   */
  public GmailImapConnector(ExecutionContext context)
    throws ServiceException
  {
    this.context = context;
    if (!StringUtil.isEmpty(this.context.getInput("showlog"))) {
      this.showLog = ValueParser.parseBoolean(this.context.getInput("showlog"));
    }
    if (!StringUtil.isEmpty(this.context.getInput("keepalive"))) {
      this.keepAliveConnection = ValueParser.parseBoolean(this.context.getInput("keepalive"));
    }
  }
  
  /**
   * Gets a client, pooled or new, and applies the per-call switches to it. It configures and
   * connects the client only when it is not already connected. A pooled client that is still
   * connected therefore keeps the server, credential and firewall settings it was first configured
   * with.
   */
  private void openConnection()
    throws ServiceException
  {
    if (this.keepAliveConnection)
    {
      // Pool lookup and any insertion happen under appLock, because connectionPool is shared by
      // all instances.
      String conn = getConnectionKey();
      synchronized (appLock)
      {
        getConnection(conn);
      }
    }
    else
    {
      this.client = new ImapClient(this);
    }
    // Applied on every call, to a reused client as well, so a pooled client follows this call's
    // uidmode input.
    if (this.context.getInput("uidmode") != null) {
      this.client.setUidMode(ValueParser.parseBoolean(this.context.getInput("uidmode")));
    }
    // Unless setUidMode(true) was called, the client is told not to check for Gmail extensions.
    if (!this.gmailUids) {
      this.client.config("CheckGmailExtensions=false");
    }
    if (!this.client.isConnected())
    {
      configure(this.context, this.client);
      // configure has already set these from the inputs. A setter value replaces the input value
      // only when the input is empty and the setter was used. Example: with no server input,
      // setServer("imap.gmail.com") gives that host.
      if ((StringUtil.isEmpty(this.context.getInput("sslmode"))) && (this.sslMode != -1)) {
        this.client.setSSLStartMode(this.sslMode);
      }
      if ((StringUtil.isEmpty(this.context.getInput("server"))) && (!StringUtil.isEmpty(this.server))) {
        this.client.setMailServer(this.server);
      }
      if ((StringUtil.isEmpty(this.context.getInput("port"))) && (this.port != -1)) {
        this.client.setMailPort(this.port);
      }
      this.client.connect();
    }
  }
  
  /**
   * Opens or reuses a connection and leaves it in client; nothing in this method releases it.
   */
  public void connect()
    throws ServiceException
  {
    openConnection();
  }
  
  /**
   * Walks the pool keys for the current settings in the same order as getConnection and closes
   * each client whose Idle config reads true. It returns one "Disconnected: server for user: name
   * " entry per closed client and keeps the keys of busy clients. The walk stops at the first key
   * that is missing.
   */
  public String disconnectIdle()
    throws ServiceException
  {
    String connection = getConnectionKey();
    String log = "";synchronized (appLock)
    {
      int index = 1;
      String key = connection;
      while (connectionPool.containsKey(key))
      {
        ImapClient c = (ImapClient)connectionPool.get(key);
        if (c.config("Idle").equalsIgnoreCase("true"))
        {
          // The listener is set to this instance so that trace lines from the disconnect reach
          // this instance's log.
          c.setListener(this);
          c.disconnect();
          connectionPool.remove(key);
          log = log + "Disconnected: " + 
            c.getMailServer() + " for user: " + c.getUser() + " ";
          
          c.dispose();
        }
        // Next key in the sequence: the bare key first, then key1, key2 and so on.
        key = connection + index;
        index++;
      }
    }
    return log;
  }
  
  /**
   * Takes the first idle pooled client for these settings, disconnects and drops any further idle
   * ones, and stores a new client under the first unused key when none was idle. Example: if "k"
   * is busy and "k1" is absent, a new client goes in at "k1". Callers hold appLock.
   */
  private void getConnection(String connection)
  {
    int ctr = 1;
    String key = new String(connection);
    while (connectionPool.containsKey(key))
    {
      ImapClient c = (ImapClient)connectionPool.get(key);
      if (c.config("Idle").equalsIgnoreCase("true")) {
        if (this.client == null)
        {
          this.client = c;
          this.client.setListener(this);
        }
        else
        {
          // Idle clients found after one has been taken are disconnected, disposed and removed
          // from the pool rather than left in it.
          if (c.isConnected()) {
            c.disconnect();
          }
          c.dispose();
          connectionPool.remove(key);
        }
      }
      key = connection + ctr;
      ctr++;
    }
    // key now names the first absent slot, so the new client does not replace a pooled one.
    if (this.client == null) {
      addConnection(key);
    }
  }
  
  /**
   * Creates a client with this instance as listener and pools it under the given key.
   */
  private void addConnection(String connection)
  {
    this.client = new ImapClient(this);
    connectionPool.put(connection, this.client);
  }
  
  /**
   * Disconnects only clients that are not kept alive, so pooled clients stay connected for the
   * next operation. client is cleared either way, and the next openConnection fetches one again.
   */
  private void removeConnection()
  {
    if ((this.client != null) && (!this.keepAliveConnection) && (this.client.isConnected())) {
      this.client.disconnect();
    }
    this.client = null;
  }
  
  // Key under which a kept-alive connection for these settings is pooled.
  private String getConnectionKey()
    throws ServiceException
  {
    // Each field is the input, then the setter fallback where one exists, else "*". Fields are
    // joined with "&" and the key ends with "|". Example: server imap.gmail.com, port 993 and no
    // other inputs give "imap.gmail.com&993&*&*&*|".
    StringBuilder connection = new StringBuilder();
    if (!StringUtil.isEmpty(this.context.getInput("server"))) {
      connection.append(this.context.getInput("server"));
    } else if (!StringUtil.isEmpty(this.server)) {
      connection.append(this.server);
    } else {
      connection.append("*");
    }
    connection.append("&");
    if (!StringUtil.isEmpty(this.context.getInput("port"))) {
      connection.append(this.context.getInput("port"));
    } else if (this.port != -1) {
      connection.append(this.port);
    } else {
      connection.append("*");
    }
    connection.append("&");
    if (!StringUtil.isEmpty(this.context.getInput("email"))) {
      connection.append(this.context.getInput("email"));
    } else {
      connection.append("*");
    }
    connection.append("&");
    if (!StringUtil.isEmpty(this.context.getInput("password"))) {
      connection.append(this.context.getInput("password"));
    } else {
      connection.append("*");
    }
    connection.append("&");
    if (!StringUtil.isEmpty(this.context.getInput("OAuthAccessToken"))) {
      connection.append(this.context.getInput("OAuthAccessToken"));
    } else {
      connection.append("*");
    }
    connection.append("|");
    
    return connection.toString();
  }
  
  /**
   * Scans a summary's parts and returns the id of the last one with no file name whose content
   * type, ignoring case, is text/plain or text/html. It returns an empty string when none matches.
   * Example: part 1 text/plain and part 2 text/html give "2".
   */
  private static String textPartIdOf(MessageSummary ms)
  {
    String id = "";
    for (int k = 0; k < ms.parts.size(); k++)
    {
      MessagePart mp = (MessagePart)ms.parts.get(k);
      if ((mp.fileName.equals("")) && ((mp.contentType.toLowerCase().equals("text/plain")) || 
        (mp.contentType.toLowerCase().equals("text/html")))) {
        id = mp.id;
      }
    }
    return id;
  }
  
  /**
   * Keeps only the text after the last / or \, so "a/b\c.txt" gives "c.txt". It returns null for
   * an empty result, "." or "..", and fetchMessagesByIds skips such parts.
   */
  private static String attachmentFileName(String fileName)
  {
    String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
    if ((name.equals("")) || (name.equals(".")) || (name.equals(".."))) {
      return null;
    }
    return name;
  }
  
  private String displayName(String value)
  {
    if (value.indexOf("<") >= 0) {
      return StringUtil.trim(value.substring(0, value.indexOf("<")));
    }
    return value;
  }
  
  /**
   * Writes a trace line only when showlog was true. Types 0, 1 and 2 get a Client, Server or
   * Status prefix; any other type gets none. With a logfile input the line goes to that
   * FileLogger, otherwise to the log# output. Any exception while logging is dropped, so tracing
   * cannot fail an operation.
   */
  private void log(ExecutionContext ctx, int i, String txt)
  {
    if (this.showLog)
    {
      String l = "";
      if (i == 0) {
        l = "Client: ";
      } else if (i == 1) {
        l = "Server: ";
      } else if (i == 2) {
        l = "Status: ";
      }
      try
      {
        if (ctx != null)
        {
          this.logFile = ctx.getInput("logfile");
          if (!StringUtil.isEmpty(this.logFile))
          {
            FileLogger fl = FileLogger.get(this.logFile);
            if (fl != null) {
              fl.log(-1, "{0}{1}", new String[] { l, 
                txt });
            }
          }
          else
          {
            ctx.addOutput("log#", l + txt);
          }
        }
      }
      catch (Exception ex) {}
    }
  }
  
  public String extractAddress(String address)
  {
    if (address.indexOf("<") >= 0)
    {
      address = address.substring(address.indexOf("<") + 1);
      address = address.substring(0, address.length() - 1);
    }
    return address;
  }
  
  /**
   * Selects the mailbox, sets the id input as the message set and adds the flags input. As in the
   * other operations, any failure is rethrown as ConnectorRuntimeException, the connection is
   * released in finally, and pushResult runs only after success.
   */
  public void addMessageFlags()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      // The mailbox name is wrapped in double quotes as an IMAP quoted string, so a name
      // containing spaces is sent as one argument.
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.selectMailbox();
      this.client.setMessageSet(this.context.getInput("id"));
      this.client.addFlags(this.context.getInput("flags"));
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Message flags added correctly.", null);
  }
  
  /**
   * Calls resetFlags before addFlags, so the given flags replace the existing ones rather than
   * being added to them as in addMessageFlags.
   */
  public void setMessageFlags()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.selectMailbox();
      this.client.setMessageSet(this.context.getInput("id"));
      this.client.resetFlags();
      this.client.addFlags(this.context.getInput("flags"));
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Message flags set correctly.", null);
  }
  
  /**
   * Same order as setMessageFlags, applied to Gmail labels: resetLabels, then addLabels with the
   * labels input.
   */
  public void replaceMessageLabels()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.selectMailbox();
      this.client.setMessageSet(this.context.getInput("id"));
      this.client.resetLabels();
      this.client.addLabels(this.context.getInput("labels"));
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Message labels set correctly.", null);
  }
  
  /**
   * Adds the labels input to the message set without clearing the existing labels first.
   */
  public void addMessageLabels()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.selectMailbox();
      this.client.setMessageSet(this.context.getInput("id"));
      this.client.addLabels(this.context.getInput("labels"));
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Message labels set correctly.", null);
  }
  
  /**
   * Puts the labels input on the client with setLabels; removeLabels, called without arguments,
   * then takes them off the message set.
   */
  public void removeMessageLabels()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.selectMailbox();
      this.client.setMessageSet(this.context.getInput("id"));
      this.client.setLabels(this.context.getInput("labels"));
      
      this.client.removeLabels();
      String result = "STORE " + this.context.getInput("id") + 
        " -X-GM-LABELS (" + this.context.getInput("labels") + ")";
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Message labels delete correctly.", null);
  }
  
  /**
   * Sets the Gmail flag read by openConnection, getMessage, fetchMessagesByIds and writeSummary.
   * It does not change the client's own UID mode, which comes from the uidmode input.
   */
  public void setUidMode(boolean bl)
  {
    this.gmailUids = bl;
  }
  
  /**
   * Creates the named mailbox; no mailbox is selected first.
   */
  public void createMailbox()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.createMailbox();
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Mailbox created successfully.", null);
  }
  
  /**
   * Runs deleteMessages on the message set. Only with purge true does expunge follow within the
   * same operation.
   */
  public void deleteMessage()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.selectMailbox();
      this.client.setMessageSet(this.context.getInput("id"));
      this.client.deleteMessages();
      if (ValueParser.parseBoolean(this.context.getInput("purge"))) {
        this.client.expunge();
      }
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Message Successfully Deleted", null);
  }
  
  /**
   * No select runs first; the server acts on the quoted name directly.
   */
  public void deleteMailbox()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.deleteMailbox();
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Mailbox deleted successfully.", null);
  }
  
  /**
   * Examines the mailbox, which is read-only in IMAP, then deletes the ACL entry of the user
   * input. No rights input is read.
   */
  public void changeMailboxAcl()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.examineMailbox();
      this.client.deleteMailboxACL(this.context.getInput("user"));
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Mailbox ACL changed.", null);
  }
  
  /**
   * getMailboxACL reports its entries through addAclEntry into acl, which is cleared first so
   * entries from an earlier call on this instance are not repeated. Outputs are written after the
   * connection is released, with one user/rights pair and one pushResult per entry.
   */
  public void listMailboxAcl()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.examineMailbox();
      this.acl.clear();
      this.client.getMailboxACL();
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    for (int i = 0; i < this.acl.size(); i++)
    {
      NameValue v = (NameValue)this.acl.get(i);
      this.context.addOutput("user", v.name);
      this.context.addOutput("rights", v.value);
      
      pushResult("The listing of access rights for user " + 
        v.name + ".", null);
    }
  }
  
  /**
   * Passes the mailbox input without added quotes before selecting it. The unreadmessagecount
   * output carries the client's recent count.
   */
  public void getMailboxStatus()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox(this.context.getInput("mailbox"));
      
      this.client.selectMailbox();
      this.context.addOutput("mailbox", this.client.getMailbox());
      this.context.addOutput("messagecount", "" + this.client.getMessageCount());
      this.context.addOutput("unreadmessagecount", "" + this.client.getRecentCount());
      this.context.addOutput("mailboxflags", this.client.getMailboxFlags());
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult(this.context.getInput("mailbox"), null);
  }
  
  /**
   * Fetches one message's envelope, headers and text and writes them as outputs. fetchSuppressed
   * stops onMessageEnvelope from building summaries, and lazyPartFetch keeps parts from being
   * recorded outside the info fetch. parts and textPartId therefore come only from the
   * fetchMessageInfo that runs while searchInProgress is set.
   */
  public void getMessage()
    throws ServiceException
  {
    String subject = "";
    try
    {
      openConnection();
      this.client.setAutoDecode(true);
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      
      this.lazyPartFetch = true;
      this.fetchSuppressed = true;
      this.client.examineMailbox();
      this.client.setMessageSet(this.context.getInput("id"));
      
      // Labels and thread id each need their own fetch with a matching FetchOption before
      // FetchOption is set back to FULL for the main fetch.
      if (this.gmailUids)
      {
        this.labels = StringUtil.toBoolean(this.context.getInput("showlabels"), false);
        this.threadId = StringUtil.toBoolean(this.context.getInput("showthreadid"), false);
        if (this.labels)
        {
          this.currentSelectedMailbox = this.client.getMailbox();
          this.client.config("FetchOption=(X-GM-LABELS)");
          
          this.client.fetchMessageInfo();
        }
        if (this.threadId)
        {
          this.client.config("FetchOption=(X-GM-THRID)");
          
          this.client.fetchMessageInfo();
        }
        this.client.config("FetchOption=FULL");
      }
      this.searchInProgress = true;
      this.client.fetchMessageInfo();
      this.searchInProgress = false;
      // In Gmail mode a fetch count of zero means the id matched nothing and leads to the "No mail
      // found" error. Outside Gmail mode the count is not checked.
      if ((!this.gmailUids) || (this.client.getFetchCount() != 0))
      {
        this.client.fetchMessageHeaders();
        this.client.fetchMessageText();
        
        this.context.addOutput("id", this.context.getInput("id"));
        this.context.addOutput("headers", this.client.getMessageHeaders());
        
        this.context.addOutput("fromname", displayName(this.client.getMessageFrom()));
        this.context.addOutput("fromemail", extractAddress(this.client.getMessageFrom()));
        
        String toEmails = "";
        String toNames = "";
        String ccEmails = "";
        String ccNames = "";
        int i;
        for (i = 0; i < this.client.getRecipientCount(); i++) {
          switch (this.client.getRecipientType(i))
          {
          case 0: 
            toEmails = toEmails + this.client.getRecipientAddress(i) + ",";
            toNames = toNames + this.client.getRecipientName(i) + ",";
            break;
          case 1: 
            ccEmails = ccEmails + this.client.getRecipientAddress(i) + ",";
            ccNames = ccNames + this.client.getRecipientName(i) + ",";
          }
        }
        String to = "";String cc = "";String bcc = "";
        for (i = 0; i < this.client.getRecipientCount(); i++) {
          switch (this.client.getRecipientType(i))
          {
          case 0: 
            if (to.length() > 0) {
              to = to + "; ";
            }
            if (this.client.getRecipientName(i).length() > 0) {
              to = to + "\"" + this.client.getRecipientName(i) + "\" <" + this.client.getRecipientAddress(i) + ">";
            } else {
              to = to + this.client.getRecipientAddress(i);
            }
            break;
          case 1: 
            if (cc.length() > 0) {
              cc = cc + "; ";
            }
            if (this.client.getRecipientName(i).length() > 0) {
              cc = cc + "\"" + this.client.getRecipientName(i) + "\" <" + this.client.getRecipientAddress(i) + ">";
            } else {
              cc = cc + this.client.getRecipientAddress(i);
            }
            break;
          case 2: 
            if (bcc.length() > 0) {
              bcc = bcc + "; ";
            }
            if (this.client.getRecipientName(i).length() > 0) {
              bcc = bcc + "\"" + this.client.getRecipientName(i) + "\" <" + this.client.getRecipientAddress(i) + ">";
            } else {
              bcc = bcc + this.client.getRecipientAddress(i);
            }
            break;
          }
        }
        // from, to, cc and bcc are written only when non-empty, while toemail, toname, ccemail and
        // ccname are always written, even when empty.
        if (!StringUtil.isEmpty(this.client.getMessageFrom())) {
          this.context.addOutput("from", this.client.getMessageFrom());
        }
        if (!StringUtil.isEmpty(to)) {
          this.context.addOutput("to", to);
        }
        if (!StringUtil.isEmpty(cc)) {
          this.context.addOutput("cc", cc);
        }
        if (!StringUtil.isEmpty(bcc)) {
          this.context.addOutput("bcc", bcc);
        }
        if (toEmails.length() > 0) {
          toEmails = toEmails.substring(0, toEmails.length() - 1);
        }
        if (toNames.length() > 0) {
          toNames = toNames.substring(0, toNames.length() - 1);
        }
        this.context.addOutput("toemail", toEmails);
        this.context.addOutput("toname", toNames);
        
        if (ccEmails.length() > 0) {
          ccEmails = ccEmails.substring(0, ccEmails.length() - 1);
        }
        if (ccNames.length() > 0) {
          ccNames = ccNames.substring(0, ccNames.length() - 1);
        }
        this.context.addOutput("ccemail", ccEmails);
        this.context.addOutput("ccname", ccNames);
        
        this.context.addOutput("date", this.client.getMessageDate());
        this.context.addOutput("size", "" + this.client.getMessageSize());
        this.context.addOutput("subject", this.client.getMessageSubject());
        subject = this.client.getMessageSubject();
        
        this.context.addOutput("flags", this.client.getMessageFlags());
        // When onPart saw a body-text part, that part is fetched and its decoded text is used. If
        // it comes back empty, the full message text read just before is kept.
        if (this.textPartId.equals(""))
        {
          this.context.addOutput("body", this.client.getMessageText());
        }
        else
        {
          String tmp = this.client.getMessageText();
          this.lazyPartFetch = true;
          this.client.fetchMessagePart(this.textPartId);
          if (!this.client.getMessageText().equals("")) {
            this.context.addOutput("body", this.client.getMessageText());
          } else {
            this.context.addOutput("body", tmp);
          }
        }
        // attachmentCount counts the named parts seen by onPart on this instance.
        this.context.addOutput("attachments", "" + this.attachmentCount);
        if (this.gmailUids)
        {
          if (this.labels) {
            this.context.addOutput("labels", this.client.getMessageLabels());
          }
          if (this.threadId) {
            this.context.addOutput("threadid", this.client.getMessageThreadId());
          }
          if (this.threadId) {
            this.context.addOutput("msgid", this.client.getMessageId());
          }
        }
        // One set of part outputs per part collected during the info fetch.
        for (i = 0; i < this.parts.size(); i++)
        {
          MessagePart p = (MessagePart)this.parts.get(i);
          this.context.addOutput("part:contenttype#", p.contentType);
          this.context.addOutput("part:filename#", p.fileName);
          this.context.addOutput("part:id#", p.id);
          this.context.addOutput("part:size#", "" + p.size);
        }
      }
      else
      {
        throw new ConnectorRuntimeException("No mail found. Please specify a valid id and try again.");
      }
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult(subject, "Message id " + this.context.getInput("id") + " (" + subject + ").");
  }
  
  /**
   * Needs partid or partfilename. With lazyPartFetch off and no search running, onPart records
   * during fetchMessageInfo only the part whose id or file name matches, and copies its id into
   * partId, so a request by file name alone still fetches by id. A summary is written only when
   * exactly one envelope was kept.
   */
  public void getMessagePart()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.partId = this.context.getInput("partid");
      this.partFileName = this.context.getInput("partfilename");
      if ((StringUtil.isEmpty(this.partId)) && (StringUtil.isEmpty(this.partFileName))) {
        throw new ConnectorRuntimeException("Either partid or partfilename must be defined.");
      }
      this.lazyPartFetch = false;
      
      this.client.setAutoDecode(true);
      this.client.setUidMode(ValueParser.parseBoolean(this.context.getInput("uidmode")));
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.selectMailbox();
      this.client.setMessageSet(this.context.getInput("id"));
      
      // messages is cleared so that the single-envelope check counts only this fetch.
      this.messages.clear();
      this.client.fetchMessageInfo();
      if (this.messages.size() == 1) {
        writeSummary((MessageSummary)this.messages.get(0));
      }
      // With a localfile input the part is written to that path, and the content output holds the
      // path instead of the part's text.
      if (!StringUtil.isEmpty(this.context.getInput("localfile"))) {
        this.client.setLocalFile(this.context.getInput("localfile"));
      }
      this.client.fetchMessagePart(this.partId);
      if (!StringUtil.isEmpty(this.context.getInput("localfile"))) {
        this.context.addOutput("content", this.context.getInput("localfile"));
      } else {
        this.context.addOutput("content", this.client.getMessageText());
      }
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Message Part " + this.context.getInput("partid"), "Message part " + this.context.getInput("partid"));
  }
  
  /**
   * The searchcriteria input is used as the LIST pattern, and subscribedonly chooses the
   * subscribed listing. Unless outputMailboxOnly is true, each listed mailbox is then selected for
   * its messages, recent and flags outputs. The connection is released in the outer finally, after
   * the whole loop.
   */
  public void listMailboxes()
    throws ServiceException
  {
    try
    {
      try
      {
        openConnection();
        
        // A new vector, so that addMailboxName callbacks start from empty.
        this.mailboxNames = new Vector();
        this.client.setMailbox(this.context.getInput("searchcriteria"));
        
        if (ValueParser.parseBoolean(this.context.getInput("subscribedonly"))) {
          this.client.listSubscribedMailboxes();
        } else {
          this.client.listMailboxes();
        }
      }
      catch (Exception x)
      {
        throw new ConnectorRuntimeException(x);
      }
      String name;
      for (int i = 0; i < this.mailboxNames.size(); i++)
      {
        name = (String)this.mailboxNames.get(i);
        this.context.addOutput("mailbox", name);
        // A failure while selecting one mailbox is ignored, so the remaining mailboxes are still
        // listed and pushed.
        if (!StringUtil.toBoolean(this.context.getInput("outputMailboxOnly"), false)) {
          try
          {
            this.client.setMailbox(name);
            this.client.selectMailbox();
            
            this.context.addOutput("messages", "" + this.client.getMessageCount());
            this.context.addOutput("recent", "" + this.client.getRecentCount());
            this.context.addOutput("flags", this.client.getMailboxFlags());
          }
          catch (Exception x) {}
        }
        pushResult(name, null);
      }
    }
    finally
    {
      removeConnection();
    }
  }
  
  /**
   * Builds a descending list of message numbers and hands it to fetchMessagesByIds. maxitems is
   * capped at the message count, and zero or less means all. Without itemsperpage the list starts
   * at startid or at the message count; with it, page p starts p*itemsperpage below the count.
   * Example: 50 messages, 10 per page, startpageindex 2 give a start of 30, ids 30 down to 21, and
   * nextpageindex 3.
   */
  public void listMessages()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      // uidmode is applied to the client here, before the mailbox is selected.
      boolean uids = ValueParser.parseBoolean(this.context.getInput("uidmode"));
      if (!StringUtil.isEmpty(this.context.getInput("startid"))) {
        this.firstIndex = StringUtil.getIntInput(this.context, "startid", "_imap:listmessages");
      }
      if (!StringUtil.isEmpty(this.context.getInput("maxitems"))) {
        this.maxItems = StringUtil.getIntInput(this.context, "maxitems", "_imap:listmessages");
      }
      this.client.setUidMode(uids);
      
      this.client.setSortCriteria(this.context.getInput("sortcriteria"));
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.selectMailbox();
      int maxItems1 = 0;int firstIndex1 = 0;
      if (this.maxItems <= 0) {
        this.maxItems = this.client.getMessageCount();
      } else if (this.maxItems > this.client.getMessageCount()) {
        this.maxItems = this.client.getMessageCount();
      }
      if ((StringUtil.isEmpty(this.context.getInput("itemsperpage"))) || (StringUtil.toInt(this.context.getInput("itemsperpage")) <= 0))
      {
        this.firstIndex = StringUtil.isEmpty(this.context.getInput("startid")) ? this.client.getMessageCount() : this.firstIndex;
        this.nextPageIndex = -1;
        maxItems1 = this.maxItems;
      }
      else
      {
        if (!StringUtil.isEmpty(this.context.getInput("startpageindex")))
        {
          firstIndex1 = StringUtil.toInt(this.context.getInput("startpageindex")) * StringUtil.toInt(this.context.getInput("itemsperpage"));
          

          this.firstIndex = (this.client.getMessageCount() - firstIndex1);
          this.nextPageIndex = StringUtil.toInt(this.context.getInput("startpageindex")) + 1;
        }
        else
        {
          this.firstIndex = StringUtil.isEmpty(this.context.getInput("startid")) ? this.client.getMessageCount() : this.firstIndex;
          this.nextPageIndex = 1;
        }
        // A page that reaches maxItems is the last one: it takes what remains and sets
        // nextPageIndex to -1. Example: 50 messages, page 4, 10 per page: 40+10 reaches 50, so ids
        // 10 down to 1 and no next page.
        if (firstIndex1 + StringUtil.toInt(this.context.getInput("itemsperpage")) >= this.maxItems)
        {
          maxItems1 = this.maxItems - firstIndex1;
          this.nextPageIndex = -1;
        }
        else
        {
          maxItems1 = StringUtil.toInt(this.context.getInput("itemsperpage"));
        }
      }
      String uidsToFetch = "";String delim = "";
      int i = this.firstIndex;int count = 0;
      // Also stops below 1, so fewer ids than asked for are produced when the numbers run out.
      while ((i > 0) && (count < maxItems1))
      {
        uidsToFetch = uidsToFetch + delim;uidsToFetch = uidsToFetch + i;delim = ",";i--;count++;
      }
      fetchMessagesByIds(uidsToFetch);
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
  }
  
  /**
   * The source mailbox is selected and the message set is taken from the id input. setMailbox then
   * names the destination, which moveToMailbox uses as its target.
   */
  public void moveMessage()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      
      this.client.selectMailbox();
      this.client.setMessageSet(this.context.getInput("id"));
      // No second select runs, so the source stays the selected mailbox while the destination is
      // only named.
      this.client.setMailbox("\"" + this.context.getInput("destination") + "\"");
      
      this.client.moveToMailbox();
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Message(s) moved successfully.", null);
  }
  
  /**
   * Selects the mailbox and expunges it in one operation.
   */
  public void purgeMailbox()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      
      this.client.selectMailbox();
      this.client.expunge();
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Successfully purged mailbox " + this.context.getInput("mailbox"), null);
  }
  
  /**
   * Appends either the raw data input as it stands, or a message built from header inputs and MIME
   * parts. The flags input is set before the append so the stored message carries those flags.
   */
  public void appendMessage()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      
      this.client.selectMailbox();
      this.client.setFlags(this.context.getInput("flags"));
      if (!StringUtil.isEmpty(this.context.getInput("data")))
      {
        this.client.setMessageText(this.context.getInput("data"));
      }
      else
      {
        String body = "";String msgText = "";
        MessageProperties msg = new MessageProperties();
        
        // Importance, priority and sensitivity map words to numbers after lowercasing, so "High"
        // works. An unknown word leaves the MessageProperties default.
        String m = this.context.getInput("importance").toLowerCase();
        if (m.equals("unspecified")) {
          msg.setImportance(0);
        } else if (m.equals("high")) {
          msg.setImportance(1);
        } else if (m.equals("normal")) {
          msg.setImportance(2);
        } else if (m.equals("low")) {
          msg.setImportance(3);
        }
        m = this.context.getInput("priority").toLowerCase();
        if (m.equals("unspecified")) {
          msg.setPriority(0);
        } else if (m.equals("normal")) {
          msg.setPriority(1);
        } else if (m.equals("urgent")) {
          msg.setPriority(2);
        } else if (m.equals("nonurgent")) {
          msg.setPriority(3);
        }
        m = this.context.getInput("sensitivity").toLowerCase();
        if (m.equals("unspecified")) {
          msg.setSensitivity(0);
        } else if (m.equals("personal")) {
          msg.setSensitivity(1);
        } else if (m.equals("private")) {
          msg.setSensitivity(2);
        } else if (m.equals("companyconfidential")) {
          msg.setSensitivity(3);
        }
        m = this.context.getInput("cc");
        if (!StringUtil.isEmpty(m)) {
          msg.setCc(m);
        }
        if (!StringUtil.isEmpty(this.context.getInput("from"))) {
          msg.setFrom(this.context.getInput("from"));
        }
        if (!StringUtil.isEmpty(this.context.getInput("to"))) {
          msg.setSendTo(this.context.getInput("to"));
        }
        if (!StringUtil.isEmpty(this.context.getInput("subject"))) {
          msg.setSubject(this.context.getInput("subject"));
        }
        // Bcc is added by hand after the generated headers, with its own CRLF.
        msgText = msg.getHeaders();
        if (!StringUtil.isEmpty(this.context.getInput("bcc"))) {
          msgText = msgText + "Bcc: " + this.context.getInput("bcc") + "\r\n";
        }
        String content = this.context.getInput("text");
        String contentType = this.context.getInput("html");
        int noAtts = this.context.getInputCount("attachment");
        MimePart[] mimeParts = null;
        // contentType holds the html input. With HTML, a multipart/alternative is built from a
        // plain-text rendering of the HTML and the HTML itself, both UTF-8.
        if (!StringUtil.isEmpty(contentType))
        {
          MimePart[] parts = new MimePart[2];
          
          HtmlDocument html = new HtmlDocument();
          html.setHtml(contentType);
          
          MimePart text = new MimePart();
          text.setContent(StringUtil.toBytes(html.getText(), "utf-8"));
          text.setContentType("text/plain");
          text.setEncoding(1);
          text.setContentTypeAttr("charset=\"UTF-8\"");
          parts[0] = text;
          
          MimePart htmlPart = new MimePart();
          htmlPart.setContent(StringUtil.toBytes(contentType, "utf-8"));
          htmlPart.setContentType("text/html");
          htmlPart.setEncoding(1);
          htmlPart.setContentTypeAttr("charset=\"UTF-8\"");
          parts[1] = htmlPart;
          
          EncodedResult er = Codec.toMessage(parts, false, null, "Content-Type: multipart/alternative");
          mimeParts = new MimePart[noAtts + 1];
          

          MimePart part = new MimePart();
          mimeParts[0] = part;
          // With attachments, the alternative becomes slot 0 of the outer parts. Without them, its
          // headers join the message headers and its content, after a MIME preamble line, becomes
          // the body.
          if (noAtts > 0)
          {
            part.setContent(er.getContent());
            part.setEncoding(4);
            part.setHeaders(er.getHeaders());
          }
          else
          {
            msgText = msgText + er.getHeaders();
            body = "This is a message encoded in MIME format.\r\n\r\n" + StringUtil.fromBytes(er.getContent(), "utf-8");
          }
        }
        else if ((noAtts > 0) && (!StringUtil.isEmpty(content)))
        {
          // Plain text with attachments becomes a UTF-8 text/plain part in slot 0. Plain text
          // alone goes straight into the body.
          mimeParts = new MimePart[noAtts + 1];
          
          MimePart part = new MimePart();
          part.setContent(StringUtil.toBytes(content, "utf-8"));
          part.setContentType("text/plain");
          part.setEncoding(1);
          part.setContentTypeAttr("charset=\"UTF-8\"");
          mimeParts[0] = part;
        }
        else
        {
          body = content;
        }
        // Attachments fill the slots after any body part: j starts at 1 when slot 0 is taken,
        // while i indexes the attachment inputs from 0. Example: HTML and 2 attachments make 3
        // slots, with attachments 0 and 1 in slots 1 and 2.
        if (noAtts > 0)
        {
          int j = 0;int i;
          if (mimeParts == null)
          {
            mimeParts = new MimePart[noAtts];
          }
          else
          {
            j++;
          }
          for (i = 0; j < mimeParts.length; j++)
          {
            MimePart part = new MimePart();
            
            part.setFile(this.context.getInputAt("attachment", i));
            part.setFileName(StringUtil.getFileName(this.context, this.context.getInputAt("attachment", i)));
            part.setName(StringUtil.getFileName(this.context, this.context.getInputAt("attachment", i)));
            part.setContentDisposition("attachment");
            
            mimeParts[j] = part;
            i++;
          }
          // The outer multipart's headers are added to the message headers, and its encoded
          // content becomes the body.
          EncodedResult er = Codec.toMessage(mimeParts);
          msgText = msgText + er.getHeaders();
          body = StringUtil.fromBytes(er.getContent(), "utf-8");
        }
        // A blank line separates the headers from the body.
        this.client.setMessageText(msgText + "\r\n\r\n" + body);
      }
      this.client.appendToMailbox();
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Message successfully put to " + this.context.getInput("mailbox"), null);
  }
  
  /**
   * The flags input is set on the client first, because removeFlags is called without arguments
   * and acts on the flags set just before.
   */
  public void removeMessageFlags()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.selectMailbox();
      this.client.setMessageSet(this.context.getInput("id"));
      this.client.setFlags(this.context.getInput("flags"));
      
      this.client.removeFlags();
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Message flags removed correctly.", null);
  }
  
  /**
   * The current name is quoted, while the newname input is passed as given.
   */
  public void renameMailbox()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.renameMailbox(this.context.getInput("newname"));
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Mailbox renamed successfully.", null);
  }
  
  /**
   * A mailbox input ending in ".*" or equal to "*" searches every matching mailbox through
   * collectMailboxes; any other name is selected and searched alone. includeLocation makes
   * writeSummary add each message's mailbox, and it is reset in finally so later calls on this
   * instance do not add it.
   */
  public void listMatchingMailboxes()
    throws ServiceException
  {
    String mailbox = this.context.getInput("mailbox");
    try
    {
      try
      {
        openConnection();
        
        this.includeLocation = true;
        this.client.setMailbox(mailbox);
        // Only a single name is selected here; patterns are resolved later by collectMailboxes.
        if ((!mailbox.endsWith(".*")) && (!mailbox.equalsIgnoreCase("*"))) this.client.selectMailbox();
        this.client.setSortCriteria(this.context.getInput("sortcriteria"));
      }
      catch (Exception x)
      {
        throw new ConnectorRuntimeException(x);
      }
      if ((mailbox.endsWith(".*")) || (mailbox.equalsIgnoreCase("*"))) {
        collectMailboxes(this.client, mailbox);
      } else {
        searchMessages(this.client.getMailbox());
      }
    }
    finally
    {
      this.includeLocation = false;
      
      removeConnection();
    }
  }
  
  /**
   * Lists the mailboxes for the quoted pattern and runs searchMessages on each of them.
   */
  private void collectMailboxes(ImapClient client, String mailbox)
    throws ServiceException
  {
    client.setMailbox("\"" + mailbox + "\"");
    client.listMailboxes();
    // For "Work.*" the parent "Work" is searched first and then every listed name. A bare "*" has
    // no parent step.
    if (mailbox.endsWith(".*")) {
      searchMessages(mailbox.substring(0, mailbox.length() - 2));
    }
    for (int i = 0; i < client.getMailboxListCount(); i++) {
      searchMessages(client.getMailboxListName(i));
    }
  }
  
  /**
   * Without a messagestolist input, runs the searchcriteria input on the examined mailbox with
   * FetchAfterSearch off. onMessageEnvelope fills messages during the search, and their ids are
   * joined from the end of the list backwards, capped by maxitems. A given messagestolist skips
   * the search. Either way, itemsperpage then cuts one page before fetchMessagesByIds runs.
   */
  private void searchMessages(String mailbox)
    throws ServiceException
  {
    try
    {
      this.client.setMailbox("\"" + mailbox + "\"");
      
      String messageList = "";
      this.messagesToList = this.context.getInput("messagestolist");
      int maxItems1;
      int i;
      // The joined list is kept in messagesToList so that writeSummary can output it for later
      // page requests.
      if (StringUtil.isEmpty(this.messagesToList))
      {
        this.client.config("FetchAfterSearch=False");
        this.searchInProgress = true;
        this.messages.clear();
        this.client.examineMailbox();
        this.fetchedCount = 0;
        this.client.searchMailbox(this.context.getInput("searchcriteria"));
        
        this.searchInProgress = false;
        

        maxItems1 = 0;
        if (!StringUtil.isEmpty(this.context.getInput("maxitems"))) {
          this.maxItems = StringUtil.getIntInput(this.context, "maxitems", "imap:listmessages");
        }
        // A maxItems that is not positive becomes the mailbox message count. Because maxItems also
        // caps onMessageEnvelope, this value limits the envelopes kept by the fetch that follows.
        if (this.maxItems <= 0) {
          this.maxItems = this.client.getMessageCount();
        }
        String delim = "";
        for (i = this.messages.size() - 1; (i >= 0) && ((maxItems1 < this.maxItems) || (this.maxItems <= 0)); maxItems1++) {
          MessageSummary ms;
          messageList = messageList + delim;
          ms = (MessageSummary)this.messages.get(i);messageList = messageList + ms.id;delim = ",";i--;
        }
        this.messagesToList = messageList;
      }
      else
      {
        messageList = this.messagesToList;
      }
      String msgsToDownloadByPage = "";
      
      String[] messageArray = (String[])null;
      // Page p covers positions p*itemsperpage up to the start of the next page. Example:
      // "9,8,7,6,5" with 2 per page and startpageindex 1 gives "7,6" and nextpageindex 2; page 2
      // gives "5" and nextpageindex -1.
      if (!StringUtil.isEmpty(this.context.getInput("itemsperpage")))
      {
        int startIdx;
        if (!StringUtil.isEmpty(this.context.getInput("startpageindex")))
        {
          startIdx = StringUtil.toInt(this.context.getInput("startpageindex")) * StringUtil.toInt(this.context.getInput("itemsperpage"));
          this.nextPageIndex = StringUtil.toInt(this.context.getInput("startpageindex")) + 1;
        }
        else
        {
          startIdx = 0;
          this.nextPageIndex = 1;
        }
        int endIdx = startIdx + StringUtil.toInt(this.context.getInput("itemsperpage"));
        messageArray = messageList.split(",");
        if (endIdx >= messageArray.length)
        {
          endIdx = messageArray.length;
          this.nextPageIndex = -1;
        }
        String delim = "";
        for (int i1 = startIdx; (i1 < endIdx) && (i1 < messageArray.length); i1++)
        {
          msgsToDownloadByPage = msgsToDownloadByPage + delim;msgsToDownloadByPage = msgsToDownloadByPage + messageArray[i1];delim = ",";
        }
      }
      else
      {
        msgsToDownloadByPage = messageList;
      }
      fetchMessagesByIds(msgsToDownloadByPage);
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
  }
  
  /**
   * Fetches summaries for a comma-separated id list and writes them out. An empty list skips the
   * fetch and leaves messages empty. In Gmail mode the fetch items are listed explicitly so
   * labels, thread id and Gmail message id can be added on request, and a fetch count of zero
   * writes nothing.
   */
  public void fetchMessagesByIds(String uidsToFetch)
    throws ServiceException
  {
    boolean includeMessage = StringUtil.toBoolean(this.context.getInput("IncludeMessage"), false);
    boolean downloadAttachments = StringUtil.toBoolean(this.context.getInput("DownloadAttachments"), false);
    boolean overwrite = StringUtil.toBoolean(this.context.getInput("Overwrite"), false);
    
    // FULL is set first and replaced by the explicit item list only in Gmail mode.
    this.client.config("FetchOption=FULL");
    this.client.setMessageSet(uidsToFetch);
    if (this.gmailUids)
    {
      this.labels = StringUtil.toBoolean(this.context.getInput("showlabels"), false);
      this.threadId = StringUtil.toBoolean(this.context.getInput("showthreadid"), false);
      this.messageId = StringUtil.toBoolean(this.context.getInput("showmsgid"), false);
      String opts = "FLAGS INTERNALDATE RFC822.SIZE ENVELOPE BODYSTRUCTURE";
      if (this.labels) {
        opts = opts + " X-GM-LABELS";
      }
      if (this.threadId) {
        opts = opts + " X-GM-THRID";
      }
      if (this.messageId) {
        opts = opts + " X-GM-MSGID";
      }
      this.client.config("FetchOption=(" + opts + ")");
    }
    // searchInProgress during the fetch lets onPart collect every part, which onMessageEnvelope
    // then attaches to its summary.
    this.searchInProgress = true;
    this.messages.clear();
    this.fetchedCount = 0;
    if (!uidsToFetch.equals("")) {
      this.client.fetchMessageInfo();
    }
    this.searchInProgress = false;
    int j;
    if ((!this.gmailUids) || (this.client.getFetchCount() != 0))
    {
      String emlFileName;
      // With IncludeMessage, each message is fetched again on its own for headers and text. It is
      // optionally saved as an .eml file, its attachments are optionally downloaded, and the body
      // is stored on its summary.
      if (includeMessage)
      {
        this.client.setAutoDecode(true);
        this.lazyPartFetch = true;
        for (int i = 0; i < this.messages.size(); i++)
        {
          MessageSummary ms = (MessageSummary)this.messages.get(i);
          String attachmentsDirectory = StringUtil.valueOrDefault(this.context.getInput("AttachmentFolder"), "");
          String emlFileDirectory = StringUtil.valueOrDefault(this.context.getInput("EMLFolder"), "");
          String emlFolder = "";
          // Backslashes become '/' and a trailing '/' is added, so C:\mail becomes C:/mail/.
          if (attachmentsDirectory.contains("\\")) {
            attachmentsDirectory = attachmentsDirectory.replaceAll("\\\\", "/");
          }
          if ((!StringUtil.isEmpty(attachmentsDirectory)) && (!attachmentsDirectory.endsWith("/"))) {
            attachmentsDirectory = attachmentsDirectory + "/";
          }
          if (emlFileDirectory.contains("\\")) {
            emlFileDirectory = emlFileDirectory.replaceAll("\\\\", "/");
          }
          if ((!StringUtil.isEmpty(emlFileDirectory)) && (!emlFileDirectory.endsWith("/"))) {
            emlFileDirectory = emlFileDirectory + "/";
          }
          // With several messages, each gets a subfolder named after its Gmail message id or its
          // id; a single message uses the folders directly. Example: EMLFolder C:\mail and id 42
          // among three messages give C:/mail/42/42.eml.
          if (this.messages.size() > 1) {
            emlFolder = this.gmailUids ? ms.msgId + "/" : ms.id + "/";
          }
          emlFileName = "";
          if (this.gmailUids) {
            emlFileName = ms.msgId;
          } else {
            emlFileName = ms.id;
          }
          this.client.setOverwrite(overwrite);
          this.client.setMessageSet(ms.id);
          this.client.fetchMessageHeaders();
          this.client.fetchMessageText();
          if ((!StringUtil.isEmpty(emlFileDirectory + emlFolder)) && (!StringUtil.isEmpty(emlFileName)))
          {
            StringUtil.createDirectories(emlFileDirectory + emlFolder);
            // An existing .eml file is kept unless Overwrite is true. The file holds the headers
            // followed by the message text.
            if ((overwrite) || (!StringUtil.fileExists(emlFileDirectory + emlFolder + emlFileName + ".eml")))
            {
              StringUtil.writeFile(this.context, this.client.getMessageHeaders(), emlFileDirectory + emlFolder + emlFileName + ".eml");
              
              StringUtil.appendFile(this.context, this.client.getMessageText(), emlFileDirectory + emlFolder + emlFileName + ".eml", true);
            }
          }
          this.context.addOutput("headers", this.client.getMessageHeaders());
          
          String body = this.client.getMessageText();
          // Same text-part choice as in getMessage, but taken from this summary's own parts, so
          // one message's text part is not used for another.
          String msgTextPartId = textPartIdOf(ms);
          if (msgTextPartId.equals(""))
          {
            body = this.client.getMessageText();
          }
          else
          {
            this.client.fetchMessagePart(msgTextPartId);
            if (!this.client.getMessageText().equals("")) {
              body = this.client.getMessageText();
            }
          }
          if (downloadAttachments)
          {
            j = ms.parts.size();
            for (int k = 0; k < j; k++)
            {
              MessagePart mp = (MessagePart)ms.parts.get(k);
              if (!StringUtil.isEmpty(mp.fileName))
              {
                String errorMessage;
                // Without AttachmentFolder the part bytes are encoded into the summary's
                // attachment data. With it, the part is written to a file named by
                // attachmentFileName, and a name that reduces to nothing, "." or ".." is skipped.
                if (StringUtil.isEmpty(attachmentsDirectory))
                {
                  this.client.fetchMessagePart(mp.id);
                  errorMessage = StringUtil.toEncodedString(this.client.getMessageBytes());
                }
                else
                {
                  String localName = attachmentFileName(mp.fileName);
                  if (localName == null) {
                    continue;
                  }
                  StringUtil.createDirectories(attachmentsDirectory + emlFolder);
                  this.client.setLocalFile(attachmentsDirectory + emlFolder + localName);
                  
                  this.client.fetchMessagePart(mp.id);
                  // The local file is cleared so that the next fetch, such as the next message's
                  // text part, returns its data in memory again.
                  this.client.setLocalFile("");
                  errorMessage = "Saved to: " + attachmentsDirectory;
                }
                if (!StringUtil.isEmpty(errorMessage)) {
                  mp.setAttachmentData(errorMessage);
                }
              }
            }
          }
          if (this.messages.isEmpty()) {
            throw new ServiceException("Error in IMAP.", "Id specified is not valid.");
          }
          ((MessageSummary)this.messages.get(i)).setBody(new MessageBody(body, this.client.getMessageHeaders()));
        }
      }
      // pagewisepush keeps the fetch order; otherwise the summaries are written in reverse. Each
      // summary is written and pushed as one result.
      this.pagewise = StringUtil.toBoolean(this.context.getInput("pagewisepush"), false);
      
      int size = this.messages.size();
      if (this.pagewise) {
        for (int i = 0; i < size; i++)
        {
          MessageSummary ms2 = (MessageSummary)this.messages.get(i);
          writeSummary(ms2);
          pushResult(ms2.subject, "Message id " + ms2.id + 
            " (" + ms2.subject + ")");
        }
      } else {
        for (int i = size - 1; i >= 0; i--)
        {
          MessageSummary ms1 = (MessageSummary)this.messages.get(i);
          writeSummary(ms1);
          pushResult(ms1.subject, "Message id " + ms1.id + 
            " (" + ms1.subject + ")");
        }
      }
    }
  }
  
  /**
   * Grants the rights input to the user input on the examined mailbox.
   */
  public void setMailboxAcl()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.examineMailbox();
      this.client.setMailboxACL(this.context.getInput("user"), this.context.getInput("rights"));
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Mailbox ACL changed.", null);
  }
  
  /**
   * Subscribes to the quoted mailbox name; no mailbox is selected.
   */
  public void subscribeMailbox()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.subscribeMailbox();
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Successfully subscribed to mailbox " + this.context.getInput("mailbox"), null);
  }
  
  /**
   * Counterpart of subscribeMailbox for the same quoted name.
   */
  public void unsubscribeMailbox()
    throws ServiceException
  {
    try
    {
      openConnection();
      
      this.client.setMailbox("\"" + this.context.getInput("mailbox") + "\"");
      this.client.unsubscribeMailbox();
      this.context.addOutput("success", "true");
    }
    catch (Exception x)
    {
      throw new ConnectorRuntimeException(x);
    }
    finally
    {
      removeConnection();
    }
    pushResult("Successfully unsubscribed from mailbox " + this.context.getInput("mailbox"), null);
  }
  
  /**
   * Writes one summary's outputs and ignores null. from, to, cc, bcc, headers, body and
   * messagestolist are written only when non-empty, and nextpageindex only when it is positive.
   */
  private void writeSummary(MessageSummary ms)
    throws ServiceException
  {
    if (ms == null) {
      return;
    }
    this.context.addOutput("id", ms.id);
    this.context.addOutput("fromname", displayName(ms.from));
    this.context.addOutput("fromemail", extractAddress(ms.from));
    this.context.addOutput("subject", ms.subject);
    this.context.addOutput("date", ms.date);
    this.context.addOutput("size", "" + ms.size);
    this.context.addOutput("flags", ms.flags);
    
    this.context.addOutput("toname", ms.toName);
    this.context.addOutput("toemail", ms.toEmail);
    this.context.addOutput("ccname", ms.ccName);
    this.context.addOutput("ccemail", ms.ccEmail);
    this.context.addOutput("attachments", ms.attachments);
    if (!StringUtil.isEmpty(ms.from)) {
      this.context.addOutput("from", ms.from);
    }
    if (!StringUtil.isEmpty(ms.to)) {
      this.context.addOutput("to", ms.to);
    }
    if (!StringUtil.isEmpty(ms.cc)) {
      this.context.addOutput("cc", ms.cc);
    }
    if (!StringUtil.isEmpty(ms.bcc)) {
      this.context.addOutput("bcc", ms.bcc);
    }
    if (this.includeLocation)
    {
      // Surrounding quotes added by setMailbox are stripped, so a current mailbox of "\"INBOX\""
      // is reported as INBOX.
      String mailbox = this.client.getMailbox();
      if ((mailbox != null) && (mailbox.length() >= 2) && 
        (mailbox.startsWith("\"")) && (mailbox.endsWith("\"")))
      {
        mailbox = mailbox.substring(1, mailbox
          .length() - 1);
      }
      this.context.addOutput("location", mailbox);
    }
    // Gmail fields appear only in Gmail mode, and only when the matching show input turned them on
    // in fetchMessagesByIds or getMessage.
    if (this.gmailUids)
    {
      if (this.labels) {
        this.context.addOutput("labels", ms.labels);
      }
      if (this.threadId) {
        this.context.addOutput("threadid", ms.threadId);
      }
      if (this.messageId) {
        this.context.addOutput("msgid", ms.msgId);
      }
    }
    Vector partList = ms.parts;
    // Part outputs use # names with one entry per part, including any attachment data set by
    // fetchMessagesByIds.
    for (int j = 0; j < partList.size(); j++)
    {
      MessagePart mp = (MessagePart)partList.get(j);
      
      this.context.addOutput("part:contenttype#", mp.contentType);
      this.context.addOutput("part:filename#", mp.fileName);
      this.context.addOutput("part:id#", mp.id);
      this.context.addOutput("part:size#", "" + mp.size);
      this.context.addOutput("attachmentData#", mp.attachmentData);
    }
    if (!StringUtil.isEmpty(ms.body.headers)) {
      this.context.addOutput("headers", ms.body.headers);
    }
    if (!StringUtil.isEmpty(ms.body.body)) {
      this.context.addOutput("body", ms.body.body);
    }
    if (!StringUtil.isEmpty(this.messagesToList)) {
      this.context.addOutput("messagestolist", this.messagesToList);
    }
    if (this.nextPageIndex > 0) {
      this.context.addOutput("nextpageindex", StringUtil.intToString(this.nextPageIndex));
    }
  }
  
  /**
   * Fallback read by openConnection and getConnectionKey; -1 means no SSL mode was set.
   */
  public int getSslMode()
  {
    return this.sslMode;
  }
  
  public void setSslMode(int val)
  {
    this.sslMode = val;
  }
  
  public String getServer()
  {
    return this.server;
  }
  
  /**
   * Fallback host used when the server input is empty.
   */
  public void setServer(String val)
  {
    this.server = val;
  }
  
  public int getPort()
  {
    return this.port;
  }
  
  /**
   * -1 leaves the port input, or configure's parse of it, in charge.
   */
  public void setPort(int val)
  {
    this.port = val;
  }
  
  /**
   * Callback during getMailboxACL. The mailbox argument is not stored.
   */
  public void addAclEntry(String mailbox, String user, String rights)
  {
    NameValue nv = new NameValue(user, rights);
    
    this.acl.add(nv);
  }
  
  /**
   * Callback during a LIST call. Only the full name is kept.
   */
  public void addMailboxName(String name, String shortName, String shortNameLong)
  {
    this.mailboxNames.add(name);
  }
  
  /**
   * Turns one envelope into a MessageSummary, unless fetchSuppressed is set or maxItems envelopes
   * were already kept. The summary gets a copy of the parts gathered since the previous envelope
   * and the current attachment names; both are then cleared, so each message keeps its own parts.
   * Recipients are read from the client during the callback.
   */
  public void onMessageEnvelope(String uid, String subject, String date, String from, String flags, long size, String gmailMsgId, String gmailThreadId, String gmailLabels)
  {
    if ((!this.fetchSuppressed) && ((this.maxItems <= 0) || (this.fetchedCount < this.maxItems)))
    {
      // parts is copied rather than shared, because it is cleared once the summary is built.
      Vector partList = new Vector();
      for (int i = 0; i < this.parts.size(); i++) {
        partList.add(this.parts.get(i));
      }
      String toNames = "";
      String toEmails = "";
      String ccNames = "";
      String ccEmails = "";
      String rTo = "";String rCc = "";String rBcc = "";
      // Builds two forms: names and addresses joined with ", " for types 0 and 1, and quoted
      // header-style lists joined with "; " for types 0, 1 and 2.
      for (int i = 0; i < this.client.getRecipientCount(); i++)
      {
        if (this.client.getRecipientType(i) == 0)
        {
          if (!toNames.equals("")) {
            toNames = toNames + ", ";
          }
          if (!toEmails.equals("")) {
            toEmails = toEmails + ", ";
          }
          toNames = toNames + this.client.getRecipientName(i);
          toEmails = toEmails + this.client.getRecipientAddress(i);
        }
        else if (this.client.getRecipientType(i) == 1)
        {
          if (!ccNames.equals("")) {
            ccNames = ccNames + ", ";
          }
          if (!ccEmails.equals("")) {
            ccEmails = ccEmails + ", ";
          }
          ccNames = ccNames + this.client.getRecipientName(i);
          ccEmails = ccEmails + this.client.getRecipientAddress(i);
        }
        switch (this.client.getRecipientType(i))
        {
        case 0: 
          if (rTo.length() > 0) {
            rTo = rTo + "; ";
          }
          if (this.client.getRecipientName(i).length() > 0) {
            rTo = rTo + "\"" + this.client.getRecipientName(i) + "\" <" + this.client.getRecipientAddress(i) + ">";
          } else {
            rTo = rTo + this.client.getRecipientAddress(i);
          }
          break;
        case 1: 
          if (rCc.length() > 0) {
            rCc = rCc + "; ";
          }
          if (this.client.getRecipientName(i).length() > 0) {
            rCc = rCc + "\"" + this.client.getRecipientName(i) + "\" <" + this.client.getRecipientAddress(i) + ">";
          } else {
            rCc = rCc + this.client.getRecipientAddress(i);
          }
          break;
        case 2: 
          if (rBcc.length() > 0) {
            rBcc = rBcc + "; ";
          }
          if (this.client.getRecipientName(i).length() > 0) {
            rBcc = rBcc + "\"" + this.client.getRecipientName(i) + "\" <" + this.client.getRecipientAddress(i) + ">";
          } else {
            rBcc = rBcc + this.client.getRecipientAddress(i);
          }
          break;
        }
      }
      MessageSummary ms = new MessageSummary(uid, subject, date, from, flags, size, this.attachmentNames, partList, toNames, toEmails, ccNames, ccEmails, rTo, rCc, rBcc, gmailLabels, gmailThreadId, gmailMsgId);
      

      this.messages.add(ms);
      
      this.attachmentNames = "";
      this.parts.clear();
      this.fetchedCount += 1;
    }
  }
  
  /**
   * Drops description and language and forwards the rest to onPart.
   */
  public void onPartEntry(String partId, long size, String contentType, String fileName, String mimeType, String encoding, String disposition, String description, String language)
  {
    onPart(partId, size, contentType, fileName, mimeType, encoding, disposition);
  }
  
  // Records parts while fetching, or only the part asked for by id or file name.
  public void onPart(String partId, long size, String contentType, String fileName, String mimeType, String encoding, String disposition)
  {
    // During a search every part is kept. Outside one, a part is kept only when lazyPartFetch is
    // off and its id or file name matches, ignoring case.
    if ((this.searchInProgress) || ((!this.lazyPartFetch) && ((partId.equalsIgnoreCase(this.partId)) || (fileName.equalsIgnoreCase(this.partFileName)))))
    {
      // The matched id replaces partId, which getMessagePart then fetches; during a search this
      // just tracks the latest part.
      this.partId = partId;
      MessagePart mp = new MessagePart(partId, size, contentType, fileName);
      this.parts.add(mp);
      // A part with no file name and a text/plain or text/html type becomes the text part; any
      // part with a file name counts as an attachment. Example: parts a.pdf then b.png give
      // attachmentNames "a.pdf; b.png" and add 2 to attachmentCount.
      if (fileName.equals(""))
      {
        if ((contentType.toLowerCase().equals("text/plain")) || 
          (contentType.toLowerCase().equals("text/html"))) {
          this.textPartId = partId;
        }
      }
      else
      {
        if (!this.attachmentNames.equals("")) {
          this.attachmentNames += "; ";
        }
        this.attachmentNames += fileName;
        this.attachmentCount += 1;
      }
    }
  }
  
  /**
   * Applies the server, port, SSL start mode, credentials, timeout, firewall and extra config
   * lines from the inputs to a client before it connects. The port is parsed as a long and cast to
   * int. The timeout goes through Integer.parseInt, so it must be a whole number.
   */
  private static void configure(ExecutionContext ctx, ImapClient client)
    throws ServiceException
  {
    client.setSSLStartMode(determineSslMode(ctx));
    client.setMailServer(ctx.getInput("server"));
    client.setMailPort((int)ValueParser.parseLong(ctx.getInput("port")));
    client.setAutoDecode(true);
    if (!StringUtil.isEmpty(ctx.getInput("email"))) {
      client.setUser(ctx.getInput("email"));
    }
    if (!StringUtil.isEmpty(ctx.getInput("password"))) {
      client.setPassword(ctx.getInput("password"));
    }
    // An OAuth token is sent as a Bearer authorization and selects auth mechanism 7, alongside any
    // email set above.
    if (!StringUtil.isEmpty(ctx.getInput("OAuthAccessToken")))
    {
      client.setAuthorization("Bearer " + ctx.getInput("OAuthAccessToken"));
      
      client.setAuthMechanism(7);
    }
    client.setTimeout(Integer.parseInt(ctx.getInput("timeout")));
    // Firewall settings apply only when firewall_server is given. Types none, tunnel, socks4 and
    // socks5 map to 0 to 3, and any other value leaves the type as resetFirewall left it.
    if (!StringUtil.isEmpty(ctx.getInput("firewall_server")))
    {
      client.resetFirewall();
      
      client.setFirewallHost(ctx.getInput("firewall_server"));
      if (ctx.getInput("firewall_type").toLowerCase().equals("none")) {
        client.setFirewallType(0);
      } else if (ctx.getInput("firewall_type").toLowerCase().equals("tunnel")) {
        client.setFirewallType(1);
      } else if (ctx.getInput("firewall_type").toLowerCase().equals("socks4")) {
        client.setFirewallType(2);
      } else if (ctx.getInput("firewall_type").toLowerCase().equals("socks5")) {
        client.setFirewallType(3);
      }
      if (!StringUtil.isEmpty(ctx.getInput("firewall_port"))) {
        client.setFirewallPort((int)ValueParser.parseLong(ctx.getInput("firewall_port")));
      }
      if (!StringUtil.isEmpty(ctx.getInput("firewall_user"))) {
        client.setFirewallUser(ctx.getInput("firewall_user"));
      }
      if (!StringUtil.isEmpty(ctx.getInput("firewall_password"))) {
        client.setFirewallPassword(ctx.getInput("firewall_password"));
      }
    }
    String recordToFile = ctx.getInput("recordtofile");
    if (!StringUtil.isEmpty(recordToFile)) {
      client.config("RecordToFile=\"" + recordToFile + "\"");
    }
    // Each internalconfig entry is passed to config as given, in input order, before the fixed
    // settings below.
    if (ctx.getInputCount("internalconfig") > 0)
    {
      int i = ctx.getInputs().count("internalconfig");
      for (int j = 0; j < i; j++) {
        client.config(ctx.getInputAt("internalconfig", j));
      }
    }
    client.config("SynchronizeEvents=false");
    client.config("SSLIncludeCertChain=true");
    // UseManagedSecurityAPI is set on every configure call, from its input with false as the
    // default.
    if (StringUtil.toBoolean(ctx.getInput("UseManagedSecurityAPI"), false)) {
      client.config("UseManagedSecurityAPI=true");
    } else {
      client.config("UseManagedSecurityAPI=false");
    }
  }
  
  /**
   * Port 993 gives 1 whatever sslmode says. Otherwise explicit gives 2, implicit 1, none 3, any
   * other given value 0, and a missing sslmode 3. Example: port 143 with sslmode Explicit gives 2.
   */
  private static int determineSslMode(ExecutionContext ctx) throws ServiceException
  {
    String sslMode = ctx.getInput("sslmode");
    String port = ctx.getInput("port");
    if ((port != null) && (!port.equals("")) && 
      (port.equals("993"))) {
      return 1;
    }
    if (sslMode != null)
    {
      if (sslMode.toLowerCase().equals("explicit")) {
        return 2;
      }
      if (sslMode.toLowerCase().equals("implicit")) {
        return 1;
      }
      if (sslMode.toLowerCase().equals("none")) {
        return 3;
      }
      return 0;
    }
    return 3;
  }
  
  /**
   * The listener callbacks below do nothing, except onTrace, which feeds log.
   */
  @Override
  public void onConnectionStatus(String str, int i, String str2) {}
  
  @Override
  public void onEndTransfer(int direction) {}
  
  @Override
  public void onError(int code, String description) {}
  
  @Override
  public void onHeader(String field, String value) {}
  
  /**
   * Every trace event goes through log, so it shows up only when showlog is true.
   */
  @Override
  public void onTrace(int i, String event)
  {
    log(this.context, i, event);
  }
  
  @Override
  public void onStartTransfer(int code) {}
  
  @Override
  public void onTransfer(int direction, long bytesTransferred, int percentDone, String text) {}
}
