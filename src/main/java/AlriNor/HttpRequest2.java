package AlriNor;

import java.util.Hashtable;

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
}
