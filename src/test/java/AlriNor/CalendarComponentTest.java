package AlriNor;

import static org.junit.Assert.*;

import calendar.CalendarComponent;
import calendar.CalendarListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.CalendarServer;
import stubs.OAuthServer;

/**
 * The Google Calendar component (calendar.CalendarComponent over CalendarItem) against the Calendar stand-in
 * (stubs/hosts and stubs/truststore.p12), with an access token got through the OAuth procedures given as its
 * Authorization.
 */
public class CalendarComponentTest {

  static OAuthServer google;
  static CalendarServer server;
  static String token;

  Events events = new Events();
  CalendarComponent cal;

  @BeforeClass
  public static void startGoogle() throws Exception {
    google = OAuthTest.startOAuth();
    server = new CalendarServer(google);
    server.start();
    token = OAuthTest.newAccessToken();
  }

  @AfterClass
  public static void stopGoogle() {
    if (google != null) {
      server.stop();
      google.stop();
    }
  }

  @Before
  public void component() {
    cal = new CalendarComponent(events);
    cal.setProxyHost(token);
  }

  // the entries and the HTTP status the listener receives
  static class Events implements CalendarListener {
    List<String> calendars = new ArrayList<String>();
    List<String> events = new ArrayList<String>();
    List<String> rules = new ArrayList<String>();
    int status;
    String received = "";

    public void onAclEntry(String id, String etag, int scopeType, String scopeValue, int role) {
      rules.add(id + " " + role);
    }
    public void onCalendarEntry(String id, String etag, String summary, String description, String location, String timeZone) {
      calendars.add(summary);
    }
    public void onEventEntry(String id, String etag, String summary, String description, String location, String start, String end) {
      events.add(summary + " " + start);
    }
    public void onStatus(String httpVersion, int statusCode, String description) {
      status = statusCode;
    }
    public void onConnected(int statusCode, String description) { }
    public void onDisconnected(int statusCode, String description) { }
    public void onEndTransfer(int direction) { }
    public void onError(int errorCode, String description) { }
    public void onHeader(String field, String value) { }
    public void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure) { }
    public void onSslServerAuthentication(byte[] cert, String subject, String issuer, String status, boolean[] accept) { }
    public void onSslStatus(String message) { }
    public void onStartTransfer(int direction) { }
    public void onTransfer(int direction, long bytes, int percentDone, byte[] text) { received = new String(text); }
  }

  String newCalendar(String summary) {
    cal.setCalendarIndex(-1);
    cal.setSummary(summary);
    cal.setTimeZone("UTC");
    return cal.createCalendar();
  }

  @Test
  public void calendarsAndEvents() {
    cal.listCalendars();
    assertTrue(events.calendars.contains("Primary"));
    assertEquals(200, events.status);
    assertTrue(cal.getSslServerCertSubject(), cal.getSslServerCertSubject().contains("CN=accounts.google.com"));
    String team = newCalendar("Team");
    assertTrue(team.length() > 0);
    assertEquals("Team", cal.getSummary());

    cal.listEvents();
    assertEquals(0, cal.getEntryCount());
    cal.setEventIndex(-1);
    cal.setEventSummary("Standup");
    cal.setEventStartDateTime("2026-12-14T09:00:00Z");
    cal.setEventEndDateTime("2026-12-14T09:15:00Z");
    cal.addAttendeeEntry();
    cal.setAttendeeEmail(0, "bob@example.com");
    String id = cal.createEvent();
    assertEquals("Standup 2026-12-14T09:00:00Z", events.events.get(0));
    assertTrue(events.received, events.received.contains("\"useDefault\": true"));

    cal.getEvent(id);
    assertEquals("Standup", cal.getEventSummary());
    assertEquals("UTC", cal.getEventStartTimeZone());
    assertEquals("bob@example.com", cal.getAttendeeEmail(0));
    cal.setEventSummary("Standup (moved)");
    cal.setEventEndDateTime("2026-12-14T09:30:00Z");
    cal.updateEvent();
    cal.listEvents();
    assertEquals(1, cal.getEntryCount());
    assertEquals("Standup (moved)", cal.getEventSummary());
    assertEquals("2026-12-14T09:30:00Z", cal.getEventEndDateTime());
    assertEquals("Standup (moved) 2026-12-14T09:00:00Z", events.events.get(events.events.size() - 1));

    cal.deleteEvent();
    cal.listEvents();
    assertEquals(0, cal.getEntryCount());
  }

  @Test
  public void quickAddMoveInstancesAclAndClear() {
    String home = newCalendar("Home");
    String work = newCalendar("Work");
    assertEquals(work, cal.getCalendarId());
    String lunch = cal.quickAddEvent("Lunch with Ann 2026-12-15 12:30");
    assertEquals("Lunch with Ann", cal.getEventSummary());
    assertEquals("2026-12-15T12:30Z", cal.getEventStartDateTime());
    cal.moveEvent(home);
    assertEquals("[]", server.summaries(work).toString());
    assertEquals("[Lunch with Ann]", server.summaries(home).toString());

    cal.setEventIndex(-1);
    cal.setEventRecurrence("RRULE:FREQ=DAILY;INTERVAL=2;COUNT=3");
    cal.setEventStartDateTime("2026-12-14T09:00:00Z");
    cal.setEventEndDateTime("2026-12-14T09:15:00Z");
    String daily = cal.createEvent();
    cal.listEventInstances();
    assertEquals(3, cal.getEntryCount());
    cal.setEventIndex(2);
    assertEquals(daily, cal.getEventRecurringEventId());
    assertEquals("2026-12-18T09:00Z", cal.getEventStartDateTime());
    assertEquals("2026-12-18T09:15Z", cal.getEventEndDateTime());

    cal.setAclIndex(-1);
    cal.setAclScopeType(CalendarComponent.SCOPE_USER);
    cal.setAclScopeValue("bob@example.com");
    cal.setAclRole(CalendarComponent.ROLE_READER);
    assertEquals("user:bob@example.com", cal.createAclRule());
    cal.listAclRules();
    assertEquals(1, cal.getAclSequence());
    assertEquals("[user:bob@example.com 2, user:bob@example.com 2]", events.rules.toString());
    assertEquals("READER", cal.getLockModeName());
    cal.deleteAclRule();
    cal.listAclRules();
    assertEquals(0, cal.getAclSequence());

    // only the primary calendar (a calendar list entry) can be cleared
    try {
      cal.clearCalendar();
      fail();
    } catch (FeedRuntimeException e) {
      assertEquals(618, ((CryptoException)e.getCause()).getCode());
    }
    cal.listCalendarListEntries();
    assertTrue(cal.isPrimary());
    cal.setEventIndex(-1);
    cal.setEventSummary("Dentist");
    cal.setEventStartDate("2026-12-20");
    cal.setEventEndDate("2026-12-21");
    cal.createEvent();
    assertTrue(server.summaries(CalendarServer.PRIMARY).contains("Dentist"));
    cal.clearCalendar();
    assertEquals("[]", server.summaries(CalendarServer.PRIMARY).toString());
  }

  @Test
  public void importThroughTheEngine() {
    CalendarItem item = new CalendarItem(null, null);
    item.setProxyHost(token);
    item.setSummary("Parties");
    item.createCalendar();
    item.setICalUid("party-1@example.com");
    item.setEventSummary("Party");
    item.getEventStart().setDate("2026-12-31");
    item.getEventEnd().setDate("2027-01-01");
    item.importEvent();
    String id = item.getEventId();
    assertTrue(item.isEventAllDay());
    item.setEventIndex(-1);
    item.setICalUid("party-1@example.com");
    item.setEventSummary("New Year's party");
    item.getEventStart().setDate("2026-12-31");
    item.importEvent();
    assertEquals(id, item.getEventId());
    item.listEvents();
    assertEquals(1, item.getEventSequence());
    assertEquals("New Year's party", item.getEventSummary());
  }

  @Test
  public void refusedRequests() {
    cal.setCalendarId(CalendarServer.PRIMARY);
    try {
      cal.getEvent("nope");
      fail();
    } catch (FeedRuntimeException e) {
      assertEquals(404, events.status);
      assertEquals("Not Found", e.getCause().getMessage());
    }
    cal.setProxyHost("ya29.forged");
    try {
      cal.listEvents();
      fail();
    } catch (FeedRuntimeException e) {
      assertEquals(401, events.status);
      assertEquals(602, ((CryptoException)e.getCause()).getCode());
    }
  }
}
