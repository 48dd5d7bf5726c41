package AlriNor;

/**
 * A namespace of variables the scripts read and write.
 */
interface PropertyProvider {
  String getProperty(String name);

  String setProperty(String name, String value);

  String[] getPropertyNames();

  String getConnectionKey();
}
