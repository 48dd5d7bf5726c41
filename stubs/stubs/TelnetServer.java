package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for a Telnet server (the TelnetClient's default host is whois.internic.net, pointed at this
 * machine by stubs/hosts): on 127.0.0.1 at the given port, it asks the client for its terminal type
 * (DO TERMINAL-TYPE, then SB TERMINAL-TYPE SEND) and offers to echo and suppress go-ahead, then logs
 * a user in ("login:", "Password:") and runs a small shell on records kept in memory:
 * "set NAME VALUE", "get NAME", "list", "del NAME", "terminal", "exit".
 */
public class TelnetServer implements Runnable {

  private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;
  private static final int ECHO = 1, SGA = 3, TTYPE = 24;

  private final ServerSocket server;
  private final String user;
  private final String password;
  private final Map<String, String> records = new TreeMap<String, String>();
  /** What the client agreed to, as "DO 24", "WONT 1"..., and its terminal type. */
  public final StringBuffer negotiation = new StringBuffer();
  public volatile String terminal = "";

  public TelnetServer(int port, String user, String password) throws IOException {
    this.server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
    this.user = user;
    this.password = password;
    Thread t = new Thread(this, "telnet-stand-in");
    t.setDaemon(true);
    t.start();
  }

  public void stop() throws IOException {
    server.close();
  }

  public void run() {
    while (!server.isClosed()) {
      try {
        Socket s = server.accept();
        try {
          session(s.getInputStream(), s.getOutputStream());
        } catch (IOException e) {
        } finally {
          s.close();
        }
      } catch (IOException e) {
      }
    }
  }

  private void session(InputStream in, OutputStream out) throws IOException {
    out.write(new byte[] {(byte)IAC, (byte)DO, TTYPE, (byte)IAC, (byte)WILL, ECHO, (byte)IAC, (byte)WILL, SGA});
    out.flush();
    // the three answers, and the terminal type when the client will send it
    int answers = 0;
    boolean willType = false;
    while (answers < 3) {
      int[] cmd = command(in);
      negotiation.append(negotiation.length() == 0 ? "" : ",").append(name(cmd[0]) + " " + cmd[1]);
      answers++;
      if (cmd[0] == WILL && cmd[1] == TTYPE) {
        willType = true;
      }
    }
    if (willType) {
      out.write(new byte[] {(byte)IAC, (byte)SB, TTYPE, 1, (byte)IAC, (byte)SE});
      out.flush();
      terminal = subnegotiation(in);
    }
    write(out, "Welcome " + (terminal.length() == 0 ? "guest" : terminal) + "\r\nlogin: ");
    String name = line(in);
    write(out, "Password: ");
    String pass = line(in);
    if (!user.equals(name) || !password.equals(pass)) {
      write(out, "Login incorrect\r\n");
      return;
    }
    while (true) {
      write(out, "$ ");
      String[] words = line(in).trim().split(" ", 3);
      String c = words[0];
      if (c.equals("exit")) {
        write(out, "bye\r\n");
        return;
      } else if (c.equals("set") && words.length == 3) {
        records.put(words[1], words[2]);
        write(out, "ok\r\n");
      } else if (c.equals("get") && words.length == 2 && records.containsKey(words[1])) {
        write(out, records.get(words[1]) + "\r\n");
      } else if (c.equals("del") && words.length == 2 && records.remove(words[1]) != null) {
        write(out, "ok\r\n");
      } else if (c.equals("list")) {
        for (Iterator<Map.Entry<String, String>> i = records.entrySet().iterator(); i.hasNext();) {
          Map.Entry<String, String> e = i.next();
          write(out, e.getKey() + "=" + e.getValue() + "\r\n");
        }
        write(out, "end\r\n");
      } else if (c.equals("terminal")) {
        write(out, terminal + "\r\n");
      } else {
        write(out, "error: " + c + "\r\n");
      }
    }
  }

  private static String name(int cmd) {
    return cmd == DO ? "DO" : cmd == DONT ? "DONT" : cmd == WILL ? "WILL" : "WONT";
  }

  // the next IAC command (verb, option), data before it is dropped
  private static int[] command(InputStream in) throws IOException {
    while (true) {
      int b = read(in);
      if (b == IAC) {
        int verb = read(in);
        if (verb >= WILL && verb <= DONT) {
          return new int[] {verb, read(in)};
        }
      }
    }
  }

  // IAC SB TTYPE IS name IAC SE -> name
  private static String subnegotiation(InputStream in) throws IOException {
    while (!(read(in) == IAC && read(in) == SB)) {
    }
    read(in);
    read(in);
    ByteArrayOutputStream name = new ByteArrayOutputStream();
    int b;
    while ((b = read(in)) != IAC) {
      name.write(b);
    }
    read(in);
    return name.toString("US-ASCII");
  }

  // a line of text without CR LF; IAC IAC is one 255, other commands are skipped
  private static String line(InputStream in) throws IOException {
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    while (true) {
      int b = read(in);
      if (b == IAC) {
        int verb = read(in);
        if (verb == IAC) {
          text.write(IAC);
        } else if (verb >= WILL && verb <= DONT) {
          read(in);
        }
      } else if (b == '\n') {
        return text.toString("UTF-8");
      } else if (b != '\r') {
        text.write(b);
      }
    }
  }

  private static int read(InputStream in) throws IOException {
    int b = in.read();
    if (b < 0) {
      throw new IOException("closed");
    }
    return b;
  }

  private static void write(OutputStream out, String text) throws IOException {
    out.write(text.getBytes("UTF-8"));
    out.flush();
  }
}
