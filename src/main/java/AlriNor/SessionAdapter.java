/*
 * Adapts a DbConnection to ConnectionSession. Timeout and context are read from the connection's
 * settings on each call; packet sends, table lookups and table-name encoding are forwarded; and
 * one PacketHandler slot can be set, read and tested for null.
 */
package AlriNor;

class SessionAdapter implements ConnectionSession {
  private PacketHandler m_handler;
  private DbConnection m_connection;

  public SessionAdapter(final DbConnection connection) {
    m_connection = connection;
  }

  public long getTimeout() { return m_connection.getSettings().timeout; }

  public Session getContext() { return m_connection.getSettings().context; }

  /**
   * Passes false as the last flag and drops the connection's result. trySendPacket below passes
   * true and returns that boolean.
   */
  public void sendPacket(final short commandByte, final byte[] buffer, final int length) {
    m_connection.sendPacket(commandByte, buffer, length, false);
  }

  public boolean trySendPacket(
    final short commandByte,
    final byte[] buffer,
    final int length) {
    return m_connection.sendPacket(commandByte, buffer, length, true);
  }

  public void setHandler(final PacketHandler handler) { m_handler = handler; }
  public PacketHandler getHandler() { return m_handler; }
  public boolean hasHandler() { return m_handler != null; }

  public Table lookup(final String partOfTheName) throws Exception {
    return m_connection.getTable(partOfTheName);
  }

  public String encodeValue(final TableName thisTableName, final boolean quote)
      throws DbException {
    return m_connection.encodeTableName(thisTableName, quote);
  }
}
