/*
 * Wraps an Atom entry element and exposes its author, links, edit link, etag and data properties,
 * then writes the entry back out as XML bytes. Values are read lazily: getLinks makes one pass
 * over the child elements that fills links, editLink and etag together, and getProperties flattens
 * nested property elements into slash-separated names. setSource and setAttribute drop the caches
 * they affect so later getters rebuild them. serialize sorts the properties by name and lets
 * writePropertyPath reopen only the parts of each nested path that differ from the previous one.
 */
package AlriNor;

import java.util.Vector;

class AtomEntry2 extends AtomItemBase
{
  /**
   * Flat list of EntryProperty built by getProperties; null means it must be rebuilt from the
   * element.
   */
  private Vector properties = null;
  /**
   * Holds only the link elements whose rel starts with the schema prefix checked in getLinks; null
   * means not scanned yet.
   */
  private Vector links = null;
  /**
   * For editLink and etag, null means not looked up yet and "" means looked up with nothing found.
   */
  private String editLink = null;
  private String etag = null;
  /**
   * Prepended to every property's XPath in collectProperties.
   */
  private String basePath = null;

  AtomEntry2() {
  }

  AtomEntry2(XmlElement parent,
             XmlElement element,
             int feedFormat,
             String source,
             String basePath) {
    super(parent, element, feedFormat, source);
    this.basePath = basePath;
  }

  public String getEtag() {
    // Setting "" first marks the value as looked up, so later calls skip the scan. getLinks fills
    // etag only while it is still empty, so the first non-empty etag on an edit or edit-media link
    // wins.
    if (this.etag == null) {
      this.etag = "";
      this.getLinks();
    }

    return this.etag;
  }

  public void setEtag(String newEtag) {
    this.etag = newEtag;
  }

  public String getEditLink() {
    // Same pattern as getEtag; the value comes from the href of a rel="edit" link found by
    // getLinks.
    if (this.editLink == null) {
      this.editLink = "";
      this.getLinks();
    }

    return this.editLink;
  }

  @Override
  public void setSource(String source) {
    // All four caches are derived from the source, so they are cleared for the next getter to
    // rebuild.
    super.setSource(source);
    this.properties = null;
    this.links = null;
    this.editLink = null;
    this.etag = null;
  }

  // 0 = "name <email>", 1 = name only, 2 = email only
  public String getAuthor(int i) {
    // Name "Ann" and email "a@x" give "Ann <a@x>"; email only gives " <a@x>" with a leading space;
    // neither gives "".
    if (i == 0) {
      String r = "";
      String an = this.getAuthorName();
      String ae = this.getAuthorEmail();
      if (!TextUtils.isEmpty(an)) {
        r = (r + an);
      }
      if (!TextUtils.isEmpty(ae)) {
        r = (r + " <");
        r = (r + ae);
        r = (r + ">");
      }
      return r;
    }
    else if (i == 1) {
      return this.getAuthorName();
    }
    else if (i == 2) {
      return this.getAuthorEmail();
    }
    else {
      return "";
    }
  }

  public void setAuthor(int i, String value) {
    if (i == 0) {
      // Inverse of getAuthor(0): "Ann <a@x>" has si=3 and ti=8, so the name is "Ann" and the email
      // "a@x". Without both " <" and ">" the whole value becomes the name and the email is
      // cleared; other values of i change nothing.
      int si = value.indexOf(" <");
      int ti = value.indexOf(">");
      if (si != -1 && ti != -1) {
        this.setAuthorName(value.substring(0, si));
        this.setAuthorEmail(value.substring(si + 2, ti));
      }
      else {
        this.setAuthorName(value);
        this.setAuthorEmail("");
      }
    }
    else if (i == 1) {
      this.setAuthorName(value);
    }
    else if (i == 2) {
      this.setAuthorEmail(value);
    }
  }

  public Vector getLinks() {
    if (this.links == null) {
      this.links = new Vector();

      if (this.element != null) {
        // Only direct children of the entry element are examined.
        for (XmlElement child = this.element.getFirstChild(); child != null; child = child.getNextSibling()) {
          if (TextUtils.areEqual("link", child.getLocalName())) {
            String rel = this.getAttributeValue(child, "rel");
            String href = this.getAttributeValue(child, "href");

            if (rel != null) {
              // Links with this rel prefix are the only ones added to the list; edit and
              // edit-media links only feed editLink and etag.
              if (rel.startsWith("http://schemas.microsoft.com")) {
                this.links.add(new AtomLink(this.getAttributeValue(child, "title"),
                                          href,
                                          rel));
              }
              else if (rel.equals("edit")) {
                // A later edit link overwrites the href of an earlier one.
                this.editLink = href;

                if (!TextUtils.isEmpty(this.getAttributeValue(child, "etag")) &&
                    TextUtils.isEmpty(this.etag)) {
                  this.etag = this.getAttributeValue(child, "etag");
                }
              }
              else if (rel.equals("edit-media")) {
                if (!TextUtils.isEmpty(this.getAttributeValue(child, "etag")) &&
                    TextUtils.isEmpty(this.etag)) {
                  this.etag = this.getAttributeValue(child, "etag");
                }
              }
            }
          }
        }
      }
    }

    return this.links;
  }

  public byte[] serialize(Vector namespaces, boolean includeLinks) {
    XmlWriter w = new XmlWriter(null, new Object());
    w.setIndent(" ");

    // With no declarations given, the Atom namespace with the default prefix and the d and m data
    // namespaces are used; a passed-in empty Vector is filled in place.
    if (namespaces == null || namespaces.size() <= 0) {
      if (namespaces == null) {
        namespaces = new Vector();
      }
      namespaces.add(new NamespaceDecl("", "http://www.w3.org/2005/Atom"));
      namespaces.add(new NamespaceDecl(
                       "d",
                       "http://schemas.microsoft.com/ado/2007/08/dataservices"));
      namespaces.add(new NamespaceDecl(
                       "m",
                       "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata"));
    }

    String atomNS = "";
    String dataNS = "";
    String metaNS = "";
    w.startDocument("1.0", true, true);
    // The entry element must be present here; an empty namespace is set to Atom on the element
    // itself, so the change outlasts this call.
    if (TextUtils.isEmpty(this.element.getNamespace())) {
      this.element.setNamespace("http://www.w3.org/2005/Atom");
    }
    w.startElement(this.element.getName(), this.element.getNamespace());

    NamespaceDecl ns;

    // Each declaration becomes an xmlns or xmlns:prefix attribute on the root, and the prefixes
    // bound to the three known URIs are kept to qualify later element names.
    for (int i = 0; i < namespaces.size(); i++) {
      ns = (NamespaceDecl)namespaces.get(i);
      String at = "xmlns";
      if (!TextUtils.isEmpty(ns.getPrefix())) {
        at += ":" + ns.getPrefix();
      }
      w.writeAttribute(at, "", ns.getUri());
      if (TextUtils.areEqual(ns.getUri(), "http://www.w3.org/2005/Atom")) {
        atomNS = ns.getPrefix();
      }
      else if (TextUtils.areEqual(ns.getUri(),
                     "http://schemas.microsoft.com/ado/2007/08/dataservices")) {
        dataNS = ns.getPrefix();
      }
      else if (TextUtils.areEqual(ns.getUri(),
                     "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata")) {
        metaNS = ns.getPrefix();
      }
    }

    // Adding ":" lets prefixes be joined directly to names; an empty prefix stays empty, so "m"
    // gives "m:properties" while "" gives "properties".
    if (!TextUtils.isEmpty(atomNS)) {
      atomNS += ":";
    }
    if (!TextUtils.isEmpty(dataNS)) {
      dataNS += ":";
    }
    if (!TextUtils.isEmpty(metaNS)) {
      metaNS += ":";
    }

    // Title and author name are always written, even when empty; id, summary, email and category
    // only when non-empty.
    String s = getId();
    if (!TextUtils.isEmpty(s)) {
      w.writeElement(atomNS + "id", "http://www.w3.org/2005/Atom", s);
    }

    w.startElement(atomNS + "title", "http://www.w3.org/2005/Atom");
    w.writeAttribute("type", "http://www.w3.org/2005/Atom", "text");
    w.writeText(this.getTitle());
    w.endElement();

    s = this.getSummary();
    if (!TextUtils.isEmpty(s)) {
      w.startElement(atomNS + "summary", "http://www.w3.org/2005/Atom");
      w.writeAttribute("type", "http://www.w3.org/2005/Atom", "text");
      w.writeText(s);
      w.endElement();
    }

    String ae = this.getAuthorEmail();
    w.startElement(atomNS + "author", "http://www.w3.org/2005/Atom");
    w.writeElement(atomNS + "name", "http://www.w3.org/2005/Atom",
            this.getAuthorName());
    if (!TextUtils.isEmpty(ae)) {
      w.writeElement(atomNS + "email", "http://www.w3.org/2005/Atom", ae);
    }
    w.endElement();

    // getLinks makes sure the list exists; each stored link is written with the same fixed entry
    // type.
    if (includeLinks) {
      this.getLinks();
      AtomLink l;

      //Links
      for (int i = 0; i < this.links.size(); i++) {
        l = (AtomLink)this.links.get(i);
        w.startElement(atomNS + "link", "http://www.w3.org/2005/Atom");
        w.writeAttribute("rel", "http://www.w3.org/2005/Atom", l.getRel());
        w.writeAttribute("title", "http://www.w3.org/2005/Atom", l.getTitle());
        w.writeAttribute("href", "http://www.w3.org/2005/Atom", l.getHref());
        w.writeAttribute("type", "http://www.w3.org/2005/Atom",
                "application/atom+xml;type=entry");
        w.endElement();
      }
    }

    String category = this.getCategory();
    if (!TextUtils.isEmpty(category)) {
      w.startElement(atomNS + "category", "http://www.w3.org/2005/Atom");
      w.writeAttribute("term", "http://www.w3.org/2005/Atom", category);
      w.writeAttribute("scheme", "http://www.w3.org/2005/Atom",
              "http://schemas.microsoft.com/ado/2007/08/dataservices/scheme");
      w.endElement();
    }

    w.startElement(atomNS + "content", "http://www.w3.org/2005/Atom");
    w.writeAttribute("type", "http://www.w3.org/2005/Atom", "application/xml");

    w.startElement(metaNS + "properties",
            "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
    this.getProperties();
    if (this.properties.size() > 0) {
      // Sorting places names that share a path prefix next to each other, so "Addr/City" and
      // "Addr/Zip" end up in one Addr element. The cached list itself is reordered.
      this.sortProperties(this.properties);
      Vector pp = new Vector();
      EntryProperty prop;

      for (int i = 0; i < this.properties.size(); i++) {
        prop = (EntryProperty)this.properties.get(i);
        // The leaf element is left open so the type and null attributes and the text land inside
        // it; it is closed by the next path call or by the loop after the properties.
        this.writePropertyPath(w, dataNS, prop.getName(), pp);

        if (!TextUtils.isEmpty(prop.getType())) {
          w.writeAttribute(metaNS + "type",
                  "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata",
                  prop.getType());
        }

        if (prop.isNull()) {
          w.writeAttribute(metaNS +
                  "null",
                  "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata",
                  "true");
        }
        else {
          // A null property gets a null="true" attribute and no text.
          w.writeText(prop.getValue());
        }
      }

      // Closes whatever remains open of the last property's path.
      while (pp.size() > 0) {
        w.endElement();
        pp.removeElementAt(pp.size() - 1);
      }
    }

    // Closes properties, then content, then the root element.
    w.endElement();

    w.endElement();
    w.endElement();

    return w.getBytes();
  }

  // Opens the nested elements of a "/"-separated property name, closing
  // those of the previous path that are not shared with it.
  private void writePropertyPath(XmlWriter w, String ns,
                                 String p, Vector pp) {
    // An empty name would open no element, so it is rejected with error 906.
    if (TextUtils.isEmpty(p)) {
      throw new ClientException(906, "Name cannot be empty.");
    }

    String[] items = Strings.split(p, "/");
    int i = 0;

    // Counts the leading segments shared with the open path pp. With pp [Addr, City] and p
    // "Addr/Zip", i=1: City is closed, Zip is opened, and pp becomes [Addr, Zip].
    for (i = 0; i < pp.size() && i < items.length &&
         TextUtils.areEqual(items[i], (String)pp.get(i)); i++)
      ;

    while (pp.size() > i) {
      w.endElement();
      pp.removeElementAt(pp.size() - 1);
    }

    while (i < items.length) {
      w.startElement(ns + items[i],
              "http://schemas.microsoft.com/ado/2007/08/dataservices");
      pp.add(items[i]);
      i++;
    }
  }

  /**
   * Bubble sort by name with String.compareTo, so it is case-sensitive with uppercase before
   * lowercase. Each pass carries the smallest remaining name back to position f, equal names keep
   * their order, and a pass without swaps ends the sort.
   */
  private void sortProperties(Vector fields) {
    if (fields == null || fields.size() <= 1) {
      return;
    }

    int x = fields.size() - 1;
    Object tmp;
    boolean swapped;

    for (int f = 0; f < x; f++) {
      swapped = false;

      for (int l = x; l > f; l--) {
        if (((EntryProperty)fields.get(l)).getName().compareTo(
            ((EntryProperty)fields.get(l - 1)).getName()) < 0) {
          tmp = fields.get(l);
          fields.removeElementAt(l);
          fields.insertElementAt(tmp, l - 1);
          swapped = true;
        }
      }

      if (!swapped) {
        return;
      }
    }
  }

  @Override
  public void setAttribute(String name, String value) {
    super.setAttribute(name, value);
    // Of the caches, only properties is dropped when an attribute changes.
    this.properties = null;
  }

  public Vector getProperties() {
    if (this.properties == null) {
      // Without an element, properties stays null and null is returned.
      if (this.element != null) {
        this.properties = new Vector();

        for (XmlElement child = this.element.getFirstChild(); child != null; child = child.getNextSibling()) {
          // Only the first child that is either a content element (feed format 3 only) or a
          // properties element is used.
          if (TextUtils.areEqual("content", child.getLocalName()) && this.getFeedFormat() == 3) {
            this.collectProperties(child.getChild("properties"), "", "/content/properties/");
            break;
          }
          if (TextUtils.areEqual("properties", child.getLocalName())) {
            this.collectProperties(child, "", "/properties/");
            break;
          }
        }
      }
    }

    return this.properties;
  }

  private void collectProperties(XmlElement parent,
                                 String prefix, String basePath2) {
    // getChild can give null when content has no properties child, which yields no properties.
    if (parent == null) {
      return;
    }
    if (!TextUtils.isEmpty(prefix) && !prefix.endsWith("/")) {
      prefix = prefix + "/";
    }
    EntryProperty prop;

    for (XmlElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Elements with children are recursed into with their name added to the prefix; only leaves
      // become properties. A leaf City under Addr gets the name "Addr/City" and the XPath basePath
      // + "/properties/Addr/City".
      if (child.getChildCount() > 0) {
        this.collectProperties(child, prefix + child.getLocalName(), basePath2);
      }
      else {
        prop = new EntryProperty();
        prop.setName(prefix + child.getLocalName());
        prop.setType(this.getAttributeValue(child, "type"));
        // The null flag is set only when the attribute is exactly "true".
        prop.setNull(TextUtils.areEqual(this.getAttributeValue(child, "null"), "true"));
        prop.setValue(child.getText());
        prop.setAttributes(this.attributesToString(child));
        prop.setXPath(this.basePath + basePath2 + prefix + child.getLocalName());
        this.properties.add(prop);
      }
    }
  }

  private String getAttributeValue(XmlElement node,
                                   String name) {
    // A missing attribute gives "" instead of null, so callers can test the result with isEmpty.
    Parameter2 attr = findAttribute(node.attributes, name);

    if (attr == null) {
      return "";
    }
    else {
      return attr.getValue();
    }
  }

  private String attributesToString(XmlElement node) {
    Parameter2 attr;
    String r = "";

    for (int i = 0; i < node.attributes.size(); i++) {
      attr = (Parameter2)node.attributes.elementAt(i);
      // Builds name="value" pairs separated by spaces; trim removes the final space.
      r += attr.getName() + "=\"" + attr.getValue() + "\" ";
    }

    return r.trim();
  }
}
