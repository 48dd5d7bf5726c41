package AlriNor;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.BindException;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.MapsServer;
import stubs.OAuthServer;
import stubs.PlusServer;
import stubs.SearchServer;
import stubs.TasksServer;

/**
 * Google Tasks, Google+, Maps (geocode, directions, distance matrix) and search through their ops, run by the
 * engine against the stand-ins (stubs/hosts and stubs/truststore.p12), with an access token got through the
 * OAuth procedures; and the JSON reader they read the answers with.
 */
public class GoogleServicesTest {

  static OAuthServer google;
  static TasksServer tasks;
  static MapsServer maps;
  static PlusServer plus;
  static SearchServer search;
  static String token;

  @BeforeClass
  public static void startGoogle() throws Exception {
    Assume.assumeNotNull(System.getProperty("jdk.net.hosts.file"));
    google = new OAuthServer();
    google.addClient("client-1.apps.googleusercontent.com", "s3cret");
    try {
      google.start();
      maps = new MapsServer();
      maps.start();
    } catch (BindException e) {
      google.stop();
      google = null;
      Assume.assumeNoException(e);
    }
    tasks = new TasksServer(google);
    tasks.start();
    plus = new PlusServer(google);
    plus.addKey("AIzaKey1");
    plus.addPerson("1001", "Ann", "Lee", "Maps and tasks.");
    plus.addPerson("1002", "Bob", "Annanberg", null);
    plus.start();
    search = new SearchServer();
    search.addKey("AIzaKey1");
    search.addEngine("cse:1");
    for (int i = 1; i <= 12; i++) {
      search.addPage("http://docs.example.com/jdbc/page" + i + ".html", "JDBC driver page " + i, "How the Gmail JDBC driver reads mail, part " + i + ".");
    }
    search.addPage("http://other.example.org/gmail.pdf", "Gmail tips", "The Gmail JDBC driver in a PDF & more.");
    search.start();
    token = OAuthTest.newAccessToken();
  }

  @AfterClass
  public static void stopGoogle() {
    if (google != null) {
      search.stop();
      plus.stop();
      tasks.stop();
      maps.stop();
      google.stop();
    }
  }

  static List<FeedEntry> run(CommandHandler op, String[] inputs) throws Exception {
    FeedEntry request = new FeedImpl(new FeedBuilder());
    for (int i = 0; i < inputs.length; i += 2) {
      request.setValue(inputs[i], inputs[i + 1]);
    }
    return new FeedContext(request, new Hashtable()).invoke(op, request);
  }

  // -------- Tasks

  @Test
  public void tasks() throws Exception {
    tasks.addList("work");
    FeedEntry first = run(new InsertTaskOperation(), new String[] {"authtoken", token, "tasklistid", "work", "title", "Write \"report\"",
        "notes", "Q3 numbers", "due", "2030-10-15T00:00:00.000Z"}).get(0);
    assertEquals("Write \"report\"", first.getValue("title"));
    assertEquals("needsAction", first.getValue("status"));
    String id = first.getValue("id");
    run(new InsertTaskOperation(), new String[] {"authtoken", token, "tasklistid", "work", "title", "Call Bob", "previous", id});

    List<FeedEntry> listed = run(new ListTasks(), new String[] {"authtoken", token, "tasklistid", "work"});
    assertEquals(2, listed.size());
    assertEquals("Write \"report\"", listed.get(0).getValue("title"));
    assertEquals("Q3 numbers", listed.get(0).getValue("notes"));
    assertEquals("Call Bob", listed.get(1).getValue("title"));

    FeedEntry done = run(new UpdateTask(), new String[] {"authtoken", token, "tasklistid", "work", "taskid", id, "status", "completed"}).get(0);
    assertEquals("completed", done.getValue("status"));
    assertNotNull(done.getValue("completed"));
    assertEquals(1, run(new ListTasks(), new String[] {"authtoken", token, "tasklistid", "work", "showcompleted", "false"}).size());

    FeedEntry deleted = run(new DeleteTaskProcedure(), new String[] {"authtoken", token, "tasklistid", "work", "taskid", id}).get(0);
    assertEquals("true", deleted.getValue("success"));
    assertEquals("[Call Bob]", tasks.titles("work").toString());
    assertEquals(2, run(new ListTasks(), new String[] {"authtoken", token, "tasklistid", "work", "showdeleted", "true"}).size());

    // paging
    listed = run(new ListTasks(), new String[] {"authtoken", token, "tasklistid", "work", "showdeleted", "true", "maxresults", "1"});
    assertEquals(1, listed.size());
    assertEquals("1", listed.get(0).getValue("nextpagetoken"));
  }

  @Test
  public void taskErrors() throws Exception {
    try {
      run(new InsertTaskOperation(), new String[] {"authtoken", token, "title", "x"});
      fail();
    } catch (ServiceException e) {
      assertEquals("The input 'tasklistid' is required.", e.getMessage());
    }
    try {
      run(new UpdateTask(), new String[] {"authtoken", token, "tasklistid", "@default", "taskid", "nope", "title", "x"});
      fail();
    } catch (ConnectorRuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("code:404") && e.getMessage().contains("message:\"Not Found\""));
    }
    try {
      run(new ListTasks(), new String[] {"authtoken", "ya29.forged", "tasklistid", "@default"});
      fail();
    } catch (ConnectorRuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("message:\"Invalid Credentials\""));
    }
  }

  // -------- Maps

  @Test
  public void geocode() throws Exception {
    List<FeedEntry> out = run(new GeocodeOperation(), new String[] {"address", "1600 Amphitheatre Parkway, Mountain View, CA"});
    assertEquals(1, out.size());
    FeedEntry place = out.get(0);
    assertEquals("1600 Amphitheatre Pkwy, Mountain View, CA 94043, USA", place.getValue("address"));
    assertEquals("US", place.getValue("country_code"));
    assertEquals("United States", place.getValue("country_name"));
    assertEquals("Mountain View", place.getValue("locality"));
    assertEquals("CA", place.getValue("area_level_1"));
    assertEquals("37.4220656", place.getValue("latitude"));
    assertEquals("-122.0840897,37.4220656", place.getValue("coordinates"));
    assertEquals("ROOFTOP", place.getValue("location_type"));
    assertEquals("OK", place.getValue("status"));

    // reverse: the nearest place
    assertEquals("Raleigh, NC, USA", run(new GeocodeOperation(), new String[] {"latlng", "35.78,-78.64"}).get(0).getValue("address"));
    assertEquals(0, run(new GeocodeOperation(), new String[] {"address", "Atlantis"}).size());
    try {
      run(new GeocodeOperation(), new String[] {});
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Specify either the address"));
    }
  }

  @Test
  public void directions() throws Exception {
    double metres = MapsServer.haversine(35.9131996, -79.0558445, 35.7795897, -78.6381787);
    List<FeedEntry> out = run(new DirectionsOperation(), new String[] {"origin", "Chapel Hill, NC", "destination", "Raleigh, NC"});
    assertEquals(1, out.size());
    assertEquals(String.format(Locale.ROOT, "%.1f km", metres / 1000), out.get(0).getValue("distance"));
    assertEquals("Chapel Hill, NC, USA", out.get(0).getValue("start_address"));
    assertEquals("35.7795897,-78.6381787", out.get(0).getValue("end_location"));
    assertEquals("Head to <b>Raleigh, NC, USA</b>", out.get(0).getValue("step_html_instructions"));

    // the waypoints in the shortest order: three legs
    out = run(new DirectionsOperation(), new String[] {"origin", "San Francisco", "destination", "Chicago", "waypoints", "Raleigh|Los Angeles",
        "waypoints_optimize", "true", "units", "imperial", "mode", "WALKING"});
    assertEquals(3, out.size());
    assertEquals("Los Angeles, CA, USA", out.get(0).getValue("end_address"));
    assertTrue(out.get(0).getValue("distance"), out.get(0).getValue("distance").endsWith(" mi"));
    try {
      run(new DirectionsOperation(), new String[] {"origin", "Atlantis", "destination", "Raleigh"});
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("NOT_FOUND"));
    }
  }

  @Test
  public void distanceMatrix() throws Exception {
    List<FeedEntry> out = run(new DistanceMatrix(), new String[] {"origins", "San Francisco|Los Angeles", "destinations", "Chicago"});
    assertEquals(2, out.size());
    assertEquals("Los Angeles, CA, USA", out.get(1).getValue("origin_address"));
    assertEquals("Chicago, IL, USA", out.get(1).getValue("destination_address"));
    double metres = MapsServer.haversine(34.0522342, -118.2436849, 41.8781136, -87.6297982);
    assertEquals(Math.round(metres / 1000) + " km", out.get(1).getValue("distance"));
    try {
      run(new DistanceMatrix(), new String[] {"origins", "Chicago"});
      fail();
    } catch (ServiceException e) {
      assertEquals("The input 'destinations' is required.", e.getMessage());
    }
    assertTrue(new DistanceMatrix().getDescription().endsWith("</rsb:info>"));
  }

  // -------- Google+

  @Test
  public void plus() throws Exception {
    String post = plus.post("1001", "Walking the dog & the cat");
    plus.post("1002", "Dogs are great");
    plus.comment(post, "1002", "Nice <b>walk</b>");

    FeedEntry me = run(new PlusPeopleGet(), new String[] {"authtoken", token, "userid", "me"}).get(0);
    assertEquals("Ann Lee", me.getValue("displayname"));
    assertEquals("Lee", me.getValue("namefamilyname"));
    assertEquals("en", me.getValue("languagesspoken#"));

    List<FeedEntry> people = run(new PeopleSearchOperation(), new String[] {"apikey", "AIzaKey1", "query", "ann"});
    assertEquals(2, people.size());
    assertEquals("1002", people.get(1).getValue("id"));

    List<FeedEntry> activities = run(new PlusActivityList(), new String[] {"apikey", "AIzaKey1", "userid", "1001"});
    assertEquals(1, activities.size());
    assertEquals("Walking the dog & the cat", activities.get(0).getValue("objectcontent"));
    assertEquals("1", activities.get(0).getValue("objectrepliestotalitems"));
    assertEquals("Ann Lee", activities.get(0).getValue("actordisplayname"));

    FeedEntry activity = run(new PlusActivityGetter(), new String[] {"apikey", "AIzaKey1", "id", post}).get(0);
    assertEquals(post, activity.getValue("id"));
    assertEquals("public", activity.getValue("accessitemstype#"));

    assertEquals(2, run(new ActivitySearch(), new String[] {"apikey", "AIzaKey1", "query", "dog"}).size());

    FeedEntry comment = run(new PlusCommentList(), new String[] {"apikey", "AIzaKey1", "activityid", post}).get(0);
    assertEquals("Bob Annanberg", comment.getValue("actordisplayname"));
    assertEquals(post, comment.getValue("inReplyToid#"));
    assertEquals("Nice <b>walk</b>", comment.getValue("objectcontent"));

    try {
      run(new PlusPeopleGet(), new String[] {"userid", "1001"});
      fail();
    } catch (ConnectorRuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Daily Limit for Unauthenticated Use Exceeded"));
    }
    try {
      run(new PlusActivityGetter(), new String[] {"apikey", "AIzaKey1", "id", "nope"});
      fail();
    } catch (ConnectorRuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("code:404"));
    }
  }

  // -------- search

  @Test
  public void customSearch() throws Exception {
    List<FeedEntry> out = run(new GoogleCustomSearch(), new String[] {"apikey", "AIzaKey1", "id", "cse:1", "search", "gmail driver", "num", "3"});
    assertEquals(3, out.size());
    assertEquals("http://docs.example.com/jdbc/page1.html", out.get(0).getValue("link"));
    assertEquals("JDBC driver page 1", out.get(0).getValue("title"));
    // two pages of ten and three
    assertEquals(13, run(new GoogleCustomSearch(), new String[] {"apikey", "AIzaKey1", "id", "cse:1", "search", "gmail driver", "num", "20"}).size());
    out = run(new GoogleCustomSearch(), new String[] {"apikey", "AIzaKey1", "id", "cse:1", "search", "gmail", "sitesearch", "example.org",
        "sitesearchfilter", "include"});
    assertEquals(1, out.size());
    assertEquals("The Gmail JDBC driver in a PDF & more.", out.get(0).getValue("summary"));
    try {
      run(new GoogleCustomSearch(), new String[] {"apikey", "wrong", "id", "cse:1", "search", "gmail"});
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("keyInvalid"));
    }
  }

  @Test
  public void webSearch() throws Exception {
    List<FeedEntry> out = run(new GoogleWebSearchConnector(), new String[] {"search", "pdf", "results", "SMALL"});
    assertEquals(1, out.size());
    assertEquals("http://other.example.org/gmail.pdf", out.get(0).getValue("unescapedurl"));
    assertEquals("The Gmail JDBC driver in a <b>PDF</b> & more.", out.get(0).getValue("content"));
    assertEquals("1", out.get(0).getValue("estimatedresultcount"));
    assertEquals(8, run(new GoogleWebSearchConnector(), new String[] {"search", "jdbc"}).size());
    assertEquals(0, run(new GoogleWebSearchConnector(), new String[] {"search", " "}).size());
  }

  // -------- the JSON reader

  @Test
  public void jsonByPath() {
    JsonDocument json = new JsonReader();
    json.parse("{\"a\": \"x\\\"y\\u00e9\", \"n\": 12, \"o\": {\"b\": [true, null, {\"c\": \"d\"}]}}");
    json.setXPath("/json");
    assertEquals(3, json.getChildCount());
    assertEquals("\"x\\\"y\\u00e9\"", json.getChildValue(0));
    json.config("ReturnRawString=false");
    assertEquals("x\"y\u00e9", json.getChildValue(0));
    assertEquals("12", json.getChildValue(1));
    assertEquals("", json.getChildValue(2));
    json.setXPath("./o/b/[3]");
    assertEquals("c", json.getChildName(0));
    json.setXPath("..");
    assertEquals("array", json.getKind());
    assertEquals("[true, null, {\"c\": \"d\"}]", json.getSelf());
    assertFalse(json.hasPath("/json/o/none"));
    try {
      json.setXPath("/json/none");
      fail();
    } catch (ClientRuntimeException e) {
      assertTrue(e.getMessage().contains("/json/none"));
    }
    try {
      json.parse("{\"a\": }");
      fail();
    } catch (ClientRuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("A value was expected"));
    }

    JsonNode node = new JsonNode();
    node.load(parsed("{\"o\": {\"k\": \"v\", \"n\": 1}}"), "/json/o");
    node.putString("k", "w\n");
    TextBuffer out = new TextBuffer();
    node.writeTo(out);
    assertEquals("\"o\": {\"k\": \"w\\n\", \"n\": 1}", out.getText());
  }

  static JsonDocument parsed(String text) {
    JsonDocument json = new JsonDocument();
    json.parse(text);
    return json;
  }

  // -------- Digest authentication and classes from jars

  @Test
  public void digestAuthorization() throws Exception {
    DigestAuthenticator digest = new DigestAuthenticator();
    digest.setCredentials("Mufasa", "Circle Of Life");
    digest.setRequest("GET", "/dir/index.html", null);
    digest.parseChallenge("Digest realm=\"testrealm@host.com\", qop=\"auth,auth-int\", nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", opaque=\"5ccc069c403ebaf9f0171e9517f40e41\"");
    String header = digest.buildAuthHeader();
    assertTrue(header, header.startsWith("Digest username=\"Mufasa\", realm=\"testrealm@host.com\", qop=\"auth\", algorithm=\"MD5\", uri=\"/dir/index.html\""));
    assertTrue(header, header.contains(", nc=00000001, cnonce=\""));
    assertTrue(header, header.endsWith(", opaque=\"5ccc069c403ebaf9f0171e9517f40e41\""));
    String cnonce = header.substring(header.indexOf("cnonce=\"") + 8);
    cnonce = cnonce.substring(0, cnonce.indexOf('"'));
    String expected = md5(md5("Mufasa:testrealm@host.com:Circle Of Life") + ":dcd98b7102dd2f0e8b11d0f600bfb0c093:00000001:" + cnonce + ":auth:"
        + md5("GET:/dir/index.html"));
    assertTrue(header, header.contains(", response=\"" + expected + "\""));
  }

  static String md5(String s) throws Exception {
    byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
    StringBuffer hex = new StringBuffer();
    for (int i = 0; i < d.length; i++) {
      hex.append(String.format("%02x", d[i] & 0xff));
    }
    return hex.toString();
  }

  @Test
  public void classesFromJars() throws Exception {
    File dir = new File("target/jartest");
    new File(dir, "jt").mkdirs();
    FileWriter source = new FileWriter(new File(dir, "jt/Hello.java"));
    source.write("package jt; public class Hello { public String toString() { return \"hi\"; } }");
    source.close();
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new File(dir, "jt/Hello.java").getPath()));
    JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "hello.jar")));
    jar.putNextEntry(new JarEntry("jt/Hello.class"));
    jar.write(java.nio.file.Files.readAllBytes(new File(dir, "jt/Hello.class").toPath()));
    jar.close();

    TypeFinder finder = new JarTypeFinder(dir.getAbsolutePath(), null).openJar("hello.jar");
    assertEquals("hi", finder.loadClass("jt.Hello", 0).type.getDeclaredConstructor().newInstance().toString());
    assertNull(finder.loadClass("jt.Missing", 0));
    assertEquals(String.class, new JarTypeFinder(dir.getAbsolutePath(), null).loadClass("java.lang.String", 0).type);
    try {
      finder.openJar("missing.jar");
      fail();
    } catch (FeedException2 e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Could not load Jar file"));
    }
  }
}
