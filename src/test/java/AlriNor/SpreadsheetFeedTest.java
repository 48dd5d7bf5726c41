package AlriNor;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * The Sheets component (SpreadsheetFeed) against the Docs/Spreadsheets stand-in, with an OAuth access token.
 */
public class SpreadsheetFeedTest {

  static class Listener implements FeedListener {
    Vector<String> entries = new Vector<String>();

    public void onSpreadsheetEntry(String id, String etag, String updated, String title, String author) {
      entries.add("spreadsheet " + title + " " + author);
    }

    public void onWorksheetEntry(String id, String etag, String updated, String title, int rowCount, int columnCount) {
      entries.add("worksheet " + title + " " + rowCount + "x" + columnCount);
    }

    public void onListEntry(String id, String etag, String updated, String description) {
      entries.add("row " + description);
    }

    public void onCellEntry(String id, String etag, String updated, int row, int column, String inputValue, String numericValue) {
      entries.add("cell R" + row + "C" + column + " " + inputValue);
    }
  }

  @AfterClass
  public static void stop() {
    DocsSheetsTest.stopGoogle();
  }

  // the component on the spreadsheet's first worksheet, its rows read
  static SpreadsheetFeed open(Listener listener, String title) throws Exception {
    SpreadsheetFeed feed = new SpreadsheetFeed(listener, null);
    feed.setAuthorization(DocsSheetsTest.token);
    feed.fetchSpreadsheetList();
    for (int i = 0; i < feed.getEntryCount(); i++) {
      feed.setSpreadsheetIndex(i);
      if (feed.getListTitle().equals(title)) {
        break;
      }
    }
    feed.fetchRowFeed();
    feed.setWorksheetIndex(0);
    feed.fetchCellsViaListFeed();
    return feed;
  }

  static CustomColumn column(String name, String value) {
    CustomColumn c = new CustomColumn();
    c.setName(name);
    c.setValue(value);
    return c;
  }

  @Test
  public void readAndChangeASpreadsheet() throws Exception {
    DocsSheetsTest.startGoogle();
    DocsSheetsTest.upload("Budget.csv", "Item,Amount\nRent,900\nFood,300");
    Listener listener = new Listener();
    SpreadsheetFeed feed = open(listener, "Budget");
    assertTrue(listener.entries.toString(), listener.entries.contains("spreadsheet Budget ann <ann@example.com>"));
    assertTrue(listener.entries.contains("worksheet Sheet1 100x20"));
    assertEquals("Sheet1", feed.getWorksheetTitle());
    assertTrue(listener.entries.contains("row item:Rent,amount:900"));
    assertTrue(listener.entries.contains("row item:Food,amount:300"));

    feed.selectFeedEntry(1);
    assertEquals("item", ((CustomColumn)feed.getCustomFields().get(0)).getName());
    assertEquals("Food", ((CustomColumn)feed.getCustomFields().get(0)).getValue());
    ((CustomColumn)feed.getCustomFields().get(1)).setValue("350");
    feed.submitListUpdate();
    assertEquals(Arrays.asList("Food", "350"), DocsSheetsTest.docs.row("Budget", "Sheet1", 3).subList(0, 2));

    feed.fetchCellsViaListFeed();
    feed.getCustomFields().clear();
    feed.getCustomFields().add(column("item", "Travel"));
    feed.getCustomFields().add(column("amount", "120"));
    feed.fetchListFeedFromWorksheet();
    assertEquals(Arrays.asList("Travel", "120"), DocsSheetsTest.docs.row("Budget", "Sheet1", 4).subList(0, 2));
    assertEquals("row item:Travel,amount:120", listener.entries.lastElement());

    feed.fetchCellsViaListFeed();
    feed.selectFeedEntry(0);
    feed.reloadListFeed();
    assertEquals(Arrays.asList("Food", "350"), DocsSheetsTest.docs.row("Budget", "Sheet1", 2).subList(0, 2));

    // the amounts of both rows left, read and set in one batch each
    feed.setBatchRow(2);
    feed.setBatchColumn(2);
    feed.setBatchRowCount(2);
    feed.setBatchColumnCount(1);
    feed.submitBatchQuery();
    assertEquals(2, feed.getBatchEntryCount());
    feed.setBatchEnabled(true);
    for (int i = 0; i < feed.getBatchEntryCount(); i++) {
      feed.selectEntry(i);
      feed.getCellValue().setInputValue(String.valueOf(Integer.parseInt(feed.getCellValue().getInputValue()) * 2));
      feed.submitCellUpdate();
    }
    feed.setBatchEnabled(false);
    feed.submitBatchUpdate();
    assertEquals(Arrays.asList("Food", "700"), DocsSheetsTest.docs.row("Budget", "Sheet1", 2).subList(0, 2));
    assertEquals(Arrays.asList("Travel", "240"), DocsSheetsTest.docs.row("Budget", "Sheet1", 3).subList(0, 2));

    feed.fetchCellFeed();
    assertTrue(listener.entries.toString(), listener.entries.contains("cell R3C2 240"));
    feed.selectEntry(2);
    assertEquals("Food", feed.getCellValue().getInputValue());
    feed.getCellValue().setInputValue("Meals");
    feed.submitCellUpdate();
    assertEquals(Arrays.asList("Meals", "700"), DocsSheetsTest.docs.row("Budget", "Sheet1", 2).subList(0, 2));
    assertEquals("cell R2C1 Meals", listener.entries.lastElement());
  }

  @Test
  public void badCellsUnknownSheetsAndStaleEntriesAreRefused() throws Exception {
    DocsSheetsTest.startGoogle();
    DocsSheetsTest.upload("Stock.csv", "Item,Count\nPens,4");
    SpreadsheetFeed feed = open(new Listener(), "Stock");
    feed.setBatchRow(0);
    feed.setBatchColumn(1);
    feed.setBatchRowCount(1);
    feed.setBatchColumnCount(1);
    try {
      feed.submitBatchQuery();
      fail();
    } catch (CryptoException2 e) {
      assertEquals(633, e.getCode());
      assertEquals("Batch operation cell error. Row: 0, Column: 1. Batch id: R0C1. Reason: Cell R0C1 is outside the grid.", e.getMessage());
    }

    feed.selectFeedEntry(0);
    feed.setEntryETag("\"7\"");
    try {
      feed.submitListUpdate();
      fail();
    } catch (CryptoException2 e) {
      assertEquals(412, e.getCode());
      assertTrue(e.getMessage(), e.getMessage().contains("Mismatch: etags = [\"7\"]"));
    }

    feed.setWorksheetIndex(3);
    try {
      feed.fetchCellFeed();
      fail();
    } catch (FeedException e) {
      assertEquals("WorksheetIndex must not be -1.", e.getMessage());
    }
  }

  @Test
  public void xmlReaderRaisesTheEventsOfADocumentGivenInParts() {
    final StringBuffer events = new StringBuffer();
    XmlReader reader = new XmlReader() {
      public void startElement(String uri, String localName, String qName, boolean empty) {
        events.append("<" + localName + " " + uri + " " + getAttributeCount() + getAttribute("row") + (empty ? "/>" : ">"));
      }

      public void endElement(String uri, String localName, String qName, boolean empty) {
        events.append("</" + qName + ">");
      }

      public void onText(String text) {
        events.append("[" + text + "]");
      }
    };
    reader.setExpandNamespaces(true);
    reader.parse("<feed xmlns:gs='urn:gs'><gs:cell ro");
    reader.parse("w='2' col='1'>A &amp; B</gs:cell><gs:cell row='3'/></feed>");
    assertEquals("<feed  0><cell urn:gs 22>[A & B]</gs:cell><cell urn:gs 13/></gs:cell></feed>", events.toString());
  }
}
