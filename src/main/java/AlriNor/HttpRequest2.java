package AlriNor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the children of a root element by index: their names and values (the XML inside them with the option
 * CacheContent=true, else their text; trimmed if set).
 */
public class HttpRequest2 extends XmlReader
{
  private boolean trimmed;
  private Hashtable options = new Hashtable();
  private String rootPath = "/";

  public void setTrimmed(boolean trimmed)
  {
    this.trimmed = trimmed;
  }

  // an option "Name=value"
  public void addOption(String option)
  {
    int eq = option.indexOf('=');
    options.put(option.substring(0, eq).trim().toLowerCase(), option.substring(eq + 1).trim());
  }

  public void setBuildDom(boolean build)
  {
  }

  public void config(String option)
  {
    addOption(option);
  }

  public void setInput(String xml)
  {
    load(xml);
  }

  // the name and the text of the current element's index-th child, from 0
  public String getChildName(int index)
  {
    setXPath("./[" + (index + 1) + "]");
    String name = getElementName();
    setXPath("..");
    return name;
  }

  public String getChildText(int index)
  {
    setXPath("./[" + (index + 1) + "]");
    String text = getText();
    setXPath("..");
    return trimmed ? text.trim() : text;
  }

  public void setRootPath(String path)
  {
    setXPath(path);
    rootPath = path;
  }

  public int getNodeCount()
  {
    return getChildCount();
  }

  public String getName(int index)
  {
    setXPath(rootPath);
    setXPath("[" + (index + 1) + "]");
    String name = getElementName();
    setXPath(rootPath);
    return name;
  }

  public String getValue(int index)
  {
    setXPath(rootPath);
    setXPath("[" + (index + 1) + "]");
    String value = "true".equalsIgnoreCase((String)options.get("cachecontent")) ? nodeContent() : getText();
    setXPath(rootPath);
    return trimmed ? value.trim() : value;
  }

  // the path of the current element, from the root
  private String currentPath = "/";
  private boolean enabled;

  public void load(String xml)
  {
    super.load(xml);
    currentPath = "/" + getElementName();
  }

  public void parse(String xml)
  {
    load(xml);
  }

  // forgets the options and the path of the last document
  public void reset()
  {
    super.reset();
    options.clear();
    rootPath = "/";
    currentPath = "/";
  }

  // the reader keeps the whole document (BuildDOM) in any case; the flags are the callers' settings
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public void setActive(boolean active)
  {
    setEnabled(active);
  }

  public void setConfig(String option)
  {
    addOption(option);
  }

  public void setOptions(String option)
  {
    addOption(option);
  }

  public void setHeader(String option)
  {
    addOption(option);
  }

  public void setCacheContent(boolean cache)
  {
    options.put("cachecontent", cache ? "true" : "false");
  }

  // selects the element at path, as XmlReader does, and keeps its path
  public void setXPath(String path)
  {
    super.setXPath(path);
    currentPath = normalize(path.startsWith("/") ? path : currentPath + "/" + path);
    if (currentPath.equals("/")) {
      currentPath = "/" + getElementName();
    }
  }

  // the path without "." and ".." steps (slashes inside quotes are no steps)
  private static String normalize(String path)
  {
    Vector kept = new Vector();
    StringBuffer step = new StringBuffer();
    char quote = 0;
    for (int i = 0; i <= path.length(); i++) {
      char c = i < path.length() ? path.charAt(i) : '/';
      if (quote == 0 && c == '/') {
        String s = step.toString().trim();
        if (s.equals("..")) {
          if (kept.size() > 0) {
            kept.remove(kept.size() - 1);
          }
        }
        else if (!s.equals(".") && s.length() > 0) {
          kept.add(s);
        }
        step.setLength(0);
        continue;
      }
      if (quote == 0 && (c == '\'' || c == '"')) {
        quote = c;
      }
      else if (c == quote) {
        quote = 0;
      }
      step.append(c);
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < kept.size(); i++) {
      sb.append('/').append(kept.get(i));
    }
    return sb.length() == 0 ? "/" : sb.toString();
  }

  public String getCurrentPath()
  {
    return currentPath;
  }

  // the current element with its attributes and content
  public String getXml()
  {
    StringBuffer xml = new StringBuffer("<" + getElementName());
    for (int i = 0; i < attributeCount(); i++) {
      xml.append(' ').append(attributeName(i)).append("=\"").append(StringUtil.escapeXml(attributeValue(i))).append('"');
    }
    return xml.append('>').append(nodeContent()).append("</").append(getElementName()).append('>').toString();
  }
}
