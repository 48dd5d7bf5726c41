package AlriNor;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TDS server with Microsoft's JDBC driver for SQL Server as its client, serving this driver's connection.
 */
public class TdsTest {
  static Connection driver;
  static ApiClient server;
  static String url;
  static Vector<String> events = new Vector<String>();

  @BeforeClass
  public static void startServer() throws Exception {
    driver = ReadmeExample.open("User=ann@example.com;Password=secret");
    server = new ApiClient(new Events(), driver);
    server.addParameter("User", "sa");
    server.addParameter("Password", "pw");
    server.config("LocalHost=127.0.0.1");
    server.config("LocalPort=0");
    server.config("Verbosity=2");
    server.start();
    url = "jdbc:sqlserver://127.0.0.1:" + server.config("LocalPort") + ";encrypt=false;loginTimeout=10;databaseName=Gmail;user=sa;password=";
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.close();
  }

  @Test
  public void selectsTheDriversRows() throws Exception {
    driver.createStatement().execute("CREATE TABLE #sel (Subject VARCHAR(50), Sender VARCHAR(50))");
    driver.createStatement().executeUpdate("INSERT INTO #sel (Subject, Sender) VALUES ('hello', 'ann')");
    Connection c = DriverManager.getConnection(url + "pw");
    assertEquals("Gmail", c.getCatalog());
    assertEquals(1, c.createStatement().executeUpdate("INSERT INTO #sel (Subject, Sender) VALUES ('again', 'bob')"));
    ResultSet rs = c.createStatement().executeQuery("SELECT Subject, Sender FROM #sel ORDER BY Subject");
    assertEquals("nvarchar", rs.getMetaData().getColumnTypeName(1));
    assertTrue(rs.next());
    assertEquals("again", rs.getString("Subject"));
    assertTrue(rs.next());
    assertEquals("ann", rs.getString(2));
    assertFalse(rs.next());
    String body = new String(new char[3000]).replace('\0', 'x');
    c.createStatement().executeUpdate("INSERT INTO #sel (Subject, Sender) VALUES ('" + body + "', 'long')");
    rs = c.createStatement().executeQuery("SELECT Subject FROM #sel WHERE Sender = 'long'");
    assertTrue(rs.next());
    assertEquals(body, rs.getString(1));
    rs = c.createStatement().executeQuery("SELECT ColumnName, IsKey FROM sys_tablecolumns WHERE TableName='Inbox'");
    assertEquals("bit", rs.getMetaData().getColumnTypeName(2));
    assertTrue(rs.next());
    assertEquals("Id", rs.getString(1));
    assertEquals(Boolean.TRUE, rs.getObject(2));
    rs = c.createStatement().executeQuery("SELECT @@SPID");
    assertTrue(rs.next());
    assertTrue(rs.getInt(1) > 0);
    c.close();
  }

  @Test
  public void loginNeedsTheServersUserAndPassword() throws Exception {
    try {
      DriverManager.getConnection(url + "wrong");
      fail();
    } catch (SQLException ex) {
      assertEquals(18456, ex.getErrorCode());
      assertTrue(ex.getMessage(), ex.getMessage().startsWith("Login failed for user 'sa'."));
    }
  }

  @Test
  public void requestsBeforeLoginAreRefused() throws Exception {
    java.net.Socket socket = new java.net.Socket("127.0.0.1", Integer.parseInt(server.config("LocalPort")));
    byte[] sql = "SELECT Subject FROM #sel".getBytes("UTF-16LE");
    byte[] packet = new byte[8 + sql.length];
    packet[0] = 1;
    packet[1] = 1;
    packet[3] = (byte)packet.length;
    System.arraycopy(sql, 0, packet, 8, sql.length);
    socket.getOutputStream().write(packet);
    java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
    byte[] header = new byte[8];
    in.readFully(header);
    byte[] response = new byte[((header[2] & 0xFF) << 8 | (header[3] & 0xFF)) - 8];
    in.readFully(response);
    socket.close();
    assertEquals(4, header[0]);
    assertEquals((byte)0xAA, response[0]);
    byte[] message = "Handshake is necessary for communication.".getBytes("UTF-16LE");
    assertTrue(new String(response, "ISO-8859-1").contains(new String(message, "ISO-8859-1")));
  }

  @Test
  public void errorsComeBackAsSqlErrors() throws Exception {
    Connection c = DriverManager.getConnection(url + "pw");
    try {
      c.createStatement().executeQuery("SELECT Subject #sel");
      fail();
    } catch (SQLException ex) {
      assertEquals("Expected [FROM] but the statement ended prematurely.", ex.getMessage());
    }
    try {
      PreparedStatement ps = c.prepareStatement("SELECT Subject FROM #sel WHERE Sender = ?");
      ps.setString(1, "ann");
      ps.executeQuery();
      fail();
    } catch (SQLException ex) {
      assertEquals(2812, ex.getErrorCode());
      assertEquals("Could not find stored procedure 'sp_executesql'.", ex.getMessage());
    }
    try {
      c.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery("SELECT * FROM [other].[dbo].[#sel]");
      fail();
    } catch (SQLException ex) {
      assertEquals("Unknown database 'other'", ex.getMessage());
    }
    assertTrue(c.createStatement().executeQuery("SELECT @@SPID").next());
    c.close();
  }

  @Test
  public void serverCursorInsertsRows() throws Exception {
    driver.createStatement().execute("CREATE TABLE #cur (Subject VARCHAR(50), Sender VARCHAR(50))");
    driver.createStatement().executeUpdate("INSERT INTO #cur (Subject, Sender) VALUES ('by driver', 'ann')");
    Connection c = DriverManager.getConnection(url + "pw");
    ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery("SELECT * FROM #cur");
    assertEquals(2, rs.getMetaData().getColumnCount());
    assertEquals("#cur", rs.getMetaData().getTableName(1));
    rs.moveToInsertRow();
    rs.updateString("Subject", "by cursor");
    rs.updateString("Sender", "cat");
    rs.insertRow();
    rs.close();
    rs = driver.createStatement().executeQuery("SELECT Subject, Sender FROM #cur ORDER BY Subject");
    assertTrue(rs.next());
    assertEquals("by cursor", rs.getString(1));
    assertEquals("cat", rs.getString(2));
    assertTrue(rs.next());
    assertEquals("by driver", rs.getString(1));
    assertFalse(rs.next());
    c.close();
  }

  @Test
  public void answersTheOleDbReadOnlyUserNameQuery() throws Exception {
    Connection c = DriverManager.getConnection(url + "pw");
    Statement st = c.createStatement();
    assertTrue(st.execute("EXEC sp_oledb_ro_usrname"));
    ResultSet rs = st.getResultSet();
    assertTrue(rs.next());
    assertEquals("N", rs.getString(1));
    assertEquals("dbo", rs.getString(2));
    assertFalse(rs.next());
    c.close();
  }

  @Test
  public void listenerHearsConnectionsAndStatements() throws Exception {
    for (int i = 0; i < 50 && server.connections.size() > 0; i++) {
      Thread.sleep(20);
    }
    events.clear();
    Connection c = DriverManager.getConnection(url + "pw");
    c.createStatement().executeQuery("SELECT @@SPID").close();
    c.close();
    for (int i = 0; i < 50 && !events.contains("disconnected"); i++) {
      Thread.sleep(20);
    }
    assertEquals(0, events.indexOf("request"));
    assertTrue(events.indexOf("connected") > 0);
    assertTrue(events.indexOf("log SELECT @@SPID") > events.indexOf("connected"));
    assertEquals("disconnected", events.lastElement());
  }

  @Test
  public void sessionAdapterShowsALiveConnection() throws Exception {
    Connection c = DriverManager.getConnection(url + "pw");
    ResultSet rs = c.createStatement().executeQuery("SELECT @@SPID");
    rs.next();
    SessionAdapter session = null;
    for (DbConnection con : server.connections.values()) {
      if (con.getConnectionId() == rs.getInt(1)) {
        session = new SessionAdapter(con);
      }
    }
    assertEquals(rs.getInt(1), session.getContext().sessionId);
    assertEquals(ApiClient.TIMEOUT_MS, session.getTimeout());
    assertSame(((StatementOwner)driver).internalConnection, session.lookup("Gmail"));
    assertEquals("[Gmail]..[#t]", session.encodeValue(new TableName("Gmail..#t"), true));
    try {
      session.lookup("other");
      fail();
    } catch (DbException ex) {
      assertEquals("Unknown database 'other'", ex.getMessage());
    }
    assertFalse(session.hasHandler());
    c.close();
    for (int i = 0; i < 50 && server.connections.size() > 0; i++) {
      Thread.sleep(20);
    }
    assertFalse(session.trySendPacket((short)4, new byte[1], 1));
  }

  @Test
  public void serverChecksItsHeadersAndParameters() throws Exception {
    ApiClient api = new ApiClient(null, driver);
    api.addHeader("X-Name", "one");
    assertEquals("one", api.getHeader("x-name"));
    try {
      api.addHeader("X-NAME", "two");
      fail();
    } catch (ConnectionException ex) {
      assertEquals("The header 'X-NAME' already exists.", ex.getMessage());
    }
    try {
      api.addParameter("User", "");
      fail();
    } catch (ConnectionException ex) {
      assertEquals("The parameter value cannot be empty.", ex.getMessage());
    }
    try {
      api.checkParameter("User", "sa");
      fail();
    } catch (DbException ex) {
      assertEquals(14, ex.getCode());
    }
  }

  @Test
  public void tdsTypesOfTheDriversColumns() throws Exception {
    assertEquals(38, TdsTypes.createTypeInfo("int", 0, 10, (byte)0, (byte)0, true).sqlType);
    assertEquals(4000, TdsTypes.createTypeInfo("string", 0, 2000, (byte)0, (byte)0, true).length);
    assertEquals(-1, TdsTypes.createTypeInfo("string", 0, 5000, (byte)0, (byte)0, true).length);
    assertEquals("TIMENTYPE", TdsTypes.createTypeInfo("time", 0x04000074L, 0, (byte)0, (byte)7, true).typeName);
    assertEquals("DATETIMNTYPE", TdsTypes.createTypeInfo("time", 0x02000972L, 0, (byte)0, (byte)7, true).typeName);
    try {
      TdsTypes.typeNameOf((byte)1);
      fail();
    } catch (TdsException ex) {
      assertEquals("0x01", ex.getMessage());
    }
  }

  @Test
  public void rowCountReaderReadsTheRowcount() throws Exception {
    FeedEntry row = FeedUtil.createEmptyFeed();
    row.setValue("rowcount", "3");
    RowCountReader reader = new RowCountReader();
    reader.handle(row);
    assertEquals("3", reader.rowCount);
  }

  @Test
  public void cloudSqlDialectNamesGooglesDriver() throws Exception {
    CloudSqlDriver dialect = new CloudSqlDriver();
    assertEquals("com.google.cloud.sql.Driver", dialect.getDriverClass());
    JdbcDialect other = dialect.createInstance();
    assertTrue(other instanceof CloudSqlDriver);
    assertNotSame(dialect, other);
    try {
      Class.forName(dialect.getDriverClass());
      fail();
    } catch (ClassNotFoundException ex) {
      // no Cloud SQL driver here
    }
  }

  static class Events implements ApiListener {
    public void fireConnected(String connectionId, int statusCode, String description) {
      events.add("connected");
    }

    public void fireConnectionRequest(String address, int port, boolean[] accept) {
      events.add("request");
    }

    public void fireDisconnected(String connectionId, int statusCode, String description) {
      events.add("disconnected");
    }

    public void fireError(String connectionId, int errorCode, String description) {
      events.add("error " + description);
    }

    public void fireReceived(String connectionId, byte[] data) {
    }

    public void fireSent(String connectionId, byte[] data) {
    }

    public void fireSSLClientAuthentication(String connectionId, byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
    }

    public void fireLogs(int level, String connectionId, int code, String message, String[] details, byte[] data) {
      if (level == 2) {
        events.add("log " + message);
      }
    }
  }
}
