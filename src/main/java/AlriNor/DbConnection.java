package AlriNor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One client of the TDS server: reads its requests (pre-login, login, SQL batch, RPC, attention) and answers them.
 * SQL runs through the driver's JDBC connection of the server; the RPCs sp_cursoropen, sp_cursor (insert) and
 * sp_cursorclose work on server cursors (TableCursor), and sp_oledb_ro_usrname answers its login query.
 */
class DbConnection {
    private static final Pattern VARIABLE = Pattern.compile("\\s*SELECT\\s+(@@\\w+)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);
    private static final int TDS_7_4 = 0x74000004;

    private ApiClient owner;
    private Socket socket;
    private String id;
    private DataInputStream in;
    private OutputStream out;
    private int verbosity;
    private Settings settings = new Settings();
    private ConnectionCharset charset = new ConnectionCharset(0);
    private Hashtable<Integer, TableCursor> cursors = new Hashtable<Integer, TableCursor>();
    private long tdsVersion;
    private String database = "master";
    private int packetSize = 4096;
    private OutputBuffer pending = new OutputBuffer();
    private int packetNumber = 0;
    private boolean loggedIn = false;
    private boolean closed = false;

    DbConnection(ApiClient owner, Socket socket, String id) {
        this.owner = owner;
        this.socket = socket;
        this.id = id;
        this.settings.context = new Session();
    }

    /** Sets up the socket; false when it cannot be used. */
    boolean configure(int verbosity) {
        this.verbosity = verbosity;
        this.settings.timeout = ApiClient.TIMEOUT_MS;
        try {
            this.socket.setTcpNoDelay(true);
            this.in = new DataInputStream(this.socket.getInputStream());
            this.out = this.socket.getOutputStream();
            return true;
        } catch (IOException ex) {
            this.owner.onLog(1, this.id, 0, ConnectionException.messageOf(ex), null, null);
            return false;
        }
    }

    void setId(short id) throws DbException {
        this.settings.context.sessionId = id;
        Value spid = Value.intN(Value.SESSION_ID_TYPE.length);
        spid.value = Short.valueOf(id);
        this.settings.context.setVariable("@@SPID", spid);
    }

    long getConnectionId() {
        return this.settings.context.sessionId;
    }

    Settings getSettings() {
        return this.settings;
    }

    ConnectionCharset getCharset() {
        return this.charset;
    }

    /** The TDS version of the client's login, as its bytes read big-endian (0x03000A73 for 7.3A). */
    long getTdsVersion() {
        return this.tdsVersion;
    }

    boolean isClosed() {
        return this.closed;
    }

    /** The driver's connection behind the database the client names (its current one when none is named). */
    Table getTable(String catalog) throws DbException {
        if (catalog != null && catalog.length() > 0 && !catalog.equalsIgnoreCase(this.database)) {
            throw new DbException(16, ErrorMessages.unknownDatabaseMessage(catalog));
        }
        return (Table)((StatementOwner)this.owner.getSource()).internalConnection;
    }

    String encodeTableName(TableName name, boolean quote) throws DbException {
        TableInfo info = TableName.parse(name.getObjectName().text);
        String[] parts = new String[] {info.catalog, info.schema, info.tableName};
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == null && (i != 1 || info.catalog == null)) {
                continue;
            }
            String part = parts[i] == null ? "" : parts[i];
            text.append(text.length() > 0 ? "." : "").append(quote && part.length() > 0 ? "[" + part.replace("]", "]]") + "]" : part);
        }
        return text.toString();
    }

    /**
     * Adds to the message being sent: full packets go out as they fill, and the rest with the end of the message when
     * last. False when the client cannot be written to.
     */
    synchronized boolean sendPacket(short type, byte[] buffer, int length, boolean last) {
        if (this.closed) {
            return false;
        }
        this.pending.write(buffer, 0, length);
        try {
            byte[] data = this.pending.toByteArray();
            int offset = 0;
            int room = this.packetSize - 8;
            while (data.length - offset > room || (last && offset < data.length) || (last && data.length == 0 && offset == 0)) {
                int n = Math.min(room, data.length - offset);
                boolean end = last && offset + n == data.length;
                writePacket(type, data, offset, n, end);
                offset += n;
                if (end) {
                    break;
                }
            }
            this.pending.reset();
            this.pending.write(data, offset, data.length - offset);
            return true;
        } catch (IOException ex) {
            close();
            return false;
        }
    }

    private void writePacket(short type, byte[] data, int offset, int length, boolean end) throws IOException {
        byte[] packet = new byte[length + 8];
        packet[0] = (byte)type;
        packet[1] = (byte)(end ? 1 : 0);
        packet[2] = (byte)((length + 8) >> 8);
        packet[3] = (byte)(length + 8);
        packet[4] = (byte)(getConnectionId() >> 8);
        packet[5] = (byte)getConnectionId();
        packet[6] = (byte)(++this.packetNumber);
        System.arraycopy(data, offset, packet, 8, length);
        this.out.write(packet);
        this.out.flush();
        this.owner.onSent(this.id, packet);
    }

    void close() {
        this.closed = true;
        try {
            this.socket.close();
        } catch (IOException ex) {
        }
    }

    /** Answers the client's messages until it goes. */
    void serve() throws IOException {
        byte[] header = new byte[8];
        OutputBuffer message = new OutputBuffer();
        while (!this.closed) {
            try {
                this.in.readFully(header);
            } catch (IOException ex) {
                if (this.closed || ex instanceof java.io.EOFException) {
                    return;
                }
                throw ex;
            }
            int length = ((header[2] & 0xFF) << 8 | (header[3] & 0xFF)) - 8;
            byte[] data = new byte[Math.max(length, 0)];
            this.in.readFully(data);
            message.write(data, 0, data.length);
            if ((header[1] & 1) == 0) {
                continue;
            }
            byte[] request = message.toByteArray();
            message.reset();
            this.owner.onReceived(this.id, request);
            handle(header[0], ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN));
        }
    }

    private void handle(byte type, ByteBuffer request) {
        OutputBuffer response = new OutputBuffer();
        try {
            switch (type) {
                case 0x12:
                    writePreLogin(response);
                    break;
                case 0x10:
                    login(request, response);
                    break;
                case 0x01:
                    checkLogin();
                    skipHeaders(request);
                    executeBatch(readChars(request, request.remaining() / 2), response);
                    break;
                case 0x03:
                    checkLogin();
                    skipHeaders(request);
                    executeRpc(request);
                    break;
                case 0x06:
                    PacketWriter.writeDone(response, getConnectionId(), (short)0x20, (short)0, 0L);
                    break;
                default:
                    throw new DbException(16, ErrorMessages.unknownCommand);
            }
        } catch (Exception ex) {
            writeFailure(response, ex);
        }
        if (response.size() > 0 || this.pending.size() > 0) {
            sendPacket((short)4, response.toByteArray(), response.size(), true);
        }
        if (type == 0x10 && !this.loggedIn) {
            close();
        }
    }

    private void checkLogin() throws DbException {
        if (!this.loggedIn) {
            throw new DbException(16, ErrorMessages.handshakeRequired);
        }
    }

    // an ERROR token and the DONE token of the failed request, in place of the part of the response not yet sent
    private void writeFailure(OutputBuffer response, Exception ex) {
        int severity = ex instanceof DbException ? ((DbException) ex).getCode() : 16;
        int number = ex instanceof SQLException && ((SQLException) ex).getErrorCode() != 0 ? ((SQLException) ex).getErrorCode() : 50000;
        if (ex instanceof DbException && severity == 14) {
            number = 18456;
        } else if (severity < 11 || severity > 19) {
            severity = 16;
        }
        this.owner.onLog(1, this.id, number, ConnectionException.messageOf(ex), null, null);
        response.reset();
        synchronized (this) {
            this.pending.reset();
        }
        PacketWriter.writeErrorMessage(response, number, severity, ConnectionException.messageOf(ex), "", "");
        PacketWriter.writeDone(response, getConnectionId(), (short)2, (short)0, 0L);
    }

    // PRELOGIN: version 16.0, no encryption, no MARS
    private void writePreLogin(OutputBuffer response) {
        int[] tokens = {0, 1, 2, 4};
        byte[][] values = {{16, 0, 0x0F, (byte)0xA0, 0, 0}, {2}, {0}, {0}};
        int offset = tokens.length * 5 + 1;
        for (int i = 0; i < tokens.length; i++) {
            response.writeByte(tokens[i]);
            response.writeByte(offset >> 8);
            response.writeByte(offset);
            response.writeByte(0);
            response.writeByte(values[i].length);
            offset += values[i].length;
        }
        response.writeByte(0xFF);
        for (int i = 0; i < values.length; i++) {
            response.write(values[i], 0, values[i].length);
        }
    }

    // LOGIN7: the user and password must match the server's User and Password parameters
    private void login(ByteBuffer request, OutputBuffer response) throws DbException {
        byte[] version = new byte[4];
        request.position(4);
        request.get(version);
        this.tdsVersion = ByteBuffer.wrap(version).getInt() & 0xFFFFFFFFL;
        int requested = request.getInt(8);
        if (requested >= 512) {
            this.packetSize = Math.min(requested, 32767);
        }
        this.charset = new ConnectionCharset(request.getInt(32) & 0xFFFFF);
        String user = readField(request, 40, false);
        String password = readField(request, 44, true);
        this.settings.programName = readField(request, 48, false);
        String database = readField(request, 68, false);
        try {
            this.owner.checkParameter("User", user);
            this.owner.checkParameter("Password", password);
        } catch (DbException ex) {
            this.owner.onLog(1, this.id, 18456, ConnectionException.messageOf(ex), null, null);
            throw new DbException(14, ErrorMessages3.loginFailedPrefix + user + "'.");
        }
        if (database.length() > 0) {
            this.database = database;
        }
        int clientVersion = ByteBuffer.wrap(version).order(ByteOrder.LITTLE_ENDIAN).getInt();
        int ackVersion = Integer.compareUnsigned(clientVersion, TDS_7_4) > 0 ? TDS_7_4 : clientVersion;
        PacketWriter.writeEnvChange(response, 1, this.database, "master");
        PacketWriter.writeCollation(response, this.charset);
        PacketWriter.writeLoginAck(response, ackVersion, this.owner.getSettings().programName, 16, 0, 4000);
        PacketWriter.writeEnvChange(response, 4, String.valueOf(this.packetSize), "4096");
        PacketWriter.writeDone(response, getConnectionId(), (short)0, (short)0, 0L);
        this.loggedIn = true;
    }

    // a LOGIN7 field: its offset and length (in characters) at position
    private static String readField(ByteBuffer request, int position, boolean password) {
        int offset = request.getShort(position) & 0xFFFF;
        int length = request.getShort(position + 2) & 0xFFFF;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            int lo = request.get(offset + 2 * i) & 0xFF;
            int hi = request.get(offset + 2 * i + 1) & 0xFF;
            if (password) {
                lo = (lo ^ 0xA5) >> 4 | ((lo ^ 0xA5) & 0x0F) << 4;
                hi = (hi ^ 0xA5) >> 4 | ((hi ^ 0xA5) & 0x0F) << 4;
            }
            chars[i] = (char)(hi << 8 | lo);
        }
        return new String(chars);
    }

    // the ALL_HEADERS of a batch or RPC request
    private static void skipHeaders(ByteBuffer request) {
        int total = request.getInt(0);
        if (total >= 4 && total <= request.remaining() && request.getInt(4) > 0 && request.getInt(4) <= total - 4) {
            request.position(total);
        }
    }

    private static String readChars(ByteBuffer request, int count) {
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = (char)(request.getShort() & 0xFFFF);
        }
        return new String(chars);
    }

    private void executeBatch(String sql, OutputBuffer response) throws Exception {
        if (this.verbosity >= 2) {
            this.owner.onLog(2, this.id, 1, sql, null, null);
        }
        Matcher variable = VARIABLE.matcher(sql);
        if (variable.matches()) {
            Value value = this.settings.context.getVariable(variable.group(1));
            if (value == null) {
                value = this.owner.getSession().getVariable(variable.group(1));
            }
            if (value == null) {
                throw new DbException(15, "Must declare the scalar variable \"" + variable.group(1) + "\".");
            }
            int count = ProcedureHandler.writeResult(this, new RowData(new String[] {""}, new Value[] {value}), response, false);
            PacketWriter.writeDone(response, getConnectionId(), (short)0x10, (short)0xC1, count);
            return;
        }
        SqlStatement parsed = SqlStatement.parse(sql);
        if (parsed.verb.equals("EXEC") && findProcedure(parsed.getProcedureCall().procedureName) != null) {
            executeProcedure(parsed.getProcedureCall().procedureName, new FlagHolder[0]);
            return;
        }
        Statement statement = ((StatementOwner)this.owner.getSource()).createStatement();
        try {
        if (statement.execute(sql)) {
            ResultSet rs = statement.getResultSet();
            int count = ProcedureHandler.writeResult(this, new ResultSetCursor(parsed.getSubSelect(), (ResultSetBase) rs, this.tdsVersion), response, true);
            PacketWriter.writeDone(response, getConnectionId(), (short)0x10, (short)0xC1, count);
        } else {
            int count = statement.getUpdateCount();
            PacketWriter.writeDone(response, getConnectionId(), (short)(count >= 0 ? 0x10 : 0), commandOf(parsed.verb),
                Math.max(count, 0));
        }
        } finally {
            statement.close();
        }
    }

    // the command a DONE token reports for a statement's verb
    private static short commandOf(String verb) {
        String[] verbs = {"INSERT", "DELETE", "UPDATE", "CREATE", "DROP"};
        for (int i = 0; i < verbs.length; i++) {
            if (verbs[i].equals(verb)) {
                return (short)(0xC3 + i);
            }
        }
        return (short)0xB6;
    }

    // the procedures the server runs itself
    private static String findProcedure(String name) throws DbException {
        String[] names = {"sp_cursoropen", "sp_cursor", "sp_cursorclose", "sp_oledb_ro_usrname"};
        String table = TableName.parse(name).tableName;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(table)) {
                return names[i];
            }
        }
        return null;
    }

    private void executeRpc(ByteBuffer request) throws Exception {
        int nameLength = request.getShort() & 0xFFFF;
        String name;
        if (nameLength == 0xFFFF) {
            int number = request.getShort() & 0xFFFF;
            name = number < Initializer.procedures.length ? Initializer.procedures[number] : null;
            if (name == null) {
                throw new DbException(16, "Could not find stored procedure number " + number + ".");
            }
        } else {
            name = readChars(request, nameLength);
        }
        if (this.verbosity >= 2) {
            this.owner.onLog(2, this.id, 3, name, null, null);
        }
        if (findProcedure(name) == null) {
            throw new SQLException("Could not find stored procedure '" + name + "'.", "42000", 2812);
        }
        request.getShort();
        Vector<FlagHolder> parameters = new Vector<FlagHolder>();
        while (request.remaining() > 0 && (request.get(request.position()) & 0xFF) < 0x80) {
            parameters.add(readParameter(request));
        }
        executeProcedure(name, parameters.toArray(new FlagHolder[parameters.size()]));
    }

    private void executeProcedure(String name, FlagHolder[] args) throws DbException {
        String procedure = findProcedure(name);
        if (procedure.equals("sp_cursoropen")) {
            TableCursor cursor = new TableCursor(this, args);
            cursor.sendTableInfo();
            this.cursors.put(Integer.valueOf(cursor.getHandle()), cursor);
        } else if (procedure.equals("sp_oledb_ro_usrname")) {
            new ReadOnlyLoginHandler(this.settings.context).execute(this, new TableName(name), args);
        } else {
            Object handle = args.length > 0 ? args[0].value : null;
            TableCursor cursor = handle instanceof Integer ? this.cursors.get(handle) : null;
            if (cursor == null) {
                throw new DbException(16, "The cursor handle " + handle + " is not valid.");
            }
            if (procedure.equals("sp_cursor")) {
                cursor.insert(args);
            } else {
                this.cursors.remove(handle);
                cursor.sendEndOfRows();
            }
        }
    }

    // an RPC parameter: its name, status, type and value
    private FlagHolder readParameter(ByteBuffer request) throws Exception {
        FlagHolder p = new FlagHolder();
        p.label = readChars(request, request.get() & 0xFF);
        p.flags = request.get();
        byte type = request.get();
        int length;
        switch (type) {
            case 48: case 52: case 56: case 127:
                length = type == 48 ? 1 : type == 52 ? 2 : type == 56 ? 4 : 8;
                p.kind = Value.intN((short)length);
                p.value = readInteger(request, length);
                break;
            case 50:
                p.kind = Value.bitN(null);
                p.value = Boolean.valueOf(request.get() != 0);
                break;
            case 38:
                p.kind = Value.intN((short)(request.get() & 0xFF));
                length = request.get() & 0xFF;
                p.value = length == 0 ? null : readInteger(request, length);
                break;
            case 104:
                request.get();
                p.kind = Value.bitN(null);
                p.value = (request.get() & 0xFF) == 0 ? null : Boolean.valueOf(request.get() != 0);
                break;
            case 109:
                p.kind = Value.floatN((byte)((request.get() & 0xFF) == 4 ? 24 : 53));
                length = request.get() & 0xFF;
                p.value = length == 0 ? null : length == 4 ? (Object)Float.valueOf(request.getFloat()) : Double.valueOf(request.getDouble());
                break;
            case 106: case 108:
                request.get();
                byte precision = request.get();
                byte scale = request.get();
                p.kind = Value.decimal(precision, scale);
                length = request.get() & 0xFF;
                if (length > 0) {
                    boolean positive = request.get() == 1;
                    byte[] magnitude = new byte[length - 1];
                    for (int i = magnitude.length - 1; i >= 0; i--) {
                        magnitude[i] = request.get();
                    }
                    BigInteger unscaled = new BigInteger(1, magnitude);
                    p.value = new BigDecimal(positive ? unscaled : unscaled.negate(), scale);
                }
                break;
            case 111:
                p.kind = Value.dateTimeN((short)(request.get() & 0xFF));
                length = request.get() & 0xFF;
                if (length == 8) {
                    long days = request.getInt();
                    long ticks = request.getInt() & 0xFFFFFFFFL;
                    p.value = localTime((days - 25567L) * 86400000L + ticks * 10 / 3);
                } else if (length == 4) {
                    long days = request.getShort() & 0xFFFF;
                    long minutes = request.getShort() & 0xFFFF;
                    p.value = localTime((days - 25567L) * 86400000L + minutes * 60000L);
                }
                break;
            case -25: case -17: case -89: case -81: case -91: case -83:
                int maxLength = request.getShort() & 0xFFFF;
                boolean text = type != -91 && type != -83;
                if (text) {
                    request.position(request.position() + 5);
                }
                p.kind = type == -25 || type == -17 ? (maxLength == 0xFFFF ? Value.longString(null) : Value.string((short)(maxLength / 2), null)) : null;
                byte[] bytes = maxLength == 0xFFFF ? readPlp(request) : readBytes(request, request.getShort() & 0xFFFF);
                if (bytes == null) {
                    p.value = null;
                } else if (type == -25 || type == -17) {
                    p.value = new String(bytes, "UTF-16LE");
                } else {
                    p.value = text ? new String(bytes, this.charset.encoding) : (Object)bytes;
                }
                break;
            default:
                throw new DbException(16, "The parameter type " + TdsTypes.typeNameOf(type) + " is not supported.");
        }
        return p;
    }

    private static Object readInteger(ByteBuffer request, int length) {
        switch (length) {
            case 1:
                return Integer.valueOf(request.get() & 0xFF);
            case 2:
                return Integer.valueOf(request.getShort());
            case 4:
                return Integer.valueOf(request.getInt());
            default:
                return Long.valueOf(request.getLong());
        }
    }

    private static Timestamp localTime(long localMillis) {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        return new Timestamp(localMillis - zone.getOffset(localMillis - zone.getRawOffset()));
    }

    private static byte[] readBytes(ByteBuffer request, int length) {
        if (length == 0xFFFF) {
            return null;
        }
        byte[] bytes = new byte[length];
        request.get(bytes);
        return bytes;
    }

    // a value sent in chunks (PLP): its total length, then chunks up to one of length 0
    private static byte[] readPlp(ByteBuffer request) {
        if (request.getLong() == -1L) {
            return null;
        }
        OutputBuffer value = new OutputBuffer();
        int chunk;
        while ((chunk = request.getInt()) != 0) {
            byte[] bytes = new byte[chunk];
            request.get(bytes);
            value.write(bytes, 0, chunk);
        }
        return value.toByteArray();
    }
}
