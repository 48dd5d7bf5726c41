package AlriNor;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads a response document by element paths (ResponseParser2); or, given with setFieldMapping, reads the
 * bytes fed to it as they arrive and hands each record (each element at the record path) to the listener as the
 * current row of the context: the mapped fields ("path@attribute" or "path" to a name) under their names, with
 * setRecursive also every child of the record ("prefix:name", "prefix:name@attribute"; "ggl:" when it has no
 * prefix) and the order of the children in xml:repeatelementorder#.
 */
public class FeedReader extends ResponseParser2
{
  // what the records go to, one at a time
  public interface Listener
  {
    void normalizeRow(Connection2 conn) throws ServiceException;
  }

  private ExecutionContext context;
  private Listener listener;
  private Operation handler;
  private boolean strict;
  private boolean recursive;
  private Hashtable fieldMapping = new Hashtable();
  private String recordPath;
  private byte[] data = new byte[0];

  public FeedReader(ExecutionContext context)
  {
    super(context);
    this.context = context;
  }

  public FeedReader(ExecutionContext context, String xml) throws ServiceException
  {
    super(context, xml);
    this.context = context;
  }

  // the text of the element at path ("" if there is none)
  public String getText(String path, String attribute)
  {
    return getValue(path, attribute);
  }

  public void setListener(Listener listener)
  {
    this.listener = listener;
  }

  // the records go to the handler's parseCell instead
  public void setHandler(Operation handler)
  {
    this.handler = handler;
  }

  // the records are the elements at path (namespace: unused), with their children if children
  public void addPath(String namespace, String path, boolean children)
  {
    recordPath = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    recursive = children;
  }

  public void setIncremental(boolean incremental)
  {
  }

  public void parse(byte[] received) throws ServiceException
  {
    feed(received);
  }

  // whether a document that is not well formed fails the read
  public void setStrict(boolean strict)
  {
    this.strict = strict;
  }

  public void setRecursive(boolean recursive)
  {
    this.recursive = recursive;
  }

  public void setFieldMapping(Hashtable mapping, String recordPath, boolean replace)
  {
    if (replace)
      fieldMapping.clear();
    fieldMapping.putAll(mapping);
    this.recordPath = recordPath;
  }

  // the bytes of the document received so far
  public void feed(byte[] received) throws FeedException2
  {
    data = received;
  }

  // reads the document fed and gives each record to the listener
  public void finish() throws ServiceException
  {
    Element root;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement();
    }
    catch (Exception e) {
      if (strict)
        throw new FeedException2("FeedReader", "The response is not a valid feed: " + e.getMessage());
      return;
    }
    String[] steps = recordPath.substring(1).split("/");
    if (!root.getTagName().equals(steps[0]))
      return;
    if (steps.length == 1) {
      record(root, "/" + steps[0]);
      return;
    }
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ((Element)n).getTagName().equals(steps[1]))
        record((Element)n, recordPath);
  }

  private void record(Element e, String path) throws ServiceException
  {
    for (Enumeration k = fieldMapping.keys(); k.hasMoreElements(); ) {
      String key = (String)k.nextElement();
      if (!key.startsWith(path))
        continue;
      String rest = key.substring(path.length());
      int at = rest.indexOf('@');
      Element target = e;
      if (rest.startsWith("/"))
        target = child(e, at < 0 ? rest.substring(1) : rest.substring(1, at));
      if (target != null && (at >= 0 || target != e))
        context.setValue((String)fieldMapping.get(key), at < 0 ? target.getTextContent() : attribute(target, rest.substring(at + 1)));
    }
    for (Node n = e.getFirstChild(); recursive && n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element))
        continue;
      Element c = (Element)n;
      String name = c.getTagName().indexOf(':') < 0 ? "ggl:" + c.getTagName() : c.getTagName();
      context.setValue("xml:repeatelementorder#", c.getTagName());
      context.setValue(name, c.getTextContent());
      NamedNodeMap attributes = c.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++)
        if (!attributes.item(i).getNodeName().startsWith("xmlns"))
          context.setValue(name + "@" + attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
    }
    if (handler != null)
      handler.parseCell(context);
    else
      listener.normalizeRow((Connection2)context);
  }

  // the attribute by its name, or by its name without the prefix it has
  private static String attribute(Element e, String name)
  {
    NamedNodeMap attributes = e.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      String each = attributes.item(i).getNodeName();
      if (each.equals(name) || each.endsWith(":" + name))
        return attributes.item(i).getNodeValue();
    }
    return "";
  }

  private static Element child(Element e, String name)
  {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ((Element)n).getTagName().equals(name))
        return (Element)n;
    return null;
  }
}
