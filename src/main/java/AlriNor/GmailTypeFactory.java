/*
 * Creates the driver's JDBC objects (connections, statements, result sets, descriptions and query
 * results), choosing between JDBC 4 classes loaded by reflection and this package's own
 * implementations. Every create method first calls isJdbc4Available, which probes the runtime once
 * and caches constructors in static fields. The JDBC 4 path then invokes the cached constructor,
 * while the other path calls a local constructor directly, except createConnection, which is
 * reflective on both paths. Any failure, including reflection errors and cast mismatches, is
 * rethrown as SQLExceptionWrapper.
 */
package AlriNor;

import java.lang.reflect.Constructor;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;

public class GmailTypeFactory {
  /**
   * Constructor used for connections when JDBC 4 is absent; together with jdbc4ConnectionCtor it
   * marks whether detection has already run.
   */
  private static Constructor<?> connectionCtor = null;
  private static Constructor<?> jdbc4ConnectionCtor = null;
  private static Constructor<?> emptyResultSetCtor = null;
  private static Constructor<?> emptyResultSetIntCtor = null;
  private static Constructor<?> cacheResultSetCtor = null;
  private static Constructor<?> proxyResultSetCtor = null;
  private static Constructor<?> preparedStatementCtor = null;
  private static Constructor<?> callableStatementCtor = null;
  private static Constructor<?> generalDescriptionListCtor = null;
  private static Constructor<?> generalDescriptionArrayCtor = null;
  private static Constructor<?> queryResultHashCtor = null;
  private static Constructor<?> queryResultHashNoFlagCtor = null;
  private static Constructor<?> queryResultListCtor = null;
  private static Constructor<?> statementCtor = null;
  /**
   * Detection result; a true value also skips the java.sql.NClob probe, and the create methods
   * rely on it to pick which cached constructors to use.
   */
  private static boolean jdbc4 = false;

  /**
   * Setting true before the first isJdbc4Available call forces the JDBC 4 classes to be loaded;
   * after detection the constructors are not reloaded, so a later change only alters which branch
   * the create methods take.
   */
  public static void setJdbc4(boolean b) {
    jdbc4 = b;
  }

  // Detects JDBC 4 support once and loads the matching driver classes by reflection.
  public static boolean isJdbc4Available() throws SQLException {
    // Detection runs only while neither connection constructor is set, so a failed load throws and
    // is retried on the next call, while a successful one is never repeated.
    if (connectionCtor == null && jdbc4ConnectionCtor == null) {

      if (!jdbc4) {
        try {
            // java.sql.NClob exists only in JDBC 4.0 and later, so finding it means the runtime's
            // java.sql supports JDBC 4.
            Class.forName("java.sql.NClob");
 			jdbc4 = true;
        }
        catch(Exception ex) {
          jdbc4 = false;
        }
      }

      if (jdbc4) {
        try {
          // The package name is built by lowercasing literals, and each class name below joins
          // that package, "JDBC4", a type label and a role suffix.
          String packageName = ("CData").toLowerCase() + ".jdbc4." + ("Gmail").toLowerCase();

          //JDBC 4 constructors
          emptyResultSetCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + ("EmptyResultSet")).getConstructor();
          // Integer.TYPE selects the constructor taking a primitive int, matching the boxed
          // Integer passed by createResultSet(int).
          emptyResultSetIntCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + ("EmptyResultSet")).getConstructor(new Class[] {Integer.TYPE});
          cacheResultSetCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + ("CacheResultSet")).getConstructor(new Class[] {ResultSetOwner.class, ResultSet.class});
          proxyResultSetCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + ("ProxyResultSet")).getConstructor(new Class[] {ResultSetBase.class, ColumnMeta.class, ColumnMeta.class, ConnectionProperties.class});
          // Once this assignment runs, the guard at the top of isJdbc4Available stops further
          // detection.
          jdbc4ConnectionCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + "Connection").getConstructor(new Class[] {ConnectionProperties.class});
          preparedStatementCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + "PreparedStatement").getConstructor(new Class[] {String.class, StatementOwner.class});
          callableStatementCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + "CallableStatement").getConstructor(new Class[] {String.class, StatementOwner.class});

          //JDBC 4 util constructors
          generalDescriptionListCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + ("GeneralDescription")).getConstructor(new Class[] {List.class, ColumnDescriptor[].class, DescriptionOptions.class});
          generalDescriptionArrayCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + ("GeneralDescription")).getConstructor(new Class[] {String[].class, ColumnDescriptor[].class, DescriptionOptions.class});
          // boolean.class targets the primitive parameter; reflection unboxes the Boolean that
          // createQueryResult passes.
          queryResultHashCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + ("QueryResult")).getConstructor(new Class[] {List.class, Hashtable.class, SqlStatement.class, ConnectionProperties.class, boolean.class});
          queryResultHashNoFlagCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + ("QueryResult")).getConstructor(new Class[] {List.class, Hashtable.class, SqlStatement.class, ConnectionProperties.class});
          queryResultListCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + ("QueryResult")).getConstructor(new Class[] {List.class, List.class, ConnectionProperties.class, BaseStatement.class});
          statementCtor = Class.forName(packageName + "." + "JDBC4" + ("Gmail") + ("Statement")).getConstructor(new Class[] {StatementOwner.class});
        }
        catch(Exception ex) {
          // Any missing class or constructor becomes an SQLException carrying the reflection
          // error's message.
          throw new SQLExceptionWrapper(ex.getMessage());
        }
      }
      else {
        try {
          // Without JDBC 4 only the connection class is loaded by reflection; the other create
          // methods use local classes.
          connectionCtor = Class.forName(("CData").toLowerCase() + ".jdbc." + ("Gmail").toLowerCase() + "." + ("Gmail") + "Connection").getConstructor(new Class[] {ConnectionProperties.class});
        }
        catch(Exception ex) {
           throw new SQLExceptionWrapper("Unable to load JDBC type: " + ex.getMessage());
        }
      }
    }
    return jdbc4;
  }

  public static ResultSetBase createResultSet() throws SQLException {
    // The local variable shadows the static field, and the call also triggers detection and
    // constructor loading on first use.
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        // The reflective instance is cast to ResultSetBase, so the loaded class must extend it, or
        // the cast fails and is wrapped below.
        return (ResultSetBase)emptyResultSetCtor.newInstance();
      }
      return new EmptyResultSet();
    }
    catch(Exception ex) {
      // Exceptions thrown inside a reflective constructor arrive as InvocationTargetException, and
      // here the wrapper's own message is reported rather than the cause's.
      throw new SQLExceptionWrapper(ex.getMessage());
    }
  }

  public static ResultSetBase createResultSet(int type) throws SQLException{
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        // The int is boxed for the Object[] argument array and unboxed again by reflection to fit
        // the int parameter.
        return (ResultSetBase)emptyResultSetIntCtor.newInstance(new Object[] {new Integer(type)});
      }
      return new EmptyResultSet(type);
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper(ex.getMessage());
    }
  }

  public static ResultSetBase createCacheResultSet(ResultSetOwner owner, ResultSet source) throws SQLException {
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        return (ResultSetBase)cacheResultSetCtor.newInstance(new Object[] {owner, source});
      }
      return new CacheResultSetImpl(owner, source);
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper(ex.getMessage());
    }
  }

  public static ResultSetBase createProxyResultSet(ResultSetBase owner, ColumnMeta from, ColumnMeta to, ConnectionProperties props) throws SQLException {
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
          return (ResultSetBase)proxyResultSetCtor.newInstance(new Object[] {owner, from, to, props});
      }
      return new ProxyResultSetImpl(owner, from, to, props);
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper(ex.getMessage());
    }
  }

  public static Connection createConnection(ConnectionProperties connectionProps) throws SQLException {
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        return (Connection)jdbc4ConnectionCtor.newInstance(new Object[] {connectionProps});
      }
      // Unlike the other create methods, this non-JDBC 4 path also uses a reflective constructor,
      // the one loaded by the else branch of detection.
      return (Connection)connectionCtor.newInstance(new Object[] {connectionProps});
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper(ex.getMessage());
    }
  }

  public static PreparedStatement createPreparedStatement(String sql, StatementOwner conn) throws SQLException {
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        return (PreparedStatement)preparedStatementCtor.newInstance(new Object[] {sql, conn});
      }
      return new PreparedStatementImpl(sql, conn);
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper(ex.getMessage());
    }
  }

  public static CallableStatement createCallableStatement(String sql, StatementOwner conn) throws SQLException {
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        return (CallableStatement)callableStatementCtor.newInstance(new Object[] {sql, conn});
      }
      return new CallableStatementImpl(sql, conn);
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper(ex.getMessage());
    }
  }

  public static GeneralDescriptionImpl createGeneralDescription(List<FeedEntry> buffer, ColumnDescriptor[] columns, DescriptionOptions options) throws SQLException {
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        // The loaded class must be a subclass of GeneralDescriptionImpl for this cast to succeed.
        return (GeneralDescriptionImpl)generalDescriptionListCtor.newInstance(new Object[]{buffer, columns, options});
      }
      return new GeneralDescriptionImpl(buffer, columns, options);
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper(ex.getMessage());
    }
  }

  public static GeneralDescriptionImpl createGeneralDescription(String[] columns, ColumnDescriptor[] catalog, DescriptionOptions options) throws SQLException {
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        return (GeneralDescriptionImpl)generalDescriptionArrayCtor.newInstance(new Object[]{columns, catalog, options});
      }
      return new GeneralDescriptionImpl(columns, catalog, options);
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper(ex.getMessage());
    }
  }

  public static QueryResultImpl createQueryResult(List<FeedEntry> entryList, Hashtable<String,List<FeedEntry>> table, SqlStatement originalStmt, ConnectionProperties props, boolean useCaseInsensitiveNames) throws SQLException {
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        // useCaseInsensitiveNames is autoboxed into the argument array.
        return (QueryResultImpl)queryResultHashCtor.newInstance(new Object[]{entryList, table, originalStmt, props, useCaseInsensitiveNames});
      }
      return new QueryResultImpl(entryList, table, originalStmt, props, useCaseInsensitiveNames);
    }
    catch(Exception ex) {
      // An InvocationTargetException is unwrapped so the message comes from the exception the
      // constructor itself threw.
      throw new SQLExceptionWrapper((ex instanceof java.lang.reflect.InvocationTargetException ? ex.getCause() : ex).getMessage());
    }
  }

  public static QueryResultImpl createQueryResult(List<FeedEntry> entryList, Hashtable<String,List<FeedEntry>> table, SqlStatement originalStmt, ConnectionProperties props) throws SQLException {
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        return (QueryResultImpl)queryResultHashNoFlagCtor.newInstance(new Object[]{entryList, table, originalStmt, props});
      }
      return new QueryResultImpl(entryList, table, originalStmt, props);
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper((ex instanceof java.lang.reflect.InvocationTargetException ? ex.getCause() : ex).getMessage());
    }
  }

  /**
   * Two lists plus a BaseStatement select the list-based constructor cached as
   * queryResultListCtor.
   */
  public static QueryResultImpl createQueryResult(List<FeedEntry> entryList, List<FeedEntry> sourceEntries, ConnectionProperties props, BaseStatement filter) throws SQLException {
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        return (QueryResultImpl)queryResultListCtor.newInstance(new Object[]{entryList, sourceEntries, props, filter});
      }
      return new QueryResultImpl(entryList, sourceEntries, props, filter);
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper((ex instanceof java.lang.reflect.InvocationTargetException ? ex.getCause() : ex).getMessage());
    }
  }

  public static Statement createStatement(StatementOwner owner) throws SQLException{
    boolean jdbc4 = isJdbc4Available();

    try {
      if (jdbc4) {
        // The statement is built from its owner alone; no SQL is bound, unlike the prepared and
        // callable variants.
        return (Statement)statementCtor.newInstance(new Object[]{owner});
      }
      return new StatementImpl(owner);
    }
    catch(Exception ex) {
      throw new SQLExceptionWrapper(ex.getMessage());
    }
  }
}
