package AlriNor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.roster.AskSubscriptionType;
import org.apache.vysper.xmpp.modules.roster.RosterGroup;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.SubscriptionType;
import org.apache.vysper.xmpp.modules.roster.persistence.RosterManager;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.junit.Test;

import stubs.TelnetServer;

/**
 * The network clients: FTP against Apache FtpServer, Telnet against the Telnet stand-in, and the
 * Google Talk ops against the XMPP stand-in on talk.google.com (pointed here by stubs/hosts).
 */
public class NetClientsTest {

  static int freePort() throws Exception {
    ServerSocket s = new ServerSocket(0);
    int port = s.getLocalPort();
    s.close();
    return port;
  }

  // an FTP server on localhost with user ann (password secret) whose home is a new folder
  static FtpServer ftpServer(File home, int port) throws Exception {
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    listener.setPort(port);
    factory.addListener("default", listener.createListener());
    UserManager users = new PropertiesUserManagerFactory().createUserManager();
    BaseUser ann = new BaseUser();
    ann.setName("ann");
    ann.setPassword("secret");
    ann.setHomeDirectory(home.getAbsolutePath());
    List<Authority> rights = new ArrayList<Authority>();
    rights.add(new WritePermission());
    ann.setAuthorities(rights);
    users.save(ann);
    factory.setUserManager(users);
    FtpServer server = factory.createServer();
    server.start();
    return server;
  }

  static FtpClient ftp(int port, String password) {
    FtpClient ftp = new FtpClient();
    ftp.setHost("localhost:" + port);
    ftp.setUser("ann");
    ftp.setKey(password);
    return ftp;
  }

  static Vector names(FtpClient ftp) {
    ftp.listFiles();
    Vector names = new Vector();
    for (int i = 0; i < ftp.getFileCount(); i++) {
      names.add(ftp.getFileName(i) + (ftp.isFileDirectory(i) ? "/" : ":" + ftp.getFileSize(i)));
    }
    return names;
  }

  @Test
  public void ftpPutListGetRenameDelete() throws Exception {
    File home = Files.createTempDirectory("ftp").toFile();
    int port = freePort();
    FtpServer server = ftpServer(home, port);
    try {
      FtpClient ftp = ftp(port, "secret");
      ftp.open();
      assertTrue(ftp.isLoggedIn());
      assertEquals("/", ftp.getRemoteDir());
      assertTrue(ftp.getVersion(), ftp.getVersion().startsWith("UNIX"));

      ftp.setTransferMode(FtpClient.TRANSFER_BINARY);
      ftp.setTransferName("hello.txt");
      ftp.setInputStream(new ByteArrayInputStream("hello".getBytes("UTF-8")));
      ftp.store();
      assertEquals("hello", new String(Files.readAllBytes(new File(home, "hello.txt").toPath()), "UTF-8"));
      ftp.setInputStream(new ByteArrayInputStream(" world".getBytes("UTF-8")));
      ftp.append();
      ftp.makeDirectory("docs");
      assertEquals("[docs/, hello.txt:11]", names(ftp).toString());
      assertEquals("/hello.txt", ftp.getFilePath(1));

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ftp.setOutputStream(out);
      ftp.retrieve();
      assertEquals("hello world", out.toString("UTF-8"));

      ftp.setRemoteName("docs/renamed.txt");
      ftp.rename();
      ftp.setDirectory("docs");
      assertEquals("/docs", ftp.getRemoteDir());
      assertEquals("[renamed.txt:11]", names(ftp).toString());
      ftp.deleteFile("renamed.txt");
      assertEquals("[]", names(ftp).toString());
      ftp.setDirectory("/");
      ftp.removeDirectory("docs");
      assertEquals("[]", names(ftp).toString());
      assertFalse(new File(home, "docs").exists());
      ftp.disconnect();
      assertFalse(ftp.isConnected());
    } finally {
      server.stop();
    }
  }

  @Test
  public void ftpActiveModeLocalFileAndNamesOnly() throws Exception {
    File home = Files.createTempDirectory("ftp").toFile();
    int port = freePort();
    FtpServer server = ftpServer(home, port);
    try {
      File local = new File(Files.createTempDirectory("local").toFile(), "up.bin");
      byte[] data = new byte[200000];
      for (int i = 0; i < data.length; i++) {
        data[i] = (byte)i;
      }
      Files.write(local.toPath(), data);
      final long[] blocks = new long[2];
      FtpClient ftp = new FtpClient(new FtpListener() {
        public void onMessageInfo(String name, String line, boolean dir, long size, String date) {
        }
        public void onStart(String file, int direction, String local) {
          blocks[0]++;
        }
        public void onStatusCode(int code) {
        }
        public void onNotice(int direction, String line) {
          assertFalse(line, line.contains("secret"));
        }
        public void onBlock(int direction, long total, int size, byte[] block) {
          blocks[1] = total;
        }
        public void onEnd(int direction) {
        }
        public void onAbort(int direction, String message) {
        }
      });
      ftp.setHost("localhost:" + port);
      ftp.setUser("ann");
      ftp.setKey("secret");
      ftp.setPassive(false);
      ftp.setTransferModeName("BINARY");
      ftp.open();
      ftp.setTransferName("up.bin");
      ftp.setLabel(local.getPath());
      ftp.store();
      assertArrayEquals(data, Files.readAllBytes(new File(home, "up.bin").toPath()));
      assertEquals(data.length, blocks[1]);
      File back = new File(local.getParentFile(), "back.bin");
      ftp.setLabel(back.getPath());
      ftp.retrieve();
      assertArrayEquals(data, Files.readAllBytes(back.toPath()));
      assertEquals(2, blocks[0]);
      ftp.setInputStream(new ByteArrayInputStream("unique".getBytes("UTF-8")));
      ftp.startTransfer();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ftp.setOutputStream(out);
      ftp.retrieve();
      assertEquals("unique", out.toString("UTF-8"));
      ftp.finishTransfer();
      ftp.setAsciiMode(false);
      Vector names = names(ftp);
      assertEquals(2, names.size());
      assertTrue(names.toString(), names.contains("up.bin:-1"));
      ftp.disconnect();
    } finally {
      server.stop();
    }
  }

  @Test
  public void ftpErrors() throws Exception {
    File home = Files.createTempDirectory("ftp").toFile();
    int port = freePort();
    FtpServer server = ftpServer(home, port);
    try {
      FtpClient wrong = ftp(port, "wrong");
      try {
        wrong.open();
        fail();
      } catch (ClientRuntimeException e) {
        assertEquals(530, ((CryptoException)e.getCause()).getCode());
      }
      FtpClient ftp = ftp(port, "secret");
      try {
        ftp.retrieve();
        fail();
      } catch (ClientRuntimeException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("Not logged in"));
      }
      ftp.open();
      ftp.setTransferName("missing.txt");
      ftp.setOutputStream(new ByteArrayOutputStream());
      try {
        ftp.retrieve();
        fail();
      } catch (ClientRuntimeException e) {
        assertEquals(550, ((CryptoException)e.getCause()).getCode());
      }
      try {
        ftp.setTransferModeName("EBCDIC");
        fail();
      } catch (ClientRuntimeException e) {
        assertTrue(e.getMessage().contains("EBCDIC"));
      }
      ftp.disconnect();
      FtpClient none = ftp(freePort(), "secret");
      try {
        none.open();
        fail();
      } catch (ClientRuntimeException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("Cannot connect"));
      }
    } finally {
      server.stop();
    }
  }

  @Test
  public void ftpUploadAbortedFromAnEventLeavesLaterRepliesInStep() throws Exception {
    File home = Files.createTempDirectory("ftp").toFile();
    int port = freePort();
    FtpServer server = ftpServer(home, port);
    try {
      final FtpClient[] holder = new FtpClient[1];
      final String[] aborted = new String[1];
      FtpClient ftp = new FtpClient(new FtpListener() {
        public void onMessageInfo(String name, String line, boolean dir, long size, String date) {
        }
        public void onStart(String file, int direction, String local) {
        }
        public void onStatusCode(int code) {
        }
        public void onNotice(int direction, String line) {
        }
        public void onBlock(int direction, long total, int size, byte[] block) {
          holder[0].abort();
        }
        public void onEnd(int direction) {
        }
        public void onAbort(int direction, String message) {
          aborted[0] = message;
        }
      });
      holder[0] = ftp;
      ftp.setHost("localhost:" + port);
      ftp.setUser("ann");
      ftp.setKey("secret");
      ftp.open();
      ftp.setTransferName("big.bin");
      ftp.setInputStream(new ByteArrayInputStream(new byte[200000]));
      ftp.store();
      assertEquals("Transfer aborted.", aborted[0]);
      ftp.makeDirectory("docs");
      ftp.setDirectory("docs");
      assertEquals("/docs", ftp.getRemoteDir());
      ftp.disconnect();
    } finally {
      server.stop();
    }
  }

  static {
    try {
      Class.forName("AlriNor.GmailConnectionProperties");
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  // runs a script calling the op with the inputs, and returns the items it pushes
  static List<FeedEntry> call(String op, String... namesAndValues) throws Exception {
    FeedEntry in = FeedUtil.createEmptyFeed();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      in.setValue(namesAndValues[i], namesAndValues[i + 1]);
    }
    return new ScriptRunner("TEST.RSB", "<rsb:script xmlns:rsb='http://www.rssbus.com/ns/rsbscript/2'><rsb:call op='" + op
        + "' out='out'><rsb:push item='out'/></rsb:call></rsb:script>").execute("GET", in, null);
  }

  // Apache Vysper as the gmail.com XMPP server on port 5222 (talk.google.com is this machine in stubs/hosts),
  // with users ann and bob, each in the other's roster
  static XMPPServer talkServer() throws Exception {
    XMPPServer server = new XMPPServer("gmail.com");
    MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry();
    AccountManagement accounts = (AccountManagement)storage.retrieve(AccountManagement.class);
    accounts.addUser(EntityImpl.parse("ann@gmail.com"), "secret");
    accounts.addUser(EntityImpl.parse("bob@gmail.com"), "secret");
    List<RosterGroup> groups = new ArrayList<RosterGroup>();
    groups.add(new RosterGroup("Friends"));
    RosterManager rosters = (RosterManager)storage.retrieve(RosterManager.class);
    rosters.addContact(EntityImpl.parse("ann@gmail.com"),
        new RosterItem(EntityImpl.parse("bob@gmail.com"), "Bob", SubscriptionType.BOTH, AskSubscriptionType.NOT_SET, groups));
    rosters.addContact(EntityImpl.parse("bob@gmail.com"),
        new RosterItem(EntityImpl.parse("ann@gmail.com"), "Ann", SubscriptionType.BOTH, AskSubscriptionType.NOT_SET, groups));
    server.setStorageProviderRegistry(storage);
    TCPEndpoint endpoint = new TCPEndpoint();
    endpoint.setPort(5222);
    server.addEndpoint(endpoint);
    server.setTLSCertificateInfo(new File("stubs/keystore.p12"), "changeit");
    server.start();
    return server;
  }

  // bob, online, keeps the messages that reach him
  static class Buddy implements TalkEventListener {
    Vector messages = new Vector();
    public void onDetail(String id, String name, String group, String nickname, int subscription, String status, String show, String resource, String priority, String message) {}
    public void onFlags(String id, String name, boolean[] flags) {}
    public void onStatus(int status) {}
    public void onError(int code, String description) {}
    public void onWarning(int code, String description) {}
    public void onItem(int index, String id, String name, boolean flag) {}
    public void onGroup(int index, String id, String name, String group, String nickname, String[] members, String status, long timestamp, boolean[] flags) {}
    public void onRecord(String id, String name, String group, String nickname, boolean[] flags) {}
    public void onData(int index, String id, String name, long offset, int length, byte[] data, boolean[] flags) {}
    public void onStart() {}
    public void onEnd() {}
    public void onNotification(String from, String to, String type, int code, String text) {
      messages.add(from.substring(0, from.indexOf('/')) + " " + type + ": " + text);
    }
  }

  @Test
  public void talkSendsAMessageAndListsTheRoster() throws Exception {
    XMPPServer server = talkServer();
    try {
      Buddy buddy = new Buddy();
      TalkClient bob = new TalkClient(buddy);
      bob.setMailServer("talk.google.com");
      bob.connect("bob@gmail.com", "secret");

      List<FeedEntry> sent = call("googleTalkSend", "email", "ann", "password", "secret", "buddyid", "bob@gmail.com",
          "message", "Hi <b>Bob</b> &amp; all");
      assertEquals(1, sent.size());
      assertEquals("ann@gmail.com", sent.get(0).getValue("sender"));
      assertEquals("bob@gmail.com", sent.get(0).getValue("recipient"));
      assertEquals("true", sent.get(0).getValue("success"));
      for (int i = 2; i <= 8; i++) {
        call("googleTalkSend", "email", "ann", "password", "secret", "buddyid", "bob@gmail.com", "message", "No " + i);
      }
      for (int i = 0; i < 50 && buddy.messages.size() < 8; i++) {
        Thread.sleep(100);
        bob.requestRoster();
      }
      assertEquals(8, buddy.messages.size());
      assertEquals("ann@gmail.com chat: Hi Bob & all", buddy.messages.get(0));
      assertEquals("ann@gmail.com chat: No 8", buddy.messages.get(7));
      bob.disconnect();

      List<FeedEntry> contacts = call("googleTalkListContacts", "email", "ann@gmail.com", "password", "secret");
      assertEquals(1, contacts.size());
      assertEquals("bob@gmail.com", contacts.get(0).getValue("id"));
      assertEquals("Bob", contacts.get(0).getValue("name"));
      assertEquals("Friends", contacts.get(0).getValue("group"));
      assertEquals("3", contacts.get(0).getValue("subscription"));
    } finally {
      server.stop();
    }
  }

  @Test
  public void talkErrors() throws Exception {
    XMPPServer server = talkServer();
    try {
      try {
        call("googleTalkListContacts", "email", "ann", "password", "wrong");
        fail();
      } catch (Exception e) {
        assertTrue(e.getMessage(), e.getMessage().contains("Authentication failed: not-authorized"));
      }
      try {
        call("googleTalkSend", "email", "ann", "password", "secret", "buddyid", "bob@gmail.com");
        fail();
      } catch (ServiceException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("The input 'message' is required."));
      }
      TalkClient client = new TalkClient(null);
      try {
        client.connect("ann", "secret");
        fail();
      } catch (ClientException e) {
        assertTrue(e.getMessage().contains("No domain"));
      }
      // a server that offers no STARTTLS gets no password
      final ServerSocket plain = new ServerSocket(0);
      final StringBuffer got = new StringBuffer();
      Thread peer = new Thread() {
        public void run() {
          try {
            Socket s = plain.accept();
            s.getOutputStream().write(("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>"
                + "<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms></stream:features>").getBytes("UTF-8"));
            InputStream in = s.getInputStream();
            int b;
            while (got.indexOf("</auth>") < 0 && (b = in.read()) >= 0) {
              got.append((char)b);
            }
            s.close();
          } catch (IOException e) {
          }
        }
      };
      peer.start();
      client.setMailServer("127.0.0.1");
      client.setMailPort(plain.getLocalPort());
      try {
        client.connect("ann@gmail.com", "secret");
        fail();
      } catch (ClientException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("STARTTLS"));
      }
      peer.join();
      plain.close();
      assertFalse(got.toString(), got.toString().contains("<auth"));
      client.setMailServer("talk.google.com");
      client.setMailPort(5223);
      try {
        client.connect("ann@gmail.com", "secret");
        fail();
      } catch (ClientException e) {
        assertEquals(SocketComponent.ERR_CONNECT, e.getCode());
      }
    } finally {
      server.stop();
    }
  }

  // keeps the status events and the text that arrives
  static class Terminal implements TelnetEventHandler {
    StringBuffer events = new StringBuffer();
    StringBuffer text = new StringBuffer();
    public void notifyStatus(int status, String desc) { events.append(status).append(' '); }
    public void notifyRemoteLine(String direction, int indent, String line) { text.append(line); }
    public void notifyError(int errorCode, String desc) { events.append("error ").append(errorCode).append(' '); }
    public void notifyWarning(int warnCode, String desc) {}
    public void notifyAttribute(String attribute, String newValue) {}
    public void notifyFlags(String flags, boolean[] pass) {}
    public void notifyMessage(String uid, String rawDate, String date, String path, String afterDate, boolean structure) {}
    public void notifyResponse(String rawResponse, int serverCode, String text) {}
    public void notifyData(byte[] data) {}
    public void notifyText(String text) {}
    public void notifyLine(String val) {}
    public void notifyInfo(String info) {}
  }

  @Test
  public void telnetNegotiatesLogsInAndRunsCommands() throws Exception {
    int port = freePort();
    TelnetServer server = new TelnetServer(port, "ann", "secret");
    try {
      Terminal terminal = new Terminal();
      TelnetClient telnet = new TelnetClient(terminal);
      assertEquals("whois.internic.net", telnet.getHost());
      telnet.setPort(port);
      telnet.setTerminalName("vt100");
      telnet.sendCommand();
      assertTrue(telnet.isConnected());
      assertEquals("127.0.0.1", telnet.getLocalAddress());
      assertEquals("Welcome vt100\r\nlogin: ", telnet.readUntil("login: "));
      assertEquals("WILL 24,DO 1,DO 3", server.negotiation.toString());
      telnet.writeText("ann\r\n");
      telnet.readUntil("Password: ");
      telnet.writeText("secret\r\n");
      telnet.readUntil("$ ");
      telnet.writeText("set greeting h\u00e9llo world\r\n");
      assertEquals("ok\r\n$ ", telnet.readUntil("$ "));
      telnet.writeText("set other 2\r\nlist\r\n");
      telnet.readUntil("$ ");
      assertEquals("greeting=h\u00e9llo world\r\nother=2\r\nend\r\n", telnet.readUntil("end\r\n"));
      telnet.readUntil("$ ");
      telnet.writeText("del other\r\nget other\r\n");
      telnet.flush();
      telnet.readUntil("$ ");
      assertEquals("error: get\r\n$ ", telnet.readUntil("$ "));
      telnet.writeText("exit\r\n");
      telnet.readUntil("bye\r\n");
      telnet.disconnect();
      assertFalse(telnet.isConnected());
      assertEquals("1 0 ", terminal.events.toString());
      assertTrue(terminal.text.toString(), terminal.text.toString().startsWith("Welcome vt100"));
    } finally {
      server.stop();
    }
  }

  @Test
  public void telnetRefusesTheTerminalTypeWithoutAName() throws Exception {
    int port = freePort();
    TelnetServer server = new TelnetServer(port, "ann", "secret");
    try {
      TelnetClient telnet = new TelnetClient();
      telnet.setHost("localhost");
      telnet.setPort(port);
      telnet.sendCommand();
      assertEquals("Welcome guest\r\nlogin: ", telnet.readUntil("login: "));
      assertEquals("WONT 24,DO 1,DO 3", server.negotiation.toString());
      telnet.writeText("ann\r\nwrong\r\n");
      try {
        telnet.readUntil("$ ");
        fail();
      } catch (ClientRuntimeException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("Connection closed before"));
      }
      assertFalse(telnet.isConnected());
    } finally {
      server.stop();
    }
  }

  @Test
  public void telnetErrors() throws Exception {
    TelnetClient telnet = new TelnetClient();
    telnet.setHost("localhost");
    telnet.setPort(freePort());
    try {
      telnet.sendCommand();
      fail();
    } catch (ClientRuntimeException e) {
      assertEquals(SocketComponent.ERR_CONNECT, ((CryptoException)e.getCause()).getCode());
    }
    try {
      telnet.flush();
      telnet.writeText("x");
      telnet.flush();
      fail();
    } catch (ClientRuntimeException e) {
      assertTrue(e.getMessage().contains("Not connected"));
    }
    telnet.setProxyTypeName("SOCKS5");
    assertEquals(3, telnet.getProxyType());
    assertEquals(1080, telnet.getProxyPort());
    try {
      telnet.setProxyTypeName("HTTP");
      fail();
    } catch (ClientRuntimeException e) {
      assertTrue(e.getMessage().contains("HTTP"));
    }
    try {
      telnet.setPort(70000);
      fail();
    } catch (ClientRuntimeException e) {
      assertTrue(e.getMessage().contains("Invalid port"));
    }
    // the proxy user and password reach the SOCKS5 proxy as given
    CalendarComponentTest.TestProxy proxy = new CalendarComponentTest.TestProxy();
    telnet.setProxyHost("127.0.0.1");
    telnet.setProxyPort(proxy.listener.getLocalPort());
    telnet.setProxyUser("bob");
    telnet.setProxyPassword("pw");
    telnet.sendCommand();
    telnet.close();
    proxy.listener.close();
    assertTrue(proxy.seen.toString(), proxy.seen.toString().contains(" SOCKS5 bob:pw localhost:"));
  }

  @Test
  public void telnetSubnegotiationsSentWithTheirMarkersAndReadAcrossPackets() throws Exception {
    ServerSocket listener = new ServerSocket(0);
    TelnetEngine engine = new TelnetEngine(null, new Object());
    engine.setHost("127.0.0.1");
    engine.setPort(listener.getLocalPort());
    engine.setTerminalName("vt100");
    engine.sendCommand(new FirewallSettings2());
    Socket peer = listener.accept();
    peer.setSoTimeout(5000);
    DataInputStream in = new DataInputStream(peer.getInputStream());
    engine.sendBlock(new byte[] {24, 0, 'x'});
    byte[] block = new byte[7];
    in.readFully(block);
    assertArrayEquals(new byte[] {-1, -6, 24, 0, 'x', -1, -16}, block);
    // DO TERMINAL-TYPE, then SB TERMINAL-TYPE SEND split across two packets
    engine.onReceive(new byte[] {'a', -1, -3, 24, -1, -6, 24}, false);
    engine.onReceive(new byte[] {1, -1, -16, 'b'}, false);
    assertEquals("ab", engine.readUntil("b"));
    byte[] reply = new byte[14];
    in.readFully(reply);
    assertArrayEquals(new byte[] {-1, -5, 24, -1, -6, 24, 0, 'v', 't', '1', '0', '0', -1, -16}, reply);
    engine.close();
    peer.close();
    listener.close();
  }
}
