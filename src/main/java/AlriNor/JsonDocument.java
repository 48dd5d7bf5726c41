package AlriNor;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads a JSON text by path, as a document whose root is named "json": setXPath (also setPath, select) makes a
 * node current: "/json" is the root, each step a member name, [n] (the n-th child, from 1), "." or ".."; a path
 * not starting with "/" goes from the current node. The current node gives its children's names and values by
 * index (from 0) and its own text. Strings come with their quotes and escapes unless the option
 * ReturnRawString=false is given; arrays and objects have no text (getSelf gives their JSON text). Text that
 * is not JSON and a path to no node throw ClientRuntimeException.
 */
public class JsonDocument
{
  private JsonNode root;
  private JsonNode current;
  private Hashtable options = new Hashtable();
  private boolean strict = true;

  // parse state
  private String text;
  private int pos;

  public JsonDocument()
  {
  }

  public JsonDocument(Object context, Object settings)
  {
  }

  // the reader keeps the whole document in any case; the flags are the callers' settings
  public void setEnabled(boolean enabled)
  {
  }

  public void setActive(boolean active)
  {
    setEnabled(active);
  }

  public void setBuildDom(boolean build)
  {
    setEnabled(build);
  }

  public void setCacheable(boolean cacheable)
  {
    setEnabled(cacheable);
  }

  public void setCacheEnabled(boolean cacheable)
  {
    setEnabled(cacheable);
  }

  public void setStrict(boolean strict)
  {
    this.strict = strict;
  }

  // an option "Name=value"
  public void config(String option)
  {
    int eq = option.indexOf('=');
    if (eq > 0) {
      options.put(option.substring(0, eq).trim().toLowerCase(), option.substring(eq + 1).trim());
    }
  }

  public void setConfig(String option)
  {
    config(option);
  }

  public void addOption(String option)
  {
    config(option);
  }

  // forgets the document and the options
  public void reset()
  {
    root = null;
    current = null;
    options.clear();
  }

  public void parse(String json)
  {
    text = json == null ? "" : json;
    pos = 0;
    JsonNode node = readValue();
    skipSpace();
    if (pos < text.length() && strict) {
      throw error("Unexpected text after the JSON value");
    }
    node.setName("json");
    root = node;
    current = node;
    text = null;
  }

  public void setInput(String json)
  {
    parse(json);
  }

  public void input(String json)
  {
    parse(json);
  }

  public void setInputData(String json)
  {
    parse(json);
  }

  public void setInputText(String json)
  {
    parse(json);
  }

  public void setContent(String json)
  {
    parse(json);
  }

  public void load(String json)
  {
    parse(json);
  }

  public void setXPath(String path)
  {
    current = nodeAt(path);
  }

  public void setPath(String path)
  {
    setXPath(path);
  }

  public void select(String path)
  {
    setXPath(path);
  }

  public boolean hasPath(String path)
  {
    return find(path) != null;
  }

  JsonNode nodeAt(String path)
  {
    JsonNode found = find(path);
    if (found == null) {
      throw new ClientRuntimeException("No JSON node is at " + path + ".");
    }
    return found;
  }

  private JsonNode find(String path)
  {
    if (root == null) {
      throw new ClientRuntimeException("No JSON document is loaded.");
    }
    JsonNode node = current;
    boolean top = path.startsWith("/");
    StringTokenizer steps = new StringTokenizer(path, "/");
    while (steps.hasMoreTokens() && node != null) {
      String step = steps.nextToken().trim();
      if (top) {
        top = false;
        if (!step.equals("json")) {
          return null;
        }
        node = root;
        continue;
      }
      if (step.equals(".") || step.length() == 0) {
        continue;
      }
      if (step.equals("..")) {
        node = node.parent;
        continue;
      }
      int n = 1;
      int open = step.indexOf('[');
      if (open >= 0 && step.endsWith("]")) {
        try {
          n = Integer.parseInt(step.substring(open + 1, step.length() - 1).trim());
        }
        catch (NumberFormatException e) {
          throw new ClientRuntimeException("The path " + path + " is not valid.");
        }
        step = step.substring(0, open);
      }
      JsonNode found = null;
      for (int i = 0; i < node.getChildCount() && found == null; i++) {
        JsonNode c = node.getChild(i);
        if ((step.length() == 0 || step.equals(c.getName())) && --n == 0) {
          found = c;
        }
      }
      node = found;
    }
    return top ? root : node;
  }

  public int getChildCount()
  {
    return current.getChildCount();
  }

  public int getCount()
  {
    return getChildCount();
  }

  public int getElementCount()
  {
    return getChildCount();
  }

  public int size()
  {
    return getChildCount();
  }

  public String getChildName(int index)
  {
    return current.getChild(index).getName();
  }

  public String getName(int index)
  {
    return getChildName(index);
  }

  public String getElementName(int index)
  {
    return getChildName(index);
  }

  public String nameAt(int index)
  {
    return getChildName(index);
  }

  public String getChildValue(int index)
  {
    return valueOf(current.getChild(index));
  }

  public String getChildText(int index)
  {
    return getChildValue(index);
  }

  public String getValue(int index)
  {
    return getChildValue(index);
  }

  public String getElementValue(int index)
  {
    return getChildValue(index);
  }

  public String valueAt(int index)
  {
    return getChildValue(index);
  }

  // the current node's value
  public String getText()
  {
    return valueOf(current);
  }

  public String getXText()
  {
    return getText();
  }

  public String getValue()
  {
    return getText();
  }

  public String value()
  {
    return getText();
  }

  public String getName()
  {
    return current.getName();
  }

  // the kind of the current node: string, array, object, or the raw text's kind (number, boolean, null)
  public String getKind()
  {
    switch (current.getType()) {
      case JsonNode.ARRAY: return "array";
      case JsonNode.OBJECT: return "object";
      case JsonNode.STRING: return "string";
      default:
        String v = current.getValue();
        return v.equals("null") ? "null" : v.equals("true") || v.equals("false") ? "boolean" : "number";
    }
  }

  // the JSON text of the current node
  public String getSelf()
  {
    return current.getType() == JsonNode.STRING ? JsonNode.quote(current.getValue()) : current.getValue();
  }

  // the paths of the current node's children
  public Vector getChildren()
  {
    Vector paths = new Vector();
    String path = pathOf(current);
    for (int i = 1; i <= current.getChildCount(); i++) {
      paths.add(path + "/[" + i + "]");
    }
    return paths;
  }

  private static String pathOf(JsonNode node)
  {
    if (node.parent == null) {
      return "/json";
    }
    JsonNode p = node.parent;
    for (int i = 0; i < p.getChildCount(); i++) {
      if (p.getChild(i) == node) {
        return pathOf(p) + "/[" + (i + 1) + "]";
      }
    }
    return pathOf(p);
  }

  private String valueOf(JsonNode node)
  {
    if (node.getType() == JsonNode.ARRAY || node.getType() == JsonNode.OBJECT) {
      return "";
    }
    if (node.getType() == JsonNode.STRING && node.raw != null && !"false".equalsIgnoreCase((String)options.get("returnrawstring"))) {
      return node.raw;
    }
    return node.getValue();
  }

  private ClientRuntimeException error(String message)
  {
    return new ClientRuntimeException(message + " at position " + pos + ".");
  }

  private void skipSpace()
  {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
      pos++;
    }
  }

  private JsonNode readValue()
  {
    skipSpace();
    if (pos >= text.length()) {
      throw error("The JSON text ends too soon");
    }
    JsonNode node = new JsonNode();
    char c = text.charAt(pos);
    if (c == '{' || c == '[') {
      char close = c == '{' ? '}' : ']';
      node.setType(c == '{' ? JsonNode.OBJECT : JsonNode.ARRAY);
      pos++;
      skipSpace();
      if (pos < text.length() && text.charAt(pos) == close) {
        pos++;
        return node;
      }
      while (true) {
        String name = "";
        if (close == '}') {
          skipSpace();
          if (pos >= text.length() || text.charAt(pos) != '"') {
            throw error("A member name was expected");
          }
          name = JsonNode.unescape(readString());
          skipSpace();
          if (pos >= text.length() || text.charAt(pos) != ':') {
            throw error("':' was expected");
          }
          pos++;
        }
        JsonNode child = readValue();
        child.setName(name);
        node.addChild(child);
        skipSpace();
        if (pos >= text.length()) {
          throw error("The JSON text ends too soon");
        }
        c = text.charAt(pos++);
        if (c == close) {
          return node;
        }
        if (c != ',') {
          throw error("',' or '" + close + "' was expected");
        }
      }
    }
    if (c == '"') {
      String raw = readString();
      node.raw = raw;
      node.setValue(JsonNode.unescape(raw));
      return node;
    }
    int start = pos;
    while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) {
      pos++;
    }
    if (pos == start) {
      throw error("A value was expected");
    }
    node.setContent(text.substring(start, pos));
    return node;
  }

  // the string at pos with its quotes
  private String readString()
  {
    int start = pos++;
    while (pos < text.length() && text.charAt(pos) != '"') {
      if (text.charAt(pos) == '\\') {
        pos++;
      }
      pos++;
    }
    if (pos >= text.length()) {
      throw error("The string does not end");
    }
    pos++;
    return text.substring(start, pos);
  }
}
