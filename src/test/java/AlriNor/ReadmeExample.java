package AlriNor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The README's example: a JDBC client's part behind the licence check. It opens the connection the way the
 * driver does once the check has passed, runs the SQL of its command line and prints the rows.
 * Arguments: the connection string, then the SQL.
 */
public class ReadmeExample {

  static Connection open(String connectionString) throws Exception {
    Table props = new Table();
    Hashtable parsed = ConnectionStringParser.parse(connectionString);
    for (Enumeration e = parsed.keys(); e.hasMoreElements(); ) {
      String name = (String)e.nextElement();
      props.setProperty(name, (String)parsed.get(name));
    }
    props.initialize();
    return GmailTypeFactory.createConnection(props);
  }

  public static void main(String[] args) throws Exception {
    Connection conn = open(args[0]);
    ResultSet rs = conn.createStatement().executeQuery(args[1]);
    ResultSetMetaData meta = rs.getMetaData();
    while (rs.next()) {
      StringBuffer row = new StringBuffer();
      for (int i = 1; i <= meta.getColumnCount(); i++) {
        row.append(i > 1 ? " | " : "").append(meta.getColumnName(i)).append('=').append(rs.getString(i));
      }
      System.out.println(row);
    }
    conn.close();
  }
}
