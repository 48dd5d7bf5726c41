package AlriNor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Credential;
import org.junit.Test;

public class EngineTest {

  // the op testEcho pushes its input as its one item
  static {
    try {
      Class.forName("AlriNor.GmailConnectionProperties");
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
    ProviderRegistry.register(new AbstractProviderFactory() {
      public ServiceProvider create() {
        return new ServiceProvider() {
          public CommandHandler getHandler(String name) {
            return !name.equals("testEcho") ? null : new CommandHandler() {
              public void execute(ExecutionContext ctx) throws ServiceException {
                String[] names = ctx.getInputs().getNames();
                for (int i = 0; i < names.length; i++) {
                  ctx.setOutput(names[i], ctx.getInput(names[i]));
                }
                ctx.pushOutput();
              }

              public String getDescription() {
                return "<rsb:info/>";
              }
            };
          }
        };
      }
    });
  }

  // runs the body as a script; push(value) pushes an item of v=value
  static List<FeedEntry> run(String body, String... namesAndValues) throws Exception {
    return run(null, body, namesAndValues);
  }

  static List<FeedEntry> run(Hashtable objects, String body, String... namesAndValues) throws Exception {
    FeedEntry in = FeedUtil.createEmptyFeed();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      in.setValue(namesAndValues[i], namesAndValues[i + 1]);
    }
    return new ScriptRunner("TEST.RSB", "<rsb:script xmlns:rsb='http://www.rssbus.com/ns/rsbscript/2'>" + body + "</rsb:script>")
        .execute("GET", in, objects);
  }

  static String push(String value) {
    return "<rsb:set attr='v' value='" + value + "'/><rsb:call op='testEcho' out='out'><rsb:push item='out'/></rsb:call>";
  }

  static String values(List<FeedEntry> rows) throws Exception {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < rows.size(); i++) {
      sb.append(i > 0 ? " " : "").append(rows.get(i).getValue("v"));
    }
    return sb.toString();
  }

  static void failsToRun(String body, String message) throws Exception {
    try {
      run(body);
      fail(body);
    } catch (ServiceException ex) {
      assertEquals(message, ex.getMessage());
    }
  }

  // the expression's value for an item of the names and values given
  static String eval(String expression, String... namesAndValues) throws Exception {
    FeedEntry item = FeedUtil.createEmptyFeed();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      item.setValue(namesAndValues[i], namesAndValues[i + 1]);
    }
    return ScriptRunner.evaluate(expression, item, new Hashtable());
  }

  static Statement table() throws Exception {
    Statement st = ReadmeExample.open("User=a@b.c").createStatement();
    st.execute("CREATE TABLE #t (Name VARCHAR(20), Price VARCHAR(20), Doc VARCHAR(100))");
    st.executeUpdate("INSERT INTO #t (Name, Price, Doc) VALUES ('Robert', '2.25', '{\"a\":[3,1,7]}')");
    return st;
  }

  static String first(Statement st, String sql) throws Exception {
    ResultSet rs = st.executeQuery(sql);
    assertTrue(rs.next());
    return rs.getString(1);
  }

  static void fails(Statement st, String sql, String message) throws Exception {
    try {
      st.executeQuery(sql);
      fail(sql);
    } catch (SQLException ex) {
      assertEquals(message, ex.getMessage());
    }
  }

  @Test
  public void htmlFormatters() throws Exception {
    assertEquals("<b>Ann &amp; Bob</b>", eval("[x | bold()]", "x", "Ann & Bob"));
    assertEquals("<i>Ann</i> <a name=\"top\">Ann</a>", eval("[x | italic()] [x | anchor('top')]", "x", "Ann"));
  }

  @Test
  public void stringFormatters() throws Exception {
    assertEquals("QW5u yes none true false 2", eval("[x | base64encode()] [x | equals('Ann', yes, no)] [y | def('none')]"
        + " [n | isnumeric()] [x | isupper()] [x | rfind('n')]", "x", "Ann", "n", "42"));
    assertEquals("true", eval("[x | isupper()]", "x", "ANN B."));
    assertEquals("a  b 2", eval("[t | extendtabs(2)] [a | arrayfind('y')]", "t", "a\tb", "a#", "x", "a#", "y"));
  }

  @Test
  public void mathFormatters() throws Exception {
    assertEquals("true false true 21", eval("[n | isbetween(1, 10)] [n | isgreater(8)] [n | isless(8)] [n | multiply(3)]", "n", "7"));
  }

  @Test
  public void dateFormatters() throws Exception {
    assertEquals("4 Wednesday", eval("[d | day()] [d | dayofweek()]", "d", "2015-03-04"));
    assertEquals("4", eval("[d | day('yyyy-MM-dd HH:mm:ss.fffffff')]", "d", "2015-03-04 10:20:30.1234567"));
  }

  @Test
  public void pathFormatters() throws Exception {
    String dir = System.getProperty("java.io.tmpdir");
    assertEquals("yes", eval("[p | fileexists('yes', 'no')]", "p", dir));
    assertEquals(new java.io.File("x").getAbsolutePath(), eval("[p | path()]", "p", "x"));
  }

  @Test
  public void miscFormatters() throws Exception {
    assertEquals("DXMFe/0H0Tp1Rh3O/MVVxQ==", eval("[x | md5hash()]", "x", "Ann & Bob"));
  }

  @Test
  public void mathFunctions() throws Exception {
    Statement st = table();
    assertEquals("3", first(st, "SELECT CEILING(Price), FLOOR(Price) FROM #t"));
    assertEquals("2.30", first(st, "SELECT ROUND(Price, 1) AS r FROM #t"));
    fails(st, "SELECT CEILING(Name) FROM #t", "The value Robert is not a valid number.");
  }

  @Test
  public void stringFunctions() throws Exception {
    Statement st = table();
    assertEquals("R163 obe [Robert]", first(st, "SELECT SOUNDEX(Name) FROM #t") + " " + first(st, "SELECT SUBSTRING(Name, 2, 3) FROM #t")
        + " " + first(st, "SELECT QUOTENAME(Name) FROM #t"));
    assertEquals("P236 0000", first(st, "SELECT SOUNDEX('Pfister') FROM #t") + " " + first(st, "SELECT SOUNDEX('') FROM #t"));
    fails(st, "SELECT SUBSTRING(Name, 2) FROM #t", "You must set three parameters.");
  }

  @Test
  public void dateFunctions() throws Exception {
    Statement st = table();
    assertEquals("March", first(st, "SELECT DATENAME('month', '2015-03-04') FROM #t"));
    assertEquals("2015-03-04 00:00:00", first(st, "SELECT DATEFROMPARTS(2015, 3, 4) FROM #t"));
    fails(st, "SELECT DATEFROMPARTS(2015, 'x', 4) FROM #t", "Month is not a valid value.");
  }

  @Test
  public void jsonFunctions() throws Exception {
    Statement st = table();
    assertEquals("1", first(st, "SELECT JSON_MIN(Doc, '$.a') FROM #t"));
    assertEquals("7", first(st, "SELECT JSON_MAX(Doc, '$.a') FROM #t"));
    assertNull(first(st, "SELECT JSON_MAX('{\"a\":[]}', '$.a') FROM #t"));
    assertNull(first(st, "SELECT JSON_MIN('{\"a\":[]}', '$.a') FROM #t"));
    fails(st, "SELECT JSON_MIN() FROM #t", "You must set at least one parameter.");
  }

  @Test
  public void aggregateFunctions() throws Exception {
    Statement st = table();
    st.executeUpdate("INSERT INTO #t (Name) VALUES ('Ann')");
    assertEquals("2", first(st, "SELECT COUNT(Name) FROM #t"));
    fails(st, "SELECT COUNT(Name, Price) FROM #t", "The function COUNT takes 1 parameter(s).");
  }

  @Test
  public void keywords() throws Exception {
    String check = "<rsb:check attr='a'>" + push("a is [a]") + "</rsb:check><rsb:null attr='b'>" + push("no b") + "</rsb:null>";
    String select = "<rsb:select value='[a]'><rsb:case value='1'>" + push("one") + "</rsb:case><rsb:default>" + push("other")
        + "</rsb:default></rsb:select>";
    assertEquals("a is 1 no b one", values(run(check + select, "a", "1")));
    assertEquals("other", values(run(check + select, "b", "2")));
    // a select nested in a case keeps the items it names to itself
    String inner = "<rsb:select value='y'><rsb:case value='y'><rsb:set attr='v' value='inner'/><rsb:call op='testEcho' out='out'/></rsb:case></rsb:select>";
    assertEquals("first first", values(run(push("first") + "<rsb:select value='x'><rsb:case value='x'>" + inner
        + "<rsb:push item='out'/></rsb:case></rsb:select>")));
    assertEquals("first finally first", values(run(push("first") + "<rsb:finally>" + push("finally [out.v]") + "</rsb:finally>")));
    try {
      run("<rsb:finally>" + push("finally") + "</rsb:finally>" + push("first") + "<rsb:throw code='E1' desc='stop at [out.v]'/>");
      fail();
    } catch (ServiceException ex) {
      assertEquals("E1 stop at first", ex.getCode() + " " + ex.getMessage());
    }
    failsToRun("<rsb:check/>", "Attribute 'attr' or 'value' must be specified for rsb:check.");
    failsToRun("<rsb:default/>", "rsb:default cannot be a child of rsb:script.");
    failsToRun("<rsb:pipe/>", "The rsb:pipe keyword has been deprecated. Please change the script to use rsb:call.");
  }

  @Test
  public void settingsNamespaces() throws Exception {
    List<FeedEntry> rows = run(push("first") + push("[_context.out]|[_rsb.script]|[_about.env]|[_about.nodeid]"));
    assertEquals("v=first|" + new java.io.File("TEST.RSB").getAbsolutePath() + "|jdbc|" + LicenseBase.LIC_GETNODEID(), rows.get(1).getValue("v"));
  }

  @Test
  public void localizedMessages() throws Exception {
    ServiceException ex = ErrorMessages2.format("sheets", ErrorMessages2.CellValueMissing, 2, "B");
    assertEquals("sheets No value specified for row 2 and column B", ex.getCode() + " " + ex.getMessage());
    LocalizedMessages.setLanguage(LocalizedMessages.LANG_JP);
    try {
      assertEquals("行2および列Bのための値が指定されていません。", ErrorMessages2.formatWithSource("sheets", ErrorMessages2.CellValueMissing, 2, "B").getMessage());
      assertEquals("ACL IDを指定する必要があります。", ErrorMessages2.createException("acl", ErrorMessages2.AclIdRequired).getMessage());
    } finally {
      LocalizedMessages.setLanguage(LocalizedMessages.LANG_EN);
    }
  }

  @Test
  public void resultWriters() throws Exception {
    // an OData request made into a feed, described by an AtomPub service document
    ParserContext pc = new ParserContext(null, "GET", null, null, new Hashtable(), null);
    FeedBuilder feed = new ODataRequestBuilder().process(pc, new RequestInfo("/odata.rsc/Inbox", "$top=2&$select=a&$select=b&x=1"));
    assertEquals("/odata.rsc/Inbox 2 b null", feed.getValue("odata:path") + " " + feed.getValue("odata:top") + " "
        + feed.getValue("odata:select#2") + " " + feed.getValue("odata:x"));
    feed.set("odata:link", "http://h/odata.rsc/Inbox");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    pc.outputStream = out;
    AtomServiceWriter service = new AtomServiceWriter();
    FeedBuilder inbox = new FeedBuilder();
    inbox.set("rss:title", "Inbox");
    service.writeCollections(pc, new ResultItem(inbox));
    service.writeResponse(pc);
    XmlDocument2 doc = new XmlDocument2(null, null);
    doc.load(out.toString("UTF-8"));
    doc.select("/service/workspace/collection");
    assertEquals("Inbox", doc.getText().trim());
    // the items of a feed in Atom, and an Atom entry
    out.reset();
    AtomFeedWriter atom = new AtomFeedWriter();
    atom.writeFeed(pc, inbox);
    atom.finish(pc);
    doc.load(out.toString("UTF-8"));
    doc.select("/feed/entry/title");
    assertEquals("Inbox", doc.getText());
    FeedContext ctx = new FeedContext(FeedUtil.createEmptyFeed(), new Hashtable());
    ctx.setOutput("atom:title", "a < b");
    ctx.setOutput("atom:id", "7");
    AtomEntryWriter entry = new AtomEntryWriter();
    entry.setContext(ctx);
    out.reset();
    OutputStreamWriter w = new OutputStreamWriter(out, "UTF-8");
    entry.writeTo(w);
    w.flush();
    assertEquals("<entry xmlns=\"http://www.w3.org/2005/Atom\"><title>a &lt; b</title><content></content><id>7</id></entry>", out.toString("UTF-8"));
    // XML results read into items and written back
    final XmlResultWriter xml = new XmlResultWriter();
    List<FeedEntry> read = ctx.invoke(new CommandHandler() {
      public void execute(ExecutionContext c) throws ServiceException {
        xml.setContext(c);
        xml.readFrom(new InputStreamReader(new ByteArrayInputStream("<rsb:item xmlns:rsb='urn:x'><subject>a &amp; b</subject></rsb:item>".getBytes())));
      }

      public String getDescription() {
        return "<rsb:info/>";
      }
    }, FeedUtil.createEmptyFeed());
    assertEquals("a & b", read.get(0).getValue("subject"));
  }

  // the items an op pushes for the input of the names and values given
  static List<FeedEntry> invoke(final RssBusProfile profile, String... namesAndValues) throws Exception {
    FeedEntry in = FeedUtil.createEmptyFeed();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      in.setValue(namesAndValues[i], namesAndValues[i + 1]);
    }
    return new FeedContext(FeedUtil.createEmptyFeed(), new Hashtable()).invoke(new CommandHandler() {
      public void execute(ExecutionContext ctx) throws ServiceException {
        profile.execute(ctx);
      }

      public String getDescription() {
        return "<rsb:info/>";
      }
    }, in);
  }

  @Test
  public void profileStore() throws Exception {
    java.io.File dir = java.nio.file.Files.createTempDirectory("profile").toFile();
    new java.io.File(dir, "WEB-INF").mkdir();
    invoke(new RssBusProfile(dir.getPath()), "action", "replace", "profile:email", "a@b.c", "profile:name", "Ann");
    invoke(new RssBusProfile(dir.getPath()), "action", "update", "profile:name", "Bob", "profile:tz", "UTC");
    invoke(new RssBusProfile(dir.getPath()), "action", "delete", "profile:email", "");
    FeedEntry got = invoke(new RssBusProfile(dir.getPath()), "action", "get").get(0);
    assertEquals("null Bob UTC", got.getValue("profile:email") + " " + got.getValue("profile:name") + " " + got.getValue("profile:tz"));
    try {
      invoke(new RssBusProfile(dir.getPath()), "action", "merge");
      fail();
    } catch (ServiceException ex) {
      assertEquals("rsb:profile", ex.getCode());
    }
  }

  @Test
  public void queryScriptObject() throws Exception {
    ScriptVariables variables = new ScriptVariables();
    variables.add(new GoogleDocsQuery(0, SqlStatement.parse("SELECT Subject FROM Inbox WHERE Id > 5 AND Id < @max"), null, null));
    Hashtable objects = new Hashtable();
    objects.put("language.service", variables);
    List<FeedEntry> rows = run(objects, push("[_query.tablename]|[_query.columns]|[_query.where]|[_query.top]"));
    assertEquals("Inbox|*|Id > 5 AND Id < @max|", rows.get(0).getValue("v"));
  }

  // the servlet container serving a request: the request authenticates, the response carries credentials
  static class ServletHost extends CacheConfig implements CacheSession {
    private final HttpServletRequest req;
    private final HttpServletResponse resp;

    ServletHost(HttpServletRequest req, HttpServletResponse resp) {
      super(new RequestInfo(req.getRequestURI(), req.getQueryString()), req.getServletContext().getRealPath("/"));
      this.req = req;
      this.resp = resp;
    }

    public void sendError(int code, String message) throws Exception {
      resp.sendError(code, message);
    }

    public Object getIdentityContext() {
      return new IdentityContext() {
        public Object getPrincipal() {
          return req;
        }
      };
    }

    public Object getCredentialHolder() {
      return new CredentialHolder() {
        public Object getCredentials() {
          return resp;
        }
      };
    }

    public Object getSession() {
      return req.getSession();
    }
  }

  @Test
  public void servletLogin() throws Exception {
    HashLoginService realm = new HashLoginService("mail");
    UserStore users = new UserStore();
    users.addUser("ann", Credential.getCredential("secret"), new String[] {"user"});
    realm.setUserStore(users);
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS | ServletContextHandler.SECURITY);
    context.getSecurityHandler().setLoginService(realm);
    context.getSecurityHandler().setAuthenticator(new BasicAuthenticator());
    context.addServlet(new ServletHolder(new HttpServlet() {
      protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException {
        CacheConfig.setCurrent(new ServletHost(req, resp));
        Hashtable objects = new Hashtable();
        ThreadContextProvider provider = new ThreadContextProvider();
        objects.put("http.service", provider);
        try {
          run(objects, "<rsb:call op='rsbAuthenticateUser'/>", "username", req.getParameter("u"), "password", req.getParameter("p"));
          SessionAttributes session = new SessionAttributes(((javax.servlet.http.HttpSession)provider.getSession()));
          session.setAttribute("user", ((HttpServletRequest)provider.getPrincipal()).getUserPrincipal().getName());
          resp.getWriter().print(session.getAttributeNames()[0] + "=" + session.getAttribute("user"));
        } catch (Exception e) {
          resp.getWriter().print(e.getMessage());
        } finally {
          CacheConfig.setCurrent(null);
        }
      }
    }), "/login");
    Server server = new Server(new java.net.InetSocketAddress("localhost", 0));
    server.addBean(realm);
    server.setHandler(context);
    server.start();
    try {
      String base = "http://localhost:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/login?u=ann&p=";
      assertEquals("user=ann", get(base + "secret"));
      assertTrue(get(base + "wrong"), get(base + "wrong").startsWith("Authentication failed for username 'ann'"));
    } finally {
      server.stop();
    }
  }

  static String get(String url) throws Exception {
    HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
    java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
    return in.hasNext() ? in.next() : "";
  }

  @Test
  public void eventForwarderGivesTheFeedItsNamespaces() throws Exception {
    FeedBase feed = new FeedBase();
    new EventForwarder(feed, null).parse("<feed xmlns='http://www.w3.org/2005/Atom'><entry xmlns:gs='http://schemas.google.com/spreadsheets/2006'/></feed>");
    assertEquals("http://www.w3.org/2005/Atom", feed.namespaces.get(""));
    assertEquals("http://schemas.google.com/spreadsheets/2006", feed.namespaces.get("gs"));
  }

  @Test
  public void expressionCollectorCachesTheRowsItRenders() throws Exception {
    Table table = (Table)((StatementOwner)ReadmeExample.open("User=ann@example.com;Password=secret")).internalConnection;
    FeedEntry input = FeedUtil.createEmptyFeed();
    input.setValue("source", "test");
    ContextSession session = new ContextSession(null, "GET", new FeedContext(input, table.getScriptObjects()), input, new Hashtable(), new java.util.ArrayList<FeedEntry>());
    ExpressionCollector collector = new ExpressionCollector("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = @name AND ColumnName LIKE 'Mail%'");
    collector.input.setValue("param:name", "Inbox");
    collector.execute(session, true);
    assertEquals("sys_tablecolumns", collector.statement.target.getName());
    Vector rows = collector.statement.target.getCache().getRows();
    assertEquals(2, rows.size());
    assertEquals("test", ((FeedBuilder)rows.get(0)).getValue("source"));
    assertEquals("Mailbox", ((FeedBuilder)rows.get(1)).getValue("ColumnName"));
    assertNull(session.getRenderHandler());
  }
}
