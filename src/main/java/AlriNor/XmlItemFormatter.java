package AlriNor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes the attributes of a feed (feed true: the elements of the feed itself) or of an item (an Atom entry)
 * as Atom XML: rss:title, rss:link, rss:description, rss:guid and rss:generator as their Atom elements (title,
 * link href, subtitle or summary, id, generator), the other rss:x as x, prefixed names as themselves, names
 * without a prefix in the x: namespace; one element per value. Values are escaped, or in CDATA with useCdata.
 * Unless inline, each prefixed element declares its namespace (prefixes: prefix -> declaration).
 */
class XmlItemFormatter
{
  public boolean inline = false;
  public boolean useCdata = true;
  private Hashtable prefixes;
  private boolean feed;
  private FeedBuilder item;

  public XmlItemFormatter(Hashtable prefixes, boolean feed, FeedBuilder item)
  {
    this.prefixes = prefixes;
    this.feed = feed;
    this.item = item;
  }

  public String format()
  {
    StringBuffer xml = new StringBuffer(feed ? "" : "<entry>");
    Vector names = item.getNames(null);
    for (int i = 0; i < names.size(); i++) {
      String name = (String)names.get(i);
      if (name.startsWith("_")) {
        continue;
      }
      for (int j = 1; j <= item.getValueCount(name); j++) {
        String value = item.getValue(name, j);
        if (value != null) {
          append(xml, name, value);
        }
      }
    }
    return xml.append(feed ? "" : "</entry>").toString();
  }

  private void append(StringBuffer xml, String name, String value)
  {
    int colon = name.indexOf(':');
    String prefix = colon < 0 ? "x" : name.substring(0, colon);
    String local = colon < 0 ? name : name.substring(colon + 1);
    String element = prefix + ":" + local;
    if (prefix.equals("rss")) {
      if (local.equals("link")) {
        xml.append("<link href=\"" + StringUtil.escapeXml(value) + "\"/>");
        return;
      }
      element = local.equals("description") ? (feed ? "subtitle" : "summary") : local.equals("guid") ? "id" : local;
    }
    String declaration = inline || prefix.equals("rss") ? null : (String)prefixes.get(prefix);
    xml.append("<" + element + (declaration == null ? "" : " " + declaration) + ">");
    xml.append(useCdata ? "<![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]>" : StringUtil.escapeXml(value));
    xml.append("</" + element + ">");
  }
}
