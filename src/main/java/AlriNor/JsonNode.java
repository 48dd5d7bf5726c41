package AlriNor;

import java.util.Vector;

/**
 * A JSON value with its member name: a string (type 0), an array (1) of unnamed nodes, an object (2) of named
 * nodes, or raw JSON text such as a number, true, false or null (3). Writes itself as a member "name": value.
 */
public class JsonNode
{
  public static final int STRING = 0;
  public static final int ARRAY = 1;
  public static final int OBJECT = 2;
  public static final int RAW = 3;

  private String name = "";
  private String value = "";
  private int type = STRING;
  private Vector children = new Vector();
  JsonNode parent;
  // the string as the JSON text had it, quotes and escapes kept
  String raw;

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name == null ? "" : name;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  // the string, the raw text, or the JSON text of an array or object
  public String getValue()
  {
    if (type == ARRAY || type == OBJECT) {
      TextBuffer text = new TextBuffer();
      writeValue(text);
      return text.getText();
    }
    return value;
  }

  public String getStringValue()
  {
    return getValue();
  }

  public boolean getBooleanValue()
  {
    return "true".equalsIgnoreCase(value);
  }

  // the text True or False (JsonFeedRequest's booleans) is the JSON true or false, but on a string read from JSON
  public void setValue(String value)
  {
    this.value = value == null ? "" : value;
    if ((type == RAW || raw == null) && (this.value.equals("True") || this.value.equals("False"))) {
      setContent(this.value.toLowerCase());
    }
    else if (type == ARRAY || type == OBJECT) {
      type = STRING;
    }
  }

  public void setIntValue(int value)
  {
    this.value = String.valueOf(value);
    type = RAW;
  }

  // raw JSON text, written as it is
  public void setContent(String content)
  {
    this.value = content == null ? "" : content;
    type = RAW;
  }

  public int getChildCount()
  {
    return children.size();
  }

  public int size()
  {
    return getChildCount();
  }

  public JsonNode getChild(int index)
  {
    return (JsonNode)children.get(index);
  }

  public JsonNode child(int index)
  {
    return getChild(index);
  }

  public void addChild(JsonNode node)
  {
    if (type == STRING || type == RAW) {
      // a value with members is an object
      type = OBJECT;
    }
    node.parent = this;
    children.add(node);
  }

  public void add(JsonNode node)
  {
    addChild(node);
  }

  public void clearChildren()
  {
    children.clear();
  }

  public void clear()
  {
    clearChildren();
  }

  // sets the string member name, adding it if absent
  public void putString(String name, String value)
  {
    for (int i = 0; i < children.size(); i++) {
      JsonNode c = getChild(i);
      if (c.getName().equals(name)) {
        c.setType(STRING);
        c.setValue(value);
        return;
      }
    }
    JsonNode c = new JsonNode();
    c.setName(name);
    c.setValue(value);
    addChild(c);
  }

  // adds the string member name
  public void addProperty(String name, String value)
  {
    JsonNode c = new JsonNode();
    c.setName(name);
    c.setValue(value);
    addChild(c);
  }

  // adds the member name as true or false
  public void addProperty(String name, boolean value)
  {
    JsonNode c = new JsonNode();
    c.setName(name);
    c.setContent(value ? "true" : "false");
    addChild(c);
  }

  // removes the member name, if present
  public void removeChild(String name)
  {
    for (int i = 0; i < children.size(); i++) {
      if (getChild(i).getName().equals(name)) {
        children.removeElementAt(i);
        return;
      }
    }
  }

  // a copy of the node at path in the reader's document
  public void load(JsonDocument reader, String path)
  {
    copy(reader.nodeAt(path));
  }

  private void copy(JsonNode from)
  {
    name = from.name;
    value = from.value;
    type = from.type;
    raw = from.raw;
    children.clear();
    for (int i = 0; i < from.children.size(); i++) {
      JsonNode c = new JsonNode();
      c.copy(from.getChild(i));
      addChild(c);
    }
  }

  // "name": value (the value alone when unnamed)
  public void writeTo(TextBuffer target)
  {
    if (name.length() > 0) {
      target.append(quote(name));
      target.append(": ");
    }
    writeValue(target);
  }

  private void writeValue(TextBuffer target)
  {
    if (type == ARRAY || type == OBJECT) {
      target.append(type == ARRAY ? "[" : "{");
      for (int i = 0; i < children.size(); i++) {
        if (i > 0) {
          target.append(", ");
        }
        JsonNode c = getChild(i);
        if (type == ARRAY) {
          c.writeValue(target);
        }
        else {
          c.writeTo(target);
        }
      }
      target.append(type == ARRAY ? "]" : "}");
    }
    else if (type == RAW) {
      target.append(value.length() == 0 ? "null" : value);
    }
    else {
      target.append(quote(value));
    }
  }

  public static String quote(String s)
  {
    StringBuffer sb = new StringBuffer("\"");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '\b': sb.append("\\b"); break;
        case '\f': sb.append("\\f"); break;
        default:
          if (c < 0x20) {
            String hex = Integer.toHexString(c);
            sb.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
          }
          else {
            sb.append(c);
          }
      }
    }
    return sb.append('"').toString();
  }

  // the text of a JSON string: the quotes dropped, the escapes decoded
  public static String unescape(String s)
  {
    if (s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
      s = s.substring(1, s.length() - 1);
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c != '\\' || i + 1 >= s.length()) {
        sb.append(c);
        continue;
      }
      c = s.charAt(++i);
      switch (c) {
        case 'n': sb.append('\n'); break;
        case 'r': sb.append('\r'); break;
        case 't': sb.append('\t'); break;
        case 'b': sb.append('\b'); break;
        case 'f': sb.append('\f'); break;
        case 'u':
          if (i + 4 < s.length()) {
            sb.append((char)Integer.parseInt(s.substring(i + 1, i + 5), 16));
            i += 4;
          }
          break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public static void unescape(TextBuffer text)
  {
    text.setText(unescape(text.getText()));
  }
}
