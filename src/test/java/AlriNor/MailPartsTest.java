package AlriNor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;

/**
 * The mail group's library jobs nothing else calls: command-line parsing, the form-data part, the
 * socket event relay and the SSL socket factory cache.
 */
public class MailPartsTest {
  @Test
  public void commandLineParsing() throws Exception {
    ArgumentSpec file = new ArgumentSpec("file", "f", 1, "The file.");
    file.setRequired(true);
    ArgumentSet set = new ArgumentSet().addArgument(file).addArgument(new ArgumentSpec("verbose", null, 0, "Talk more."));
    CommandLine cl = new CommandLineParser().parse(set, new String[] { "-f", "\"a b.txt\"", "--verbose" });
    assertEquals(2, cl.size());
    assertEquals("a b.txt", cl.get(0).getValues().get(0));
    assertEquals("verbose", cl.get(1).getName());
    try {
      new CommandLineParser().parse(set, new String[] { "--size", "3" });
      fail();
    } catch (FeedException2 e) {
      assertEquals("Unknown argument: --size.", e.getMessage());
    }
    try {
      new CommandLineParser().parse(set, new String[] { "--file", "--verbose" });
      fail();
    } catch (FeedException2 e) {
      assertEquals("The argument --file needs a value.", e.getMessage());
    }
  }

  @Test
  public void formDataPart() throws Exception {
    FormDataPart2 bytes = new FormDataPart2("note", "Hello".getBytes("UTF-8"));
    assertEquals("Hello", bytes.getValue());
    assertEquals("Hello", bytes.getValue());
    InputStream in = new ByteArrayInputStream("Streamed".getBytes("UTF-8"));
    assertSame(in, new FormDataPart2("s", in).getStream());
    File f = File.createTempFile("part", ".txt");
    Files.write(f.toPath(), "From a file".getBytes("UTF-8"));
    FormDataPart2 copy = (FormDataPart2)new FormDataPart2("f", f.getPath()).clone();
    assertEquals("From a file", copy.getValue());
    f.delete();
  }

  @Test
  public void connectionRelaysSocketEvents() throws Exception {
    ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    Socket socket = new Socket("127.0.0.1", server.getLocalPort());
    Socket peer = server.accept();
    peer.getOutputStream().write("hello".getBytes("UTF-8"));
    peer.close();
    final StringBuffer events = new StringBuffer();
    GmailConnection c = new GmailConnection(new ConnectionListener() {
      public void onNotify(Object tag, int code, String message) {}
      public void onClose(String tag) {
        events.append(tag).append(" closed");
      }
      public void onData(Object tag, byte[] data, boolean last) {
        events.append(tag).append(" ").append(new String(data)).append(last ? " (last); " : "; ");
      }
      public void onStatus(Object tag, int code, String message) {}
      public void onResponse(Object tag, int code, String message) {}
      public void onPart(String tag, byte[] data, String name, String contentType, String encoding, boolean[] flags) {}
      public void onLine(String tag, String line) {}
    }, socket, null, "t1");
    c.consume(socket.getInputStream());
    assertEquals("t1 hello (last); t1 closed", events.toString());
    assertEquals("127.0.0.1:" + server.getLocalPort(), c.getName());
    try {
      c.clone();
      fail();
    } catch (ConnectionException e) {
      assertEquals(702, e.getCode());
    }
    socket.close();
    server.close();
  }

  @Test
  public void sslFactoryCache() throws Exception {
    SslFactoryCache cache = new SslFactoryCache();
    assertFalse(cache.matches(true, null));
    SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
    cache.configure(factory, true, null);
    assertSame(factory, cache.getSocketFactory());
    assertTrue(cache.matches(true, null));
    assertFalse(cache.matches(false, null));
  }
}
