package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for the Google Drive API v2 (JSON) at https://www.googleapis.com/drive/v2 and its upload host path
 * https://www.googleapis.com/upload/drive/v2, for the Drive component (DriveFileTransfer). It serves:
 * - /files: GET lists the files (q with clauses joined by "and": mimeType = / != 'x', 'id' in parents,
 *   trashed = true/false, title = 'x', title contains 'x'; maxResults with nextPageToken/pageToken), POST inserts
 *   a file or folder from its metadata; /files/{id}: GET (alt=media: the content, a Range "bytes=a-" or
 *   "bytes=a-b" gets 206), PUT and PATCH update the metadata, DELETE removes the file (a folder with what is in
 *   it); POST /files/{id}/copy (the body's title, parents... over the copy), /trash and /untrash;
 * - /files/{id}/children[/{childId}] and /files/{id}/parents[/{parentId}]: GET lists or gets, POST {"id"} adds,
 *   DELETE removes the reference; /files/{id}/permissions[/{permissionId}]: GET lists (the owner's first) or gets,
 *   POST inserts (role, type, value), PUT/PATCH update, DELETE;
 * - /changes?startChangeId=n: the latest change of each file from change n on (id, fileId, deleted, file);
 * - resumable uploads: POST /upload/drive/v2/files?uploadType=resumable (a new file) or PUT
 *   /upload/drive/v2/files/{id}?uploadType=resumable (new content for a file) with the metadata, X-Upload-Content-
 *   Type and X-Upload-Content-Length, answered by a session URI in Location; PUT to it sends the content whole or
 *   in parts with Content-Range "bytes a-b/n": 308 with Range "bytes=0-b" until the last part, then the file.
 * The root folder has the id "root"; a file without parents goes in it. Requests carry an access token the
 * OAuth stand-in issued, else the answer is Google's 401 JSON error; an unknown id gets 404 "File not found: id".
 * All lives in memory.
 */
public class DriveServer {

  public static final String PATH = "/drive/v2/";
  public static final String UPLOAD_PATH = "/upload/drive/v2/";
  public static final String BASE = "https://www.googleapis.com/drive/v2";
  public static final String UPLOAD = "https://www.googleapis.com/upload/drive/v2";
  public static final String FOLDER = "application/vnd.google-apps.folder";
  public static final String ROOT = "root";

  static class DriveFile {
    String id;
    Map<String, Object> meta = new LinkedHashMap<String, Object>();
    List<String> parents = new ArrayList<String>();
    byte[] content;
    int version = 1;
    String created;
    String modified;
    LinkedHashMap<String, Map<String, Object>> permissions = new LinkedHashMap<String, Map<String, Object>>();
  }

  static class Session {
    String fileId;
    Map<String, Object> meta;
    String type;
    ByteArrayOutputStream received = new ByteArrayOutputStream();
  }

  private OAuthServer auth;
  private HttpsServer server;
  private LinkedHashMap<String, DriveFile> files = new LinkedHashMap<String, DriveFile>();
  private Map<String, Session> sessions = new HashMap<String, Session>();
  // change id -> file id and whether it was deleted, the latest change of each file only
  private LinkedHashMap<Integer, Object[]> changes = new LinkedHashMap<Integer, Object[]>();
  private int next = 1;
  private int change = 1;

  public DriveServer(OAuthServer auth) {
    this.auth = auth;
    DriveFile root = new DriveFile();
    root.id = ROOT;
    root.meta.put("title", "My Drive");
    root.meta.put("mimeType", FOLDER);
    root.created = root.modified = CalendarServer.now();
    files.put(ROOT, root);
  }

  public void start() throws Exception {
    server = GoogleHttps.start();
    HttpHandler handler = new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          serve(exchange);
        } catch (Exception e) {
          CalendarServer.error(exchange, 400, "badRequest", e.toString());
        } finally {
          exchange.close();
        }
      }
    };
    server.createContext(PATH, handler);
    server.createContext(UPLOAD_PATH, handler);
  }

  public void stop() {
    if (server != null) {
      server.removeContext(PATH);
      server.removeContext(UPLOAD_PATH);
      server = null;
      GoogleHttps.stop();
    }
  }

  /** The content the server holds for a file, null for none. */
  public synchronized byte[] content(String id) {
    DriveFile f = files.get(id);
    return f == null ? null : f.content;
  }

  private synchronized void serve(HttpExchange exchange) throws Exception {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Bearer ") || auth.scopeOf(authorization.substring(7)) == null) {
      CalendarServer.error(exchange, 401, "authError", "Invalid Credentials");
      return;
    }
    String raw = exchange.getRequestURI().getRawPath();
    boolean upload = raw.startsWith(UPLOAD_PATH);
    String[] parts = raw.substring(upload ? UPLOAD_PATH.length() : PATH.length()).split("/");
    for (int i = 0; i < parts.length; i++) {
      parts[i] = URLDecoder.decode(parts[i], "UTF-8");
    }
    String method = exchange.getRequestMethod();
    Map<String, String> q = CalendarServer.query(exchange.getRequestURI().getRawQuery());
    if (upload) {
      upload(exchange, method, parts, q);
      return;
    }
    if (parts.length == 1 && parts[0].equals("changes") && method.equals("GET")) {
      changes(exchange, q);
      return;
    }
    if (parts.length == 0 || !parts[0].equals("files")) {
      CalendarServer.error(exchange, 404, "notFound", "Not Found");
      return;
    }
    if (parts.length == 1) {
      if (method.equals("GET")) {
        listFiles(exchange, q);
      } else if (method.equals("POST")) {
        DriveFile f = create(CalendarServer.object(CalendarServer.body(exchange)), null);
        CalendarServer.send(exchange, 200, Json.write(json(f)));
      } else {
        CalendarServer.error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
      }
      return;
    }
    DriveFile f = files.get(parts[1]);
    if (f == null || f.id.equals(ROOT) && parts.length == 2 && !method.equals("GET")) {
      CalendarServer.error(exchange, 404, "notFound", "File not found: " + parts[1]);
      return;
    }
    if (parts.length == 2) {
      file(exchange, method, f, q);
    } else if (parts.length == 3 && method.equals("POST") && parts[2].equals("copy")) {
      DriveFile copy = create(new LinkedHashMap<String, Object>(f.meta), f.content);
      copy.parents = new ArrayList<String>(f.parents);
      apply(copy, CalendarServer.object(CalendarServer.body(exchange)));
      CalendarServer.send(exchange, 200, Json.write(json(copy)));
    } else if (parts.length == 3 && method.equals("POST") && (parts[2].equals("trash") || parts[2].equals("untrash"))) {
      labels(f).put("trashed", Boolean.valueOf(parts[2].equals("trash")));
      changed(f);
      CalendarServer.send(exchange, 200, Json.write(json(f)));
    } else if (parts[2].equals("children") || parts[2].equals("parents")) {
      references(exchange, method, f, parts[2].equals("children"), parts.length > 3 ? parts[3] : null, q);
    } else if (parts[2].equals("permissions") && parts.length <= 4) {
      permissions(exchange, method, f, parts.length > 3 ? parts[3] : null);
    } else {
      CalendarServer.error(exchange, 404, "notFound", "Not Found");
    }
  }

  private void file(HttpExchange exchange, String method, DriveFile f, Map<String, String> q) throws Exception {
    if (method.equals("GET") && "media".equals(q.get("alt"))) {
      if (f.content == null) {
        CalendarServer.error(exchange, 404, "notFound", "The file " + f.id + " has no content.");
        return;
      }
      String range = exchange.getRequestHeaders().getFirst("Range");
      int start = 0;
      int end = f.content.length - 1;
      int status = 200;
      if (range != null && range.startsWith("bytes=")) {
        String[] bounds = range.substring(6).split("-", -1);
        start = Integer.parseInt(bounds[0].trim());
        if (bounds.length > 1 && bounds[1].trim().length() > 0) {
          end = Math.min(end, Integer.parseInt(bounds[1].trim()));
        }
        if (start > end) {
          CalendarServer.error(exchange, 416, "requestedRangeNotSatisfiable", "Requested range not satisfiable");
          return;
        }
        status = 206;
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + f.content.length);
      }
      String type = (String)f.meta.get("mimeType");
      exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
      exchange.sendResponseHeaders(status, end - start + 1 == 0 ? -1 : end - start + 1);
      OutputStream out = exchange.getResponseBody();
      out.write(f.content, start, end - start + 1);
      out.close();
    } else if (method.equals("GET")) {
      CalendarServer.send(exchange, 200, Json.write(json(f)));
    } else if (method.equals("PUT") || method.equals("PATCH")) {
      apply(f, CalendarServer.object(CalendarServer.body(exchange)));
      changed(f);
      CalendarServer.send(exchange, 200, Json.write(json(f)));
    } else if (method.equals("DELETE")) {
      delete(f);
      exchange.sendResponseHeaders(204, -1);
    } else {
      CalendarServer.error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
    }
  }

  private void listFiles(HttpExchange exchange, Map<String, String> q) throws Exception {
    List<Object> items = new ArrayList<Object>();
    String[] clauses = q.containsKey("q") && q.get("q").trim().length() > 0 ? q.get("q").split("(?i)\\s+and\\s+") : new String[0];
    for (DriveFile f : files.values()) {
      if (f.id.equals(ROOT)) {
        continue;
      }
      boolean match = true;
      for (int i = 0; i < clauses.length && match; i++) {
        match = matches(f, clauses[i].trim());
      }
      if (match) {
        items.add(json(f));
      }
    }
    list(exchange, items, q, "drive#fileList");
  }

  // one clause of a files query
  private boolean matches(DriveFile f, String clause) throws IOException {
    String lower = clause.toLowerCase();
    if (lower.startsWith("mimetype") || lower.startsWith("title")) {
      String value = quoted(clause);
      String field = lower.startsWith("title") ? (String)f.meta.get("title") : (String)f.meta.get("mimeType");
      field = field == null ? "" : field;
      if (lower.matches("\\w+\\s*!=.*")) {
        return !field.equals(value);
      }
      if (lower.matches("\\w+\\s*=.*")) {
        return field.equals(value);
      }
      if (lower.matches("title\\s+contains\\s.*")) {
        return field.toLowerCase().indexOf(value.toLowerCase()) >= 0;
      }
    } else if (lower.matches("'.*'\\s+in\\s+parents")) {
      return f.parents.contains(quoted(clause));
    } else if (lower.matches("trashed\\s*=\\s*(true|false)")) {
      return bool(labels(f).get("trashed")) == lower.endsWith("true");
    }
    throw new IOException("Invalid query: " + clause);
  }

  private void references(HttpExchange exchange, String method, DriveFile f, boolean children, String refId, Map<String, String> q) throws Exception {
    if (refId == null && method.equals("GET")) {
      List<Object> items = new ArrayList<Object>();
      if (children) {
        for (DriveFile c : files.values()) {
          if (c.parents.contains(f.id)) {
            items.add(reference(f.id, c.id, true));
          }
        }
      } else {
        for (String p : f.parents) {
          items.add(reference(f.id, p, false));
        }
      }
      list(exchange, items, q, children ? "drive#childList" : "drive#parentList");
      return;
    }
    if (refId == null && method.equals("POST")) {
      refId = (String)CalendarServer.object(CalendarServer.body(exchange)).get("id");
    }
    DriveFile other = refId == null ? null : files.get(refId);
    DriveFile child = children ? other : f;
    String parent = children ? f.id : refId;
    if (other == null) {
      CalendarServer.error(exchange, 404, "notFound", "File not found: " + refId);
      return;
    }
    if (method.equals("POST")) {
      if (!files.get(parent).meta.get("mimeType").equals(FOLDER)) {
        CalendarServer.error(exchange, 400, "invalidParent", "The parent " + parent + " is not a folder.");
        return;
      }
      if (!child.parents.contains(parent)) {
        child.parents.add(parent);
        changed(child);
      }
      CalendarServer.send(exchange, 200, Json.write(reference(f.id, refId, children)));
    } else if (!child.parents.contains(parent)) {
      CalendarServer.error(exchange, 404, "notFound", (children ? "Child" : "Parent") + " not found: " + refId);
    } else if (method.equals("GET")) {
      CalendarServer.send(exchange, 200, Json.write(reference(f.id, refId, children)));
    } else if (method.equals("DELETE")) {
      child.parents.remove(parent);
      changed(child);
      exchange.sendResponseHeaders(204, -1);
    } else {
      CalendarServer.error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
    }
  }

  private void permissions(HttpExchange exchange, String method, DriveFile f, String permissionId) throws Exception {
    if (permissionId == null && method.equals("GET")) {
      list(exchange, new ArrayList<Object>(f.permissions.values()), new HashMap<String, String>(), "drive#permissionList");
      return;
    }
    if (permissionId == null && method.equals("POST")) {
      Map<String, Object> p = new LinkedHashMap<String, Object>();
      apply(p, CalendarServer.object(CalendarServer.body(exchange)));
      if (!"reader".equals(p.get("role")) && !"writer".equals(p.get("role")) && !"commenter".equals(p.get("role"))) {
        CalendarServer.error(exchange, 400, "invalid", "Invalid permission role: " + p.get("role"));
        return;
      }
      String id = "anyone".equals(p.get("type")) ? "anyone" : "perm" + (next++);
      p.put("id", id);
      stamp(p, f.id, 1);
      f.permissions.put(id, p);
      changed(f);
      CalendarServer.send(exchange, 200, Json.write(p));
      return;
    }
    Map<String, Object> p = f.permissions.get(permissionId);
    if (p == null) {
      CalendarServer.error(exchange, 404, "notFound", "Permission not found: " + permissionId);
    } else if (method.equals("GET")) {
      CalendarServer.send(exchange, 200, Json.write(p));
    } else if (method.equals("PUT") || method.equals("PATCH")) {
      apply(p, CalendarServer.object(CalendarServer.body(exchange)));
      stamp(p, f.id, Integer.parseInt(((String)p.get("etag")).substring(((String)p.get("etag")).lastIndexOf('-') + 1)) + 1);
      changed(f);
      CalendarServer.send(exchange, 200, Json.write(p));
    } else if (method.equals("DELETE")) {
      f.permissions.remove(permissionId);
      changed(f);
      exchange.sendResponseHeaders(204, -1);
    } else {
      CalendarServer.error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
    }
  }

  // a permission's own fields, read-only ones from the server
  private static void apply(Map<String, Object> p, Map<String, Object> body) {
    String[] names = { "role", "type", "value", "name", "withLink" };
    for (int i = 0; i < names.length; i++) {
      if (body.get(names[i]) != null) {
        p.put(names[i], names[i].equals("withLink") ? (Object)Boolean.valueOf(bool(body.get(names[i]))) : body.get(names[i]).toString());
      }
    }
    if (body.get("additionalRoles") instanceof List) {
      p.put("additionalRoles", body.get("additionalRoles"));
    }
  }

  private static void stamp(Map<String, Object> p, String fileId, int version) {
    p.put("kind", "drive#permission");
    p.put("etag", "p" + p.get("id") + "-" + version);
    p.put("selfLink", BASE + "/files/" + fileId + "/permissions/" + p.get("id"));
  }

  private void changes(HttpExchange exchange, Map<String, String> q) throws Exception {
    int start = q.containsKey("startChangeId") ? Integer.parseInt(q.get("startChangeId")) : 1;
    List<Object> items = new ArrayList<Object>();
    for (Map.Entry<Integer, Object[]> e : changes.entrySet()) {
      if (e.getKey().intValue() >= start) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("kind", "drive#change");
        c.put("id", String.valueOf(e.getKey()));
        c.put("fileId", e.getValue()[0]);
        c.put("deleted", e.getValue()[1]);
        if (files.containsKey(e.getValue()[0])) {
          c.put("file", json(files.get(e.getValue()[0])));
        }
        items.add(c);
      }
    }
    Map<String, String> paging = new HashMap<String, String>(q);
    paging.remove("startChangeId");
    list(exchange, items, paging, "drive#changeList");
  }

  private void upload(HttpExchange exchange, String method, String[] parts, Map<String, String> q) throws Exception {
    String sessionId = q.get("upload_id");
    if (sessionId == null) {
      if (!"resumable".equals(q.get("uploadType")) || parts.length < 1 || !parts[0].equals("files") || parts.length > 2) {
        CalendarServer.error(exchange, 400, "badRequest", "Only resumable uploads to /files are served.");
        return;
      }
      Session s = new Session();
      if (parts.length == 2) {
        if (!method.equals("PUT") || !files.containsKey(parts[1]) || parts[1].equals(ROOT)) {
          CalendarServer.error(exchange, 404, "notFound", "File not found: " + parts[1]);
          return;
        }
        s.fileId = parts[1];
      } else if (!method.equals("POST")) {
        CalendarServer.error(exchange, 405, "methodNotAllowed", "Method Not Allowed");
        return;
      }
      String text = CalendarServer.body(exchange);
      s.meta = text.trim().length() == 0 ? new LinkedHashMap<String, Object>() : CalendarServer.object(text);
      s.type = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
      String id = "upload" + (next++);
      sessions.put(id, s);
      exchange.getResponseHeaders().set("Location", UPLOAD + "/files?uploadType=resumable&upload_id=" + id);
      exchange.sendResponseHeaders(200, -1);
      return;
    }
    Session s = sessions.get(sessionId);
    if (s == null || !method.equals("PUT")) {
      CalendarServer.error(exchange, 404, "notFound", "No upload session " + sessionId + ".");
      return;
    }
    byte[] data = bytes(exchange);
    String range = exchange.getRequestHeaders().getFirst("Content-Range");
    long total = -1;
    if (range != null && range.startsWith("bytes ")) {
      String[] spec = range.substring(6).split("/");
      total = Long.parseLong(spec[1].trim());
      if (!spec[0].trim().equals("*")) {
        long first = Long.parseLong(spec[0].split("-")[0].trim());
        if (first != s.received.size()) {
          CalendarServer.error(exchange, 400, "badContentRange", "The part starts at " + first + ", not at " + s.received.size() + ".");
          return;
        }
      }
    }
    s.received.write(data);
    if (total >= 0 && s.received.size() < total) {
      exchange.getResponseHeaders().set("Range", "bytes=0-" + (s.received.size() - 1));
      exchange.sendResponseHeaders(308, -1);
      return;
    }
    sessions.remove(sessionId);
    DriveFile f;
    if (s.fileId == null) {
      f = create(s.meta, s.received.toByteArray());
    } else {
      f = files.get(s.fileId);
      if (f == null) {
        CalendarServer.error(exchange, 404, "notFound", "File not found: " + s.fileId);
        return;
      }
      apply(f, s.meta);
      f.content = s.received.toByteArray();
      changed(f);
    }
    if (f.meta.get("mimeType") == null) {
      f.meta.put("mimeType", s.type == null ? "application/octet-stream" : s.type);
    }
    CalendarServer.send(exchange, 200, Json.write(json(f)));
  }

  private DriveFile create(Map<String, Object> meta, byte[] content) {
    DriveFile f = new DriveFile();
    f.id = "file" + (next++);
    f.created = f.modified = CalendarServer.now();
    f.content = content;
    f.meta.put("title", "Untitled");
    apply(f, meta);
    if (f.parents.isEmpty()) {
      f.parents.add(ROOT);
    }
    Map<String, Object> owner = new LinkedHashMap<String, Object>();
    owner.put("id", "owner");
    owner.put("name", "Ann");
    owner.put("role", "owner");
    owner.put("type", "user");
    owner.put("value", "ann@gmail.com");
    stamp(owner, f.id, 1);
    f.permissions.put("owner", owner);
    files.put(f.id, f);
    changed(f);
    return f;
  }

  // the fields a client may set: title, mimeType, description, fileExtension, originalFilename, labels, parents
  private void apply(DriveFile f, Map<String, Object> body) {
    String[] names = { "title", "mimeType", "description", "fileExtension", "originalFilename" };
    for (int i = 0; i < names.length; i++) {
      if (body.get(names[i]) != null) {
        f.meta.put(names[i], body.get(names[i]).toString());
      }
    }
    if (body.get("labels") instanceof Map) {
      Map<?, ?> given = (Map<?, ?>)body.get("labels");
      for (Map.Entry<?, ?> e : given.entrySet()) {
        labels(f).put((String)e.getKey(), Boolean.valueOf(bool(e.getValue())));
      }
    }
    if (body.get("parents") instanceof List && !((List<?>)body.get("parents")).isEmpty()) {
      List<String> parents = new ArrayList<String>();
      for (Object p : (List<?>)body.get("parents")) {
        String id = p instanceof Map ? (String)((Map<?, ?>)p).get("id") : null;
        if (id != null && files.containsKey(id) && !parents.contains(id)) {
          parents.add(id);
        }
      }
      if (!parents.isEmpty()) {
        f.parents = parents;
      }
    }
  }

  private void delete(DriveFile f) {
    files.remove(f.id);
    record(f.id, true);
    for (DriveFile c : new ArrayList<DriveFile>(files.values())) {
      if (c.parents.remove(f.id) && c.parents.isEmpty()) {
        delete(c);
      }
    }
  }

  private void changed(DriveFile f) {
    f.version++;
    f.modified = CalendarServer.now();
    record(f.id, Boolean.FALSE);
  }

  private void record(String fileId, boolean deleted) {
    for (Iterator<Object[]> it = changes.values().iterator(); it.hasNext(); ) {
      if (it.next()[0].equals(fileId)) {
        it.remove();
      }
    }
    changes.put(Integer.valueOf(change++), new Object[] { fileId, Boolean.valueOf(deleted) });
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> labels(DriveFile f) {
    if (!(f.meta.get("labels") instanceof Map)) {
      Map<String, Object> labels = new LinkedHashMap<String, Object>();
      String[] names = { "starred", "hidden", "trashed", "restricted", "viewed" };
      for (int i = 0; i < names.length; i++) {
        labels.put(names[i], Boolean.FALSE);
      }
      f.meta.put("labels", labels);
    }
    return (Map<String, Object>)f.meta.get("labels");
  }

  private Map<String, Object> json(DriveFile f) throws IOException {
    Map<String, Object> j = new LinkedHashMap<String, Object>();
    j.put("kind", "drive#file");
    j.put("id", f.id);
    j.put("etag", "e" + f.id + "-" + f.version);
    j.put("selfLink", BASE + "/files/" + f.id);
    j.put("title", f.meta.get("title"));
    j.put("mimeType", f.meta.get("mimeType"));
    if (f.meta.get("description") != null) {
      j.put("description", f.meta.get("description"));
    }
    j.put("labels", labels(f));
    j.put("createdDate", f.created);
    j.put("modifiedDate", f.modified);
    List<Object> parents = new ArrayList<Object>();
    for (String p : f.parents) {
      parents.add(reference(f.id, p, false));
    }
    j.put("parents", parents);
    if (f.meta.get("fileExtension") != null) {
      j.put("fileExtension", f.meta.get("fileExtension"));
    }
    if (f.meta.get("originalFilename") != null) {
      j.put("originalFilename", f.meta.get("originalFilename"));
    }
    List<Object> owners = new ArrayList<Object>();
    owners.add("Ann");
    j.put("ownerNames", owners);
    if (f.content != null) {
      j.put("downloadUrl", BASE + "/files/" + f.id + "?alt=media");
      j.put("fileSize", String.valueOf(f.content.length));
      try {
        StringBuffer hex = new StringBuffer();
        byte[] md5 = MessageDigest.getInstance("MD5").digest(f.content);
        for (int i = 0; i < md5.length; i++) {
          hex.append(Integer.toHexString(0x100 | (md5[i] & 0xFF)).substring(1));
        }
        j.put("md5Checksum", hex.toString());
      } catch (Exception e) {
        throw new IOException(e.toString());
      }
    }
    return j;
  }

  // a child reference of the folder, or a parent reference of the file
  private static Map<String, Object> reference(String fileId, String otherId, boolean child) {
    Map<String, Object> r = new LinkedHashMap<String, Object>();
    r.put("kind", child ? "drive#childReference" : "drive#parentReference");
    r.put("id", otherId);
    r.put("selfLink", BASE + "/files/" + fileId + (child ? "/children/" : "/parents/") + otherId);
    r.put(child ? "childLink" : "parentLink", BASE + "/files/" + otherId);
    if (!child) {
      r.put("isRoot", Boolean.valueOf(otherId.equals(ROOT)));
    }
    return r;
  }

  private static void list(HttpExchange exchange, List<Object> items, Map<String, String> q, String kind) throws IOException {
    int start = q.containsKey("pageToken") ? Integer.parseInt(q.get("pageToken")) : 0;
    int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 100;
    Map<String, Object> page = new LinkedHashMap<String, Object>();
    page.put("kind", kind);
    if (start + max < items.size()) {
      page.put("nextPageToken", String.valueOf(start + max));
    }
    page.put("items", new ArrayList<Object>(items.subList(Math.min(start, items.size()), Math.min(start + max, items.size()))));
    CalendarServer.send(exchange, 200, Json.write(page));
  }

  private static String quoted(String clause) throws IOException {
    int first = clause.indexOf('\'');
    int last = clause.lastIndexOf('\'');
    if (first < 0 || last <= first) {
      throw new IOException("Invalid query: " + clause);
    }
    return clause.substring(first + 1, last).replace("\\'", "'");
  }

  private static boolean bool(Object o) {
    return o instanceof Boolean ? ((Boolean)o).booleanValue() : o != null && o.toString().equalsIgnoreCase("true");
  }

  private static byte[] bytes(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  // the Calendar stand-in's JSON reader and writer
  static class Json {
    static Object read(String text) throws IOException {
      return CalendarServer.Json.read(text);
    }

    static String write(Object o) {
      return CalendarServer.Json.write(o);
    }
  }
}
