package AlriNor;

/**
 * Receives the notices, metrics, columns, parameters, properties, data chunks and signals of a query result.
 */
public interface ResultSink2 {

  /**
   * The interface has no default methods, so adding a method here requires every implementor to
   * add it too.
   */
  void onNotice(String category, int level, String message);
  
  void onMetric(String metric, int level, int num, boolean stable);

  void onColumn(int index, String columnAlias, String tableAlias, String columnName, String datatype,String catalog, int size, int ordinal, String key);
  
  void onParam(int index, String value);
  
  void onProperty(String propertyName, String value);
  
  void onMessage(int row, String table);
  
  void onCode(int row);
  
  void onChunk(int contentId, long streamLength, int contentType, byte[] data, boolean complete);

  void onSignal(int messageType);

  void onLog(int messageType, String message);
}
