package AlriNor;

import java.util.List;

/**
 * A server cursor: the rows of a statement on a connection's table, opened on an RPC request.
 */
abstract class CursorBase {
    public abstract void executeQuery(DbConnection connection, TableQuery query, Object[] parameters) throws DbException;

    /** Runs the query on the table through the driver and returns its rows. */
    protected RowSource openRowCursor(DbConnection con, TableQuery query, int mode, Table table, List<Parameter> parameters)
        throws Exception {
        StatementExecutor executor = new StatementExecutor();
        executor.setConnection(table);
        executor.setMode(mode);
        ResultCursor cursor = new ResultCursor(table);
        cursor.executor = executor;
        cursor.setParameters(parameters);
        return new ResultSetCursor(query.statement.getSubSelect(), cursor.execute(query.statement), con.getTdsVersion());
    }

    /** Sends the buffer as (the last) part of the response and empties it. */
    protected void sendPacket(DbConnection con, short type, OutputBuffer out, boolean last) {
        ProcedureHandler.sendPacket(con, type, out, last);
    }
}
