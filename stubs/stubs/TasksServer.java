package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Stands in for the Google Tasks API v1, https://www.googleapis.com/tasks/v1/lists/{tasklist}/tasks:
 * GET lists a task list's tasks (showCompleted, showDeleted, showHidden, dueMin/Max, completedMin/Max,
 * updatedMin, maxResults with pageToken), POST a JSON task inserts it (parent, previous), GET/PUT/DELETE on
 * tasks/{task} read, update (title, notes, due, status) and delete it (204; a deleted task stays listed with
 * showDeleted=true). Requests carry an access token the OAuth stand-in issued; errors are Google's JSON
 * errors. The task list "@default" exists; others are added with addList. Tasks live in memory.
 */
public class TasksServer {

  public static final String PATH = "/tasks/v1/lists/";
  public static final String BASE = "https://www.googleapis.com" + PATH;

  private OAuthServer auth;
  private HttpsServer server;
  private Hashtable<String, LinkedHashMap<String, Task>> lists = new Hashtable<String, LinkedHashMap<String, Task>>();
  private int next = 1;
  private int version = 1;

  static class Task {
    String list;
    String id;
    String etag;
    String title = "";
    String notes;
    String due;
    String status = "needsAction";
    String completed;
    String updated;
    String parent;
    String position;
    boolean deleted;
    boolean hidden;
  }

  public TasksServer(OAuthServer auth) {
    this.auth = auth;
    addList("@default");
  }

  public synchronized void addList(String id) {
    if (!lists.containsKey(id)) {
      lists.put(id, new LinkedHashMap<String, Task>());
    }
  }

  /** The titles of the tasks of a list not deleted, in their order. */
  public synchronized List<String> titles(String list) {
    List<String> titles = new ArrayList<String>();
    for (Task t : lists.get(list).values()) {
      if (!t.deleted) {
        titles.add(t.title);
      }
    }
    return titles;
  }

  public void start() throws Exception {
    server = GoogleHttps.start();
    server.createContext(PATH, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          serve(exchange);
        } catch (IOException e) {
          error(exchange, 400, "parseError", "Parse Error");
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

  private synchronized void serve(HttpExchange exchange) throws IOException {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Bearer ") || auth.scopeOf(authorization.substring(7)) == null) {
      error(exchange, 401, "authError", "Invalid Credentials");
      return;
    }
    String method = exchange.getRequestMethod();
    String[] parts = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
    LinkedHashMap<String, Task> list = parts.length < 2 || !parts[1].equals("tasks") ? null : lists.get(parts[0]);
    if (list == null || parts.length > 3) {
      error(exchange, 404, "notFound", "Not Found");
      return;
    }
    Hashtable<String, String> q = GoogleHttp.query(exchange.getRequestURI().getRawQuery());
    if (parts.length == 2) {
      if (method.equals("GET")) {
        list(exchange, parts[0], list, q);
      } else if (method.equals("POST")) {
        Hashtable<String, String> fields = GoogleHttp.flatJson(GoogleHttp.body(exchange));
        if (q.get("parent") != null && !list.containsKey(q.get("parent")) || q.get("previous") != null && !list.containsKey(q.get("previous"))) {
          error(exchange, 404, "notFound", "Not Found");
          return;
        }
        Task t = new Task();
        t.list = parts[0];
        t.id = "MTA" + (next++);
        t.parent = q.get("parent");
        set(t, fields);
        place(list, t, q.get("previous"));
        list.put(t.id, t);
        GoogleHttp.send(exchange, 200, "application/json; charset=UTF-8", json(t));
      } else {
        error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
      }
      return;
    }
    Task t = list.get(parts[2]);
    if (t == null) {
      error(exchange, 404, "notFound", "Not Found");
      return;
    }
    if (method.equals("GET")) {
      GoogleHttp.send(exchange, 200, "application/json; charset=UTF-8", json(t));
    } else if (method.equals("PUT")) {
      Hashtable<String, String> fields = GoogleHttp.flatJson(GoogleHttp.body(exchange));
      if (fields.get("id") != null && !fields.get("id").equals(t.id)) {
        error(exchange, 400, "invalid", "Invalid Value");
        return;
      }
      set(t, fields);
      GoogleHttp.send(exchange, 200, "application/json; charset=UTF-8", json(t));
    } else if (method.equals("DELETE")) {
      t.deleted = true;
      touch(t);
      GoogleHttp.send(exchange, 204, "application/json", "");
    } else {
      error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
    }
  }

  private void list(HttpExchange exchange, String id, LinkedHashMap<String, Task> list, Hashtable<String, String> q) throws IOException {
    boolean showCompleted = !"false".equals(q.get("showCompleted"));
    boolean showDeleted = "true".equals(q.get("showDeleted"));
    boolean showHidden = "true".equals(q.get("showHidden"));
    List<Task> found = new ArrayList<Task>();
    for (Task t : list.values()) {
      if ((t.deleted && !showDeleted) || (t.hidden && !showHidden) || (t.completed != null && !showCompleted)
          || !within(t.due, q.get("dueMin"), q.get("dueMax")) || !within(t.completed, q.get("completedMin"), q.get("completedMax"))
          || !within(t.updated, q.get("updatedMin"), null)) {
        continue;
      }
      found.add(t);
    }
    int start;
    int max;
    try {
      start = q.get("pageToken") == null ? 0 : Integer.parseInt(q.get("pageToken"));
      max = q.get("maxResults") == null ? 100 : Integer.parseInt(q.get("maxResults"));
    } catch (NumberFormatException e) {
      error(exchange, 400, "invalid", "Invalid Value");
      return;
    }
    StringBuffer json = new StringBuffer();
    json.append("{\n \"kind\": \"tasks#tasks\",\n \"etag\": \"\\\"").append(version).append("\\\"\"");
    if (start + max < found.size()) {
      json.append(",\n \"nextPageToken\": \"").append(start + max).append("\"");
    }
    json.append(",\n \"items\": [");
    for (int i = start; i < found.size() && i < start + max; i++) {
      json.append(i > start ? ",\n" : "\n").append(json(found.get(i)));
    }
    json.append("\n ]\n}");
    GoogleHttp.send(exchange, 200, "application/json; charset=UTF-8", json.toString());
  }

  // a time of a task within [min, max] (RFC 3339 times in UTC compare as text); a filter leaves out tasks without the time
  private static boolean within(String time, String min, String max) {
    if (min == null && max == null) {
      return true;
    }
    return time != null && (min == null || time.compareTo(min) >= 0) && (max == null || time.compareTo(max) <= 0);
  }

  private void set(Task t, Hashtable<String, String> fields) {
    if (fields.get("title") != null) {
      t.title = fields.get("title");
    }
    if (fields.get("notes") != null) {
      t.notes = fields.get("notes");
    }
    if (fields.get("due") != null) {
      t.due = fields.get("due");
    }
    if (fields.get("status") != null) {
      t.status = fields.get("status").equals("completed") ? "completed" : "needsAction";
      t.completed = t.status.equals("completed") ? (t.completed == null ? now() : t.completed) : null;
    }
    touch(t);
  }

  // the position after the previous task (first among its siblings without one)
  private static void place(LinkedHashMap<String, Task> list, Task t, String previous) {
    long position = 0;
    if (previous != null) {
      position = Long.parseLong(list.get(previous).position) + 1;
    }
    for (Task o : list.values()) {
      boolean sibling = t.parent == null ? o.parent == null : t.parent.equals(o.parent);
      long p = Long.parseLong(o.position);
      if (sibling && p >= position) {
        o.position = format(p + 1);
      }
    }
    t.position = format(position);
  }

  private static String format(long position) {
    String s = "00000000000000000000" + position;
    return s.substring(s.length() - 20);
  }

  private void touch(Task t) {
    t.updated = now();
    t.etag = "\"" + (version++) + "\"";
  }

  private static String now() {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date());
  }

  private static String json(Task t) {
    StringBuffer json = new StringBuffer();
    json.append("  {\n   \"kind\": \"tasks#task\",\n   \"id\": ").append(GoogleHttp.quote(t.id));
    json.append(",\n   \"etag\": ").append(GoogleHttp.quote(t.etag));
    json.append(",\n   \"title\": ").append(GoogleHttp.quote(t.title));
    json.append(",\n   \"updated\": ").append(GoogleHttp.quote(t.updated));
    json.append(",\n   \"selfLink\": ").append(GoogleHttp.quote(BASE + t.list + "/tasks/" + t.id));
    if (t.parent != null) {
      json.append(",\n   \"parent\": ").append(GoogleHttp.quote(t.parent));
    }
    json.append(",\n   \"position\": ").append(GoogleHttp.quote(t.position));
    if (t.notes != null) {
      json.append(",\n   \"notes\": ").append(GoogleHttp.quote(t.notes));
    }
    json.append(",\n   \"status\": ").append(GoogleHttp.quote(t.status));
    if (t.due != null) {
      json.append(",\n   \"due\": ").append(GoogleHttp.quote(t.due));
    }
    if (t.completed != null) {
      json.append(",\n   \"completed\": ").append(GoogleHttp.quote(t.completed));
    }
    if (t.deleted) {
      json.append(",\n   \"deleted\": true");
    }
    if (t.hidden) {
      json.append(",\n   \"hidden\": true");
    }
    return json.append("\n  }").toString();
  }

  /** Google's JSON error. */
  static void error(HttpExchange exchange, int code, String reason, String message) throws IOException {
    GoogleHttp.send(exchange, code, "application/json; charset=UTF-8", "{\n \"error\": {\n  \"errors\": [\n   {\n    \"domain\": \"global\",\n"
        + "    \"reason\": \"" + reason + "\",\n    \"message\": \"" + message + "\"\n   }\n  ],\n  \"code\": " + code
        + ",\n  \"message\": \"" + message + "\"\n }\n}");
  }
}
