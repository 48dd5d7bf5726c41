package AlriNor;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import java.util.Vector;
import stubs.CalendarServer;
import stubs.ContactsServer;
import stubs.OAuthServer;

/**
 * Google Contacts through the contact ops, run by the engine against the Contacts stand-in, and a Calendar v3
 * JSON resource (JsonFeedRequest) against the Calendar stand-in (stubs/hosts and stubs/truststore.p12), with an
 * access token got through the OAuth procedures; iCalendar alarms.
 */
public class ContactsCalendarTest {

  static OAuthServer google;
  static ContactsServer contacts;
  static CalendarServer calendar;
  static String token;

  @BeforeClass
  public static void startGoogle() throws Exception {
    google = OAuthTest.startOAuth();
    contacts = new ContactsServer(google);
    contacts.start();
    calendar = new CalendarServer(google);
    calendar.start();
    token = OAuthTest.newAccessToken();
  }

  @AfterClass
  public static void stopGoogle() {
    if (google != null) {
      contacts.stop();
      calendar.stop();
      google.stop();
    }
  }

  static List<FeedEntry> run(CommandHandler op, String[] inputs) throws Exception {
    FeedEntry request = new FeedImpl(new FeedBuilder());
    request.setValue("authtoken", token);
    for (int i = 0; i < inputs.length; i += 2) {
      request.setValue(inputs[i], inputs[i + 1]);
    }
    return new FeedContext(request, new Hashtable()).invoke(op, request);
  }

  static String create(String name, String email) throws Exception {
    List<FeedEntry> out = run(new GoogleContactCreate(), new String[] {"fullname", name,
        "emailaddress#1", email, "emailaddresstype#1", "work", "phonenumber#1", "+1 555 0100", "phonenumbertype#1", "mobile",
        "website#1", "http://example.com/" + name.replace(' ', '-'), "websitetype#1", "home-page",
        "relation#1", "Bob", "relationtype#1", "friend", "event#1", "2010-06-01", "eventtype#1", "anniversary",
        "im#1", "ann@jabber.example", "imtype#1", "jabber", "address#1", "1 Main St, Springfield", "addresstype#1", "Cottage",
        "userdefinedname#1", "team", "userdefinedvalue#1", "blue", "orgname", "Acme", "notes", "met at the fair"});
    assertEquals(1, out.size());
    assertEquals("true", out.get(0).getValue("success"));
    String edit = out.get(0).getValue("editlink");
    assertTrue(edit, edit.startsWith(ContactsServer.CONTACTS + "/"));
    assertEquals(edit, out.get(0).getValue("selflink"));
    return edit;
  }

  static FeedEntry find(List<FeedEntry> entries, String fullname) throws Exception {
    for (FeedEntry e : entries) {
      if (fullname.equals(e.getValue("fullname"))) {
        return e;
      }
    }
    return null;
  }

  @Test
  public void createAndListContacts() throws Exception {
    String edit = create("Ann Lee", "ann@example.com");
    create("Carl Diaz", "carl@example.com");
    List<FeedEntry> all = run(new ContactListFeed(), new String[] {});
    FeedEntry ann = find(all, "Ann Lee");
    assertNotNull(ann);
    assertEquals(edit, ann.getValue("editlink"));
    assertEquals("ann@example.com", ann.getValue("email_work#1"));
    assertEquals("+1 555 0100", ann.getValue("phonenumber_mobile#1"));
    assertEquals("http://example.com/Ann-Lee", ann.getValue("website_homepage#1"));
    assertEquals("Bob", ann.getValue("relation_friend#1"));
    assertEquals("2010-06-01", ann.getValue("event_anniversary#1"));
    assertEquals("ann@jabber.example", ann.getValue("im_jabber#1"));
    assertEquals("Cottage", ann.getValue("address_customtype#1"));
    assertEquals("1 Main St, Springfield", ann.getValue("address_custom#1"));
    assertEquals("team", ann.getValue("userdefinedname#1"));
    assertEquals("blue", ann.getValue("userdefinedvalue#1"));
    assertEquals("Acme", ann.getValue("orgname"));
    assertEquals("met at the fair", ann.getValue("notes"));
    assertTrue(ann.getValue("etag").startsWith("\""));
    assertEquals(String.valueOf(contacts.entries("contacts").size()), ann.getValue("totalresults"));

    // a query and a page
    List<FeedEntry> found = run(new ContactListFeed(), new String[] {"query", "carl@example"});
    assertEquals(1, found.size());
    assertEquals("Carl Diaz", found.get(0).getValue("fullname"));
    List<FeedEntry> page = run(new ContactListFeed(), new String[] {"maxresults", "1", "startindex", "1"});
    assertEquals(1, page.size());
    assertEquals("2", page.get(0).getValue("nextindex"));
  }

  @Test
  public void updateContact() throws Exception {
    String edit = create("Dora Finch", "dora@example.com");
    List<FeedEntry> out = run(new ContactUpdater(), new String[] {"editlink", edit, "fullname", "Dora F. Finch",
        "emailaddress#1", "dora@work.example", "emailaddresstype#1", "work"});
    assertEquals("true", out.get(0).getValue("success"));
    FeedEntry dora = find(run(new ContactListFeed(), new String[0]), "Dora F. Finch");
    assertNotNull(dora);
    assertEquals("dora@work.example", dora.getValue("email_work#1"));
    assertNull(dora.getValue("email_work#2"));
    assertEquals("Bob", dora.getValue("relation_friend#1"));

    // an ETag that is no longer the contact's
    try {
      run(new ContactUpdater(), new String[] {"editlink", edit, "fullname", "Late", "etag", "\"stale\""});
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Mismatch"));
    }
  }

  // ContactFeed.updateContact sends the DELETE (no op names it)
  @Test
  public void deleteContact() throws Exception {
    String edit = create("Gus Hale", "gus@example.com");
    int before = contacts.entries("contacts").size();
    FeedEntry request = new FeedImpl(new FeedBuilder());
    request.setValue("authtoken", token);
    request.setValue("editlink", edit);
    request.setValue("etag", "\"stale\"");
    try {
      new ContactListFeed().updateContact(new FeedContext(request, new Hashtable()));
      fail();
    } catch (ServiceException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Mismatch"));
    }
    request.setValue("etag", "");
    new ContactListFeed().updateContact(new FeedContext(request, new Hashtable()));
    assertEquals(before - 1, contacts.entries("contacts").size());
    assertNull(find(run(new ContactListFeed(), new String[0]), "Gus Hale"));
  }

  @Test
  public void contactErrors() throws Exception {
    try {
      run(new GoogleContactCreate(), new String[] {"fullname", "Eve", "emailaddress#1", "eve@example.com"});
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("equal number of Email Types"));
    }
    String saved = token;
    token = "ya29.forged";
    try {
      run(new ContactListFeed(), new String[0]);
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Token invalid"));
    } finally {
      token = saved;
    }
  }

  @Test
  public void contactGroups() throws Exception {
    List<FeedEntry> out = run(new ContactGroupCreateOperation(), new String[] {"group", "Climbers",
        "extendedpropertyname#1", "color", "extendedpropertyvalue#1", "red"});
    assertEquals("true", out.get(0).getValue("success"));
    String edit = out.get(0).getValue("editlink");
    assertTrue(edit, edit.startsWith(ContactsServer.GROUPS + "/"));

    out = run(new ContactGroupUpdate(), new String[] {"editlink", edit, "group", "Alpinists"});
    assertEquals("Alpinists", out.get(0).getValue("group"));
    assertEquals("red", out.get(0).getValue("extendedpropertyvalue#1"));

    List<FeedEntry> groups = run(new ContactGroupList(), new String[] {"extendedproperties", "ALL"});
    FeedEntry group = null;
    for (FeedEntry g : groups) {
      if (edit.equals(g.getValue("editlink"))) {
        group = g;
      }
    }
    assertNotNull(group);
    assertEquals("Alpinists", group.getValue("group"));
    assertEquals("false", group.getValue("systemgroup"));
    assertEquals("color", group.getValue("extendedpropertyname#1"));

    try {
      run(new ContactGroupCreateOperation(), new String[] {"group", ""});
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("name of the group"));
    }
  }

  @Test
  public void calendarAlarm() throws Exception {
    CalendarAlarm alarm = new CalendarAlarm("-PT15M", 3);
    alarm.setSummary("Lunch, soon");
    alarm.setDescription("Team lunch");
    alarm.setAttendee("mailto:ann@example.com");
    alarm.setAttachment("http://example.com/menu.pdf");
    alarm.setFormatType("application/pdf");
    alarm.setDuration("PT5M");
    alarm.setRepeat(2);
    String ical = alarm.toIcal();
    assertTrue(ical, ical.startsWith("BEGIN:VALARM\r\nTRIGGER:-PT15M\r\nDURATION:PT5M\r\nREPEAT:2\r\nACTION:EMAIL\r\n"));
    assertTrue(ical, ical.contains("SUMMARY:Lunch\\, soon\r\n"));
    assertTrue(ical, ical.contains("ATTACH;FMTTYPE=application/pdf:http://example.com/menu.pdf\r\n"));
    assertTrue(ical, ical.endsWith("END:VALARM\r\n"));

    // read back from the event it belongs to
    CalendarAlarm read = new CalendarAlarm();
    read.parse(new ICalDocument("BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:x\r\n" + ical + "END:VEVENT\r\nEND:VCALENDAR\r\n"), "/VCALENDAR/VEVENT/VALARM");
    assertTrue(CalendarAlarm.equalsAlarms(alarm, read));
    assertEquals(3, read.getAction());
    assertEquals("Lunch, soon", read.getSummary());
    assertEquals("application/pdf", read.getFormatType());

    assertEquals("", new CalendarAlarm().toIcal());
    assertEquals("BEGIN:VALARM\r\nTRIGGER:-PT1H\r\nACTION:DISPLAY\r\nDESCRIPTION:Call\r\nEND:VALARM\r\n", display("-PT1H", "Call").toIcal());
  }

  static CalendarAlarm display(String trigger, String description) {
    CalendarAlarm alarm = new CalendarAlarm(trigger, 2);
    alarm.setDescription(description);
    return alarm;
  }

  @Test
  public void calendarAlarmErrors() throws Exception {
    try {
      display("", "Call").toIcal();
      fail();
    } catch (AsnException e) {
      assertEquals(702, e.getCode());
    }
    CalendarAlarm alarm = display("-PT1H", "Call");
    alarm.setDuration("PT5M");
    try {
      alarm.toIcal();
      fail();
    } catch (AsnException e) {
      assertEquals(703, e.getCode());
    }
    try {
      alarm.setAction(4);
      fail();
    } catch (AsnException e) {
      assertTrue(e.getMessage(), e.getMessage().length() > 0);
    }
    try {
      new ICalDocument("BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nEND:VCALENDAR\r\n");
      fail();
    } catch (AsnException e) {
      assertEquals(701, e.getCode());
    }
  }

  // counts the entries a JSON resource loads and keeps the error message
  static class Listener extends ResultListener {
    int loaded;
    String error;

    public void onEntryLoaded(int index) {
      loaded++;
    }

    public void onError(TextBuffer message) {
      error = message.getText();
    }
  }

  static JsonFeedRequest events(Listener listener) {
    JsonFeedRequest events = new JsonFeedRequest(null, null, listener);
    events.setAuthToken(token);
    events.setFeedUrl(CalendarServer.BASE + "/calendars/team/events");
    return events;
  }

  @Test
  public void jsonResource() throws Exception {
    Listener listener = new Listener();
    JsonFeedRequest events = events(listener);
    events.setString("summary", "Standup", true);
    events.setString("location", "Room 1", true);
    events.addEntryToDefaultUrl(new Vector(), false);
    String first = events.getString("id");
    assertTrue(first.length() > 0);
    assertEquals("calendar#event", events.getString("kind"));
    assertEquals("Room 1", events.getString("location"));
    assertTrue(events.getEtag().length() > 0);

    events.setIndex(-1, false);
    events.setString("summary", "Retro", true);
    events.addEntryToDefaultUrl(new Vector(), false);
    assertEquals(2, listener.loaded);

    // pages of one
    events.fetchFeedLimit(1);
    assertEquals(1, events.getEntryCount());
    assertEquals("Standup", events.getString("summary"));
    assertEquals("1", events.getNextLink());
    events.fetchFeedLimit(1);
    assertEquals("Retro", events.getString("summary"));
    assertEquals("", events.getNextLink());

    // patch and replace the entry loaded
    events.fetchEntry(first);
    events.setString("summary", "Standup (moved)", false);
    events.patchCurrentEntry(new Vector(), false);
    assertEquals("Standup (moved)", events.getString("summary"));
    assertEquals("Room 1", events.getString("location"));
    events.removeNode("location");
    events.updateCurrentEntry(false, new Vector(), false);
    assertEquals("", events.getString("location"));
    assertEquals("[Standup (moved), Retro]", calendar.summaries("team").toString());

    events.deleteCurrent();
    assertEquals("[Retro]", calendar.summaries("team").toString());
  }

  @Test
  public void jsonResourceErrors() throws Exception {
    Listener listener = new Listener();
    JsonFeedRequest events = events(listener);
    try {
      events.fetchEntry("nope");
      fail();
    } catch (CryptoException2 e) {
      assertEquals(605, e.getCode());
      assertEquals("Not Found", listener.error);
    }
    events.setAuthToken("ya29.forged");
    try {
      events.fetchFeed();
      fail();
    } catch (CryptoException2 e) {
      assertEquals(602, e.getCode());
      assertEquals("Invalid Credentials", e.getMessage());
    }
    events.setIndex(-1, false);
    events.setFeedUrl("");
    try {
      events.addEntryToDefaultUrl(new Vector(), false);
      fail();
    } catch (CryptoException2 e) {
      assertEquals(601, e.getCode());
    }
  }
}
