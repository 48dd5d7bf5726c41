package AlriNor;

public class AtomEntry {

  private TextBuffer etag = new TextBuffer();
  private TextBuffer editLink = new TextBuffer();
  private TextBuffer selfLink = new TextBuffer();
  private TextBuffer id = new TextBuffer();
  private TextBuffer updated = new TextBuffer();

  public String getEtag() {
    return etag.getValue();
  }

  public String getEditLink() {
    return editLink.getValue();
  }

  public String getSelfLink() {
    return selfLink.getValue();
  }

  public String getId() {
    return id.getValue();
  }

  public void setId(String value) {
    id.setValue(value);
  }

  public String getUpdated() {
    return updated.getValue();
  }

  public void setUpdated(String value) {
    updated.setValue(value);
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    // Each buffer is copied so the clone and the original never share a mutable TextBuffer.
    AtomEntry copy = (AtomEntry)super.clone();
    copy.etag = etag.copy();
    copy.editLink = editLink.copy();
    copy.selfLink = selfLink.copy();
    copy.id = id.copy();
    copy.updated = updated.copy();
    return copy;
  }

  /**
   * Fields are cleared first so a reused instance never keeps values from the previous entry. Each
   * child's path is rebuilt from the prefix, so where parseElement leaves the reader does not
   * affect the next child.
   */
  void parseEntry(XmlReader reader, String xpathPrefix) {
    clearFields();
    onParseStart(reader);
    reader.setXPath(xpathPrefix);
    readAttributeSimple(reader, etag, "etag");

    TextBuffer xpath = new TextBuffer();
    for(int i = 0, n = reader.getChildCount(); i < n; ++i) {
      xpath.setValue(xpathPrefix);
      xpath.append("/[");
      xpath.appendInt(i + 1); // XPath expression for XmlReader is base 1
      xpath.append("]");
      reader.setXPath(xpath.getValue());
      parseElement(reader, reader.getElementName());
    }
  }

  /**
   * Override this method to do any actions (eg. storing element context)
   * before the feed entry is parsed
   */
  protected void onParseStart(XmlReader reader) {
    //nothing to do
  }

  /**
   * Override this method to parse content elements of the feed entry
   */
  protected void parseElement(XmlReader reader, String elementName) {
    // Every link is tested for both rel values. A non-matching rel leaves the buffer untouched, so
    // a later link does not overwrite an earlier match.
    if(compareIgnoreCase("link", elementName) == 0) {
      readLinkAttribute(reader, editLink, "href", "rel", "edit");
      readLinkAttribute(reader, selfLink, "href", "rel", "self");
    } else if(compareIgnoreCase("id", elementName) == 0) {
      readAttribute(reader, id, null);
    } else if(compareIgnoreCase("updated", elementName) == 0) {
      readAttribute(reader, updated, null);
    }
  }

  /**
   * Override this method to clear any fields that should start empty before each
   * atom entry is parsed
   */
  protected void clearFields() {
    etag.clear();
    editLink.clear();
    selfLink.clear();
    id.clear();
    updated.clear();
  }

  /**
   * Override this method to read any elements with or without attributes
   */
  protected void readAttribute(XmlReader reader, TextBuffer buffer, String xpath) {
    // read the element or indirect attribute
    if(xpath != null) {
      // Moves into the child only if it exists, then goes back with "..". This leaves the reader
      // on the element again.
      if(reader.hasXPath(xpath)) {
        try {
          reader.setXPath(xpath);
        } catch (Exception e) {
          //nothing to catch here
        }
        buffer.setValue(reader.getText());
        reader.setXPath("..");
      }
    } else {
      buffer.setValue(reader.getText());
    }
  }

  /**
   * There is no key filter, so the buffer is always overwritten with whatever getAttribute
   * returns.
   */
  protected void readAttributeSimple(XmlReader reader, TextBuffer buffer, String attributeName) {
    readLinkAttribute(reader, buffer, attributeName, null, null);
  }

  protected void readLinkAttribute(XmlReader reader, TextBuffer buffer, String attributeName,
                                   String keyAttributeName, String keyAttributeValue) {

    // skip unless the key attribute (for example link.rel) has the expected value
    if(keyAttributeName != null && keyAttributeValue != null &&
       length(keyAttributeName) > 0 &&
       compareIgnoreCase(keyAttributeValue, reader.getAttribute(keyAttributeName)) != 0) {
      return;
    }

    String v = reader.getAttribute(attributeName);
    buffer.setValue(v);
  }

  /**
   * Compares two strings in case insensitive mode
   * @return 0 if the strings are equal
   */
  protected int compareIgnoreCase(String left, String right) {
    // Neither argument may be null.
    return left.toLowerCase().compareTo(right.toLowerCase());
  }

  /**
   * Internal method to get the length of a string
   */
  protected static int length(String s) {
    return s.length();
  }

  /**
   * Safely converts a string to an integer value. Any error in parsing is
   * silently ignored and 0 is returned. Parsing stops at the first character
   * after an optional sign that is not a digit.
   */
  protected int parseIntSafe(String value) {
    // For example, "+12ab" gives 12 and "-7" gives -7. "-", "abc" and values outside the int range
    // give 0.
    if(value == null || value.length() == 0) {
      return 0;
    }

    int startIndex = 0;
    int i = 0;

    if('-' == value.charAt(0)) {
      i++;
    } else if('+' == value.charAt(0)) {
      i++;
      // A '-' stays in the parsed text, but a leading '+' is skipped.
      startIndex++;
    }

    while(i < value.length() && value.charAt(i) >= '0' && value.charAt(i) <= '9') {
      i++;
    }

    try {
      int r = Integer.parseInt(ByteUtil2.substring(value, startIndex, i));
      return r;
    } catch(Exception e) {
      return 0;
    }
  }

  /**
   * For example, prefix "atom" and localName "id" match "ATOM:id". An empty prefix matches "id"
   * alone.
   */
  protected boolean matchesQualifiedName(String prefix, String localName, String s) {
    TextBuffer b = new TextBuffer();
    b.setValue(prefix);
    if(length(prefix) > 0) {
      b.append(":");
    }
    b.append(localName);
    if(compareIgnoreCase(b.getValue(), s) == 0) {
      return true;
    }
    return false;
  }

  /**
   * Finds the namespace declaration whose prefix equals name and stores its URI. The first match
   * wins, and buf stays empty if none matches.
   */
  protected void readAttributeByName(XmlReader reader, String name, TextBuffer buf) {
    buf.clear();
    for(int i = 0, n = reader.getNamespaceCount(); i < n; ++i) {
      NamespaceDecl decl = reader.getNamespace(i);
      String namespace = decl.getUri();
      if(compareIgnoreCase(decl.getPrefix(), name) == 0) {
        buf.setValue(namespace);
        break;
      }
    }
  }
}
