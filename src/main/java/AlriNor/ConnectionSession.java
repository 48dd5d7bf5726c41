package AlriNor;

/**
 * What a packet handler sees of its client's connection.
 */
interface ConnectionSession {
    long getTimeout();

    Session getContext();

    void sendPacket(short commandByte, byte[] buffer, int length);

    boolean trySendPacket(short commandByte, byte[] buffer, int length);

    void setHandler(PacketHandler handler);

    PacketHandler getHandler();

    boolean hasHandler();

    Table lookup(String name) throws Exception;

    String encodeValue(TableName tableName, boolean quote) throws DbException;
}
