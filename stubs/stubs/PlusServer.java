package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for the Google+ API v1 (retired by Google), https://www.googleapis.com/plus/v1/: people/{userId}
 * ("me": the owner, for an access token), people?query, people/{userId}/activities/public, activities/{id},
 * activities?query (orderBy best or recent) and activities/{id}/comments (sortOrder), with maxResults and
 * pageToken paging, in Google's JSON. A request needs an API key added with addKey (key=) or an access token
 * the OAuth stand-in issued. People, activities and comments are added with addPerson, post and comment and
 * live in memory.
 */
public class PlusServer {

  public static final String PATH = "/plus/v1/";
  public static final String BASE = "https://www.googleapis.com" + PATH;

  private OAuthServer auth;
  private HttpsServer server;
  private List<String> keys = new ArrayList<String>();
  private LinkedHashMap<String, Person> people = new LinkedHashMap<String, Person>();
  private LinkedHashMap<String, Activity> activities = new LinkedHashMap<String, Activity>();
  private String owner;
  private int next = 1;

  static class Person {
    String id;
    String givenName;
    String familyName;
    String aboutMe;
  }

  static class Activity {
    String id;
    Person actor;
    String title;
    String content;
    String published;
    List<String[]> comments = new ArrayList<String[]>();
  }

  public PlusServer(OAuthServer auth) {
    this.auth = auth;
  }

  public synchronized void addKey(String key) {
    keys.add(key);
  }

  /** A profile; the first one added is "me" for access tokens. */
  public synchronized void addPerson(String id, String givenName, String familyName, String aboutMe) {
    Person p = new Person();
    p.id = id;
    p.givenName = givenName;
    p.familyName = familyName;
    p.aboutMe = aboutMe;
    people.put(id, p);
    if (owner == null) {
      owner = id;
    }
  }

  /** A public post of a person; gives the activity's id. */
  public synchronized String post(String personId, String content) {
    Activity a = new Activity();
    a.id = "z12" + (next++) + "act";
    a.actor = people.get(personId);
    a.title = content.length() > 40 ? content.substring(0, 40) : content;
    a.content = content;
    a.published = now();
    activities.put(a.id, a);
    return a.id;
  }

  /** A comment of a person on an activity; gives the comment's id. */
  public synchronized String comment(String activityId, String personId, String content) {
    String id = activityId + "." + (next++);
    activities.get(activityId).comments.add(new String[] {id, personId, content, now()});
    return id;
  }

  public void start() throws Exception {
    server = GoogleHttps.start();
    server.createContext(PATH, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          serve(exchange);
        } catch (NumberFormatException e) {
          TasksServer.error(exchange, 400, "invalid", "Invalid Value");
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
    Hashtable<String, String> q = GoogleHttp.query(exchange.getRequestURI().getRawQuery());
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    boolean token = authorization != null && authorization.startsWith("Bearer ") && auth.scopeOf(authorization.substring(7)) != null;
    if (authorization != null && !token) {
      TasksServer.error(exchange, 401, "authError", "Invalid Credentials");
      return;
    }
    if (!token && q.get("key") == null) {
      TasksServer.error(exchange, 403, "dailyLimitExceededUnreg", "Daily Limit for Unauthenticated Use Exceeded. Continued use requires signup.");
      return;
    }
    if (!token && !keys.contains(q.get("key"))) {
      TasksServer.error(exchange, 400, "keyInvalid", "Bad Request");
      return;
    }
    if (!exchange.getRequestMethod().equals("GET")) {
      TasksServer.error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
      return;
    }
    String[] parts = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
    String json = null;
    if (parts[0].equals("people") && parts.length == 1) {
      List<String> items = new ArrayList<String>();
      String query = q.get("query") == null ? "" : q.get("query").toLowerCase(Locale.ROOT);
      for (Person p : people.values()) {
        if ((p.givenName + " " + p.familyName).toLowerCase(Locale.ROOT).contains(query)) {
          items.add(person(p, false));
        }
      }
      json = feed("plus#peopleFeed", items, q);
    } else if (parts[0].equals("people") && (parts.length == 2 || parts.length == 4 && parts[2].equals("activities") && parts[3].equals("public"))) {
      String id = parts[1];
      if (id.equals("me")) {
        if (!token) {
          TasksServer.error(exchange, 401, "required", "Login Required");
          return;
        }
        id = owner;
      }
      Person p = people.get(id);
      if (p == null) {
        TasksServer.error(exchange, 404, "notFound", "Not Found");
        return;
      }
      if (parts.length == 2) {
        json = person(p, true);
      } else {
        List<String> items = new ArrayList<String>();
        for (Activity a : activities.values()) {
          if (a.actor == p) {
            items.add(activity(a));
          }
        }
        Collections.reverse(items);
        json = feed("plus#activityFeed", items, q);
      }
    } else if (parts[0].equals("activities") && parts.length == 1) {
      List<Activity> found = new ArrayList<Activity>();
      String query = q.get("query") == null ? "" : q.get("query").toLowerCase(Locale.ROOT);
      for (Activity a : activities.values()) {
        if (a.content.toLowerCase(Locale.ROOT).contains(query)) {
          found.add(a);
        }
      }
      List<String> items = new ArrayList<String>();
      for (Activity a : found) {
        items.add(activity(a));
      }
      if (!"best".equals(q.get("orderBy"))) {
        Collections.reverse(items);
      }
      json = feed("plus#activityFeed", items, q);
    } else if (parts[0].equals("activities") && (parts.length == 2 || parts.length == 3 && parts[2].equals("comments"))) {
      Activity a = activities.get(parts[1]);
      if (a == null) {
        TasksServer.error(exchange, 404, "notFound", "Not Found");
        return;
      }
      if (parts.length == 2) {
        json = activity(a);
      } else {
        List<String> items = new ArrayList<String>();
        for (String[] c : a.comments) {
          items.add(comment(a, c));
        }
        if ("descending".equals(q.get("sortOrder"))) {
          Collections.reverse(items);
        }
        json = feed("plus#commentFeed", items, q);
      }
    }
    if (json == null) {
      TasksServer.error(exchange, 404, "notFound", "Not Found");
      return;
    }
    GoogleHttp.send(exchange, 200, "application/json; charset=UTF-8", json);
  }

  // a page of the items: maxResults (20 by default), from pageToken
  private static String feed(String kind, List<String> items, Hashtable<String, String> q) {
    int start = q.get("pageToken") == null ? 0 : Integer.parseInt(q.get("pageToken"));
    int max = q.get("maxResults") == null ? 20 : Integer.parseInt(q.get("maxResults"));
    StringBuffer json = new StringBuffer("{\"kind\": \"" + kind + "\", \"etag\": \"\\\"" + items.size() + "\\\"\"");
    if (start + max < items.size()) {
      json.append(", \"nextPageToken\": \"").append(start + max).append("\"");
    }
    json.append(", \"items\": [");
    for (int i = start; i < items.size() && i < start + max; i++) {
      json.append(i > start ? ", " : "").append(items.get(i));
    }
    return json.append("]}").toString();
  }

  private static String person(Person p, boolean full) {
    StringBuffer json = new StringBuffer("{\"kind\": \"plus#person\", \"id\": " + GoogleHttp.quote(p.id));
    json.append(", \"displayName\": ").append(GoogleHttp.quote(p.givenName + " " + p.familyName));
    json.append(", \"url\": ").append(GoogleHttp.quote("https://plus.google.com/" + p.id));
    json.append(", \"image\": {\"url\": ").append(GoogleHttp.quote("https://lh3.googleusercontent.com/" + p.id + "/photo.jpg")).append("}");
    if (full) {
      json.append(", \"name\": {\"familyName\": ").append(GoogleHttp.quote(p.familyName)).append(", \"givenName\": ").append(GoogleHttp.quote(p.givenName)).append("}");
      if (p.aboutMe != null) {
        json.append(", \"aboutMe\": ").append(GoogleHttp.quote(p.aboutMe));
      }
      json.append(", \"objectType\": \"person\", \"languagesSpoken\": [\"en\"]");
    }
    return json.append("}").toString();
  }

  private String activity(Activity a) {
    String url = "https://plus.google.com/" + a.actor.id + "/posts/" + a.id;
    StringBuffer json = new StringBuffer("{\"kind\": \"plus#activity\", \"etag\": \"\\\"" + a.comments.size() + "\\\"\"");
    json.append(", \"title\": ").append(GoogleHttp.quote(a.title));
    json.append(", \"published\": ").append(GoogleHttp.quote(a.published)).append(", \"updated\": ").append(GoogleHttp.quote(a.published));
    json.append(", \"id\": ").append(GoogleHttp.quote(a.id)).append(", \"url\": ").append(GoogleHttp.quote(url));
    json.append(", \"actor\": ").append(actor(a.actor));
    json.append(", \"verb\": \"post\", \"object\": {\"objectType\": \"note\", \"content\": ").append(GoogleHttp.quote(a.content));
    json.append(", \"url\": ").append(GoogleHttp.quote(url));
    json.append(", \"replies\": {\"totalItems\": ").append(a.comments.size()).append(", \"selfLink\": ").append(GoogleHttp.quote(BASE + "activities/" + a.id + "/comments")).append("}");
    json.append(", \"plusoners\": {\"totalItems\": 0, \"selfLink\": ").append(GoogleHttp.quote(BASE + "activities/" + a.id + "/people/plusoners")).append("}");
    json.append(", \"resharers\": {\"totalItems\": 0, \"selfLink\": ").append(GoogleHttp.quote(BASE + "activities/" + a.id + "/people/resharers")).append("}}");
    json.append(", \"provider\": {\"title\": \"Google+\"}");
    json.append(", \"access\": {\"kind\": \"plus#acl\", \"description\": \"Public\", \"items\": [{\"type\": \"public\"}]}}");
    return json.toString();
  }

  private String comment(Activity a, String[] c) {
    StringBuffer json = new StringBuffer("{\"kind\": \"plus#comment\", \"verb\": \"post\", \"id\": " + GoogleHttp.quote(c[0]));
    json.append(", \"published\": ").append(GoogleHttp.quote(c[3])).append(", \"updated\": ").append(GoogleHttp.quote(c[3]));
    json.append(", \"actor\": ").append(actor(people.get(c[1])));
    json.append(", \"object\": {\"objectType\": \"comment\", \"content\": ").append(GoogleHttp.quote(c[2])).append("}");
    json.append(", \"selfLink\": ").append(GoogleHttp.quote(BASE + "comments/" + c[0]));
    json.append(", \"inReplyTo\": [{\"id\": ").append(GoogleHttp.quote(a.id)).append(", \"url\": ").append(GoogleHttp.quote("https://plus.google.com/" + a.actor.id + "/posts/" + a.id)).append("}]}");
    return json.toString();
  }

  private static String actor(Person p) {
    return "{\"id\": " + GoogleHttp.quote(p.id) + ", \"displayName\": " + GoogleHttp.quote(p.givenName + " " + p.familyName)
        + ", \"url\": " + GoogleHttp.quote("https://plus.google.com/" + p.id)
        + ", \"image\": {\"url\": " + GoogleHttp.quote("https://lh3.googleusercontent.com/" + p.id + "/photo.jpg") + "}}";
  }

  private static String now() {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date());
  }
}
