package AlriNor;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Test;
import stubs.DocsSheetsServer;
import stubs.OAuthServer;

/**
 * The Google Docs and Spreadsheets ops through the engine, against the Docs/Spreadsheets stand-in (stubs/hosts
 * and stubs/truststore.p12), with an access token got through the OAuth procedures.
 */
public class DocsSheetsTest {

  static OAuthServer google;
  static DocsSheetsServer docs;
  static String token;

  static void startGoogle() throws Exception {
    if (google == null) {
      google = OAuthTest.startOAuth();
      docs = new DocsSheetsServer(google, "ann@example.com");
      docs.start();
      token = OAuthTest.newAccessToken();
    }
  }

  @AfterClass
  public static void stopGoogle() {
    if (google != null) {
      docs.stop();
      google.stop();
      google = null;
    }
  }

  static List<FeedEntry> run(CommandHandler op, String... inputs) throws Exception {
    FeedEntry request = new FeedImpl(new FeedBuilder());
    request.setValue("authtoken", token);
    for (int i = 0; i < inputs.length; i += 2) {
      request.setValue(inputs[i], inputs[i + 1]);
    }
    return new FeedContext(request, new Hashtable()).invoke(op, request);
  }

  // a spreadsheet uploaded as CSV: the first line is its header row
  static FeedEntry upload(String name, String csv) throws Exception {
    return run(new DocsUploadCommand(), "name", name, "data", csv).get(0);
  }

  static FeedEntry worksheet(String spreadsheet, String title) throws Exception {
    for (FeedEntry w : run(new ListWorksheets(), "name", spreadsheet)) {
      if (w.getValue("sheetname").equals(title)) {
        return w;
      }
    }
    return null;
  }

  @Test
  public void createAndListSpreadsheets() throws Exception {
    startGoogle();
    FeedEntry created = run(new DocsCreateCommand(), "name", "Budget", "type", "Spreadsheet").get(0);
    assertEquals("true", created.getValue("success"));
    assertEquals("spreadsheet", created.getValue("kind"));
    FeedEntry found = null;
    for (FeedEntry e : run(new SpreadsheetLister())) {
      if (e.getValue("name").equals("Budget")) {
        found = e;
      }
    }
    assertNotNull(found);
    assertEquals("ann@example.com", found.getValue("author_email"));
    assertTrue(found.getValue("feedlink").startsWith("https://spreadsheets.google.com/feeds/worksheets/"));
  }

  @Test
  public void worksheetsAddRenameDelete() throws Exception {
    startGoogle();
    run(new DocsCreateCommand(), "name", "Plans", "type", "spreadsheet");
    List<FeedEntry> added = run(new AddWorksheet(), "name", "Plans", "worksheet", "Q2", "numRows", "5", "numColumns", "4");
    assertEquals("true", added.get(0).getValue("success"));
    FeedEntry q2 = worksheet("Plans", "Q2");
    assertEquals("5", q2.getValue("rowcount"));
    assertEquals("4", q2.getValue("colcount"));
    assertTrue(q2.getValue("cellsfeed").contains("/feeds/cells/"));
    assertTrue(q2.getValue("listfeed").contains("/feeds/list/"));

    run(new RenameWorksheet(), "name", "Plans", "oldName", "Q2", "newName", "Q3");
    assertNull(worksheet("Plans", "Q2"));
    assertEquals("5", worksheet("Plans", "Q3").getValue("rowcount"));

    assertTrue(new DeleteWorksheet().getDescription().contains("name=sheetname "));
    assertEquals("true", run(new DeleteWorksheet(), "name", "Plans", "sheetname", "Q3").get(0).getValue("success"));
    assertNull(worksheet("Plans", "Q3"));
    assertNotNull(worksheet("Plans", "Sheet1"));

    // by the spreadsheet's id, without its name
    run(new AddWorksheet(), "name", "Plans", "worksheet", "Q4", "numRows", "5", "numColumns", "4");
    for (FeedEntry e : run(new SpreadsheetLister())) {
      if (e.getValue("name").equals("Plans")) {
        run(new DeleteWorksheet(), "id", e.getValue("id"), "sheetname", "Q4");
      }
    }
    assertNull(worksheet("Plans", "Q4"));
  }

  @Test
  public void worksheetErrors() throws Exception {
    startGoogle();
    try {
      run(new AddWorksheet(), "worksheet", "Q2");
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("The feed link, Id, or name must be specified."));
    }
    try {
      run(new RenameWorksheet(), "name", "No such spreadsheet", "oldName", "a", "newName", "b");
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("cannot be found"));
    }
    try {
      run(new ListWorksheets(), "name", "x", "authtoken", "ya29.forged");
      fail();
    } catch (ServiceException e) {
      assertEquals("401", e.getCode());
    }
  }

  @Test
  public void rowsAddUpdateDelete() throws Exception {
    startGoogle();
    upload("Staff.csv", "Name,Role\nAnn,Lead\nBob,Dev\n");
    FeedEntry sheet = worksheet("Staff", "Sheet1");
    FeedEntry added = run(new SheetAddRowAction(), "listfeed", sheet.getValue("listfeed"), "map:a", "name", "a", "Cy", "map:b", "role", "b", "QA").get(0);
    assertEquals("true", added.getValue("success"));
    assertEquals(Arrays.asList("Cy", "QA"), docs.row("Staff", "Sheet1", 4).subList(0, 2));

    run(new SheetUpdateRow(), "rowlink", added.getValue("rowlink"), "map:b", "role", "b", "Ops");
    assertEquals(Arrays.asList("Cy", "Ops"), docs.row("Staff", "Sheet1", 4).subList(0, 2));

    // row 1 of the list feed is the sheet's row 2 (Ann), found through the worksheet's id
    assertEquals("true", run(new SheetRowDeleter(), "id", sheet.getValue("id"), "row", "1").get(0).getValue("success"));
    assertEquals(Arrays.asList("Bob", "Dev"), docs.row("Staff", "Sheet1", 2).subList(0, 2));

    try {
      run(new SheetAddRowAction(), "listfeed", sheet.getValue("listfeed"), "map:a", "name", "a", "");
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("empty data"));
    }
    try {
      run(new SheetUpdateRow(), "rowlink", added.getValue("rowlink"), "map:b", "role", "b", "Late", "etag", "\"1\"");
      fail();
    } catch (ConnectorRuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Mismatch"));
    }
  }

  @Test
  public void updateManyCellsResizes() throws Exception {
    startGoogle();
    run(new DocsCreateCommand(), "name", "Grid", "type", "spreadsheet");
    run(new AddWorksheet(), "name", "Grid", "worksheet", "Small", "numRows", "2", "numColumns", "2");
    FeedEntry request = new FeedImpl(new FeedBuilder());
    request.setValue("authtoken", token);
    request.setValue("name", "Grid");
    request.setValue("sheetname", "Small");
    String[][] cells = {{"1", "1", "Item"}, {"1", "2", "Qty"}, {"2", "1", "Pens"}, {"4", "2", "7"}};
    for (int i = 0; i < cells.length; i++) {
      request.setValue("row#", cells[i][0]);
      request.setValue("col#", cells[i][1]);
      request.setValue("value#", cells[i][2]);
    }
    List<FeedEntry> out = new FeedContext(request, new Hashtable()).invoke(new UpdateMultiCellsOperation(), request);
    assertEquals(4, out.size());
    for (FeedEntry e : out) {
      assertEquals("Success", e.getValue("batchreason"));
      assertEquals("update", e.getValue("batchtype"));
    }
    assertEquals("4", out.get(3).getValue("row"));
    // the worksheet grew to 4 rows before the batch
    assertEquals("4", worksheet("Grid", "Small").getValue("rowcount"));
    assertEquals(Arrays.asList("Item", "Qty"), docs.row("Grid", "Small", 1));
    assertEquals(Arrays.asList("", "7"), docs.row("Grid", "Small", 4));

    List<FeedEntry> outside = run(new UpdateMultiCellsOperation(), "cellsfeed", worksheet("Grid", "Small").getValue("cellsfeed"),
        "row", "9", "col", "1", "value", "x");
    assertTrue(outside.get(0).getValue("batchreason"), outside.get(0).getValue("batchreason").contains("outside the grid"));
  }

  @Test
  public void docsUploadSearchRenameExportDelete() throws Exception {
    startGoogle();
    FeedEntry up = upload("Notes.csv", "Topic,Owner\nRoadmap,Ann\n");
    assertEquals("spreadsheet", up.getValue("kind"));
    assertTrue(up.getValue("spreadsheetid").startsWith("https://spreadsheets.google.com/feeds/"));

    List<FeedEntry> found = run(new DocsListSearch(), "title", "Notes", "titleexact", "true");
    assertEquals(1, found.size());
    FeedEntry doc = found.get(0);
    assertEquals("Notes", doc.getValue("title"));
    assertEquals("ann@example.com", doc.getValue("author_email"));

    FeedEntry renamed = run(new DocumentRename(), "id", doc.getValue("id"), "etag", doc.getValue("etag"), "newname", "Minutes").get(0);
    assertEquals("Minutes", renamed.getValue("title"));
    assertTrue(docs.titles("spreadsheet").contains("Minutes"));
    try {
      run(new DocumentRename(), "id", doc.getValue("id"), "etag", doc.getValue("etag"), "newname", "Stale");
      fail();
    } catch (CommandException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Mismatch"));
    }

    File out = File.createTempFile("minutes", ".csv");
    out.deleteOnExit();
    FeedEntry exported = run(new DocsExporter(), "name", "Minutes", "format", "csv", "localfile", out.getPath()).get(0);
    assertEquals("true", exported.getValue("success"));
    assertEquals("Topic,Owner\nRoadmap,Ann\n", new String(Files.readAllBytes(out.toPath()), "UTF-8"));

    assertEquals("true", run(new DocsDeleteOperation(), "id", doc.getValue("id")).get(0).getValue("success"));
    assertFalse(docs.titles("spreadsheet").contains("Minutes"));
    assertEquals(0, run(new DocsListSearch(), "title", "Minutes").size());
  }

  @Test
  public void docsFoldersAndAcl() throws Exception {
    startGoogle();
    FeedEntry memo = run(new DocsUploadCommand(), "name", "memo.txt", "data", "Lunch at noon", "foldername", "Team").get(0);
    assertEquals("file", memo.getValue("kind"));
    assertTrue(docs.titles("folder").contains("Team"));
    List<FeedEntry> inTeam = run(new DocsListSearch(), "foldername", "Team");
    assertEquals(1, inTeam.size());
    assertEquals("memo.txt", inTeam.get(0).getValue("title"));
    assertEquals("Team", inTeam.get(0).getValue("parentname"));

    String resourceId = inTeam.get(0).getValue("resourceid");
    docs.share(resourceId, "bob@example.com", "reader");
    String aclid = memo.getValue("acllink") + "/user%3Abob%40example.com";
    FeedEntry acl = run(new DocsAclUpdate(), "aclid", aclid, "role", "writer").get(0);
    assertEquals("writer", acl.getValue("role"));
    assertEquals("bob@example.com", acl.getValue("scope"));
    assertEquals("user", acl.getValue("type"));
    try {
      run(new DocsAclUpdate(), "aclid", memo.getValue("acllink") + "/user%3Acy%40example.com");
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("cannot be found"));
    }
    try {
      run(new DocsDeleteOperation());
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("either name or Id"));
    }
  }

  @Test
  public void sheetQueryRows() throws Exception {
    startGoogle();
    upload("People.csv", "Name,Age\nAnn,31\nBob,25\nCy,40\n");
    String listfeed = worksheet("People", "Sheet1").getValue("listfeed");
    List<FeedEntry> rows = run(new SheetQuery(), "listfeed", listfeed, "query", "age > 30");
    assertEquals(2, rows.size());
    assertEquals("Ann", rows.get(0).getValue("gsx:name"));
    assertEquals("31", rows.get(0).getValue("gsx:age"));
    assertEquals("\"1\"", rows.get(0).getValue("etag"));
    assertTrue(rows.get(0).getValue("rowlink").startsWith(listfeed + "/r"));
    assertEquals(rows.get(0).getValue("rowlink"), rows.get(0).getValue("ggl:rowid"));
    assertNull(rows.get(0).getValue("ggl:id"));
    assertEquals("name", rows.get(0).getValue("ggl:columnorder#1"));
    assertEquals("age", rows.get(0).getValue("ggl:columnorder#2"));

    // by name and sheet name, last row first
    rows = run(new SheetQuery(), "name", "People", "sheetname", "Sheet1", "reverse", "TRUE");
    assertEquals(Arrays.asList("Cy", "Bob", "Ann"), Arrays.asList(rows.get(0).getValue("gsx:name"), rows.get(1).getValue("gsx:name"), rows.get(2).getValue("gsx:name")));
    assertEquals(1, run(new SheetQuery(), "listfeed", listfeed, "start", "2", "maxresults", "1").size());
  }

  @Test
  public void sheetQueryErrors() throws Exception {
    startGoogle();
    try {
      run(new SheetQuery(), "sheetname", "");
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("You must specify"));
    }
    try {
      run(new SheetQuery(), "name", "No such spreadsheet", "sheetname", "Sheet1");
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("cannot be found"));
    }
    upload("Pets.csv", "Kind,Legs\nCat,4\n");
    try {
      run(new SheetQuery(), "listfeed", worksheet("Pets", "Sheet1").getValue("listfeed"), "query", "wings >");
      fail();
    } catch (ServiceException e) {
      assertEquals("400", e.getCode());
      assertTrue(e.getMessage(), e.getMessage().contains("Parse error"));
    }
    try {
      run(new SheetQuery(), "visapilink", "https://spreadsheets.google.com/tq?key=x");
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("query string must be specified"));
    }
  }

  @Test
  public void sheetRangeCells() throws Exception {
    startGoogle();
    upload("Scores.csv", "Name,Score\nAnn,7\nBob,9\n");
    FeedEntry sheet = worksheet("Scores", "Sheet1");
    List<FeedEntry> rows = run(new SheetRangeFetcher(), "cellsfeed", sheet.getValue("cellsfeed"), "range", "A2:B3");
    assertEquals(2, rows.size());
    assertEquals(Arrays.asList("Ann", "7"), Arrays.asList(rows.get(0).getValue("a"), rows.get(0).getValue("b")));
    assertEquals(Arrays.asList("Bob", "9"), Arrays.asList(rows.get(1).getValue("a"), rows.get(1).getValue("b")));
    assertEquals("Score", run(new SheetRangeFetcher(), "id", sheet.getValue("id"), "range", "B1").get(0).getValue("b"));
    // all the cells: the grid up to the last cell that has a value
    rows = run(new SheetRangeFetcher(), "name", "Scores", "sheetname", "Sheet1");
    assertEquals(3, rows.size());
    assertEquals("Name", rows.get(0).getValue("a"));
    assertEquals("9", rows.get(2).getValue("b"));
    // a maxrow past the sheet's 100 rows stops at its last row
    assertEquals(100, run(new SheetRangeFetcher(), "name", "Scores", "sheetname", "Sheet1", "maxrow", "500").size());
    rows = run(new SheetRangeFetcher(), "cellsfeed", sheet.getValue("cellsfeed"), "minrow", "3");
    assertEquals(1, rows.size());
    assertEquals("Bob", rows.get(0).getValue("a"));
  }

  @Test
  public void sheetRangeErrors() throws Exception {
    startGoogle();
    try {
      run(new SheetRangeFetcher(), "sheetname", "", "range", "A1");
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("You must specify"));
    }
    try {
      run(new SheetRangeFetcher(), "cellsfeed", "https://spreadsheets.google.com/feeds/cells/x/od6/private/full", "range", "A1:1B");
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("range format was invalid"));
    }
    try {
      run(new SheetRangeFetcher(), "name", "No such spreadsheet", "sheetname", "Sheet1");
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("cannot be found"));
    }
  }
}
