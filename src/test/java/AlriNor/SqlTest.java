package AlriNor;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
}
