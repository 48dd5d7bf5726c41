package AlriNor;

/**
 * A procedure the server runs itself on an RPC request.
 */
abstract class ProcedureHandler {
    public abstract void execute(DbConnection con, TableName procedure, Object[] parameters) throws DbException;

    /** Ends the response: the count of the rows written, the return status and the DONE token of the procedure. */
    protected abstract void writeAuthResponse(DbConnection con, OutputBuffer out, short curCmd, int rowCount) throws DbException;

    /**
     * Writes the columns (COLMETADATA) and the rows (ROW) and returns the count of rows; with flush each row is sent
     * as soon as it is written.
     */
    protected static int writeResult(DbConnection con, RowSource rows, OutputBuffer out, boolean flush) throws DbException {
        long id = con.getConnectionId();
        int n = rows.getColumnCount();
        RowInfo[] columns = new RowInfo[n];
        out.writeByte(0x81);
        out.writeShort(n);
        for (int i = 0; i < n; i++) {
            columns[i] = new RowInfo();
            rows.getColumnInfo(i, columns[i]);
            PacketWriter.writeColumnDescriptor(out, id, null, columns[i].name, 0, columns[i].sqlType, (short)columns[i].length,
                (byte)columns[i].precision, (byte)columns[i].scale, (short)((columns[i].nullable ? 1 : 0) | (columns[i].readOnly ? 0 : 4)),
                con.getCharset());
        }
        int count = 0;
        while (rows.nextRow()) {
            out.writeByte(0xD1);
            for (int i = 0; i < n; i++) {
                PacketWriter.writeValue(out, columns[i].sqlType, (short)columns[i].length, (byte)columns[i].scale, rows.getValue(i));
            }
            count++;
            if (flush) {
                sendPacket(con, (short)4, out, false);
            }
        }
        return count;
    }

    /** Sends the buffer as (the last) part of the response and empties it. */
    protected static void sendPacket(DbConnection con, short type, OutputBuffer out, boolean last) {
        con.sendPacket(type, out.toByteArray(), out.size(), last);
        out.reset();
    }
}
