package AlriNor;

import static org.junit.Assert.*;

import java.net.BindException;
import java.util.Hashtable;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Test;
import stubs.GDataServer;
import stubs.OAuthServer;

/**
 * The feed layer's jobs: reading GData Atom entries by path, ACL batch entries, XML nodes; inserting and
 * updating GData entries through the engine, against the stand-in feed (stubs/hosts and stubs/truststore.p12).
 */
public class FeedTest {

  static OAuthServer google;
  static GDataServer calendar;
  static String token;

  // the stand-ins, and an access token got through the OAuth procedures
  static void startGoogle() throws Exception {
    Assume.assumeNotNull(System.getProperty("jdk.net.hosts.file"));
    if (google == null) {
      OAuthServer server = new OAuthServer();
      server.addClient("client-1.apps.googleusercontent.com", "s3cret");
      try {
        server.start();
      } catch (BindException e) {
        Assume.assumeNoException(e);
      }
      google = server;
      calendar = new GDataServer(google);
      calendar.start();
      token = OAuthTest.newAccessToken();
    }
  }

  @AfterClass
  public static void stopGoogle() {
    if (google != null) {
      calendar.stop();
      google.stop();
    }
  }

  static List<FeedEntry> run(CommandHandler op, String[] inputs) throws Exception {
    FeedEntry request = new FeedImpl(new FeedBuilder());
    request.setValue("service", "cl");
    request.setValue("authtoken", token);
    for (int i = 0; i < inputs.length; i += 2) {
      request.setValue(inputs[i], inputs[i + 1]);
    }
    return new FeedContext(request, new Hashtable()).invoke(op, request);
  }

  @Test
  public void insertEntry() throws Exception {
    startGoogle();
    List<FeedEntry> out = run(new EntryInserter(), new String[] {"url", GDataServer.FEED, "title", "Team lunch",
        "content", "Friday at noon", "authorname", "Ann"});
    assertEquals(1, out.size());
    FeedEntry entry = out.get(0);
    assertEquals("true", entry.getValue("success"));
    assertEquals("Team lunch", entry.getValue("title"));
    assertEquals("text", entry.getValue("content_type"));
    assertEquals("Ann", entry.getValue("author_name"));
    assertTrue(entry.getValue("editlink").startsWith(GDataServer.FEED + "/"));
    assertTrue(calendar.titles().contains("Team lunch"));
    try {
      insertWithForgedToken();
      fail();
    } catch (ConnectorRuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Token invalid"));
    }
  }

  // an insert with a token the stand-in never issued
  static void insertWithForgedToken() throws Exception {
    FeedEntry request = new FeedImpl(new FeedBuilder());
    request.setValue("service", "cl");
    request.setValue("authtoken", "ya29.forged");
    request.setValue("title", "x");
    request.setValue("content", "y");
    request.setValue("url", GDataServer.FEED);
    new FeedContext(request, new Hashtable()).invoke(new EntryInserter(), request);
  }

  @Test
  public void updateEntry() throws Exception {
    startGoogle();
    String edit = run(new EntryInserter(), new String[] {"url", GDataServer.FEED, "title", "Draft", "content", "v1"}).get(0).getValue("editlink");
    List<FeedEntry> out = run(new UpdateEntryOperation(), new String[] {"editlink", edit, "title", "Final"});
    assertEquals("Final", out.get(0).getValue("title"));
    assertEquals("v1", out.get(0).getValue("content"));
    assertTrue(calendar.titles().contains("Final"));
    assertFalse(calendar.titles().contains("Draft"));
    try {
      run(new UpdateEntryOperation(), new String[] {"editlink", edit, "title", "Late", "etag", "W/\"0\""});
      fail();
    } catch (ConnectionRuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Mismatch"));
    }
  }

  static final String FEED = "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005'>"
      + "<title>Calendars</title>"
      + "<entry gd:etag='W/\"A1\"'><id>urn:one</id></entry>"
      + "<entry gd:etag='W/\"B2\"'><id>urn:two</id><updated>2015-03-01T10:00:00.000Z</updated>"
      + "<link rel='self' href='https://www.google.com/feeds/two'/><link rel='edit' href='https://www.google.com/feeds/two/edit'/>"
      + "</entry></feed>";

  static final String BATCH = "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:b='http://schemas.google.com/gdata/batch'"
      + " xmlns:acl='http://schemas.google.com/acl/2007'>"
      + "<entry><b:id>ID-1</b:id><id>urn:acl:bob</id><b:status code='201' reason='Created'/>"
      + "<acl:role value='reader'/><acl:scope type='group' value='team@example.com'/></entry>"
      + "<entry><b:id>ID-2</b:id><b:status code='409' reason='Conflict'/></entry>"
      + "<b:interrupted reason='quota' success='0' failures='1'/>"
      + "</feed>";

  @Test
  public void atomEntryByPath() {
    XmlReader reader = new XmlReader(FEED, null);
    AtomEntry entry = new AtomEntry();
    entry.parseEntry(reader, "/feed/entry[2]");
    assertEquals("W/\"B2\"", entry.getEtag());
    assertEquals("urn:two", entry.getId());
    assertEquals("2015-03-01T10:00:00.000Z", entry.getUpdated());
    assertEquals("https://www.google.com/feeds/two/edit", entry.getEditLink());
    assertEquals("https://www.google.com/feeds/two", entry.getSelfLink());
    entry.parseEntry(reader, "/feed/entry[1]");
    assertEquals("urn:one", entry.getId());
    assertEquals("", entry.getEditLink());
    try {
      reader.setXPath("/feed/entry[3]");
      fail();
    } catch (CryptoException2 e) {
      assertEquals("No element is at /feed/entry[3].", e.getMessage());
    }
  }

  @Test
  public void aclBatchEntryWritesItsOperation() {
    AclBatchEntry acl = new AclBatchEntry();
    acl.setOperation(1);
    acl.setRole(1);
    acl.setScope(0);
    acl.setScopeValue("bob@example.com");
    XmlWriter writer = new XmlWriter();
    acl.writeXml(3, writer);
    assertEquals("<entry>\r\n<batch:id>ID-3</batch:id>\r\n<batch:operation type=\"insert\"/>\r\n"
        + "<gAcl:role value=\"writer\"/>\r\n<gAcl:scope type=\"user\" value=\"bob@example.com\"/>\r\n</entry>\r\n",
        new String(writer.getBytes()));
    acl.setScopeValue("tom&jerry@example.com");
    acl.writeXml(3, writer);
    assertTrue(new String(writer.getBytes()).indexOf("value=\"tom&amp;jerry@example.com\"") > 0);
  }

  @Test
  public void aclBatchEntryReadsItsResult() {
    XmlReader reader = new XmlReader(BATCH, null);
    AclBatchEntry acl = new AclBatchEntry();
    acl.setOperation(1);
    acl.writeXml(1, new XmlWriter());
    reader.setXPath("/feed/entry[1]");
    acl.parseBatchResponse(reader, "/feed/entry[1]");
    assertTrue(acl.isOk());
    assertEquals("201", acl.getCode());
    assertEquals("urn:acl:bob", acl.getId());
    assertEquals(2, acl.getRole());
    assertEquals(1, acl.getScope());
    assertEquals("team@example.com", acl.getScopeValue());

    AclBatchEntry other = new AclBatchEntry();
    other.setOperation(4);
    other.writeXml(2, new XmlWriter());
    reader.setXPath("/feed/entry[2]");
    other.parseBatchResponse(reader, "/feed/entry[2]");
    assertFalse(other.isOk());
    assertEquals("Conflict", other.getReason());

    reader.setXPath("/feed");
    try {
      other.setOperation(3);
      other.writeXml(2, new XmlWriter());
      other.parseBatchResponse(reader, "/feed");
      fail();
    } catch (CryptoException2 e) {
      assertEquals(605, e.getCode());
      assertEquals("quota", e.getMessage());
    }
  }

  @Test
  public void namespacesInScope() {
    XmlReader reader = new XmlReader(BATCH, null);
    reader.setXPath("/feed/entry[1]/acl:role");
    assertEquals(3, reader.getNamespaceCount());
    NamespaceDecl decl = reader.getNamespace(1);
    assertEquals("acl", decl.getUri());
    assertEquals("http://schemas.google.com/acl/2007", decl.getPrefix());
    assertEquals("xmlns:acl=\"http://schemas.google.com/acl/2007\"", decl.toString());
    assertEquals("reader", reader.getAttribute("value"));
    assertEquals(1, reader.attributeCount());
    reader.setXPath("../..");
    assertEquals("feed", reader.getElementName());
  }

  @Test
  public void xmlNodeLoadsAndRenders() {
    XmlReader reader = new XmlReader("<entry kind='a&amp;b'><title type='text'>Q1 &lt;plan&gt;</title><id>urn:x</id><empty/></entry>", null);
    XmlNode node = new XmlNode();
    node.loadFrom(reader, "/entry");
    assertEquals("entry", node.getText());
    assertEquals("/entry", node.getPath());
    assertEquals("kind=\"a&amp;b\"", node.getAttributesString());
    TextBuffer out = new TextBuffer();
    node.render(out);
    assertEquals("<entry kind=\"a&amp;b\"><title type=\"text\">Q1 &lt;plan&gt;</title><id>urn:x</id></entry>", out.getText());
    node.loadFrom(reader, "/entry/id");
    assertEquals(1, node.getKind());
    assertEquals("urn:x", node.getContent());
    reader = new XmlReader("<feed><entry><title type='text'>A</title></entry><entry><id>urn:y</id><title type='html'>B</title></entry></feed>", null);
    node.loadFrom(reader, "/feed/entry[1]");
    node.loadFrom(reader, "/feed/entry[2]");
    assertEquals("<id>urn:y</id><title type=\"html\">B</title>", node.getContent());
  }

  // GmailFeedLoader reads a local Atom feed file, 2048 bytes at a time, into items through FeedParser
  @Test
  public void loadsAtomFeedFile() throws Exception {
    StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:gd=\"http://schemas.google.com/g/2005\">\n<title>Inbox</title>\n");
    for (int i = 1; i <= 60; i++) {
      xml.append("<entry><title>Mail &amp; note " + i + "</title><link rel=\"alternate\" href=\"http://mail/" + i + "\"/><gd:when startTime=\"2026-12-" + (i % 28 + 1) + "\"/><summary><![CDATA[<b>" + i + "</b>]]></summary></entry>\n");
    }
    xml.append("</feed>\n");
    java.io.File file = java.io.File.createTempFile("feed", ".xml");
    file.deleteOnExit();
    java.nio.file.Files.write(file.toPath(), xml.toString().getBytes("UTF-8"));
    assertTrue(file.length() > 2048);
    List<FeedEntry> rows = new java.util.ArrayList<FeedEntry>();
    ParserContext context = new ParserContext(null, "GET", null, null, new Hashtable(), rows);
    new GmailFeedLoader("file://" + file.getPath()).load(context, false);
    assertEquals(60, rows.size());
    FeedBuilder item = ((FeedImpl)rows.get(41)).getDocument();
    assertEquals("Mail & note 42", item.getValue("atom:title"));
    assertEquals("http://mail/42", item.getValue("atom:link@href"));
    assertEquals("2026-12-15", item.getValue("gd:when@startTime"));
    assertEquals("http://schemas.google.com/g/2005", item.getNamespace("gd"));
    assertEquals("<b>42</b>", item.getValue("atom:summary"));
    assertEquals("Inbox", context.getFeedInfo().getValue("atom:title"));
  }

  // an RSS file gives its items; bad XML gives the parse error
  @Test
  public void loadsRssFeedFile() throws Exception {
    java.io.File file = java.io.File.createTempFile("feed", ".rss");
    file.deleteOnExit();
    java.nio.file.Files.write(file.toPath(), "<rss><channel><title>News</title><item><title>One</title></item><item><title>Two</title></item></channel></rss>".getBytes("UTF-8"));
    List<FeedEntry> rows = new java.util.ArrayList<FeedEntry>();
    new GmailFeedLoader(file.getPath()).load(new ParserContext(null, "GET", null, null, new Hashtable(), rows), false);
    assertEquals(2, rows.size());
    assertEquals("Two", ((FeedImpl)rows.get(1)).getDocument().getValue("rss:title"));
    java.nio.file.Files.write(file.toPath(), "<rss><channel><item></title></item></channel></rss>".getBytes("UTF-8"));
    try {
      new GmailFeedLoader(file.getPath()).load(new ParserContext(null, "GET", null, null, new Hashtable(), rows), false);
      fail();
    } catch (ServiceException e) {
      assertEquals("rsb:parse", e.getCode());
    }
  }

  // AtomFeed builds a feed by paths, reads it back and writes it (entries after the feed's elements)
  @Test
  public void atomFeedBuildsAndReads() throws Exception {
    AtomFeed feed = new AtomFeed();
    feed.setTitle("Inbox");
    feed.setTitleType(1);
    feed.setAuthorName("Ann");
    feed.setLinkHref("http://mail/feed");
    feed.setValue("entry[2]/title", "Second");
    feed.setValue("updated", "2026-12-10T00:00:00Z");
    assertEquals("Inbox", feed.getTitle());
    assertEquals(1, feed.getTitleType());
    assertEquals("Ann", feed.getAuthorName());
    assertEquals("http://mail/feed", feed.getLinkHref());
    assertEquals("Second", feed.getRoot().getChildAt(4).getChild("title").getText());
    feed.setAuthorName("");
    assertEquals("", feed.getAuthorName());
    OutputWriter out = new OutputWriter();
    feed.writeTo(out);
    String xml = out.toString();
    assertTrue(xml, xml.indexOf("<title type=\"html\">Inbox</title>") > 0);
    assertTrue(xml, xml.indexOf("<link href=\"http://mail/feed\"/>") > 0);
    assertTrue(xml, xml.indexOf("<updated>") < xml.indexOf("<entry/>"));
    assertTrue(xml, xml.indexOf("<entry>") > xml.indexOf("<entry/>") && xml.indexOf("<title>Second</title>") > 0);
    assertTrue(xml, xml.indexOf("author") < 0);
    feed.setLinkHref("http://mail/feed?a=1&b=2");
    feed.setGenerator("Mail & News");
    out = new OutputWriter();
    feed.writeTo(out);
    xml = out.toString();
    assertTrue(xml, xml.indexOf("<link href=\"http://mail/feed?a=1&amp;b=2\"/>") > 0);
    assertTrue(xml, xml.indexOf("<generator>Mail &amp; News</generator>") > 0);
  }

  // a clone of a feed or of a node is changed without changing the original
  @Test
  public void clonesAreIndependent() throws Exception {
    AtomFeed feed = new AtomFeed();
    feed.setTitle("Inbox");
    feed.setLinkHref("http://mail/feed");
    AtomFeed feedCopy = (AtomFeed)feed.clone();
    feedCopy.setTitle("Outbox");
    feedCopy.setLinkHref("http://mail/out");
    assertEquals("Inbox", feed.getTitle());
    assertEquals("http://mail/feed", feed.getLinkHref());
    assertEquals("Outbox", feedCopy.getTitle());
    XmlNode node = new XmlNode();
    node.loadFrom(new XmlReader("<entry kind='a'><id>urn:x</id></entry>", null), "/entry");
    XmlNode nodeCopy = (XmlNode)node.clone();
    nodeCopy.setName("item");
    nodeCopy.setAttribute("kind", "b");
    nodeCopy.setChildValue("id", "urn:y");
    assertEquals("entry", node.getName());
    assertEquals("kind=\"a\"", node.getAttributesString());
    assertEquals("<id>urn:x</id>", node.getContent());
    assertEquals("<id>urn:y</id>", nodeCopy.getContent());
  }
}
