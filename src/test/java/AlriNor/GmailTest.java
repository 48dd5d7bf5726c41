package AlriNor;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The mail jobs through SQL, on a connection opened behind the licence check, against GreenMail on
 * localhost: IMAP and SMTP, and IMAPS and SMTPS with a certificate made for the test.
 */
public class GmailTest {
  private GreenMail mail;
  private GreenMailUser ann;
  private int imapPort;
  private int smtpPort;

  @Before
  public void start() throws Exception {
    imapPort = freePort();
    smtpPort = freePort();
    mail = new GreenMail(new ServerSetup[] {
      new ServerSetup(imapPort, "127.0.0.1", "imap"), new ServerSetup(smtpPort, "127.0.0.1", "smtp") });
    mail.start();
    ann = mail.setUser("ann@example.com", "ann@example.com", "secret");
    mail.setUser("bob@example.com", "bob@example.com", "secret");
  }

  @After
  public void stop() {
    mail.stop();
  }

  @Test
  public void sysConnectLogsIn() throws Exception {
    assertFalse(sql().executeQuery("SELECT * FROM sys_connect").next());
    try {
      sql(props().replace("Password=secret", "Password=wrong")).executeQuery("SELECT * FROM sys_connect");
      fail();
    } catch (SQLException expected) {
    }
  }

  @Test
  public void sysTablesListsTheMailboxes() throws Exception {
    mail.getManagers().getImapHostManager().createMailbox(ann, "Work");
    ResultSet rs = sql().executeQuery("SELECT TableName, Type FROM sys_tables");
    Set names = new HashSet();
    while (rs.next()) {
      names.add(rs.getString("TableName"));
      assertEquals("TABLE", rs.getString("Type"));
    }
    assertTrue(names.toString(), names.contains("INBOX"));
    assertTrue(names.toString(), names.contains("Work"));
  }

  @Test
  public void mailboxProcedures() throws Exception {
    Statement st = sql();
    ResultSet rs = st.executeQuery("EXEC AddMailbox Mailbox='Projects'");
    assertTrue(rs.next());
    assertEquals("true", rs.getString("Success"));
    assertNotNull(folder("Projects"));
    st.executeQuery("EXEC RenameMailbox Mailbox='Projects', NewName='Archive'");
    assertNull(folder("Projects"));
    assertNotNull(folder("Archive"));
    st.executeQuery("EXEC DeleteMailbox Mailbox='Archive'");
    assertNull(folder("Archive"));
    try {
      st.executeQuery("EXEC AddMailbox");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("The input 'Mailbox' is required."));
    }
  }

  @Test
  public void selectInboxWithPaging() throws Exception {
    for (int i = 1; i <= 5; i++) {
      deliver("bob@example.com", "Message " + i, "Body " + i);
    }
    Statement st = sql();
    ResultSet rs = st.executeQuery("SELECT Id, Subject, From, Mailbox FROM Inbox");
    assertTrue(rs.next());
    assertEquals("5", rs.getString("Id"));
    assertEquals("Message 5", rs.getString("Subject"));
    assertTrue(rs.getString("From"), rs.getString("From").contains("bob@example.com"));
    assertEquals("Inbox", rs.getString("Mailbox"));
    assertEquals(5, 1 + count(rs));
    rs = st.executeQuery("SELECT Subject FROM Inbox WHERE MaxItems = 2");
    assertTrue(rs.next());
    assertEquals("Message 5", rs.getString(1));
    assertTrue(rs.next());
    assertEquals("Message 4", rs.getString(1));
    assertFalse(rs.next());
    assertEquals(5, count(st.executeQuery("SELECT Subject FROM Inbox WHERE ItemsPerPage = 2")));
    rs = st.executeQuery("SELECT Subject FROM Inbox WHERE StartId = 2");
    assertTrue(rs.next());
    assertEquals("Message 2", rs.getString(1));
    assertEquals(1, count(rs));
  }

  @Test
  public void whereBecomesImapSearch() throws Exception {
    deliver("bob@example.com", "Invoice 12", "Pay");
    deliver("alice@example.com", "Lunch", "Noon?");
    deliver("bob@example.com", "Invoice 13", "Pay again");
    Statement st = sql();
    assertEquals(2, count(st.executeQuery("SELECT Subject FROM Inbox WHERE Subject LIKE '%Invoice%'")));
    assertEquals(1, count(st.executeQuery("SELECT Subject FROM Inbox WHERE NOT Subject LIKE '%Invoice%'")));
    ResultSet rs = st.executeQuery("SELECT Subject FROM Inbox WHERE From = 'alice@example.com'");
    assertTrue(rs.next());
    assertEquals("Lunch", rs.getString(1));
    assertFalse(rs.next());
    assertEquals(1, count(st.executeQuery("SELECT Subject FROM Inbox WHERE Subject LIKE '%Invoice%' AND MessageBody = 'again'")));
    assertEquals(3, count(st.executeQuery("SELECT Subject FROM Inbox WHERE Date > '2000-01-01'")));
    assertEquals(0, count(st.executeQuery("SELECT Subject FROM Inbox WHERE Date < '2000-01-01' OR Flags = 'DELETED'")));
    try {
      st.executeQuery("SELECT Subject FROM Inbox WHERE Size = 10");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("The operator = is not supported for column Size."));
    }
  }

  @Test
  public void oneMessageByIdWithBodyAndAttachments() throws Exception {
    ann.deliver(withAttachment());
    ResultSet rs = sql().executeQuery("SELECT Subject, MessageBody, Attachments, PartFilenames FROM Inbox WHERE Id = '1'");
    assertTrue(rs.next());
    assertEquals("Notes", rs.getString("Subject"));
    assertTrue(rs.getString("MessageBody"), rs.getString("MessageBody").contains("See the notes."));
    assertEquals("notes.txt", rs.getString("Attachments"));
    assertTrue(rs.getString("PartFilenames").contains("notes.txt"));
    assertFalse(rs.next());
  }

  @Test
  public void getPartToLocalFile() throws Exception {
    ann.deliver(withAttachment());
    File out = File.createTempFile("part", ".txt");
    out.delete();
    ResultSet rs = sql().executeQuery("EXEC GetPart Id = '1', PartFileName = 'notes.txt', LocalFile = '" + out.getPath() + "'");
    assertTrue(rs.next());
    assertEquals("notes.txt", rs.getString("FileName"));
    assertEquals("The notes themselves.", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
    out.delete();
  }

  @Test
  public void insertWithMailboxAppends() throws Exception {
    mail.getManagers().getImapHostManager().createMailbox(ann, "Work");
    assertEquals(1, sql().executeUpdate("INSERT INTO Inbox (Mailbox, Subject, From, To, MessageBody, IsHTML) "
      + "VALUES ('Work', 'Put here', 'ann@example.com', 'bob@example.com', 'Kept, not sent.', 'false')"));
    assertEquals(1, folder("Work").getMessageCount());
    MimeMessage m = folder("Work").getMessages().get(0).getMimeMessage();
    assertEquals("Put here", m.getSubject());
    File att = File.createTempFile("put", ".txt");
    sql().executeUpdate("INSERT INTO Inbox (Mailbox, Subject, To, MessageBody, Attachments) "
      + "VALUES ('Work', 'Html put', 'bob@example.com', '<p>Hello</p>', '" + att.getPath() + "')");
    m = folder("Work").getMessages().get(1).getMimeMessage();
    assertTrue(m.getContentType(), m.getContentType().startsWith("multipart/mixed"));
    Multipart parts = (Multipart)m.getContent();
    assertTrue(parts.getBodyPart(0).getContentType().startsWith("multipart/alternative"));
    assertEquals(att.getName(), parts.getBodyPart(1).getFileName());
    att.delete();
  }

  @Test
  public void sendThroughSmtp() throws Exception {
    File att = File.createTempFile("report", ".txt");
    Files.write(att.toPath(), "Attached text.".getBytes("UTF-8"));
    Statement st = sql();
    st.executeQuery("EXEC SendMailMessage To = 'bob@example.com', Subject = 'Hello Bob', MessageBody = 'Hi there', "
      + "IsHTML = 'false', Attachment = '" + att.getPath() + "'");
    assertTrue(mail.waitForIncomingEmail(5000, 1));
    MimeMessage got = mail.getReceivedMessages()[0];
    assertEquals("Hello Bob", got.getSubject());
    Multipart parts = (Multipart)got.getContent();
    assertEquals(att.getName(), parts.getBodyPart(1).getFileName());
    assertEquals(1, st.executeUpdate("INSERT INTO Inbox (To, Subject, MessageBody) VALUES ('bob@example.com', 'Via insert', '<b>Hi</b>')"));
    assertTrue(mail.waitForIncomingEmail(5000, 2));
    assertEquals("Via insert", mail.getReceivedMessages()[1].getSubject());
    att.delete();
  }

  @Test
  public void updateFlagsAndMove() throws Exception {
    deliver("bob@example.com", "First", "1");
    deliver("bob@example.com", "Second", "2");
    mail.getManagers().getImapHostManager().createMailbox(ann, "Work");
    Statement st = sql();
    assertEquals(1, st.executeUpdate("UPDATE Inbox SET Flags = '\\Seen \\Flagged' WHERE Id = '1'"));
    assertTrue(folder("INBOX").getMessages().get(0).isSet(Flags.Flag.FLAGGED));
    assertTrue(folder("INBOX").getMessages().get(0).isSet(Flags.Flag.SEEN));
    ResultSet rs = st.executeQuery("SELECT Subject FROM Inbox WHERE Flags = 'FLAGGED'");
    assertTrue(rs.next());
    assertEquals("First", rs.getString(1));
    assertFalse(rs.next());
    st = st.getConnection().createStatement();
    st.executeUpdate("UPDATE Inbox SET Flags = '' WHERE Id = '1'");
    assertFalse(folder("INBOX").getMessages().get(0).isSet(Flags.Flag.FLAGGED));
    st.executeUpdate("UPDATE Inbox SET Mailbox = 'Work' WHERE Id = '2'");
    assertEquals(1, folder("INBOX").getMessageCount());
    assertEquals("Second", folder("Work").getMessages().get(0).getMimeMessage().getSubject());
  }

  @Test
  public void deleteRemovesAndPurges() throws Exception {
    deliver("bob@example.com", "First", "1");
    deliver("bob@example.com", "Second", "2");
    Statement st = sql();
    assertEquals(1, st.executeUpdate("DELETE FROM Inbox WHERE Id = '1'"));
    assertEquals(1, folder("INBOX").getMessageCount());
    assertEquals("Second", folder("INBOX").getMessages().get(0).getMimeMessage().getSubject());
    try {
      st.executeUpdate("DELETE FROM Inbox");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("You must specify the Id of the mail item to delete."));
    }
  }

  @Test
  public void sysDisconnectClosesIdleKeptConnections() throws Exception {
    deliver("bob@example.com", "First", "1");
    Field f = GmailImapConnector.class.getDeclaredField("connectionPool");
    f.setAccessible(true);
    Hashtable pool = (Hashtable)f.get(null);
    Statement st = sql(props() + ";KeepAlive=true");
    assertEquals(1, count(st.executeQuery("SELECT Subject FROM Inbox")));
    assertEquals(1, pool.size());
    st.executeQuery("SELECT * FROM sys_disconnect");
    assertEquals(0, pool.size());
  }

  @Test
  public void imapsAndSmtpsWithATrustedCertificate() throws Exception {
    File keys = keystore();
    int imaps = freePort();
    int smtps = freePort();
    GreenMail tls = tlsServer(keys, new ServerSetup[] {
      new ServerSetup(imaps, "127.0.0.1", "imaps"), new ServerSetup(smtps, "127.0.0.1", "smtps") });
    trust(keys);
    try {
      tls.getManagers().getImapHostManager().createMailbox(tls.getUserManager().getUser("ann@example.com"), "Work");
      String secure = "User=ann@example.com;Password=secret;Server=127.0.0.1;Port=" + imaps
        + ";SSLMode=IMPLICIT;SMTPServer=127.0.0.1;SMTPPort=" + smtps;
      Statement st = sql(secure);
      assertTrue(count(st.executeQuery("SELECT TableName FROM sys_tables")) >= 2);
      st.getConnection().createStatement().executeUpdate(
        "INSERT INTO Inbox (To, Subject, MessageBody, IsHTML) VALUES ('bob@example.com', 'Secure', 'Over TLS', 'false')");
      assertTrue(tls.waitForIncomingEmail(5000, 1));
      assertEquals("Secure", tls.getReceivedMessages()[0].getSubject());
    } finally {
      trust(null);
      tls.stop();
    }
  }

  @Test
  public void imapsUntrustedCertificateIsAcceptedOnlyWhenAsked() throws Exception {
    File keys = keystore();
    int imaps = freePort();
    GreenMail tls = tlsServer(keys, new ServerSetup[] { new ServerSetup(imaps, "127.0.0.1", "imaps") });
    try {
      Statement st = sql("User=ann@example.com;Password=secret;Server=127.0.0.1;Port=" + imaps + ";SSLMode=IMPLICIT");
      try {
        st.executeQuery("SELECT Subject FROM Inbox");
        fail();
      } catch (SQLException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("not trusted"));
      }
      assertEquals(0, count(st.executeQuery("SELECT Subject FROM Inbox WHERE InternalConfig = 'SSLAcceptServerCert=*'")));
    } finally {
      tls.stop();
    }
  }

  @Test
  public void sendOverStartTls() throws Exception {
    File keys = keystore();
    StartTlsServer server = new StartTlsServer(keys);
    trust(keys);
    try {
      sql("User=ann@example.com;Password=secret;SMTPServer=127.0.0.1;SMTPPort=" + server.listener.getLocalPort()).executeUpdate(
        "INSERT INTO Inbox (To, Subject, MessageBody, IsHTML) VALUES ('bob@example.com', 'Over STARTTLS', 'Hi', 'false')");
      server.join(5000);
    } finally {
      trust(null);
    }
    String log = server.log.toString();
    assertTrue(log, log.indexOf("STARTTLS\n") >= 0 && log.indexOf("STARTTLS\n") < log.indexOf("TLS EHLO"));
    assertTrue(log, log.contains("TLS RCPT TO:<bob@example.com>"));
    assertTrue(log, log.contains("TLS> Subject: Over STARTTLS"));
  }

  @Test
  public void gmailExtensionsAreSentAsWritten() throws Exception {
    deliver("bob@example.com", "First", "1");
    File rec = File.createTempFile("imap", ".log");
    Statement st = sql();
    String record = " AND RecordToFile = '" + rec.getPath() + "'";
    try {
      st.executeQuery("SELECT Subject FROM Inbox WHERE Labels = 'Work'" + record);
    } catch (SQLException expected) {
    }
    try {
      st.executeQuery("SELECT Subject FROM Inbox WHERE ShowLabels = 'true' AND ShowThreadId = 'true' AND ShowMsgId = 'true'" + record);
    } catch (SQLException expected) {
    }
    try {
      st.getConnection().createStatement().executeUpdate("UPDATE Inbox SET Labels = 'Work Travel' WHERE Id = '1'" + record);
    } catch (SQLException expected) {
    }
    String session = new String(Files.readAllBytes(rec.toPath()), "UTF-8");
    assertTrue(session, session.contains("SEARCH X-GM-LABELS \"Work\""));
    assertTrue(session, session.contains("X-GM-LABELS X-GM-THRID X-GM-MSGID)"));
    assertTrue(session, session.contains("STORE 1 X-GM-LABELS"));
    rec.delete();
  }

  @Test
  public void mailboxAclCommandsGetTheServersAnswer() throws Exception {
    File rec = File.createTempFile("imap", ".log");
    String[] calls = { "listMailboxAcl", "setMailboxAcl", "changeMailboxAcl" };
    for (int i = 0; i < calls.length; i++) {
      try {
        connector(calls[i], "mailbox", "INBOX", "user", "bob@example.com", "rights", "lr", "recordtofile", rec.getPath());
        fail(calls[i]);
      } catch (ConnectorRuntimeException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("BAD Invalid command."));
      }
    }
    String session = new String(Files.readAllBytes(rec.toPath()), "UTF-8");
    assertTrue(session, session.contains(" GETACL \"INBOX\"") && session.contains(" SETACL \"INBOX\" bob@example.com lr")
      && session.contains(" DELETEACL \"INBOX\" bob@example.com"));
    rec.delete();
  }

  @Test
  public void subscribeAndUnsubscribe() throws Exception {
    mail.getManagers().getImapHostManager().createMailbox(ann, "Work");
    connector("subscribeMailbox", "mailbox", "Work");
    assertTrue(subscribed().contains("Work"));
    connector("unsubscribeMailbox", "mailbox", "Work");
    assertFalse(subscribed().contains("Work"));
  }

  @Test
  public void imapSessionGoesToTheLogFile() throws Exception {
    File log = File.createTempFile("imap", ".log");
    FileLogger logger = FileLogger.acquire(log.getPath(), 0, "0");
    connector("listMailboxes", "showlog", "true", "logfile", log.getPath(), "outputMailboxOnly", "true");
    FileLogger.release(logger.getKey());
    String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
    assertTrue(text, text.contains("\t-1\tClient: a3 LIST") && text.contains("\t-1\tServer: * LIST") && !text.contains("secret"));
    log.delete();
  }

  @Test
  public void codecEncodesDecodesAndBuildsMime() throws Exception {
    byte[] data = "Grüße = 100%\r\n.end".getBytes("UTF-8");
    int[] modes = { Codec.MODE_BASE64, Codec.MODE_QUOTED_PRINTABLE, Codec.MODE_XXENCODE, Codec.MODE_YENC, Codec.MODE_HEX };
    for (int i = 0; i < modes.length; i++) {
      assertArrayEquals("mode " + modes[i], data, Codec.decode(Codec.encode(data, modes[i]), modes[i]));
    }
    assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9", new String(Codec.encodeWithOptions(
      "The quick brown fox jumps over the lazy dog".getBytes("UTF-8"), Codec.MODE_HMAC, "key", "SHA1", null, null), "UTF-8"));
    MimePart text = new MimePart();
    text.setContentType("text/plain");
    text.setData("Hello".getBytes("UTF-8"));
    MimePart file = new MimePart();
    file.setFilename("a.bin");
    file.setData(new byte[] { 0, 1, 2, (byte)255 });
    RFC822Message built = Codec.toMessage(new MimePart[] { text, file });
    assertTrue(built.getHeaders(), built.getHeaders().contains("multipart/mixed"));
    MimePart[] parsed = Codec.parseMessage(built.getContent()).getParts();
    assertEquals("Hello", new String(parsed[0].getData(), "UTF-8"));
    assertEquals("a.bin", parsed[1].getFilename());
    assertArrayEquals(new byte[] { 0, 1, 2, (byte)255 }, parsed[1].getData());
  }

  @Test
  public void headerBlocksAndParameters() throws Exception {
    Vector params = HeaderParameter.parse("attachment; filename*0*=UTF-8''Gr%C3%BC; filename*1*=%C3%9Fe.txt; size=\"12\"");
    assertEquals("Grüße.txt", HeaderParameter.findValue(params, "filename"));
    assertEquals("12", HeaderParameter.findValue(params, "size"));
    assertTrue(HeaderParameter.contains(params, "SIZE"));
    Vector lines = new Vector();
    HeaderUtil.parseHeaders(lines, "Subject: Hello\r\n world\r\nX-Tag: \"a:b\"\r\n");
    assertEquals("Hello world", HeaderUtil.unfold(HeaderUtil.getHeaderValue(lines, "subject")));
    assertEquals("\"a:b\"", HeaderUtil.findHeader(lines, "x-tag").getValue());
    assertEquals("Subject: Hello\r\n world\r\nX-Tag: \"a:b\"\r\n", HeaderUtil.formatHeaders(lines));
    HttpHeaders http = new HttpHeaders("Content-Type: text/plain\r\nContent-Length: 5\r\n");
    assertEquals(2, http.count());
    assertEquals("Content-Length 5", http.getName(1) + " " + http.getValue(1));
    HttpHeaders.parseInto(lines, "A: 1\r\n");
    assertTrue(HttpHeaders.containsHeader(lines, "a"));
    assertEquals("A: 1\r\n", HttpHeaders.format(lines));
  }

  @Test
  public void mimeMessageSendsItsAttachments() throws Exception {
    File att = File.createTempFile("plan", ".txt");
    Files.write(att.toPath(), "The plan.".getBytes("UTF-8"));
    final StringBuffer events = new StringBuffer();
    AlriNor.MimeMessage m = new AlriNor.MimeMessage(new MessageListener() {
      public void onComplete(int code) {
        events.append("complete ").append(code);
      }
    }, null);
    m.setMailServer("127.0.0.1");
    m.setMailPort(smtpPort);
    m.setFrom("ann@example.com");
    m.setSendTo("bob@example.com");
    m.setSubject("Plan");
    m.setBodyText("See the plan.");
    m.addNamedAttachment(att.getPath());
    m.config("AttachmentType[0]=text/plain");
    m.send();
    assertTrue(mail.waitForIncomingEmail(5000, 1));
    Multipart parts = (Multipart)mail.getReceivedMessages()[0].getContent();
    assertEquals("See the plan.", parts.getBodyPart(0).getContent());
    assertEquals(att.getName(), parts.getBodyPart(1).getFileName());
    assertTrue(parts.getBodyPart(1).getContentType().startsWith("text/plain"));
    assertEquals("complete 0", events.toString());
    m.send();
    assertTrue(mail.waitForIncomingEmail(5000, 2));
    assertEquals(2, ((Multipart)mail.getReceivedMessages()[1].getContent()).getCount());
    att.delete();
  }

  @Test
  public void dotStuffing() throws Exception {
    byte[] text = ".first\r\nsecond\r\n..third\r\n.".getBytes("US-ASCII");
    String stuffed = "..first\r\nsecond\r\n...third\r\n..";
    assertEquals(stuffed, readAll(new DotStuffingInputStream(new ByteArrayInputStream(text))));
    File f = File.createTempFile("dots", ".txt");
    Files.write(f.toPath(), text);
    DotStuffedFile file = new DotStuffedFile(f.getPath());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[3];
    int n;
    while ((n = file.read(b, 0, b.length)) > 0) {
      out.write(b, 0, n);
    }
    file.close();
    assertEquals(stuffed, out.toString("US-ASCII"));
    f.delete();
  }

  private String props() {
    return "User=ann@example.com;Password=secret;Server=127.0.0.1;Port=" + imapPort + ";SSLMode=NONE;SMTPServer=127.0.0.1;SMTPPort=" + smtpPort;
  }

  private Statement sql() throws Exception {
    return sql(props());
  }

  private static Statement sql(String connectionString) throws Exception {
    return ReadmeExample.open(connectionString).createStatement();
  }

  // one public call of the connector, on the login and server of the test and the inputs given
  private List<FeedEntry> connector(final String call, String... inputs) throws Exception {
    String[] login = { "email", "ann@example.com", "password", "secret", "server", "127.0.0.1", "port", "" + imapPort,
      "sslmode", "none", "timeout", "10" };
    FeedEntry in = FeedUtil.createEmptyFeed();
    for (int i = 0; i < login.length; i += 2) {
      in.setValue(login[i], login[i + 1]);
    }
    for (int i = 0; i < inputs.length; i += 2) {
      in.setValue(inputs[i], inputs[i + 1]);
    }
    return new FeedContext(FeedUtil.createEmptyFeed(), new Hashtable()).invoke(new CommandHandler() {
      public void execute(ExecutionContext ctx) throws ServiceException {
        try {
          GmailImapConnector.class.getMethod(call).invoke(new GmailImapConnector(ctx));
        } catch (InvocationTargetException e) {
          throw (RuntimeException)e.getCause();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }

      public String getDescription() {
        return "<rsb:info/>";
      }
    }, in);
  }

  private String subscribed() throws Exception {
    String names = "";
    List<FeedEntry> rows = connector("listMailboxes", "subscribedonly", "true", "outputMailboxOnly", "true");
    for (int i = 0; i < rows.size(); i++) {
      names += rows.get(i).getValue("mailbox") + ";";
    }
    return names;
  }

  // what a stream gives, read the way the SMTP client reads it (a few bytes at a time, from offset 0)
  private static String readAll(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[3];
    int n;
    while ((n = in.read(b, 0, b.length)) > 0) {
      out.write(b, 0, n);
    }
    return out.toString("US-ASCII");
  }

  private static int count(ResultSet rs) throws Exception {
    int n = 0;
    while (rs.next()) {
      n++;
    }
    return n;
  }

  private MailFolder folder(String name) {
    return mail.getManagers().getImapHostManager().getFolder(ann, name);
  }

  private void deliver(String from, String subject, String text) throws Exception {
    MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
    m.setFrom(new InternetAddress(from));
    m.setRecipients(Message.RecipientType.TO, "ann@example.com");
    m.setSubject(subject);
    m.setText(text);
    ann.deliver(m);
  }

  private static MimeMessage withAttachment() throws Exception {
    MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
    m.setFrom(new InternetAddress("bob@example.com"));
    m.setRecipients(Message.RecipientType.TO, "ann@example.com");
    m.setSubject("Notes");
    MimeBodyPart text = new MimeBodyPart();
    text.setText("See the notes.");
    MimeBodyPart file = new MimeBodyPart();
    file.setText("The notes themselves.");
    file.setFileName("notes.txt");
    MimeMultipart parts = new MimeMultipart();
    parts.addBodyPart(text);
    parts.addBodyPart(file);
    m.setContent(parts);
    m.saveChanges();
    return m;
  }

  private static int freePort() throws Exception {
    ServerSocket s = new ServerSocket(0);
    int port = s.getLocalPort();
    s.close();
    return port;
  }

  // a key and a certificate for 127.0.0.1, made by keytool, valid from today
  private static File keystore() throws Exception {
    File keys = File.createTempFile("greenmail", ".p12");
    keys.delete();
    keys.deleteOnExit();
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "greenmail",
      "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
      "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit")
      .redirectErrorStream(true).start();
    assertEquals(0, p.waitFor());
    return keys;
  }

  private static GreenMail tlsServer(File keys, ServerSetup[] setups) {
    System.setProperty("greenmail.tls.keystore.file", keys.getPath());
    System.setProperty("greenmail.tls.keystore.password", "changeit");
    System.setProperty("greenmail.tls.key.password", "changeit");
    GreenMail tls = new GreenMail(setups);
    tls.start();
    tls.setUser("ann@example.com", "ann@example.com", "secret");
    return tls;
  }

  // an SMTP server that offers STARTTLS (GreenMail offers none); it keeps what it was told, "TLS " once secure
  private static class StartTlsServer extends Thread {
    ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    StringBuffer log = new StringBuffer();
    private SSLContext tls = SSLContext.getInstance("TLS");

    StartTlsServer(File keys) throws Exception {
      KeyStore ks = KeyStore.getInstance("PKCS12");
      ks.load(new FileInputStream(keys), "changeit".toCharArray());
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, "changeit".toCharArray());
      tls.init(kmf.getKeyManagers(), null, null);
      start();
    }

    public void run() {
      try {
        Socket s = listener.accept();
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        OutputStream out = s.getOutputStream();
        say(out, "220 fake ESMTP");
        String prefix = "";
        String line;
        while ((line = in.readLine()) != null) {
          log.append(prefix).append(line).append("\n");
          String command = line.toUpperCase();
          if (command.startsWith("EHLO")) {
            say(out, prefix.length() == 0 ? "250-fake\r\n250 STARTTLS" : "250-fake\r\n250 AUTH PLAIN");
          } else if (command.equals("STARTTLS")) {
            say(out, "220 go ahead");
            SSLSocket t = (SSLSocket)tls.getSocketFactory().createSocket(s, "127.0.0.1", s.getPort(), true);
            t.setUseClientMode(false);
            t.startHandshake();
            s = t;
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            out = s.getOutputStream();
            prefix = "TLS ";
          } else if (command.startsWith("AUTH")) {
            say(out, "235 ok");
          } else if (command.equals("DATA")) {
            say(out, "354 go ahead");
            while (!(line = in.readLine()).equals(".")) {
              log.append("TLS> ").append(line).append("\n");
            }
            say(out, "250 queued");
          } else if (command.equals("QUIT")) {
            say(out, "221 bye");
            break;
          } else {
            say(out, "250 ok");
          }
        }
        s.close();
        listener.close();
      } catch (Exception e) {
        log.append("error ").append(e);
      }
    }

    private static void say(OutputStream out, String reply) throws Exception {
      out.write((reply + "\r\n").getBytes("UTF-8"));
      out.flush();
    }
  }

  // the system's trust store: the test's certificate, or the default again
  private static void trust(File keys) {
    if (keys == null) {
      System.clearProperty("javax.net.ssl.trustStore");
      System.clearProperty("javax.net.ssl.trustStorePassword");
      System.clearProperty("javax.net.ssl.trustStoreType");
      return;
    }
    System.setProperty("javax.net.ssl.trustStore", keys.getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
  }
}
