/*
 * Holds the fields of an XML Encryption EncryptedData or EncryptedKey element, reads them from an
 * XML document and writes them back as markup. begin loads the document and picks the root path
 * from isKey. It then fills id, type, mime type (for data only), algorithm, transform state and
 * cipher value, and for keys the DataReference URIs with any leading '#' removed. writeOpenTag and
 * writeCloseTag emit the markup around the cipher value, so a caller can write the value between
 * them; writeTo writes all three in order. clone copies the fields into a new instance.
 */
package AlriNor;

class EncryptedDataElement extends XmlElementBase implements Cloneable {
  public TextBuffer id = new TextBuffer();
  public TextBuffer algorithm = new TextBuffer();
  public TextBuffer type = new TextBuffer();
  public TransformState transform = new TransformState();
  public TextBuffer cipherValue = new TextBuffer();
  public TextBuffer mimeType = new TextBuffer();
  public ErrorListener references = new ErrorListener();
  public TextBuffer keyName = new TextBuffer();
  /**
   * Chooses between the EncryptedKey and EncryptedData forms, for both reading and writing.
   */
  public  boolean isKey;

  public EncryptedDataElement() {
    reset();
  }

  @Override
  public void reset() {
    id.clear();
    algorithm.clear();
    type.clear();
    cipherValue.clear();
    keyName.clear();
    transform.reset();
    references.clear();
    isKey = false;
  }

  public void begin(String name,boolean isKey) {

    this.isKey = isKey;

    TextBuffer s=  new TextBuffer();

// "{0}" is later filled with "" or a sub-path; for example, "/EncryptedData{0}" with
// "/EncryptionMethod" gives "/EncryptedData/EncryptionMethod".
if (isKey){
    s.set("/EncryptedKey{0}");
}else{
  s.set("/EncryptedData{0}");
}

   XmlReader doc = new XmlReader(null, new Object());
 doc
  .load(name);




    readAttribute(doc, format(s.getValue(), ""), "Id", id);
    readAttribute(doc, format(s.getValue(), ""), "Type", type);
    if (!isKey) {
      readAttribute(doc, format(s.getValue(), ""), "MimeType", mimeType);
    }
    readAttribute(doc, format(s.getValue(), "/EncryptionMethod"), "Algorithm", algorithm);

    transform.parse(null, doc, name, format(s.getValue(), ""),
                 null, false);
    readValue(doc, format(s.getValue(), "/CipherData/CipherValue"), cipherValue);

    if (isKey) {
      // Each child of ReferenceList is read by 1-based index. URI "#data1" is stored as "data1",
      // and an empty URI is skipped.
      if (doc.hasXPath("/EncryptedKey/ReferenceList/DataReference")) {
        doc.setXPath("/EncryptedKey/ReferenceList");
        int i, cnt = doc.getChildCount();

        for (i = 0; i < cnt; i++) {
          TextBuffer s1 = new TextBuffer();
          readAttribute(doc, formatIndexed(
              "/EncryptedKey/ReferenceList/[{0}]", i + 1), "URI", s1);
          if (s1.length() > 0) {
            if (s1.charAt(0) == '#') {
              s1.deleteLeading(1);
            }
            references.add(s1.getValue());
          }
        }
      }
    }

  }

  /**
   * Id, Type and MimeType are written only when non-empty, and the namespace is always declared.
   * With isKey false, id "d1" and no type, this writes "<EncryptedData Id="d1" xmlns='...' >". The
   * CipherValue element is left open for the caller.
   */
  public void writeOpenTag(TextBuffer t) {

    TextBuffer elementName = new TextBuffer();
    if (isKey) {
      elementName.set("EncryptedKey");
    }
    else {
      elementName.set("EncryptedData");
    }
    TextBuffer encId = new TextBuffer(), encType = new TextBuffer();
    if (id.length() > 0) {
      encId.set(format("Id=\"{0}\" ", id.getValue()));
    }

    if (type.length() > 0) {
      encType.set(format("Type=\"{0}\"", type.getValue()));
    }

    t.append(formatPair("<{0} {1}", elementName.getValue(),
                          encId.getValue()));
    if (encType.length() == 0) {
      t.append(format("xmlns='{0}'", "http://www.w3.org/2001/04/xmlenc#"));
    }
    else {
      t.append(formatPair("xmlns='{0}' {1}", "http://www.w3.org/2001/04/xmlenc#", encType.getValue()));
    }
    if (!isKey && mimeType.length() > 0) {
      t.append(format(" MimeType=\"{0}\"", mimeType.getValue()));
    }
    t.append(" >");
    if (algorithm.length() > 0) {
      t.append(format("<EncryptionMethod Algorithm='{0}'/>",
                            algorithm.getValue()));
    }
    TextBuffer xmlTrans = new TextBuffer();
    transform.appendXml(xmlTrans, true);
    t.append(xmlTrans.getValue());
    t.append("<CipherData><CipherValue>");

  }

  public void writeCloseTag(TextBuffer t) {
    TextBuffer elementName = new TextBuffer();

    if (isKey) {
      elementName.set("EncryptedKey");
    }
    else {
      elementName.set("EncryptedData");
    }
    // Closes the elements that writeOpenTag left open.
    t.append("</CipherValue></CipherData>");
    if (isKey) {
      if (references.size() > 0) {
        t.append("<ReferenceList>");
        int i;
        for (i = 0; i < references.size(); i++) {
          // The '#' removed in begin is added back to each reference.
          t.append(format("<DataReference URI=\"#{0}\" />",
                                references.get(i)));
        }
        t.append("</ReferenceList>");
      }

    }

    t.append(format("</{0}>", elementName.getValue()));
  }

  public void writeTo(TextBuffer t) {
    writeOpenTag(t);
    t.append(cipherValue.getValue());
    writeCloseTag(t);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // A new instance is built instead of calling super.clone, so the copy has its own TextBuffer
    // objects filled by value.
    EncryptedDataElement result = new EncryptedDataElement();

    result.id.set(id.getValue());
    result.algorithm.set(algorithm.getValue());
    result.type.set(type.getValue());
    result.cipherValue.set(cipherValue.getValue());
    int i;
    for (i = 0; i < references.size(); i++) {
      result.references.add(references.get(i));
    }
    result.keyName.set(keyName.getValue());
    result.isKey = isKey;

    result.transform.namespace.set(transform.namespace.getValue());
    result.transform.prefix.set(transform.prefix.getValue());
    result.transform.contentType.set(transform.contentType.getValue());

    result.transform.ownerId.set(transform.ownerId.getValue());
    result.transform.recipient.set(transform.recipient.getValue());
    result.transform.location.set(transform.location.getValue());
    result.transform.digestValue.set(transform.digestValue.getValue());
    result.transform.signature.set(transform.signature.getValue());
    result.transform.certificate.set(transform.certificate.getValue());

    // Only the listed transform fields and the strict flag are copied into the new transform
    // state.
    result.transform.strict = transform.strict;
    
    return result;
  }
}
