/*
 * Keeps an Atom feed as a tree of XmlElement nodes under one root and reads and writes its fields
 * through short path strings: "/" separates nested elements, "@" names an attribute on the last
 * element, and in setter paths "name[n]" picks the n-th child of that name. Getters go through
 * getValue. Setters go through setValue, which creates missing elements on the way down; an empty
 * value goes to removeValue, which prunes elements left empty. Title, subtitle and rights also
 * carry a text/html/xhtml type, kept as a "type" attribute, with a stored fallback used while that
 * attribute is absent. writeTo serializes the tree's children as indented XML, and clone
 * deep-copies the tree.
 */
package AlriNor;

import java.util.StringTokenizer;
import java.util.Vector;

public class AtomFeed extends ObjectBase {
  private int rightsType = 0;
  /**
   * Fallback type codes (0 text, 1 html, 2 xhtml, as typeName maps them) that the type getters
   * return when the element has no type attribute; the type setters store them so a later
   * setTitle, setSubtitle or setRights can apply them.
   */
  private int defaultRightsType = 0;
  private int subtitleType = 0;
  private int titleType = 0;
  /**
   * Every path is resolved from this element; writeTo emits its children but never the root's own
   * tag or attributes.
   */
  private XmlElement root = null;

  public boolean verbose = false;

  public AtomFeed() {
    root = new XmlElement();
    root.setTagName("feed");
  }

  public void setRoot(XmlElement root) {
    this.root = root;
  }

  public XmlElement getRoot() {
    return root;
  }

  /**
   * Linear, case-sensitive scan of an attribute list that must hold only Parameter2 items; returns
   * the first match by name, or null when none matches.
   */
  protected Parameter2 findChild(Vector values, String name) {
    for (int i = 0; i < values.size(); i++) {
      if (((Parameter2) values.elementAt(i)).getName().equals(name)) {
        return (Parameter2) values.elementAt(i);
      }
    }
    return null;
  }
  /**
   * Splits "elem@attr" at the '@', looks up the direct child elem and converts its attribute with
   * parseTypeName. It returns -1 when the element or the attribute is missing, which the type
   * getters replace with their stored fallback. The argument must contain '@', since substring(0,
   * -1) throws.
   */
  private int readTypeAttribute(String nodePathAndAttribute) {
    XmlElement tempRoot = root;
    String tempPath = "";
    String attribute = nodePathAndAttribute.substring(nodePathAndAttribute.indexOf("@") + 1);
    tempPath = nodePathAndAttribute.substring(0, nodePathAndAttribute.indexOf("@"));

    tempRoot = tempRoot.getChild(tempPath);
    if (tempRoot == null || findChild(tempRoot.attributes, attribute) == null) {
      return -1;
    }

    return parseTypeName(findChild(tempRoot.attributes, attribute).getValue());
  }
  /**
   * Walks the "/" segments from root and returns the attribute value when a segment named one,
   * otherwise the element's text, so "link@href" reads href on the first matching link child.
   */
  protected String getValue(String nodePathAndAttribute) {
    String[] path = Strings.split(nodePathAndAttribute, "/");

    XmlElement tempRoot = root;
    String attribute = "";
    for (int i = 0; i < path.length; i++) {
      String part = path[i];
      int startAttribute = part.indexOf("@");
      if (startAttribute > 0) {
        // When '[' directly precedes the first '@', a second '@' marks the attribute and the text
        // before it is resolved with resolvePath; without a second '@' the segment leaves tempRoot
        // unchanged.
        if ("[".equals(Strings.substring(part, startAttribute - 1, startAttribute))) {
          if (part.indexOf("@", startAttribute + 1) > startAttribute) {
            int pos = part.indexOf("@", startAttribute + 1);
            attribute = Strings.substringFrom(part, pos + 1);
            part = Strings.substring(part, 0, pos);

            StringTokenizer subPathTokens = new StringTokenizer(part, "/");
            if (subPathTokens.hasMoreTokens() &&
                tempRoot != null) {
              tempRoot = tempRoot.resolvePath(subPathTokens, false);
            }
          }
        } else {
          attribute = Strings.substringFrom(part, startAttribute + 1);
          part = Strings.substring(part, 0, startAttribute);
          tempRoot = tempRoot.getChild(part);
        }
      } else {
        tempRoot = tempRoot.getChild(part);
      }

      // Any missing element yields "" rather than null, so getters return "" for absent fields.
      if (tempRoot == null) {
        return "";
      }
    }

    if (attribute.length() > 0) {
      if (findChild(tempRoot.attributes, attribute) == null) {
        return "";
      }
      return findChild(tempRoot.attributes, attribute).getValue();
    }

    return tempRoot.getText();
  }

  public String getAuthorEmail() {
    return getValue("author/email");
  }
  public String getAuthorName() {
    return getValue("author/name");
  }
  public String getAuthorUri() {
    return getValue("author/uri");
  }

  public String getCategoryLabel() { return getValue("category@label"); }
  public String getCategoryScheme() { return getValue("category@scheme"); }
  public String getCategoryTerm() { return getValue("category@term"); }

  public String getContributorEmail() {
    return getValue("contributor/email");
  }
  public String getContributorName() {
    return getValue("contributor/name");
  }
  public String getContributorUri() {
    return getValue("contributor/uri");
  }

  public String getGenerator() {
    return getValue("generator");
  }
  public String getIcon() {
    return getValue("icon");
  }
  public String getId() {
    return getValue("id");
  }

  public String getLinkHref() {
    return getValue("link@href");
  }
  public String getLinkHreflang() {
    return getValue("link@hreflang");
  }
  public String getLinkLength() {
    return getValue("link@length");
  }
  public String getLinkRel() {
    return getValue("link@rel");
  }
  public String getLinkTitle() {
    return getValue("link@title");
  }
  public String getLinkType() {
    return getValue("link@type");
  }

  public String getLogo() {
    return getValue("logo");
  }

  public String getRights() {
    return getValue("rights");
  }
  /**
   * For example, rights with type="xhtml" gives 2; with no type attribute it gives the value last
   * passed to setRightsType, 0 at first.
   */
  public int getRightsType() {
    int t = readTypeAttribute("rights@type");
    if (t == -1) {
      return defaultRightsType;
    }
    return t;
  }

  public String getSubtitle() {
    return getValue("subtitle");
  }
  public int getSubtitleType() {
    int t = readTypeAttribute("subtitle@type");
    if (t == -1) {
      return subtitleType;
    }
    return t;
  }

  public String getTitle() {
    return getValue("title");
  }
  public int getTitleType() {
    int t = readTypeAttribute("title@type");
    if (t == -1) {
      return titleType;
    }
    return t;
  }

  public String getUpdated() {
    return getValue("updated");
  }

  public void setAuthorEmail(String value) {
    setValue("author/email", value);
  }
  public void setAuthorName(String value) {
    setValue("author/name", value);
  }
  public void setAuthorUri(String value) {
    setValue("author/uri", value);
  }

  public void setCategoryLabel(String value) { setValue("category@label", value); }
  public void setCategoryScheme(String value) { setValue("category@scheme", value); }
  public void setCategoryTerm(String value) { setValue("category@term", value); }

  public void setContributorEmail(String value) {
    setValue("contributor/email", value);
  }
  public void setContributorName(String value) {
    setValue("contributor/name", value);
  }
  public void setContributorUri(String value) {
    setValue("contributor/uri", value);
  }

  public void setGenerator(String value) {
    setValue("generator", value);
  }
  public void setIcon(String value) {
    setValue("icon", value);
  }
  public void setId(String value) {
    setValue("id", value);
  }

  public void setLinkHref(String value) {
    setValue("link@href", value);
  }
  public void setLinkHreflang(String value) {
    setValue("link@hreflang", value);
  }
  public void setLinkLength(String value) {
    setValue("link@length", value);
  }
  public void setLinkRel(String value) {
    setValue("link@rel", value);
  }
  public void setLinkTitle(String value) {
    setValue("link@title", value);
  }
  public void setLinkType(String value) {
    setValue("link@type", value);
  }

  public void setLogo(String value) {
    setValue("logo", value);
  }

  /**
   * getRightsType is evaluated before setTypeAttribute runs, so the current attribute, or the
   * stored fallback, is written onto the element setValue may have just created. An empty value
   * makes setTypeAttribute drop the element, even if a remaining type attribute kept removeValue
   * from removing it.
   */
  public void setRights(String value) {
    setValue("rights", value);
    setTypeAttribute("rights@type", getRightsType(), value.length() == 0);
  }
  /**
   * If no rights element exists yet, only the fallback is stored and the attribute is written by
   * the next setRights.
   */
  public void setRightsType(int type) {
    defaultRightsType = type;
    setTypeAttribute("rights@type", type, false);
  }

  public void setSubtitle(String value) {
    setValue("subtitle", value);
    setTypeAttribute("subtitle@type", getSubtitleType(), value.length() == 0);
  }
  public void setSubtitleType(int type) {
    subtitleType = type;
    setTypeAttribute("subtitle@type", type, false);
  }

  public void setTitle(String value) {
    setValue("title", value);
    setTypeAttribute("title@type", getTitleType(), value.length() == 0);
  }
  public void setTitleType(int type) {
    titleType = type;
    setTypeAttribute("title@type", type, false);
  }

  public void setUpdated(String value) {
    setValue("updated", value);
  }

  /**
   * The boolean asks for the element to be removed first; after that the type attribute is added
   * or overwritten only if the element still exists, so no element is ever created here.
   */
  private void setTypeAttribute(String nodePathAndAttribute, int type, boolean value) {
    XmlElement tempRoot = root;
    String tempPath = "";
    String attribute = nodePathAndAttribute.substring(nodePathAndAttribute.indexOf("@") + 1);
    tempPath = nodePathAndAttribute.substring(0, nodePathAndAttribute.indexOf("@"));

    if (value && root.getChild(tempPath) != null) {
      root.removeChildNamed(tempPath);
    }
    if (tempRoot.getChild(tempPath) != null) {
      tempRoot = tempRoot.getChild(tempPath);
      Parameter2 param = null;

      param = findChild(tempRoot.attributes, attribute);
      if (param == null) {
        param = new Parameter2(attribute, "", "", typeName(type));
        tempRoot.attributes.add(param);
      } else {
        param.value = typeName(type);
      }
    }
  }
  /**
   * An empty value removes the path instead of storing "", so getValue then returns "" by way of
   * the missing element.
   */
  public void setValue(String path, String value) {
    if (value.length() == 0) {
      removeValue(path);
      return;
    }

    String[] partArray = Strings.split(path, "/");
    String attr = "";
    XmlElement tempRoot = root;

    for (int i = 0; i < partArray.length; i++) {
      String part = partArray[i];
      int p = part.indexOf("@");
      if (p > 0) {
        attr = part.substring(part.indexOf("@") + 1);
        part = part.substring(0, part.indexOf("@"));
      }

      // findElement may append siblings for an indexed segment; the second call then finds the
      // element the first call created, so calling it twice creates nothing extra.
      if (findElement(part, tempRoot) != null) {
        tempRoot = findElement(part, tempRoot);
      } else {
        XmlElement newElement = new XmlElement();
        newElement.setName("", part, "http://www.w3.org/2005/Atom/");
        tempRoot.appendChild(newElement);

        // Plain segments only reach this branch, so getChild finds the element just appended under
        // that name.
        tempRoot = tempRoot.getChild(part);
      }
    }

    // attr keeps the attribute of the last segment that named one; it is empty when the path names
    // no attribute, and the text is set instead.
    if (attr.length() > 0) {
      Parameter2 param = null;

      param = findChild(tempRoot.attributes, attr);
      if (param == null) {
        param = new Parameter2(attr, "", "", value);
        tempRoot.attributes.add(param);
      } else {
        param.value = value;
      }
    } else {
        tempRoot.setText(value);
    }
  }
  /**
   * Returns quietly when any element or the named attribute is missing. For a text path the text
   * is not cleared here; the element goes away in the pruning loop below because it has no
   * children or attributes.
   */
  private void removeValue(String path) {
    String[] partArray = Strings.split(path, "/");
    String attr = "";
    XmlElement tempRoot = root;

    for (int i = 0; i < partArray.length; i++) {
      String part = partArray[i];
      int p = part.indexOf("@");
      if (p > 0) {
        attr = part.substring(part.indexOf("@") + 1);
        part = part.substring(0, part.indexOf("@"));
      }

      if (tempRoot.getChild(part) == null) {
        return;
      }
      tempRoot = tempRoot.getChild(part);
    }

    if (attr.length() > 0) {
      Parameter2 param = null;

      param = findChild(tempRoot.attributes, attr);
      if (param == null) {
        return;
      }
      tempRoot.attributes.remove(param);
    }

    // Remove elements that became empty, walking up the path
    for (int i = partArray.length - 1; i >= 0; i--) {
      // The loop runs once per segment, so with "author/email" it may remove email and then author
      // but stops at root; it also stops at the first element that still has children or
      // attributes, keeping shared parents.
      if (tempRoot.getChildCount() != 0 || tempRoot.attributes.size() != 0) {
        return;
      }

      XmlElement of = tempRoot;
      tempRoot = tempRoot.getParent();
      tempRoot.removeChild(of);
    }
  }

  /**
   * For "name[n]" it counts children named name from 1 and returns the n-th, creating missing
   * ones; plain segments fall back to getChild and may return null.
   */
  private XmlElement findElement(String part, XmlElement tempRoot) {
    XmlElement newElement = null;

    if (part.indexOf("[") > -1) {
      String closeBracket = part.substring(0, part.indexOf("["));
      // The index is the text between '[' and the last character; a non-numeric index makes
      // parseInt throw NumberFormatException, and an index below 1 returns null.
      int requiredElement = Integer.parseInt(part.substring(part.indexOf("[") + 1, part.length() - 1));
      int elementCount = 1;
      boolean foundElement = false;

      for (int i = 0; i < tempRoot.getChildCount(); i++) {
        newElement = tempRoot.childAt(i);
        if (newElement.hasName(closeBracket)) {
          if (elementCount == requiredElement) {
            tempRoot = newElement;
            foundElement = true;
            break;
          } else {
            elementCount++;
          }
        }
      }

      // Create the missing siblings up to the requested index
      if (!foundElement) {
        newElement = null;
        // For example, "link[3]" with one existing link leaves elementCount at 2, so two new link
        // elements are appended and the last, the third, is returned.
        for (; elementCount <= requiredElement; elementCount++) {
          newElement = new XmlElement();
          newElement.setName("", closeBracket, "");
          tempRoot.appendChild(newElement);
        }
        tempRoot = newElement;
      }
    } else {
      tempRoot = tempRoot.getChild(part);
    }

    return tempRoot;
  }

  /**
   * Two passes over root place every entry child after all other feed children, whatever their
   * order in the tree.
   */
  public void writeTo(OutputWriter out) throws ServiceException {
    writeChildren(root, out, "\t", false);
    writeChildren(root, out, "\t", true);
  }

  /**
   * Each nesting level adds one tab to the prefix, and every element starts on a new CRLF line.
   */
  private void writeChildren(XmlElement element, OutputWriter out, String prefix, boolean entries) throws ServiceException {
    XmlElement child;
    for (int i = 0; i < element.getChildCount(); i++) {
      child = element.childAt(i);

      // At root level the first pass skips entry children and the second writes only them; below
      // root both tests pass, so every descendant is written.
      if (element != root || entries || !"entry".equalsIgnoreCase(child.getName())) {
        if (element != root || !entries || "entry".equalsIgnoreCase(child.getName())) {
          out.write("\r\n" + prefix + "<" + child.getName());

          Parameter2 param;
          for (int j = 0; j < child.attributes.size(); j++) {
            param = (Parameter2) child.attributes.elementAt(j);
            String attributeName = param.getName();
            if (param.getPrefix().length() > 0) {
              attributeName = param.getPrefix() + ":" + param.getName();
            }
            out.write(" " + attributeName + "=" + "\"" + escapeXml(param.getValue(), true) + "\"");
          }

          // Elements with neither children nor text become self-closing, even when they carry
          // attributes.
          if (child.getChildCount() == 0 &&
            child.getText().length() == 0) {
            out.write("/>");
          } else {
            out.write(">");
            // When an element has children its text is not written.
            if (child.getChildCount() > 0) {
              writeChildren(child, out, prefix + "\t", entries);

              out.write("\r\n" + prefix + "</" + child.getName() + ">");
            } else if (child.getText().length() > 0) {
              writeContent(child, out);
              out.write("</" + child.getName() + ">");
            }
          }
        }
      }
    }
  }

  /**
   * Text and html content are escaped as plain text, and xhtml is written unescaped; without a
   * type attribute the text is escaped.
   */
  private void writeContent(XmlElement element, OutputWriter out) throws ServiceException {
    if (findChild(element.attributes, "type") == null) {
      out.write(escapeXml(element.getText(), false));
    } else {
      switch (parseTypeName(findChild(element.attributes, "type").getValue())) {
        case 0: case 1: //text or html
          out.write(escapeXml(element.getText(), false));
          break;
        case 2: //xhtml
          String text = element.getText();
          // The content is wrapped in an xhtml div unless "div" occurs before the first '>':
          // "<div>hi</div>" stays as is, while "<p>div</p>" is wrapped because '>' comes first.
          if (text.indexOf("div") < 0 || text.indexOf(">") < text.indexOf("div")) {
            text = "<div xmlns=\"http://www.w3.org/1999/xhtml\">" + text + "</div>";
          }
          out.write(text);
          break;
        default:
          out.write(element.getText());
          break;
      }
    }
  }

  /**
   * Escapes &, < and >, and double quotes only inside attributes: a<b "c" becomes a&lt;b
   * &quot;c&quot; in an attribute, but a&lt;b "c" in content.
   */
  private static String escapeXml(String xmlStr, boolean inAttr){
    char c;
    StringBuffer output = new StringBuffer();
    for(int i=0; i < xmlStr.length(); i++){
      c = xmlStr.charAt(i);
      switch(c){
        case '&' :
          output.append("&amp;");
          break;
        case '<' :
          output.append("&lt;");
          break;
        case '>' :
          output.append("&gt;");
          break;
        case '"' :
          if(inAttr) {
            output.append("&quot;");
          } else {
            output.append(c);
          }
          break;
        default :
          output.append(c);
          break;
      }
    }
    return output.toString();
  }

  /**
   * Unknown codes map to "", which parseTypeName reads back as 0.
   */
  private String typeName(int type) {
    switch (type) {
      case 0:
        return "text";
      case 1:
        return "html";
      case 2:
        return "xhtml";
    }
    return "";
  }

  /**
   * Matching ignores case, and any other name, including "" and "text", gives 0.
   */
  private int parseTypeName(String name) {
    if (name.equalsIgnoreCase("html")) {
      return 1;
    }
    if (name.equalsIgnoreCase("xhtml")) {
      return 2;
    }
    return 0;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies the fields, including root as a shared reference, so root is replaced
    // with a deep copy to keep edits on either feed from touching the other.
    AtomFeed copy = (AtomFeed) super.clone();
    // The copied root gets the same parent object as the source root.
    copy.root = copyElement(root, root.getParent());
    return copy;
  }

  // the element under parent, with copies of its attributes, children and text
  private static XmlElement copyElement(XmlElement element, XmlElement parent) throws CloneNotSupportedException {
    XmlElement copy = new XmlElement(element.getName(), element.getNamespace(), parent);
    for (int i = 0; i < element.attributes.size(); i++) {
      copy.attributes.add(((Parameter2) element.attributes.elementAt(i)).clone());
    }
    for (int i = 0; i < element.getChildCount(); i++) {
      copy.appendChild(copyElement(element.childAt(i), copy));
    }
    copy.setText(element.getText());
    return copy;
  }
}
