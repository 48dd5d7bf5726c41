package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * JDBC prepared statement: the value set for the n-th ? marker is the parameter named n-1 (the marker's @n-1),
 * kept in the statement's parameters until it is set again or cleared.
 */
public class PreparedStatementImpl extends StatementImpl implements PreparedStatement
{
    protected String sql;

    public PreparedStatementImpl(String sql, StatementOwner owner) {
        super(owner);
        this.sql = sql;
    }

    protected SQLException notSupported() {
        return new SQLFeatureNotSupportedException(SqlErrors.format("This operation is not supported."));
    }

    protected Parameter findParameter(String name) throws SQLException {
        List<Parameter> parameters = statementExecutor.getParameters();
        for (int i = 0; i < parameters.size(); i++) {
            if (name.equalsIgnoreCase(parameters.get(i).name)) {
                return parameters.get(i);
            }
        }
        return null;
    }

    protected void setParameter(String name, Object value, String dataType) throws SQLException {
        Parameter parameter = findParameter(name);
        if (parameter != null) {
            statementExecutor.getParameters().remove(parameter);
        }
        if (value instanceof byte[]) {
            value = StringUtil.toBase64((byte[]) value);
        } else if (value instanceof java.util.Date && !(value instanceof Date) && !(value instanceof Time)) {
            value = new Timestamp(((java.util.Date) value).getTime());
        }
        parameter = new Parameter(name, value);
        parameter.dataType = dataType;
        statementExecutor.getParameters().add(parameter);
    }

    private void setParameter(int parameterIndex, Object value, String dataType) throws SQLException {
        setParameter(String.valueOf(parameterIndex - 1), value, dataType);
    }

    protected static String dataTypeOf(Object x) {
        if (x instanceof Integer || x instanceof Short || x instanceof Byte) {
            return "int";
        } else if (x instanceof Long) {
            return "long";
        } else if (x instanceof Double || x instanceof Float) {
            return "double";
        } else if (x instanceof BigDecimal) {
            return "decimal";
        } else if (x instanceof Boolean) {
            return "boolean";
        } else if (x instanceof Date) {
            return "date";
        } else if (x instanceof Time) {
            return "time";
        } else if (x instanceof java.util.Date) {
            return "datetime";
        } else if (x instanceof byte[]) {
            return "binary";
        }
        return "string";
    }

    protected static String dataTypeOf(int sqlType) {
        return SqlTypes.getTypeName(sqlType).toLowerCase();
    }

    protected static String readText(Reader reader, long length) throws SQLException {
        if (reader == null) {
            return null;
        }
        StringBuffer text = new StringBuffer();
        char[] buf = new char[4096];
        try {
            int n;
            while ((length < 0 || text.length() < length) && (n = reader.read(buf)) > 0) {
                text.append(buf, 0, n);
            }
        } catch (IOException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return length >= 0 && text.length() > length ? text.substring(0, (int) length) : text.toString();
    }

    protected static byte[] readBytes(InputStream stream, long length) throws SQLException {
        if (stream == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            int n;
            while ((length < 0 || bytes.size() < length) && (n = stream.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
        } catch (IOException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        byte[] data = bytes.toByteArray();
        return length >= 0 && data.length > length ? ByteUtil.subarray(data, 0, (int) length) : data;
    }

    protected static String readAscii(InputStream stream, long length) throws SQLException {
        byte[] data = readBytes(stream, length);
        return data == null ? null : ByteUtil.decode(data, "US-ASCII");
    }

    public ResultSet executeQuery() throws SQLException {
        return executeQuery(sql);
    }

    public int executeUpdate() throws SQLException {
        return executeUpdate(sql);
    }

    public boolean execute() throws SQLException {
        return execute(sql);
    }

    public void addBatch() throws SQLException {
        throw new SQLExceptionWrapper("This operation is not supported.");
    }

    public void clearParameters() throws SQLException {
        super.clearParameters();
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return currentResultSet == null ? null : currentResultSet.getMetaData();
    }

    /**
     * One row per ? marker (after an empty first row): its name, direction and the data type of the value set.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        int count = SqlStatement.parse(sql).getParameterCount();
        List<ColumnRef> rows = new ArrayList<ColumnRef>();
        try {
            rows.add((ColumnRef) FeedUtil.createEmptyFeed());
            for (int i = 0; i < count; i++) {
                Parameter parameter = findParameter(String.valueOf(i));
                FeedEntry row = FeedUtil.createEmptyFeed();
                row.setValue("info:name", "@" + i);
                row.setValue("info:type", "input");
                row.setValue("info:datatype", parameter == null || parameter.dataType == null ? "string" : parameter.dataType);
                rows.add((ColumnRef) row);
            }
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return new ParamMetadata(rows);
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        setParameter(parameterIndex, null, dataTypeOf(sqlType));
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        setNull(parameterIndex, sqlType);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        setParameter(parameterIndex, Boolean.valueOf(x), "boolean");
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        setParameter(parameterIndex, Byte.valueOf(x), "int");
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        setParameter(parameterIndex, Short.valueOf(x), "int");
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        setParameter(parameterIndex, Integer.valueOf(x), "int");
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        setParameter(parameterIndex, Long.valueOf(x), "long");
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        setParameter(parameterIndex, Float.valueOf(x), "double");
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        setParameter(parameterIndex, Double.valueOf(x), "double");
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        setParameter(parameterIndex, x, "decimal");
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        setParameter(parameterIndex, x, "string");
    }

    public void setNString(int parameterIndex, String x) throws SQLException {
        setString(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        setParameter(parameterIndex, x, "binary");
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        setParameter(parameterIndex, x, "date");
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        setParameter(parameterIndex, x, "time");
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        setParameter(parameterIndex, x, "datetime");
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        setTimestamp(parameterIndex, x);
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        setParameter(parameterIndex, x == null ? null : x.toString(), "string");
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        setParameter(parameterIndex, x, dataTypeOf(x));
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        setParameter(parameterIndex, x, dataTypeOf(targetSqlType));
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        setObject(parameterIndex, x, targetSqlType);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        setString(parameterIndex, readAscii(x, length));
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        setString(parameterIndex, readAscii(x, length));
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        setString(parameterIndex, readAscii(x, -1));
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        byte[] data = readBytes(x, length);
        setString(parameterIndex, data == null ? null : ByteUtil.decode(data, "UTF-8"));
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        setBytes(parameterIndex, readBytes(x, length));
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        setBytes(parameterIndex, readBytes(x, length));
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        setBytes(parameterIndex, readBytes(x, -1));
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        setString(parameterIndex, readText(reader, length));
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        setString(parameterIndex, readText(reader, length));
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        setString(parameterIndex, readText(reader, -1));
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        setString(parameterIndex, readText(value, length));
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        setString(parameterIndex, readText(value, -1));
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        setString(parameterIndex, readText(reader, length));
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        setString(parameterIndex, readText(reader, -1));
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        setString(parameterIndex, readText(reader, length));
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        setString(parameterIndex, readText(reader, -1));
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        setBytes(parameterIndex, readBytes(inputStream, length));
    }

    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        setBytes(parameterIndex, readBytes(inputStream, -1));
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        throw notSupported();
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        throw notSupported();
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        throw notSupported();
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        throw notSupported();
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        throw notSupported();
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        throw notSupported();
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        throw notSupported();
    }
}
