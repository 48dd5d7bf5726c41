package AlriNor;

/**
 * The ds:KeyInfo of an XML-Enc element: its prefix and namespace, Id (ownerId), KeyName (recipient),
 * RetrievalMethod URI and Type (location, contentType) and X509Data/X509Certificate (certificate).
 * digestValue and signature are carried (copied with the element) but no KeyInfo child holds them.
 */
class TransformState
{
  public TextBuffer namespace = new TextBuffer();
  public TextBuffer prefix = new TextBuffer();
  public TextBuffer contentType = new TextBuffer();
  public TextBuffer ownerId = new TextBuffer();
  public TextBuffer recipient = new TextBuffer();
  public TextBuffer location = new TextBuffer();
  public TextBuffer digestValue = new TextBuffer();
  public TextBuffer signature = new TextBuffer();
  public TextBuffer certificate = new TextBuffer();
  public boolean strict;

  public void reset()
  {
    namespace.clear();
    prefix.clear();
    contentType.clear();
    ownerId.clear();
    recipient.clear();
    location.clear();
    digestValue.clear();
    signature.clear();
    certificate.clear();
    strict = false;
  }

  /**
   * Reads the KeyInfo under the element at path; strict, a missing KeyInfo is an error.
   */
  public void parse(Object context, XmlReader doc, String xml, String path, Object options, boolean strict)
  {
    reset();
    this.strict = strict;
    String keyInfo = path + "/KeyInfo";
    if (!doc.hasXPath(keyInfo)) {
      if (strict) {
        throw new CryptoException2(102, "No KeyInfo is at " + path + ".");
      }
      return;
    }
    doc.setXPath(keyInfo);
    String name = doc.getElementName();
    if (name.indexOf(':') > 0) {
      prefix.set(name.substring(0, name.indexOf(':')));
      namespace.set(doc.getAttribute("xmlns:" + prefix.getValue()));
    }
    else {
      namespace.set(doc.getAttribute("xmlns"));
    }
    ownerId.set(doc.getAttribute("Id"));
    read(doc, keyInfo + "/KeyName", null, recipient);
    read(doc, keyInfo + "/RetrievalMethod", "URI", location);
    read(doc, keyInfo + "/RetrievalMethod", "Type", contentType);
    read(doc, keyInfo + "/X509Data/X509Certificate", null, certificate);
  }

  private void read(XmlReader doc, String path, String attribute, TextBuffer value)
  {
    if (doc.hasXPath(path)) {
      doc.setXPath(path);
      value.set(attribute == null ? doc.getText() : doc.getAttribute(attribute));
    }
  }

  /**
   * Writes the KeyInfo, when it holds anything; withNamespace declares its namespace on it.
   */
  public void appendXml(TextBuffer t, boolean withNamespace)
  {
    if (recipient.length() == 0 && location.length() == 0 && certificate.length() == 0 && ownerId.length() == 0) {
      return;
    }
    String p = prefix.length() > 0 ? prefix.getValue() + ":" : "";
    t.append("<" + p + "KeyInfo");
    if (withNamespace) {
      String uri = namespace.length() > 0 ? namespace.getValue() : "http://www.w3.org/2000/09/xmldsig#";
      t.append(" xmlns" + (p.length() > 0 ? ":" + prefix.getValue() : "") + "=\"" + uri + "\"");
    }
    if (ownerId.length() > 0) {
      t.append(" Id=\"" + StringUtil.escapeXml(ownerId.getValue()) + "\"");
    }
    t.append(">");
    if (recipient.length() > 0) {
      t.append("<" + p + "KeyName>" + StringUtil.escapeXml(recipient.getValue()) + "</" + p + "KeyName>");
    }
    if (location.length() > 0) {
      t.append("<" + p + "RetrievalMethod URI=\"" + StringUtil.escapeXml(location.getValue()) + "\"");
      if (contentType.length() > 0) {
        t.append(" Type=\"" + StringUtil.escapeXml(contentType.getValue()) + "\"");
      }
      t.append("/>");
    }
    if (certificate.length() > 0) {
      t.append("<" + p + "X509Data><" + p + "X509Certificate>" + certificate.getValue() + "</" + p + "X509Certificate></" + p + "X509Data>");
    }
    t.append("</" + p + "KeyInfo>");
  }
}
