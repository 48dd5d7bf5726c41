package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Google Calendar API v3 (JSON) at https://www.googleapis.com/calendar/v3, for the JSON
 * resource component (JsonFeedRequest) and the calendar component (calendar.CalendarComponent over
 * CalendarItem). It serves:
 * - /calendars: POST inserts a calendar (it joins the calendar list), GET lists them; /calendars/{calendarId}:
 *   GET, PUT, PATCH, DELETE; POST /calendars/{calendarId}/clear deletes all its events;
 * - /users/me/calendarList[/{calendarId}]: the user's calendar list (the calendars with the entry's own fields,
 *   summaryOverride, colorId, defaultReminders..., accessRole "owner", and "primary" for the primary calendar,
 *   id "primary"): GET lists, POST adds a calendar, GET/PUT/PATCH/DELETE one entry;
 * - /calendars/{calendarId}/acl[/{ruleId}]: ACL rules, id "type:value" from the rule's scope: GET lists,
 *   POST inserts, GET/PUT/PATCH/DELETE one;
 * - /calendars/{calendarId}/events: GET lists (items, maxResults with nextPageToken/pageToken), POST inserts
 *   (id, etag, created, updated, kind given by the server); /events/{eventId}: GET/PUT/PATCH/DELETE;
 *   POST /events/quickAdd (text, form or query: a yyyy-MM-dd date and HH:mm time in it become the start, an
 *   hour long, or a whole day without a time; the rest the summary); POST /events/import (by iCalUID: it
 *   replaces the calendar's event of that iCalUID, else inserts); POST /events/{eventId}/move (destination,
 *   form or query); GET /events/{eventId}/instances (the occurrences of an RRULE with FREQ DAILY, WEEKLY,
 *   MONTHLY or YEARLY, INTERVAL, COUNT, UNTIL, less the EXDATE ones; at most 250).
 * Requests carry an access token the OAuth stand-in issued, else the answer is Google's 401 JSON error
 * ("Invalid Credentials"); an unknown id gets the 404 JSON error ("Not Found"). All lives in memory.
 */
public class CalendarServer {

  public static final String PATH = "/calendar/v3/";
  public static final String BASE = "https://www.googleapis.com/calendar/v3";
  public static final String PRIMARY = "primary";

  private OAuthServer auth;
  private HttpsServer server;
  // calendar id -> event id -> event
  private Map<String, LinkedHashMap<String, Map<String, Object>>> calendars = new HashMap<String, LinkedHashMap<String, Map<String, Object>>>();
  // calendar id -> calendar; calendar id -> the calendar list entry's own fields (in the list's order)
  private LinkedHashMap<String, Map<String, Object>> metadata = new LinkedHashMap<String, Map<String, Object>>();
  private LinkedHashMap<String, Map<String, Object>> listed = new LinkedHashMap<String, Map<String, Object>>();
  // calendar id -> rule id -> ACL rule
  private Map<String, LinkedHashMap<String, Map<String, Object>>> acls = new HashMap<String, LinkedHashMap<String, Map<String, Object>>>();
  private int next = 1;
  private int version = 1;

  public CalendarServer(OAuthServer auth) {
    this.auth = auth;
    Map<String, Object> primary = new LinkedHashMap<String, Object>();
    primary.put("id", PRIMARY);
    primary.put("summary", "Primary");
    primary.put("timeZone", "UTC");
    touch(primary, "calendar#calendar");
    metadata.put(PRIMARY, primary);
    listed.put(PRIMARY, new LinkedHashMap<String, Object>());
  }

  public void start() throws Exception {
    server = GoogleHttps.start();
    server.createContext(PATH, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          serve(exchange);
        } catch (Exception e) {
          error(exchange, 400, "badRequest", e.toString());
        } finally {
          exchange.close();
        }
      }
    });
  }

  public void stop() {
    if (server != null) {
      server.removeContext(PATH);
      server = null;
      GoogleHttps.stop();
    }
  }

  /** The summaries of the events of a calendar, in the order they were created. */
  public synchronized List<String> summaries(String calendarId) {
    List<String> list = new ArrayList<String>();
    if (calendars.get(calendarId) != null) {
      for (Map<String, Object> e : calendars.get(calendarId).values()) {
        list.add((String)e.get("summary"));
      }
    }
    return list;
  }

  private synchronized void serve(HttpExchange exchange) throws Exception {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Bearer ") || auth.scopeOf(authorization.substring(7)) == null) {
      error(exchange, 401, "authError", "Invalid Credentials");
      return;
    }
    String[] parts = exchange.getRequestURI().getRawPath().substring(PATH.length()).split("/");
    for (int i = 0; i < parts.length; i++) {
      parts[i] = URLDecoder.decode(parts[i], "UTF-8");
    }
    String method = exchange.getRequestMethod();
    Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
    if (parts.length >= 3 && parts[0].equals("users") && parts[1].equals("me") && parts[2].equals("calendarList") && parts.length <= 4) {
      calendarList(exchange, method, parts.length == 4 ? parts[3] : null, q);
    } else if (parts.length == 1 && parts[0].equals("calendars")) {
      if (method.equals("POST")) {
        Map<String, Object> c = object(body(exchange));
        String id = "cal" + (next++) + "@group.calendar.google.com";
        c.put("id", id);
        touch(c, "calendar#calendar");
        metadata.put(id, c);
        listed.put(id, new LinkedHashMap<String, Object>());
        send(exchange, 200, Json.write(c));
      } else {
        error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
      }
    } else if (parts.length == 2 && parts[0].equals("calendars")) {
      if (method.equals("DELETE") && metadata.containsKey(parts[1])) {
        calendars.remove(parts[1]);
        acls.remove(parts[1]);
        listed.remove(parts[1]);
      }
      item(exchange, method, metadata, parts[1], "calendar#calendar");
    } else if (parts.length == 3 && parts[0].equals("calendars") && parts[2].equals("clear") && method.equals("POST")) {
      if (!metadata.containsKey(parts[1])) {
        error(exchange, 404, "notFound", "Not Found");
        return;
      }
      events(parts[1]).clear();
      exchange.sendResponseHeaders(204, -1);
    } else if (parts.length >= 3 && parts.length <= 4 && parts[0].equals("calendars") && parts[2].equals("acl")) {
      LinkedHashMap<String, Map<String, Object>> rules = acls.get(parts[1]);
      if (rules == null) {
        rules = new LinkedHashMap<String, Map<String, Object>>();
        acls.put(parts[1], rules);
      }
      if (parts.length == 4) {
        item(exchange, method, rules, parts[3], "calendar#aclRule");
      } else if (method.equals("GET")) {
        list(exchange, new ArrayList<Object>(rules.values()), q, "calendar#acl");
      } else if (method.equals("POST")) {
        Map<String, Object> rule = object(body(exchange));
        Object scope = rule.get("scope");
        if (!(scope instanceof Map) || ((Map)scope).get("type") == null) {
          error(exchange, 400, "required", "Missing scope type");
          return;
        }
        Object type = ((Map)scope).get("type");
        Object value = ((Map)scope).get("value");
        String id = "default".equals(type) ? "default" : type + ":" + value;
        rule.put("id", id);
        touch(rule, "calendar#aclRule");
        rules.put(id, rule);
        send(exchange, 200, Json.write(rule));
      } else {
        error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
      }
    } else if (parts.length >= 3 && parts[0].equals("calendars") && parts[2].equals("events") && parts.length <= 5) {
      events(exchange, method, parts, q);
    } else {
      error(exchange, 404, "notFound", "Not Found");
    }
  }

  private LinkedHashMap<String, Map<String, Object>> events(String calendarId) {
    LinkedHashMap<String, Map<String, Object>> events = calendars.get(calendarId);
    if (events == null) {
      events = new LinkedHashMap<String, Map<String, Object>>();
      calendars.put(calendarId, events);
    }
    return events;
  }

  // calendars/{calendarId}/events[/quickAdd|/import|/{eventId}[/move|/instances]]
  private void events(HttpExchange exchange, String method, String[] parts, Map<String, String> q) throws Exception {
    LinkedHashMap<String, Map<String, Object>> events = events(parts[1]);
    if (parts.length == 3) {
      if (method.equals("GET")) {
        list(exchange, new ArrayList<Object>(events.values()), q, "calendar#events");
      } else if (method.equals("POST")) {
        send(exchange, 200, Json.write(insert(events, object(body(exchange)))));
      } else {
        error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
      }
      return;
    }
    if (parts.length == 4 && method.equals("POST") && parts[3].equals("quickAdd")) {
      q.putAll(query(body(exchange)));
      send(exchange, 200, Json.write(insert(events, quickAdd(q.get("text") == null ? "" : q.get("text")))));
      return;
    }
    if (parts.length == 4 && method.equals("POST") && parts[3].equals("import")) {
      Map<String, Object> e = object(body(exchange));
      if (e.get("iCalUID") == null) {
        error(exchange, 400, "required", "Missing iCalUID");
        return;
      }
      for (Map<String, Object> old : events.values()) {
        if (e.get("iCalUID").equals(old.get("iCalUID"))) {
          update(old, e, true);
          send(exchange, 200, Json.write(old));
          return;
        }
      }
      send(exchange, 200, Json.write(insert(events, e)));
      return;
    }
    String eventId = parts[3];
    Map<String, Object> e = events.get(eventId);
    if (e == null) {
      error(exchange, 404, "notFound", "Not Found");
      return;
    }
    if (parts.length == 5 && parts[4].equals("move") && method.equals("POST")) {
      q.putAll(query(body(exchange)));
      String destination = q.get("destination");
      if (destination == null || destination.length() == 0) {
        error(exchange, 400, "required", "Missing destination");
        return;
      }
      events.remove(eventId);
      events(destination).put(eventId, e);
      touch(e, "calendar#event");
      send(exchange, 200, Json.write(e));
    } else if (parts.length == 5 && parts[4].equals("instances") && method.equals("GET")) {
      list(exchange, instances(e), q, "calendar#events");
    } else if (parts.length == 5) {
      error(exchange, 404, "notFound", "Not Found");
    } else {
      if (method.equals("DELETE")) {
        events.remove(eventId);
        exchange.sendResponseHeaders(204, -1);
      } else {
        item(exchange, method, events, eventId, "calendar#event");
      }
    }
  }

  private Map<String, Object> insert(LinkedHashMap<String, Map<String, Object>> events, Map<String, Object> e) {
    String id = "ev" + (next++);
    e.put("id", id);
    e.put("created", now());
    if (e.get("iCalUID") == null) {
      e.put("iCalUID", id + "@google.com");
    }
    touch(e, "calendar#event");
    events.put(id, e);
    return e;
  }

  // GET, PUT (replace), PATCH (merge) or DELETE one item
  private void item(HttpExchange exchange, String method, Map<String, Map<String, Object>> items, String id, String kind) throws IOException {
    Map<String, Object> e = items.get(id);
    if (e == null) {
      error(exchange, 404, "notFound", "Not Found");
      return;
    }
    if (method.equals("GET")) {
      send(exchange, 200, Json.write(e));
    } else if (method.equals("PUT") || method.equals("PATCH")) {
      update(e, object(body(exchange)), method.equals("PUT"));
      touch(e, kind);
      send(exchange, 200, Json.write(e));
    } else if (method.equals("DELETE")) {
      items.remove(id);
      exchange.sendResponseHeaders(204, -1);
    } else {
      error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
    }
  }

  private void update(Map<String, Object> e, Map<String, Object> changes, boolean replace) {
    if (replace) {
      Object id = e.get("id");
      Object created = e.get("created");
      e.clear();
      e.put("id", id);
      if (created != null) {
        e.put("created", created);
      }
    }
    for (Map.Entry<String, Object> c : changes.entrySet()) {
      if (!c.getKey().equals("id") && !c.getKey().equals("etag") && !c.getKey().equals("created") && !c.getKey().equals("updated")) {
        e.put(c.getKey(), c.getValue());
      }
    }
  }

  // the calendar list: the listed calendars with the entries' own fields
  private void calendarList(HttpExchange exchange, String method, String id, Map<String, String> q) throws IOException {
    if (id == null && method.equals("GET")) {
      List<Object> entries = new ArrayList<Object>();
      for (String c : listed.keySet()) {
        entries.add(entry(c));
      }
      list(exchange, entries, q, "calendar#calendarList");
      return;
    }
    if (id == null && method.equals("POST")) {
      Map<String, Object> e = object(body(exchange));
      id = (String)e.get("id");
      if (id == null || !metadata.containsKey(id)) {
        error(exchange, 404, "notFound", "Not Found");
        return;
      }
      listed.put(id, new LinkedHashMap<String, Object>());
      own(listed.get(id), e);
      send(exchange, 200, Json.write(entry(id)));
      return;
    }
    if (id == null || !listed.containsKey(id)) {
      error(exchange, 404, "notFound", "Not Found");
    } else if (method.equals("GET")) {
      send(exchange, 200, Json.write(entry(id)));
    } else if (method.equals("PUT") || method.equals("PATCH")) {
      if (method.equals("PUT")) {
        listed.get(id).clear();
      }
      own(listed.get(id), object(body(exchange)));
      send(exchange, 200, Json.write(entry(id)));
    } else if (method.equals("DELETE")) {
      listed.remove(id);
      exchange.sendResponseHeaders(204, -1);
    } else {
      error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
    }
  }

  // the fields of a calendar list entry that are its own, not the calendar's
  private void own(Map<String, Object> fields, Map<String, Object> changes) {
    for (Map.Entry<String, Object> c : changes.entrySet()) {
      if (!metadata.get(PRIMARY).containsKey(c.getKey()) && !c.getKey().equals("description") && !c.getKey().equals("location")
          && !c.getKey().equals("kind") && !c.getKey().equals("accessRole") && !c.getKey().equals("primary")) {
        fields.put(c.getKey(), c.getValue());
      }
    }
    fields.put("etag", "\"" + (version++) + "\"");
  }

  private Map<String, Object> entry(String id) {
    Map<String, Object> e = new LinkedHashMap<String, Object>(metadata.get(id));
    e.putAll(listed.get(id));
    e.put("kind", "calendar#calendarListEntry");
    e.put("accessRole", "owner");
    if (id.equals(PRIMARY)) {
      e.put("primary", Boolean.TRUE);
    }
    return e;
  }

  // an event of a text: a date (yyyy-MM-dd) and time (HH:mm) in it start it, the rest is its summary
  private static Map<String, Object> quickAdd(String text) {
    Map<String, Object> e = new LinkedHashMap<String, Object>();
    Matcher date = Pattern.compile("\\b(\\d{4}-\\d{2}-\\d{2})\\b").matcher(text);
    Matcher time = Pattern.compile("\\b(\\d{1,2}):(\\d{2})\\b").matcher(text);
    String rest = text;
    LocalDate day = LocalDate.now(ZoneOffset.UTC);
    if (date.find()) {
      day = LocalDate.parse(date.group(1));
      rest = rest.replace(date.group(1), "");
    }
    Map<String, Object> start = new LinkedHashMap<String, Object>();
    Map<String, Object> end = new LinkedHashMap<String, Object>();
    if (time.find()) {
      OffsetDateTime at = day.atTime(Integer.parseInt(time.group(1)), Integer.parseInt(time.group(2))).atOffset(ZoneOffset.UTC);
      rest = rest.replace(time.group(0), "");
      start.put("dateTime", at.toString());
      end.put("dateTime", at.plusHours(1).toString());
    } else {
      start.put("date", day.toString());
      end.put("date", day.plusDays(1).toString());
    }
    e.put("summary", rest.replaceAll("\\s+(at|on)?\\s*$", "").replaceAll("\\s+", " ").trim());
    e.put("start", start);
    e.put("end", end);
    return e;
  }

  // the occurrences of a recurring event
  @SuppressWarnings("unchecked")
  private static List<Object> instances(Map<String, Object> e) {
    List<Object> list = new ArrayList<Object>();
    Map<String, String> rule = new HashMap<String, String>();
    List<String> exdates = new ArrayList<String>();
    if (e.get("recurrence") instanceof List) {
      for (Object line : (List<Object>)e.get("recurrence")) {
        String l = String.valueOf(line);
        if (l.startsWith("RRULE:")) {
          for (String part : l.substring(6).split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
              rule.put(part.substring(0, eq).toUpperCase(), part.substring(eq + 1));
            }
          }
        } else if (l.startsWith("EXDATE")) {
          for (String d : l.substring(l.indexOf(':') + 1).split(",")) {
            exdates.add(d.trim().replace("-", "").replace(":", ""));
          }
        }
      }
    }
    if (rule.get("FREQ") == null) {
      return list;
    }
    Map<String, Object> start = (Map<String, Object>)e.get("start");
    Map<String, Object> end = (Map<String, Object>)e.get("end");
    boolean allDay = start.get("dateTime") == null;
    OffsetDateTime first = allDay ? LocalDate.parse((String)start.get("date")).atStartOfDay().atOffset(ZoneOffset.UTC) : OffsetDateTime.parse((String)start.get("dateTime"));
    OffsetDateTime last = end == null ? first : allDay ? LocalDate.parse((String)end.get("date")).atStartOfDay().atOffset(ZoneOffset.UTC) : OffsetDateTime.parse((String)end.get("dateTime"));
    Duration length = Duration.between(first, last);
    ChronoUnit unit = ChronoUnit.valueOf(rule.get("FREQ").equals("DAILY") ? "DAYS" : rule.get("FREQ").equals("WEEKLY") ? "WEEKS" : rule.get("FREQ").equals("MONTHLY") ? "MONTHS" : "YEARS");
    int interval = rule.get("INTERVAL") == null ? 1 : Integer.parseInt(rule.get("INTERVAL"));
    int count = rule.get("COUNT") == null ? 250 : Math.min(250, Integer.parseInt(rule.get("COUNT")));
    String until = rule.get("UNTIL");
    for (int i = 0; i < count; i++) {
      OffsetDateTime at = first.plus((long)i * interval, unit);
      String stamp = allDay ? at.toLocalDate().toString().replace("-", "") : at.atZoneSameInstant(ZoneOffset.UTC).toLocalDateTime().toString().replace("-", "").replace(":", "") + "Z";
      if (until != null && stamp.substring(0, 8).compareTo(until.substring(0, 8)) > 0) {
        break;
      }
      if (exdates.contains(stamp) || exdates.contains(stamp.substring(0, 8))) {
        continue;
      }
      Map<String, Object> instance = new LinkedHashMap<String, Object>(e);
      instance.remove("recurrence");
      instance.put("id", e.get("id") + "_" + stamp);
      instance.put("recurringEventId", e.get("id"));
      instance.put("originalStartTime", time(at, allDay));
      instance.put("start", time(at, allDay));
      instance.put("end", time(at.plus(length), allDay));
      list.add(instance);
    }
    return list;
  }

  private static Map<String, Object> time(OffsetDateTime at, boolean allDay) {
    Map<String, Object> t = new LinkedHashMap<String, Object>();
    t.put(allDay ? "date" : "dateTime", allDay ? at.toLocalDate().toString() : at.toString());
    return t;
  }

  // a page of the items: from pageToken (the index of the first), maxResults of them
  private void list(HttpExchange exchange, List<Object> all, Map<String, String> q, String kind) throws IOException {
    int from = q.get("pageToken") == null ? 0 : Integer.parseInt(q.get("pageToken"));
    int max = q.get("maxResults") == null ? 250 : Integer.parseInt(q.get("maxResults"));
    Map<String, Object> page = new LinkedHashMap<String, Object>();
    page.put("kind", kind);
    page.put("summary", "Calendar");
    page.put("updated", now());
    if (from + max < all.size()) {
      page.put("nextPageToken", String.valueOf(from + max));
    }
    page.put("items", all.subList(Math.min(from, all.size()), Math.min(from + max, all.size())));
    send(exchange, 200, Json.write(page));
  }

  private void touch(Map<String, Object> e, String kind) {
    e.put("kind", kind);
    e.put("etag", "\"" + (version++) + "\"");
    e.put("updated", now());
  }

  static String now() {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new java.util.Date());
  }

  @SuppressWarnings("unchecked")
  static Map<String, Object> object(String text) throws IOException {
    Object o = Json.read(text);
    if (!(o instanceof Map)) {
      throw new IOException("The body is not a JSON object.");
    }
    return (Map<String, Object>)o;
  }

  static Map<String, String> query(String raw) throws IOException {
    Map<String, String> q = new HashMap<String, String>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
      }
    }
    return q;
  }

  static void error(HttpExchange exchange, int status, String reason, String message) throws IOException {
    send(exchange, status, "{\n \"error\": {\n  \"errors\": [\n   {\n    \"domain\": \"global\",\n    \"reason\": \"" + reason
        + "\",\n    \"message\": \"" + message.replace("\"", "'") + "\"\n   }\n  ],\n  \"code\": " + status + ",\n  \"message\": \""
        + message.replace("\"", "'") + "\"\n }\n}\n");
  }

  static String body(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return new String(out.toByteArray(), "UTF-8");
  }

  static void send(HttpExchange exchange, int status, String json) throws IOException {
    byte[] data = json.getBytes("UTF-8");
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(status, data.length);
    OutputStream out = exchange.getResponseBody();
    out.write(data);
    out.close();
  }

  /** Just enough JSON for the stand-ins: objects (kept in order), arrays, strings, numbers, true, false, null. */
  static class Json {
    private String s;
    private int i;

    static Object read(String text) throws IOException {
      Json j = new Json();
      j.s = text;
      Object o = j.value();
      j.space();
      if (j.i != text.length()) {
        throw new IOException("Unexpected text at " + j.i + " of the JSON.");
      }
      return o;
    }

    private void space() {
      while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
        i++;
      }
    }

    private Object value() throws IOException {
      space();
      if (i >= s.length()) {
        throw new IOException("The JSON ends too soon.");
      }
      char c = s.charAt(i);
      if (c == '{') {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        i++;
        space();
        if (s.charAt(i) == '}') {
          i++;
          return m;
        }
        while (true) {
          space();
          String name = string();
          space();
          expect(':');
          m.put(name, value());
          space();
          if (s.charAt(i) == ',') {
            i++;
          } else {
            expect('}');
            return m;
          }
        }
      }
      if (c == '[') {
        List<Object> l = new ArrayList<Object>();
        i++;
        space();
        if (s.charAt(i) == ']') {
          i++;
          return l;
        }
        while (true) {
          l.add(value());
          space();
          if (s.charAt(i) == ',') {
            i++;
          } else {
            expect(']');
            return l;
          }
        }
      }
      if (c == '"') {
        return string();
      }
      int start = i;
      while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
        i++;
      }
      String word = s.substring(start, i);
      if (word.equals("true") || word.equals("false")) {
        return Boolean.valueOf(word);
      }
      if (word.equals("null")) {
        return null;
      }
      try {
        return Double.valueOf(word).doubleValue() == Math.rint(Double.valueOf(word)) && word.indexOf('.') < 0 ? (Object)Long.valueOf(word) : (Object)Double.valueOf(word);
      } catch (NumberFormatException e) {
        throw new IOException("Unexpected JSON value " + word + ".");
      }
    }

    private void expect(char c) throws IOException {
      if (i >= s.length() || s.charAt(i) != c) {
        throw new IOException("Expected " + c + " at " + i + " of the JSON.");
      }
      i++;
    }

    private String string() throws IOException {
      expect('"');
      StringBuffer sb = new StringBuffer();
      while (s.charAt(i) != '"') {
        char c = s.charAt(i++);
        if (c == '\\') {
          char e = s.charAt(i++);
          if (e == 'n') {
            sb.append('\n');
          } else if (e == 'r') {
            sb.append('\r');
          } else if (e == 't') {
            sb.append('\t');
          } else if (e == 'b') {
            sb.append('\b');
          } else if (e == 'f') {
            sb.append('\f');
          } else if (e == 'u') {
            sb.append((char)Integer.parseInt(s.substring(i, i + 4), 16));
            i += 4;
          } else {
            sb.append(e);
          }
        } else {
          sb.append(c);
        }
      }
      i++;
      return sb.toString();
    }

    static String write(Object o) {
      StringBuffer sb = new StringBuffer();
      write(sb, o);
      return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuffer sb, Object o) {
      if (o instanceof Map) {
        sb.append('{');
        Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>)o).entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, Object> e = it.next();
          quote(sb, e.getKey());
          sb.append(": ");
          write(sb, e.getValue());
          if (it.hasNext()) {
            sb.append(", ");
          }
        }
        sb.append('}');
      } else if (o instanceof List) {
        sb.append('[');
        List<Object> l = (List<Object>)o;
        for (int k = 0; k < l.size(); k++) {
          if (k > 0) {
            sb.append(", ");
          }
          write(sb, l.get(k));
        }
        sb.append(']');
      } else if (o instanceof String) {
        quote(sb, (String)o);
      } else {
        sb.append(String.valueOf(o));
      }
    }

    private static void quote(StringBuffer sb, String s) {
      sb.append('"');
      for (int k = 0; k < s.length(); k++) {
        char c = s.charAt(k);
        if (c == '"' || c == '\\') {
          sb.append('\\').append(c);
        } else if (c == '\n') {
          sb.append("\\n");
        } else if (c == '\r') {
          sb.append("\\r");
        } else if (c == '\t') {
          sb.append("\\t");
        } else if (c < 0x20) {
          sb.append(String.format("\\u%04x", (int)c));
        } else {
          sb.append(c);
        }
      }
      sb.append('"');
    }
  }
}
