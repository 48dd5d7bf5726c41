/*
 * Serves a client's request to open a cursor on a table and to insert rows through it, writing the
 * replies with PacketWriter. The constructor reads the table name and the cursor type, lock and
 * option values from the call arguments, and takes a handle from a counter shared by all
 * instances. sendTableInfo opens a row source on the table and writes column descriptors, the
 * table id and per-column flags, then a request, status, the flagged output parameters and an end
 * marker. insert builds a bracket-quoted INSERT with one bind parameter per value argument, runs
 * it through StatementExecutor and ResultCursor, and returns the update count to the client.
 */
package AlriNor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table cursor that describes a table to the client and inserts rows into it.
 */
public class TableCursor extends CursorBase{
	/**
	 * Shared by every instance and changed only through nextHandle.
	 */
	private static int counter = 0;
	private static int FLAG_ONE = 1;
	private static int FLAG_TWO = 2;

	private static int CMD_INSERT = 4;

	private static int FLAG_EIGHT = 8;
	private static int FLAG_SIXTEEN = 16;
	private static int FLAG_THIRTYTWO = 32;	
	private static int FLAG_SIXTYFOUR = 64;
	
	private DbConnection connection;
	private int handle;
	private String tableName;
	private int cursorType;
	private int lockType;
	private int cursorOptions;
	private long connectionId;
	private FlagHolder[] args;
	
	/**
	 * Contructs a TableCursor object.
	 * @param dbCon
	 * @param args
	 * @throws DbException
	 */
	public TableCursor(DbConnection dbCon, FlagHolder[] args) throws DbException{
		this.connection = dbCon;		
		this.args = args;
		// More than five arguments are rejected. Fewer than five make an index access below fail,
		// and that is also reported as error 16.
		if(args.length > 5){
			throw new DbException(16, "Parameters are invalid.");
		}
		
		try{
			connectionId = this.connection.getConnectionId();
			handle = nextHandle();
			this.tableName = (String) args[1].value;
			// A null cursor type, lock or option argument becomes 0. A non-Integer value fails the
			// cast and is reported as error 16.
			cursorType = (args[2].value == null) ? 0 : ((Integer) args[2].value).intValue();
			lockType = (args[3].value == null) ? 0 : ((Integer) args[3].value).intValue();
			cursorOptions = (args[4].value == null) ? 0 : ((Integer) args[4].value).intValue();			
		}catch(Exception ex){
			throw new DbException(16, StringUtil.getErrorMessage(ex));
		}
	}

	/**
	 * Sends table info to client
	 * @throws DbException
	 */
	public void sendTableInfo() throws DbException{
		try{
			TableQuery ts = TableQuery.parse(this.tableName);
			TableInfo tinfo = TableQuery.parseObjectId(ts.getTarget().text);
			Table schema = this.connection.getTable(tinfo.catalog);
			// The row source supplies the column metadata that the three writer helpers below
			// read.
			RowSource cursor = openRowCursor(this.connection, ts, 2, schema, null);
			
			OutputBuffer now = new OutputBuffer();
			// The parts must go out in this order: column descriptors, table id, column flags.
			// Each helper sends its part with the last sendPacket argument false, and only the
			// final send below passes true.
			writeRows(this.connection, cursor, now);
			writeTableHeader(this.connection, tinfo, now);
			writeColumnFlags(this.connection, cursor, now);
			PacketWriter.writeRequest(now, connectionId, (short)17, (short)193, 0);
			PacketWriter.writeStatus(now, 0);
			Value rc1 = Value.intN((short)4);			
			// An output parameter is written only for arguments whose first flag is set, with
			// fixed values for the type, lock and option slots and the cursor handle for slot 0.
			if(args[0].hasFirstFlag()) PacketWriter.writeParameter(now, connectionId, (short)0, null, (byte)1, 0, (short)0, rc1, this.handle);
			if(args[2].hasFirstFlag()) PacketWriter.writeParameter(now, connectionId, (short)2, null, (byte)1, 0, (short)0, rc1, 2);
			if(args[3].hasFirstFlag()) PacketWriter.writeParameter(now, connectionId, (short)3, null, (byte)1, 0, (short)0, rc1, 4);
			if(args[4].hasFirstFlag()) PacketWriter.writeParameter(now, connectionId, (short)4, null, (byte)1, 0, (short)0, rc1, -1);
			PacketWriter.writeEnd(now, connectionId, (short)0, (short)224, 0);
			sendPacket(this.connection, (short)4, now, true);
		}catch(Exception e){
			throw new DbException(0, StringUtil.getErrorMessage(e));
		}
	}
	/**
	 * Sends end of rows message to client to  denote that 
	 * no more rows will be sent.
	 * 
	 * @throws DbException
	 */
	public void sendEndOfRows() throws DbException{
		try{
			OutputBuffer outbuff = new OutputBuffer();
			PacketWriter.writeStatus(outbuff, 0);
			PacketWriter.writeEnd(outbuff, connectionId, (short)0, (short)224, 0);
			sendPacket(this.connection, (short)4, outbuff, true);
		}catch(Exception ex){
			throw new DbException(0, StringUtil.getErrorMessage(ex));
		}
	}
	/**
	 * Handles INSERT
	 * @param args
	 * @throws DbException
	 */
	public void insert(FlagHolder[] args) throws DbException{
		try{
			OutputBuffer now = new OutputBuffer();
			// args[1] is the command, args[2] the lock, args[3] the object id, and args[4] onward
			// the column values.
			int cmd = ((Integer) args[1].value).intValue();
			int lockType = ((Integer) args[2].value).intValue();
			String objId = (String) args[3].value;
			TableInfo tinfo = TableQuery.parseObjectId(objId);
			Table schema = this.connection.getTable(tinfo.catalog);
			if(cmd == CMD_INSERT){
				// insert is the only supported command
			}else{
				throw new DbException(0, "Unsupported cursor command.");
			}
			// This length check runs after the table lookup, so an earlier failure is reported
			// first.
			if(args.length < 5){
				throw new DbException(0, "Invalid parameters of cursor operation insert.");
			}
			List paramsList = new ArrayList();
			StringBuffer pset = new StringBuffer();
			StringBuffer vset = new StringBuffer();
			pset.append("INSERT INTO ").append(quoteIdentifier(tinfo.tableName)).append(" (");		
			for(int i = 4; i < args.length; i++){
				// The first character of each label is dropped to get the column name, and the
				// bind name comes from the argument index. For example, labels "@Name" and "@Age"
				// at indexes 4 and 5 give INSERT INTO [T] ([Name],[Age]) VALUES (@p4,@p5).
				String paramName = args[i].label.substring(1);
				String bindName = "p" + i;
				Object paramValue = args[i].value;
				paramsList.add(new Parameter(bindName, paramValue));
				pset.append(quoteIdentifier(paramName));
				if(i < args.length -1){
					pset.append(",");
				}
				vset.append("@").append(bindName);
				if(i < args.length -1){
					vset.append(",");
				}
			}
			pset.append(") VALUES (").append(vset.toString()).append(")");
			SqlStatement stmt = SqlStatement.parse(pset.toString());
			int[] startId = new int[1];
			executeInsert(stmt, schema, paramsList, startId);	
			// The update count written into startId by executeInsert is sent back in the request
			// packet.
			PacketWriter.writeRequest(now, connectionId, (short)17, (short)195, startId[0]);
			PacketWriter.writeStatus(now, 0);		    
		    PacketWriter.writeEnd(now, connectionId, (short)0, (short)224, 0);
			sendPacket(this.connection, (short)4, now, true);			
		}catch(Exception e){
			// DbExceptions thrown inside the try, such as the unsupported-command error, are also
			// caught here and rethrown with code 0 and the message from getErrorMessage.
			throw new DbException(0, StringUtil.getErrorMessage(e));
		}
	}
	@Override
	public void executeQuery(DbConnection connection, TableQuery sqlStatement, Object[] parameters) throws DbException{
	}
	
	public int getHandle(){
		return this.handle;
	}
	
	// Writes one descriptor per column, followed by the ROWSTAT column.
	private void writeRows(DbConnection connection, RowSource rs, OutputBuffer out) throws IOException, DbException{
		long connectionId = connection.getConnectionId();
		ConnectionCharset charset = connection.getCharset();
		// The count includes one extra descriptor for the trailing ROWSTAT column.
		int rowCount = rs.getColumnCount() + 1;
		out.writeByte(-127);
		out.writeShort(rowCount);
		RowInfo ri = new RowInfo();
		for(int i = 0; i < rs.getColumnCount(); i++){
			short dcStatus = 0;
			rs.getColumnInfo(i, ri);
			if(ri.nullable) {
				// Status bits are combined per column: 1 for nullable, 4 for not read-only, 0x10
				// for an expression. A nullable, writable, non-expression column gets 5.
				dcStatus |= 1;
			}
			if(!ri.readOnly){
				dcStatus |= 4;
			}
			if(ri.expression){
				dcStatus |= 0x10;
			}
			PacketWriter.writeColumnDescriptor(out, connectionId, null, ri.name, 0, ri.sqlType, (short)ri.length, 
					(byte)ri.precision, (byte)ri.scale, dcStatus, charset);
			sendPacket(connection, (short)4, out, false);
		}
		
		PacketWriter.writeColumnDescriptor(out, connectionId, null, "ROWSTAT", 0, 
				(byte)56, (short)4, (byte)0, (byte)0, (short)0, charset);
		sendPacket(connection, (short)4, out, false);
	}
	private void writeTableHeader(DbConnection connection, TableInfo tinfo, OutputBuffer out) throws DbException{
		String[] keyedTableId = new String[]{tinfo.catalog, tinfo.schema, tinfo.tableName};
		PacketWriter.writeTableId(out, this.connection.getConnectionId(), keyedTableId);
		sendPacket(connection, (short)4, out, false);
	}
	private void writeColumnFlags(DbConnection connection, RowSource rs, OutputBuffer out) throws DbException{
		try{
			int rowCount = rs.getColumnCount();	
			// Each entry takes three bytes, and there is one entry per column plus one for
			// ROWSTAT. Two columns give (2+1)*3 = 9.
			int arrLength = (rowCount + 1) * 3;
			out.writeByte(-91);
			out.writeShort(arrLength);
			RowInfo ri = new RowInfo();
			for(int i = 0; i < rowCount; i++){
				rs.getColumnInfo(i, ri);
				byte aflag = 0;
				if(ri.expression){
					aflag = 8;						
				}
				// Columns are numbered from 1. Expression columns get flag 8 and all other columns
				// get 0.
				PacketWriter.writeColumnFlag(out, (byte)(i+1), (byte)1, aflag);
			}		
			PacketWriter.writeColumnFlag(out, (byte)(rowCount+1), (byte)0, (byte)20);
			sendPacket(connection, (short)4, out, false);
		}catch(Exception e){
			throw new DbException(0, StringUtil.getErrorMessage(e));	
		}
	}
	
	private static String quoteIdentifier(String name){
		// Wraps the name in brackets and doubles any closing bracket, so a]b becomes [a]]b].
		return "[" + name.replace("]", "]]") + "]";
	}
	
	private static int nextHandle(){
		counter++;
		// The counter goes back to 0 when it reaches 0xFFFFFF, so the handle after 0xFFFFFE is 0
		// and counting then starts again from 1.
		if(counter==0xFFFFFF){
			counter = 0;
		}
		return counter;
	}
	private void executeInsert(SqlStatement stmt, Table schema, List<Parameter> parameters, int[] startId) throws DbException{
		try{
			StatementExecutor exec = new StatementExecutor();
			exec.setConnection(schema);
			exec.setMode(1);
			ResultCursor rs = new ResultCursor(schema);
			rs.executor = exec;
			if(parameters != null){
				Iterator iter = parameters.iterator();
				while(iter.hasNext()){
					// Each Parameter is added, in list order, to the cursor's parameter list
					// before the statement runs.
					Parameter param = (Parameter) iter.next();	
					rs.getParameters().add(param);
				}
			}
			rs.execute(stmt);
			if(startId != null && startId.length > 0){
				// Only the update count of the cursor's last result is reported.
				startId[0] = rs.lastResult.getUpdateCount();
			}			
		}catch(Exception e){
			// Any failure during execution is reported as error 15 with the text from
			// ConnectionException.describe.
			throw new DbException(15, ConnectionException.describe(e));
		}
	}
}
