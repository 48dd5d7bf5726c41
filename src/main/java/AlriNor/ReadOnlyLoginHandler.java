/*
 * Handles a procedure call: it parses the called object's name, writes a user row for one
 * recognised procedure name, then sends a status and done reply on the connection.
 */
package AlriNor;

/**
 ** The <b>ReadOnlyLoginHandler</b> handles a login response.  
 **/

class ReadOnlyLoginHandler extends ProcedureHandler
{        

    private Session m_sessionData = null;

    public ReadOnlyLoginHandler(Session sessionData)
    {
        m_sessionData=sessionData;
    }
    
    
    @Override
    public void execute( DbConnection con, TableName p, Object[] vParams ) throws DbException
    {
        // Get the SqlObjectName
        SqlObjectName dbCMDo = p.getObjectName();
        TableInfo dbCMD = null;
        
        try
        {
            dbCMD = TableName.parse( dbCMDo.text );   
        }
        catch( Exception e )
        {
            // A name that fails to parse is reported as a DbException with code 16.
            throw new DbException( 16, ConnectionException.messageOf( e ));
        }        
        RowData userRow = null;
        // Only this procedure name, compared ignoring case, yields a row; any other name gets the
        // bare status and done reply.
        if ( dbCMD.tableName.equalsIgnoreCase( "sp_oledb_ro_usrname" ) )
        {
            userRow = ReadOnlyUserInfo.getUserNameRow();
        }        
        OutputBuffer outputBuffer = new OutputBuffer();
        int errorPos = 0;
        
        if ( userRow != null ) 
            errorPos = writeResult(con, userRow, outputBuffer, true);            
        // Nothing more is sent once the connection is closed.
        if ( !con.isClosed() )
        {
            writeAuthResponse( con, outputBuffer, (short)224, errorPos );
        }
    }

    @Override
    protected void writeAuthResponse(DbConnection con, OutputBuffer aBufferOut, short shEncType, int errorPos) throws DbException
    {
        // A non-zero errorPos from writeResult first sends the buffered data as a packet of type
        // 4, then adds an error record carrying that position.
        if (errorPos != 0)
        {
            sendPacket(con, (short)4, aBufferOut, false);  
            PacketWriter.writeError( aBufferOut, m_sessionData.sessionId, (short)17, (short)193, errorPos );
        }        
        PacketWriter.writeStatus( aBufferOut, 0 );
        PacketWriter.writeDone( aBufferOut, m_sessionData.sessionId, (short) 0, (short) 224, 0L );
        sendPacket(con, (short)4, aBufferOut, true);
    }
}
