package AlriNor;

/**
 * Named text attributes a host keeps (an HTTP session's).
 */
interface AttributeStore
{
  String[] getAttributeNames();

  String getAttribute(String name);

  void setAttribute(String name, String value);
}
