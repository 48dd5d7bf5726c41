package AlriNor;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SqlTest {

  static Connection open(String connectionString) throws Exception {
    return ReadmeExample.open(connectionString);
  }

  @Test
  public void driverRefusesWithoutALicence() throws Exception {
    Class.forName("cdata.jdbc.gmail.GmailDriver");
    try {
      DriverManager.getConnection("jdbc:gmail:User=ann@example.com;Password=secret;RTK=ABCDEF");
      fail();
    } catch (SQLException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().startsWith("Could not find a valid license for using Vendor JDBC Driver for Gmail 2015"));
    }
  }

  @Test
  public void tableColumnsComeFromTheSchemaOp() throws Exception {
    Connection conn = open("User=ann@example.com;Password=secret");
    ResultSet rs = conn.createStatement().executeQuery("SELECT ColumnName, IsKey FROM sys_tablecolumns WHERE TableName='Inbox'");
    assertEquals(2, rs.getMetaData().getColumnCount());
    assertTrue(rs.next());
    assertEquals("Id", rs.getString("ColumnName"));
    assertTrue(rs.getBoolean(2));
    assertTrue(rs.next());
    assertEquals("Mailbox", rs.getString(1));
    assertFalse(rs.getBoolean("IsKey"));
    int n = 2;
    while (rs.next()) {
      n++;
    }
    assertEquals(21, n);
  }

  @Test
  public void tempTableRoundTrip() throws Exception {
    Statement st = open("User=ann@example.com").createStatement();
    st.execute("CREATE TABLE #mail (Subject VARCHAR(50), Sender VARCHAR(50))");
    assertEquals(1, st.executeUpdate("INSERT INTO #mail (Subject, Sender) VALUES ('hello', 'ann')"));
    assertEquals(1, st.executeUpdate("INSERT INTO #mail (Subject, Sender) VALUES ('again', 'bob')"));
    ResultSet rs = st.executeQuery("SELECT Subject FROM #mail WHERE Sender = 'bob' OR Sender = 'ann' ORDER BY Subject");
    assertTrue(rs.next());
    assertEquals("again", rs.getString(1));
    assertTrue(rs.next());
    assertEquals("hello", rs.getString("Subject"));
    assertFalse(rs.next());
    try {
      st.execute("CREATE TABLE #mail (Subject VARCHAR(50))");
      fail();
    } catch (SQLException ex) {
      assertEquals("The table [#mail] already exists.", ex.getMessage());
    }
    st.execute("CREATE TABLE IF NOT EXISTS #mail (Subject VARCHAR(50))");
    assertTrue(st.executeQuery("SELECT * FROM #mail").next());
    st.execute("DROP TABLE #mail");
    st.execute("CREATE TABLE #mail (Subject VARCHAR(50))");
    rs = st.executeQuery("SELECT * FROM #mail");
    assertFalse(rs.next());
  }

  @Test
  public void preparedStatementBindsItsParameter() throws Exception {
    Connection conn = open("User=ann@example.com");
    conn.createStatement().execute("CREATE TABLE #t (Name VARCHAR(20))");
    conn.createStatement().executeUpdate("INSERT INTO #t (Name) VALUES ('x')");
    conn.createStatement().executeUpdate("INSERT INTO #t (Name) VALUES ('y')");
    PreparedStatement ps = conn.prepareStatement("SELECT Name FROM #t WHERE Name = ?");
    ParameterMetaData meta = ps.getParameterMetaData();
    assertEquals(1, meta.getParameterCount());
    ps.setString(1, "y");
    ResultSet rs = ps.executeQuery();
    assertTrue(rs.next());
    assertEquals("y", rs.getString(1));
    assertFalse(rs.next());
  }

  @Test
  public void timestampsWithShortOrLongFractions() throws Exception {
    Statement st = open("User=ann@example.com").createStatement();
    st.execute("CREATE TABLE #times (At VARCHAR(30))");
    st.executeUpdate("INSERT INTO #times (At) VALUES ('2024-01-02 03:04:05.5')");
    st.executeUpdate("INSERT INTO #times (At) VALUES ('2024-01-02 03:04:05.123456')");
    ResultSet rs = st.executeQuery("SELECT At FROM #times");
    assertTrue(rs.next());
    assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.5"), rs.getTimestamp(1));
    assertTrue(rs.next());
    assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.123"), rs.getTimestamp(1));
  }

  @Test
  public void syntaxErrorGivesTheParsersMessage() throws Exception {
    Statement st = open("User=ann@example.com").createStatement();
    try {
      st.executeQuery("SELECT Subject Inbox");
      fail();
    } catch (SQLException ex) {
      assertEquals("Expected [FROM] but the statement ended prematurely.", ex.getMessage());
    }
  }

  @Test
  public void opsRunSqlOnTheConnectionOfTheirScript() throws Exception {
    Table table = (Table)((StatementOwner)open("User=ann@example.com")).internalConnection;
    FeedEntry input = FeedUtil.createEmptyFeed();
    input.setValue("param:name", "Inbox");
    FeedContext ctx = new FeedContext(input, table.getScriptObjects());
    Table found = ProviderHelper.getLanguageConnection(ctx);
    assertSame(table, found);
    ResultSet rs = ProviderHelper.executeQuery(found, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = @name AND ColumnName LIKE 'Mail%'",
        ProviderHelper.getParameters(ctx), 0);
    assertTrue(rs.next());
    assertEquals("Mailbox", rs.getString(1));
    assertFalse(rs.next());
  }

  @Test
  public void sortOrderParsesSignAndColumn() throws Exception {
    SortOrder order = SortOrder.parse("-subject", new SchemaReport(new String[] {"Id", "Subject"}));
    assertEquals(1, order.getIndex());
    assertFalse(order.isAscending());
  }

  @Test
  public void columnSpecKeepsItsDescription() {
    ColumnKey key = new ColumnKey();
    ColumnSpec spec = new ColumnSpec(new ContactSession(), new String[] {"First", "Last"}, "Name", "Full name", null, key, ColumnKind.getInstance(), "FullName");
    spec.setValue("Ann Lee");
    assertEquals("Ann Lee", spec.getValue());
    assertSame(key, spec.getPrimaryKey());
    assertEquals("Last", spec.getColumns()[1]);
    assertEquals("FullName", spec.getAlias());
  }

  @Test
  public void cacheKeyJoinsAndCuts() {
    CacheKeyBuilder builder = new CacheKeyBuilder();
    assertEquals("spi\0/mail\0*.eml", builder.buildKey("/mail", "*.eml", "spi"));
    builder.maxChars = 5;
    assertEquals("spi\0/", builder.buildKey("/mail", "*.eml", "spi"));
  }

  @Test
  public void memoryCursorReadsShortsAndBlock() {
    MemoryBank bank = new MemoryBank(16);
    MemoryCursor c = new MemoryCursor(bank, 4);
    c.setShort((short)7);
    c.addToNextShort((short)-3);
    assertNull(c.getBlock());
    c.setBlock(new BlockRef(bank, 70000));
    MemoryCursor d = c.duplicate();
    assertEquals(7, d.getShort());
    assertEquals(-3, d.getNextShort());
    assertEquals(70000, d.getBlock().getAddress());
    assertEquals(4, d.toFieldRef().getAddress());
  }

  @Test
  public void loggerTagsAndFilters() {
    final StringBuffer out = new StringBuffer();
    AbstractLogger log = new AbstractLogger(AbstractLogger.LEVEL_INFO) {
      protected void write(String message) { out.append(message).append('\n'); }
      protected void writeError(String message) { }
    };
    log.logWithDetail("imap", "connected", "imap.example.com", AbstractLogger.LEVEL_DEBUG);
    log.logWithDetail("imap", "connected", "imap.example.com", AbstractLogger.LEVEL_INFO);
    log.logBytes(null, "sent", null, new byte[] {1, (byte)0xff}, AbstractLogger.LEVEL_ERROR);
    assertEquals("[Vendor JDBC Driver for Gmail 2015][imap] connected - imap.example.com\n"
        + "[Vendor JDBC Driver for Gmail 2015] sent 0x1, 0xff\n", out.toString());
  }

  @Test
  public void listBinderBindsItemsToTheStatementsTable() throws Exception {
    List<FeedEntry> items = new ArrayList<FeedEntry>();
    items.add(FeedUtil.createEmptyFeed());
    ListBinder binder = new ListBinder(items, new Table(), SqlStatement.parse("SELECT Subject FROM Inbox").getStatement());
    assertEquals(BindingType.LIST, binder.type);
    assertSame(items, binder.items);
    assertEquals("Inbox", binder.statement.tableName);
  }

  @Test
  public void altQueryProcessorSettingReachesTheEngine() throws Exception {
    GmailConnectionProperties.connectionProps.add("AltQueryProcessor=first; second");
    try {
      BaseQueryProcessor p = new BaseQueryProcessor("Inbox", "SELECT * FROM Inbox") {
        public List getPrimaryKeys(String table) { return null; }
      };
      assertArrayEquals(new String[] {"first", "second"}, p.getEngine().getProcessorRegistry().getAltProcessors());
    } finally {
      GmailConnectionProperties.connectionProps.add("AltQueryProcessor=");
    }
  }

  @Test
  public void paramNumberReadsTheNthParameter() throws Exception {
    assertEquals(2.5, new ParamNumber(1, "@p2", 0).evaluate(new String[] {"1", "2.5"}));
    assertEquals(3.0, new ParamNumber(2, "3", 0).evaluate(null));
    try {
      new ParamNumber(3, "@p4", 0).evaluate(new String[] {"1"});
      fail();
    } catch (OperandException ex) {
      assertEquals("3", ex.getCode());
    }
  }
}
