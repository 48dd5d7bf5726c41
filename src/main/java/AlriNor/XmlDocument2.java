package AlriNor;

import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML document. parse raises its events to the handler, if any (getAttributes() gives the attributes of the
 * element begun), and onPair for each namespace declaration; load keeps it for select("/a/b/[n]/c[2]"), which
 * makes an element current for getName, getText, getAttributes and getChildCount. Without expanded entities
 * the text events carry the text as escaped XML.
 */
public class XmlDocument2
{
  private XmlHandler handler;
  private Object source;
  private boolean validating = false;
  private boolean expandEntities = true;
  private boolean namespaceAware = false;
  private Document document;
  private Element current;
  private Vector attributes = new Vector();

  public XmlDocument2(XmlHandler handler, Object source)
  {
    this.handler = handler;
    this.source = source;
  }

  public void setValidating(boolean validating)
  {
    this.validating = validating;
  }

  public void setExpandEntities(boolean expandEntities)
  {
    this.expandEntities = expandEntities;
  }

  public void setNamespaceAware(boolean namespaceAware)
  {
    this.namespaceAware = namespaceAware;
  }

  public void load(String xml) throws ServiceException
  {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(validating);
      factory.setNamespaceAware(namespaceAware);
      document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
      current = document.getDocumentElement();
    }
    catch (Exception e) {
      throw new ServiceException("xml", "The XML is not valid: " + e.getMessage());
    }
  }

  public void parse(String xml) throws ServiceException
  {
    load(xml);
    raise(document.getDocumentElement());
  }

  private void raise(Element e)
  {
    attributes = attributesOf(e);
    boolean empty = !e.hasChildNodes();
    NamedNodeMap map = e.getAttributes();
    for (int i = 0; i < map.getLength(); i++) {
      String name = map.item(i).getNodeName();
      if (name.equals("xmlns") || name.startsWith("xmlns:")) {
        onPair(name.length() == 5 ? "" : name.substring(6), map.item(i).getNodeValue());
      }
    }
    if (handler != null) {
      handler.beginElement(e.getNamespaceURI(), e.getTagName(), nameOf(e), empty);
    }
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        raise((Element)n);
      }
      else if (handler != null && (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)) {
        String text = n.getNodeValue();
        if (text.trim().length() == 0) {
          handler.ignoreText(text);
        }
        else {
          handler.appendText(expandEntities ? text : StringUtil.escapeXml(text));
        }
      }
    }
    if (handler != null) {
      handler.endElement(e.getNamespaceURI(), e.getTagName(), nameOf(e), empty);
    }
  }

  // a namespace declaration of the element begun (prefix "" for the default namespace)
  protected void onPair(String prefix, String uri)
  {
  }

  public Vector getAttributes()
  {
    return attributes;
  }

  /**
   * Makes current the element at the path: each step is a name, [n] (the n-th child element, from 1) or name[n].
   */
  public void select(String path) throws ServiceException
  {
    Node node = document;
    StringTokenizer steps = new StringTokenizer(path, "/");
    while (steps.hasMoreTokens() && node != null) {
      String step = steps.nextToken();
      int n = 1;
      int open = step.indexOf('[');
      if (open >= 0) {
        n = Integer.parseInt(step.substring(open + 1, step.indexOf(']')).trim());
        step = step.substring(0, open);
      }
      Node found = null;
      for (Node c = node.getFirstChild(); c != null && found == null; c = c.getNextSibling()) {
        if (c.getNodeType() == Node.ELEMENT_NODE && (step.length() == 0 || step.equals(nameOf((Element)c)) || step.equals(((Element)c).getTagName())) && --n == 0) {
          found = c;
        }
      }
      node = found;
    }
    if (node == null) {
      throw new ServiceException("xml", "No element is at " + path + ".");
    }
    current = node == document ? document.getDocumentElement() : (Element)node;
    attributes = attributesOf(current);
  }

  private static Vector attributesOf(Element e)
  {
    Vector list = new Vector();
    NamedNodeMap map = e.getAttributes();
    for (int i = 0; i < map.getLength(); i++) {
      if (!map.item(i).getNodeName().startsWith("xmlns")) {
        list.add(new Attribute(map.item(i).getNodeName(), map.item(i).getNodeValue()));
      }
    }
    return list;
  }

  public String getName()
  {
    return nameOf(current);
  }

  public String getText()
  {
    return current.getTextContent();
  }

  public int getChildCount()
  {
    int count = 0;
    for (Node c = current.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeType() == Node.ELEMENT_NODE) {
        count++;
      }
    }
    return count;
  }

  private static String nameOf(Element e)
  {
    return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
  }
}
