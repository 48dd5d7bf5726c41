package AlriNor;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A parsed iCalendar object: components (BEGIN:NAME ... END:NAME) holding properties and components.
 * selectNode makes a node current by path: "/VCALENDAR/VEVENT[2]/VALARM/TRIGGER", each step a name (in any case)
 * with an optional [n] (the n-th of that name, from 1). The current node gives its value (a property's, its
 * escapes undone) and its parameters by name.
 */
public class ICalDocument
{
  private Node root = new Node("", "");
  private Node current = root;

  private static class Node
  {
    String name;
    String value;
    Hashtable params = new Hashtable();
    Vector children = new Vector();
    Node parent;

    Node(String name, String value)
    {
      this.name = name;
      this.value = value;
    }
  }

  public ICalDocument(String text)
  {
    parse(text);
  }

  private void parse(String text)
  {
    // unfold: a line break followed by a space or a tab continues the line
    String unfolded = text.replace("\r\n", "\n").replace("\n ", "").replace("\n\t", "");
    Node component = root;
    StringTokenizer lines = new StringTokenizer(unfolded, "\n");
    while (lines.hasMoreTokens()) {
      String line = lines.nextToken();
      int colon = colonOf(line);
      if (line.trim().length() == 0) {
        continue;
      }
      if (colon < 0) {
        throw new AsnException(701, "The iCalendar line " + line + " has no value.");
      }
      String value = line.substring(colon + 1);
      String[] parts = line.substring(0, colon).split(";");
      String name = parts[0].trim().toUpperCase();
      if (name.equals("BEGIN")) {
        Node child = new Node(value.trim().toUpperCase(), "");
        child.parent = component;
        component.children.add(child);
        component = child;
      }
      else if (name.equals("END")) {
        if (component == root || !component.name.equals(value.trim().toUpperCase())) {
          throw new AsnException(701, "END:" + value + " does not close " + (component == root ? "a component" : component.name) + ".");
        }
        component = component.parent;
      }
      else {
        Node property = new Node(name, unescape(value));
        property.parent = component;
        for (int i = 1; i < parts.length; i++) {
          int eq = parts[i].indexOf('=');
          if (eq > 0) {
            String v = parts[i].substring(eq + 1);
            property.params.put(parts[i].substring(0, eq).trim().toUpperCase(), v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v);
          }
        }
        component.children.add(property);
      }
    }
    if (component != root) {
      throw new AsnException(701, "The component " + component.name + " is not ended.");
    }
  }

  // the colon that ends the name and parameters (not one in a quoted parameter value)
  private static int colonOf(String line)
  {
    boolean quoted = false;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (c == '"') {
        quoted = !quoted;
      }
      else if (c == ':' && !quoted) {
        return i;
      }
    }
    return -1;
  }

  private static String unescape(String value)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' && i + 1 < value.length()) {
        char n = value.charAt(++i);
        sb.append(n == 'n' || n == 'N' ? '\n' : n);
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void selectNode(String path) throws AsnException
  {
    Node node = path.startsWith("/") ? root : current;
    StringTokenizer steps = new StringTokenizer(path, "/");
    while (steps.hasMoreTokens() && node != null) {
      String step = steps.nextToken().trim();
      int n = 1;
      int open = step.indexOf('[');
      if (open >= 0) {
        n = Integer.parseInt(step.substring(open + 1, step.indexOf(']')).trim());
        step = step.substring(0, open);
      }
      Node found = null;
      for (int i = 0; i < node.children.size() && found == null; i++) {
        Node c = (Node)node.children.get(i);
        if (c.name.equalsIgnoreCase(step) && --n == 0) {
          found = c;
        }
      }
      node = found;
    }
    if (node == null) {
      throw new AsnException(704, "No iCalendar node is at " + path + ".");
    }
    current = node;
  }

  public String getValue()
  {
    return current.value;
  }

  // a parameter of the current property, "" when absent
  public String getAttribute(String name)
  {
    String value = (String)current.params.get(name.toUpperCase());
    return value == null ? "" : value;
  }
}
