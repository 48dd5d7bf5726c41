package AlriNor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * JDBC callable statement ({call ...} or EXEC): parameters are set by marker position or by name, and the
 * output parameters are read from the first row the procedure returns, by column position or name.
 */
public class CallableStatementImpl extends PreparedStatementImpl implements CallableStatement
{
    private ResultSet outputs = null;

    public CallableStatementImpl(String sql, StatementOwner owner) {
        super(sql, owner);
    }

    private ResultSet outputs() throws SQLException {
        if (currentResultSet == null) {
            throw new SQLExceptionWrapper(SqlErrors.format("The procedure returned no output parameters."));
        }
        if (outputs != currentResultSet) {
            outputs = currentResultSet;
            outputs.next();
        }
        return outputs;
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
    }

    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
    }

    public boolean wasNull() throws SQLException {
        return outputs().wasNull();
    }

    public String getString(int parameterIndex) throws SQLException {
        return outputs().getString(parameterIndex);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        return outputs().getBoolean(parameterIndex);
    }

    public byte getByte(int parameterIndex) throws SQLException {
        return outputs().getByte(parameterIndex);
    }

    public short getShort(int parameterIndex) throws SQLException {
        return outputs().getShort(parameterIndex);
    }

    public int getInt(int parameterIndex) throws SQLException {
        return outputs().getInt(parameterIndex);
    }

    public long getLong(int parameterIndex) throws SQLException {
        return outputs().getLong(parameterIndex);
    }

    public float getFloat(int parameterIndex) throws SQLException {
        return outputs().getFloat(parameterIndex);
    }

    public double getDouble(int parameterIndex) throws SQLException {
        return outputs().getDouble(parameterIndex);
    }

    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return outputs().getBigDecimal(parameterIndex, scale);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        return outputs().getBytes(parameterIndex);
    }

    public Date getDate(int parameterIndex) throws SQLException {
        return outputs().getDate(parameterIndex);
    }

    public Time getTime(int parameterIndex) throws SQLException {
        return outputs().getTime(parameterIndex);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return outputs().getTimestamp(parameterIndex);
    }

    public Object getObject(int parameterIndex) throws SQLException {
        return outputs().getObject(parameterIndex);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return outputs().getBigDecimal(parameterIndex);
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        return outputs().getObject(parameterIndex, map);
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        return outputs().getRef(parameterIndex);
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        return outputs().getBlob(parameterIndex);
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        return outputs().getClob(parameterIndex);
    }

    public Array getArray(int parameterIndex) throws SQLException {
        return outputs().getArray(parameterIndex);
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return outputs().getDate(parameterIndex, cal);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return outputs().getTime(parameterIndex, cal);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return outputs().getTimestamp(parameterIndex, cal);
    }

    public URL getURL(int parameterIndex) throws SQLException {
        return outputs().getURL(parameterIndex);
    }

    public String getString(String parameterName) throws SQLException {
        return outputs().getString(parameterName);
    }

    public boolean getBoolean(String parameterName) throws SQLException {
        return outputs().getBoolean(parameterName);
    }

    public byte getByte(String parameterName) throws SQLException {
        return outputs().getByte(parameterName);
    }

    public short getShort(String parameterName) throws SQLException {
        return outputs().getShort(parameterName);
    }

    public int getInt(String parameterName) throws SQLException {
        return outputs().getInt(parameterName);
    }

    public long getLong(String parameterName) throws SQLException {
        return outputs().getLong(parameterName);
    }

    public float getFloat(String parameterName) throws SQLException {
        return outputs().getFloat(parameterName);
    }

    public double getDouble(String parameterName) throws SQLException {
        return outputs().getDouble(parameterName);
    }

    public byte[] getBytes(String parameterName) throws SQLException {
        return outputs().getBytes(parameterName);
    }

    public Date getDate(String parameterName) throws SQLException {
        return outputs().getDate(parameterName);
    }

    public Time getTime(String parameterName) throws SQLException {
        return outputs().getTime(parameterName);
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException {
        return outputs().getTimestamp(parameterName);
    }

    public Object getObject(String parameterName) throws SQLException {
        return outputs().getObject(parameterName);
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        return outputs().getBigDecimal(parameterName);
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        return outputs().getObject(parameterName, map);
    }

    public Ref getRef(String parameterName) throws SQLException {
        return outputs().getRef(parameterName);
    }

    public Blob getBlob(String parameterName) throws SQLException {
        return outputs().getBlob(parameterName);
    }

    public Clob getClob(String parameterName) throws SQLException {
        return outputs().getClob(parameterName);
    }

    public Array getArray(String parameterName) throws SQLException {
        return outputs().getArray(parameterName);
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        return outputs().getDate(parameterName, cal);
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        return outputs().getTime(parameterName, cal);
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        return outputs().getTimestamp(parameterName, cal);
    }

    public URL getURL(String parameterName) throws SQLException {
        return outputs().getURL(parameterName);
    }

    public RowId getRowId(int parameterIndex) throws SQLException {
        return outputs().getRowId(parameterIndex);
    }

    public RowId getRowId(String parameterName) throws SQLException {
        return outputs().getRowId(parameterName);
    }

    public NClob getNClob(int parameterIndex) throws SQLException {
        return outputs().getNClob(parameterIndex);
    }

    public NClob getNClob(String parameterName) throws SQLException {
        return outputs().getNClob(parameterName);
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        return outputs().getSQLXML(parameterIndex);
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        return outputs().getSQLXML(parameterName);
    }

    public String getNString(int parameterIndex) throws SQLException {
        return outputs().getNString(parameterIndex);
    }

    public String getNString(String parameterName) throws SQLException {
        return outputs().getNString(parameterName);
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        return outputs().getNCharacterStream(parameterIndex);
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException {
        return outputs().getNCharacterStream(parameterName);
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        return outputs().getCharacterStream(parameterIndex);
    }

    public Reader getCharacterStream(String parameterName) throws SQLException {
        return outputs().getCharacterStream(parameterName);
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return outputs().getObject(parameterIndex, type);
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return outputs().getObject(parameterName, type);
    }

    public void setNull(String parameterName, int sqlType) throws SQLException {
        setParameter(parameterName, null, dataTypeOf(sqlType));
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        setNull(parameterName, sqlType);
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException {
        setParameter(parameterName, Boolean.valueOf(x), "boolean");
    }

    public void setByte(String parameterName, byte x) throws SQLException {
        setParameter(parameterName, Byte.valueOf(x), "int");
    }

    public void setShort(String parameterName, short x) throws SQLException {
        setParameter(parameterName, Short.valueOf(x), "int");
    }

    public void setInt(String parameterName, int x) throws SQLException {
        setParameter(parameterName, Integer.valueOf(x), "int");
    }

    public void setLong(String parameterName, long x) throws SQLException {
        setParameter(parameterName, Long.valueOf(x), "long");
    }

    public void setFloat(String parameterName, float x) throws SQLException {
        setParameter(parameterName, Float.valueOf(x), "double");
    }

    public void setDouble(String parameterName, double x) throws SQLException {
        setParameter(parameterName, Double.valueOf(x), "double");
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        setParameter(parameterName, x, "decimal");
    }

    public void setString(String parameterName, String x) throws SQLException {
        setParameter(parameterName, x, "string");
    }

    public void setNString(String parameterName, String x) throws SQLException {
        setString(parameterName, x);
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
        setParameter(parameterName, x, "binary");
    }

    public void setDate(String parameterName, Date x) throws SQLException {
        setParameter(parameterName, x, "date");
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        setDate(parameterName, x);
    }

    public void setTime(String parameterName, Time x) throws SQLException {
        setParameter(parameterName, x, "time");
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        setTime(parameterName, x);
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        setParameter(parameterName, x, "datetime");
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        setTimestamp(parameterName, x);
    }

    public void setURL(String parameterName, URL x) throws SQLException {
        setParameter(parameterName, x == null ? null : x.toString(), "string");
    }

    public void setObject(String parameterName, Object x) throws SQLException {
        setParameter(parameterName, x, dataTypeOf(x));
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        setParameter(parameterName, x, dataTypeOf(targetSqlType));
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        setObject(parameterName, x, targetSqlType);
    }

    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        setString(parameterName, readAscii(x, length));
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        setString(parameterName, readAscii(x, length));
    }

    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        setString(parameterName, readAscii(x, -1));
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        setBytes(parameterName, readBytes(x, length));
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        setBytes(parameterName, readBytes(x, length));
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        setBytes(parameterName, readBytes(x, -1));
    }

    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
        setString(parameterName, readText(reader, length));
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        setString(parameterName, readText(reader, length));
    }

    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        setString(parameterName, readText(reader, -1));
    }

    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
        setString(parameterName, readText(value, length));
    }

    public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
        setString(parameterName, readText(value, -1));
    }

    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        setString(parameterName, readText(reader, length));
    }

    public void setClob(String parameterName, Reader reader) throws SQLException {
        setString(parameterName, readText(reader, -1));
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        setString(parameterName, readText(reader, length));
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException {
        setString(parameterName, readText(reader, -1));
    }

    public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
        setBytes(parameterName, readBytes(inputStream, length));
    }

    public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
        setBytes(parameterName, readBytes(inputStream, -1));
    }

    public void setBlob(String parameterName, Blob x) throws SQLException {
        throw notSupported();
    }

    public void setClob(String parameterName, Clob x) throws SQLException {
        throw notSupported();
    }

    public void setNClob(String parameterName, NClob value) throws SQLException {
        throw notSupported();
    }

    public void setRowId(String parameterName, RowId x) throws SQLException {
        throw notSupported();
    }

    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        throw notSupported();
    }
}
