package AlriNor;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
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
  // push: the element begun or ended by the last event, the line reached, the markup not complete yet
  public XmlElement currentElement;
  public int lineNumber = 1;
  private XmlElement open;
  private StringBuffer pending = new StringBuffer();
  private Stack scopes = new Stack();
  // the document element of the document loaded or pushed
  public XmlElement root;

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
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setNamespaceAware(namespaceAware);
      document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
      current = document.getDocumentElement();
      root = elementOf(current, null);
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

  /**
   * Parses the next part of a document given in parts: raises the events of the markup complete so far, the
   * elements begun building a tree of XmlElement (attributes, text, children) that currentElement is in.
   */
  public void push(String part)
  {
    pending.append(part);
    int start = 0;
    int lt;
    while ((lt = pending.indexOf("<", start)) >= 0) {
      if (lt > start) {
        text(pending.substring(start, lt), !expandEntities);
      }
      int end = markupEnd(lt);
      if (end < 0) {
        break;
      }
      markup(pending.substring(lt, end));
      start = end;
      lt = -1;
    }
    pending.delete(0, lt >= 0 ? lt : start);
  }

  // the end of the markup at lt, -1 if it is not complete yet
  private int markupEnd(int lt)
  {
    String[][] kinds = { { "<!--", "-->" }, { "<![CDATA[", "]]>" }, { "<?", "?>" } };
    String rest = pending.substring(lt, Math.min(pending.length(), lt + 9));
    for (int i = 0; i < kinds.length; i++) {
      if (rest.startsWith(kinds[i][0])) {
        int end = pending.indexOf(kinds[i][1], lt + kinds[i][0].length());
        return end < 0 ? -1 : end + kinds[i][1].length();
      }
      if (kinds[i][0].startsWith(rest)) {
        return -1;
      }
    }
    char quote = 0;
    int brackets = 0;
    for (int i = lt + 1; i < pending.length(); i++) {
      char c = pending.charAt(i);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      }
      else if (c == '"' || c == '\'') {
        quote = c;
      }
      else if (c == '[') {
        brackets++;
      }
      else if (c == ']') {
        brackets--;
      }
      else if (c == '>' && brackets <= 0) {
        return i + 1;
      }
    }
    return -1;
  }

  private void markup(String m)
  {
    if (m.startsWith("<![CDATA[")) {
      text(m.substring(9, m.length() - 3), true);
      return;
    }
    count(m);
    if (m.startsWith("<!") || m.startsWith("<?")) {
      return;
    }
    if (m.startsWith("</")) {
      if (open == null || !open.getQualifiedName().equals(m.substring(2, m.length() - 1).trim())) {
        throw new ConnectionException("Unexpected end tag " + m + " on line " + lineNumber + ".");
      }
      end(open, false);
      return;
    }
    boolean empty = m.endsWith("/>");
    String body = m.substring(1, m.length() - (empty ? 2 : 1));
    int i = 0;
    while (i < body.length() && !Character.isWhitespace(body.charAt(i))) {
      i++;
    }
    String qname = body.substring(0, i);
    Hashtable scope = scopes.isEmpty() ? new Hashtable() : (Hashtable)scopes.peek();
    Vector atts = new Vector();
    while (true) {
      while (i < body.length() && Character.isWhitespace(body.charAt(i))) {
        i++;
      }
      int eq = body.indexOf('=', i);
      if (i >= body.length() || eq < 0) {
        break;
      }
      String name = body.substring(i, eq).trim();
      int q = eq + 1;
      while (Character.isWhitespace(body.charAt(q))) {
        q++;
      }
      int close = body.indexOf(body.charAt(q), q + 1);
      if (close < 0) {
        throw new ConnectionException("The attribute " + name + " is not closed on line " + lineNumber + ".");
      }
      String value = unescape(body.substring(q + 1, close));
      if (name.equals("xmlns") || name.startsWith("xmlns:")) {
        if (scope == (scopes.isEmpty() ? null : scopes.peek())) {
          scope = (Hashtable)scope.clone();
        }
        String prefix = name.length() == 5 ? "" : name.substring(6);
        scope.put(prefix, value);
        onPair(prefix, value);
      }
      else {
        atts.add(new Attribute(name, value));
      }
      i = close + 1;
    }
    int colon = qname.indexOf(':');
    String local = qname.substring(colon + 1);
    String ns = (String)scope.get(colon < 0 ? "" : qname.substring(0, colon));
    XmlElement element = new XmlElement(qname, ns, open);
    element.attributes = atts;
    if (open != null) {
      open.appendChild(element);
    }
    else {
      root = element;
    }
    scopes.push(scope);
    open = element;
    currentElement = element;
    attributes = atts;
    if (handler != null) {
      handler.beginElement(ns, qname, local, empty);
    }
    if (empty) {
      end(element, true);
    }
  }

  private void end(XmlElement element, boolean empty)
  {
    currentElement = element;
    attributes = element.attributes;
    if (handler != null) {
      handler.endElement(element.getNamespace(), element.getQualifiedName(), element.getLocalName(), empty);
    }
    scopes.pop();
    open = element.getParent();
  }

  private void text(String text, boolean raw)
  {
    count(text);
    if (open == null) {
      return;
    }
    if (!raw) {
      text = unescape(text);
    }
    open.text.append(text);
    if (handler != null) {
      if (text.trim().length() == 0) {
        handler.ignoreText(text);
      }
      else {
        handler.appendText(text);
      }
    }
  }

  private void count(String text)
  {
    for (int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', i + 1)) {
      lineNumber++;
    }
  }

  private static String unescape(String text)
  {
    StringBuffer sb = new StringBuffer();
    int i = 0;
    int amp;
    while ((amp = text.indexOf('&', i)) >= 0) {
      int semi = text.indexOf(';', amp);
      if (semi < 0) {
        break;
      }
      sb.append(text.substring(i, amp));
      String ref = text.substring(amp + 1, semi);
      if (ref.startsWith("#x")) {
        sb.append((char)Integer.parseInt(ref.substring(2), 16));
      }
      else if (ref.startsWith("#")) {
        sb.append((char)Integer.parseInt(ref.substring(1)));
      }
      else if (ref.equals("lt")) {
        sb.append('<');
      }
      else if (ref.equals("gt")) {
        sb.append('>');
      }
      else if (ref.equals("amp")) {
        sb.append('&');
      }
      else if (ref.equals("quot")) {
        sb.append('"');
      }
      else if (ref.equals("apos")) {
        sb.append('\'');
      }
      else {
        sb.append(text.substring(amp, semi + 1));
      }
      i = semi + 1;
    }
    sb.append(text.substring(i));
    return sb.toString();
  }

  /**
   * The element at the path (see select) of the document loaded, with its attributes, text and children.
   */
  public XmlElement selectElement(String path) throws ServiceException
  {
    select(path);
    return elementOf(current, null);
  }

  private static XmlElement elementOf(Element e, XmlElement parent)
  {
    XmlElement element = new XmlElement(e.getTagName(), e.getNamespaceURI(), parent);
    element.attributes = attributesOf(e);
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        element.appendChild(elementOf((Element)n, element));
      }
      else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
        element.text.append(n.getNodeValue());
      }
    }
    return element;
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
        Attribute a = new Attribute(map.item(i).getNodeName(), map.item(i).getNodeValue());
        if (((Attr)map.item(i)).getSchemaTypeInfo().getTypeName() != null) {
          a.type = ((Attr)map.item(i)).getSchemaTypeInfo().getTypeName();
        }
        list.add(a);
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
