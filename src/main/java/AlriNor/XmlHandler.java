package AlriNor;

/**
 * The events of an XML document that XmlDocument2.parse raises, in document order.
 */
interface XmlHandler
{
  void beginElement(String namespace, String elementName, String localName, boolean empty);

  void endElement(String namespace, String elementName, String localName, boolean empty);

  void appendText(String text);

  // text of white space only
  void ignoreText(String text);
}
