package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The read-only, forward-only JDBC result set: the getters read the current row's values by column index or
 * by column name (case-insensitive), converting the text values to the type asked for.
 */
public abstract class ResultSetBase implements ResultSet
{
    private static final String[] DATE_FORMATS = new String[] {
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z",
        "HH:mm:ss"
    };
    private static final Pattern FRACTION = Pattern.compile("(\\d{2}:\\d{2}:\\d{2})\\.(\\d+)");

    public ProviderResultSetMetaData schema;
    protected boolean closed = false;
    protected boolean lastNull = false;
    protected int updateCount = -1;

    /**
     * The value of a column (1-based) of the current row, null for none.
     */
    protected abstract Object getColumnValue(int columnIndex) throws SQLException;

    public int getUpdateCount() {
        return updateCount;
    }

    protected SQLException notSupported() {
        return new SQLFeatureNotSupportedException(SqlErrors.format("This operation is not supported."));
    }

    private Object value(int columnIndex) throws SQLException {
        Object value = getColumnValue(columnIndex);
        lastNull = value == null;
        return value;
    }

    private BigDecimal number(int columnIndex) throws SQLException {
        Object value = value(columnIndex);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value == null || value.toString().trim().length() == 0) {
            return null;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException ex) {
            throw new SQLExceptionWrapper(SqlErrors.format("Cannot convert the value [{0}] to a number.", new Object[] {value}));
        }
    }

    private Timestamp timestamp(int columnIndex, Calendar cal) throws SQLException {
        Object value = value(columnIndex);
        if (value instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        if (value == null || value.toString().trim().length() == 0) {
            return null;
        }
        String text = millis(value.toString().trim());
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
            format.setLenient(false);
            if (cal != null) {
                format.setTimeZone(cal.getTimeZone());
            }
            ParsePosition pos = new ParsePosition(0);
            java.util.Date date = format.parse(text, pos);
            if (date != null && (pos.getIndex() == text.length() || text.startsWith(" (", pos.getIndex()))) {
                return new Timestamp(date.getTime());
            }
        }
        throw new SQLExceptionWrapper(SqlErrors.format("Cannot convert the value [{0}] to a date.", new Object[] {text}));
    }

    private static String millis(String text) {
        Matcher m = FRACTION.matcher(text);
        if (!m.find()) {
            return text;
        }
        String digits = (m.group(2) + "00").substring(0, 3);
        return text.substring(0, m.start(2)) + digits + text.substring(m.end(2));
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return schema;
    }

    public int findColumn(String columnLabel) throws SQLException {
        for (int i = 0; i < schema.columns.size(); i++) {
            Hashtable column = schema.columns.get(i);
            if (columnLabel.equalsIgnoreCase((String) column.get("COLUMN_NAME"))) {
                return i + 1;
            }
        }
        throw new SQLExceptionWrapper(SqlErrors.format("The column [{0}] was not found.", new Object[] {columnLabel}));
    }

    public boolean wasNull() throws SQLException {
        return lastNull;
    }

    public String getString(int columnIndex) throws SQLException {
        Object value = value(columnIndex);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        Object value = value(columnIndex);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value == null) {
            return false;
        }
        String text = value.toString().trim();
        return text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("yes");
    }

    public byte getByte(int columnIndex) throws SQLException {
        BigDecimal n = number(columnIndex);
        return n == null ? 0 : n.byteValue();
    }

    public short getShort(int columnIndex) throws SQLException {
        BigDecimal n = number(columnIndex);
        return n == null ? 0 : n.shortValue();
    }

    public int getInt(int columnIndex) throws SQLException {
        BigDecimal n = number(columnIndex);
        return n == null ? 0 : n.intValue();
    }

    public long getLong(int columnIndex) throws SQLException {
        BigDecimal n = number(columnIndex);
        return n == null ? 0 : n.longValue();
    }

    public float getFloat(int columnIndex) throws SQLException {
        BigDecimal n = number(columnIndex);
        return n == null ? 0 : n.floatValue();
    }

    public double getDouble(int columnIndex) throws SQLException {
        BigDecimal n = number(columnIndex);
        return n == null ? 0 : n.doubleValue();
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return number(columnIndex);
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        BigDecimal n = number(columnIndex);
        return n == null ? null : n.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        Object value = value(columnIndex);
        if (value == null || value instanceof byte[]) {
            return (byte[]) value;
        }
        try {
            return value.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
    }

    public Date getDate(int columnIndex) throws SQLException {
        return getDate(columnIndex, null);
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        Timestamp ts = timestamp(columnIndex, cal);
        return ts == null ? null : new Date(ts.getTime());
    }

    public Time getTime(int columnIndex) throws SQLException {
        return getTime(columnIndex, null);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        Timestamp ts = timestamp(columnIndex, cal);
        return ts == null ? null : new Time(ts.getTime());
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return timestamp(columnIndex, null);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return timestamp(columnIndex, cal);
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        return getBinaryStream(columnIndex);
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return getBinaryStream(columnIndex);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        byte[] bytes = getBytes(columnIndex);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        String text = getString(columnIndex);
        return text == null ? null : new StringReader(text);
    }

    public String getNString(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return getCharacterStream(columnIndex);
    }

    public URL getURL(int columnIndex) throws SQLException {
        String text = getString(columnIndex);
        try {
            return text == null ? null : new URL(text);
        } catch (MalformedURLException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
    }

    public Object getObject(int columnIndex) throws SQLException {
        Object value = value(columnIndex);
        if (!(value instanceof String)) {
            return value;
        }
        switch (schema.getColumnType(columnIndex)) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return lastNullOr(Integer.valueOf(getInt(columnIndex)));
            case Types.BIGINT:
                return lastNullOr(Long.valueOf(getLong(columnIndex)));
            case Types.DOUBLE:
            case Types.FLOAT:
                return lastNullOr(Double.valueOf(getDouble(columnIndex)));
            case Types.REAL:
                return lastNullOr(Float.valueOf(getFloat(columnIndex)));
            case Types.DECIMAL:
            case Types.NUMERIC:
                return getBigDecimal(columnIndex);
            case Types.BOOLEAN:
            case Types.BIT:
                return Boolean.valueOf(getBoolean(columnIndex));
            case Types.TIMESTAMP:
                return getTimestamp(columnIndex);
            case Types.DATE:
                return getDate(columnIndex);
            case Types.TIME:
                return getTime(columnIndex);
            case Types.VARBINARY:
            case Types.BINARY:
                return getBytes(columnIndex);
            default:
                return value;
        }
    }

    private Object lastNullOr(Object value) {
        return lastNull ? null : value;
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        return getObject(columnIndex);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        Object value;
        if (type == String.class) {
            value = getString(columnIndex);
        } else if (type == Integer.class) {
            value = Integer.valueOf(getInt(columnIndex));
        } else if (type == Long.class) {
            value = Long.valueOf(getLong(columnIndex));
        } else if (type == Short.class) {
            value = Short.valueOf(getShort(columnIndex));
        } else if (type == Byte.class) {
            value = Byte.valueOf(getByte(columnIndex));
        } else if (type == Double.class) {
            value = Double.valueOf(getDouble(columnIndex));
        } else if (type == Float.class) {
            value = Float.valueOf(getFloat(columnIndex));
        } else if (type == Boolean.class) {
            value = Boolean.valueOf(getBoolean(columnIndex));
        } else if (type == BigDecimal.class) {
            value = getBigDecimal(columnIndex);
        } else if (type == Timestamp.class) {
            value = getTimestamp(columnIndex);
        } else if (type == Date.class) {
            value = getDate(columnIndex);
        } else if (type == Time.class) {
            value = getTime(columnIndex);
        } else if (type == byte[].class) {
            value = getBytes(columnIndex);
        } else if (type == Object.class) {
            value = getObject(columnIndex);
        } else {
            throw new SQLExceptionWrapper(SqlErrors.format("Cannot convert the column to {0}.", new Object[] {type.getName()}));
        }
        return lastNull ? null : type.cast(value);
    }

    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return getDate(findColumn(columnLabel), cal);
    }

    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return getTime(findColumn(columnLabel), cal);
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return getAsciiStream(findColumn(columnLabel));
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return getUnicodeStream(findColumn(columnLabel));
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return getBinaryStream(findColumn(columnLabel));
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(findColumn(columnLabel));
    }

    public String getNString(String columnLabel) throws SQLException {
        return getNString(findColumn(columnLabel));
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getNCharacterStream(findColumn(columnLabel));
    }

    public URL getURL(String columnLabel) throws SQLException {
        return getURL(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return getObject(findColumn(columnLabel), map);
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getObject(findColumn(columnLabel), type);
    }

    public Ref getRef(int columnIndex) throws SQLException {
        throw notSupported();
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        throw notSupported();
    }

    public Clob getClob(int columnIndex) throws SQLException {
        throw notSupported();
    }

    public Array getArray(int columnIndex) throws SQLException {
        throw notSupported();
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        throw notSupported();
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        throw notSupported();
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw notSupported();
    }

    public Ref getRef(String columnLabel) throws SQLException {
        throw notSupported();
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        throw notSupported();
    }

    public Clob getClob(String columnLabel) throws SQLException {
        throw notSupported();
    }

    public Array getArray(String columnLabel) throws SQLException {
        throw notSupported();
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        throw notSupported();
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        throw notSupported();
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw notSupported();
    }

    public void close() throws SQLException {
        closed = true;
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public Statement getStatement() throws SQLException {
        return null;
    }

    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    public void clearWarnings() throws SQLException {
    }

    public String getCursorName() throws SQLException {
        throw notSupported();
    }

    public int getType() throws SQLException {
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    public int getHoldability() throws SQLException {
        return CLOSE_CURSORS_AT_COMMIT;
    }

    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    public void setFetchDirection(int direction) throws SQLException {
        if (direction != FETCH_FORWARD) {
            throw notSupported();
        }
    }

    public int getFetchSize() throws SQLException {
        return 0;
    }

    public void setFetchSize(int rows) throws SQLException {
    }

    public boolean isBeforeFirst() throws SQLException {
        throw notSupported();
    }

    public boolean isAfterLast() throws SQLException {
        throw notSupported();
    }

    public boolean isFirst() throws SQLException {
        throw notSupported();
    }

    public boolean isLast() throws SQLException {
        throw notSupported();
    }

    public int getRow() throws SQLException {
        throw notSupported();
    }

    public void beforeFirst() throws SQLException {
        throw notSupported();
    }

    public void afterLast() throws SQLException {
        throw notSupported();
    }

    public boolean first() throws SQLException {
        throw notSupported();
    }

    public boolean last() throws SQLException {
        throw notSupported();
    }

    public boolean absolute(int row) throws SQLException {
        throw notSupported();
    }

    public boolean relative(int rows) throws SQLException {
        throw notSupported();
    }

    public boolean previous() throws SQLException {
        throw notSupported();
    }

    public boolean rowUpdated() throws SQLException {
        return false;
    }

    public boolean rowInserted() throws SQLException {
        return false;
    }

    public boolean rowDeleted() throws SQLException {
        return false;
    }

    public void insertRow() throws SQLException {
        throw notSupported();
    }

    public void deleteRow() throws SQLException {
        throw notSupported();
    }

    public void refreshRow() throws SQLException {
        throw notSupported();
    }

    public void cancelRowUpdates() throws SQLException {
        throw notSupported();
    }

    public void moveToInsertRow() throws SQLException {
        throw notSupported();
    }

    public void moveToCurrentRow() throws SQLException {
        throw notSupported();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLExceptionWrapper(SqlErrors.format("Not a wrapper for {0}.", new Object[] {iface.getName()}));
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public void updateNull(int columnIndex) throws SQLException {
        throw notSupported();
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw notSupported();
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw notSupported();
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        throw notSupported();
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        throw notSupported();
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        throw notSupported();
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw notSupported();
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw notSupported();
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        throw notSupported();
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        throw notSupported();
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw notSupported();
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw notSupported();
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw notSupported();
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        throw notSupported();
    }

    public void updateAsciiStream(int columnIndex, InputStream stream, int length) throws SQLException {
        throw notSupported();
    }

    public void updateBinaryStream(int columnIndex, InputStream stream, int length) throws SQLException {
        throw notSupported();
    }

    public void updateCharacterStream(int columnIndex, Reader stream, int length) throws SQLException {
        throw notSupported();
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        throw notSupported();
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw notSupported();
    }

    public void updateNull(String columnLabel) throws SQLException {
        throw notSupported();
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        throw notSupported();
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        throw notSupported();
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        throw notSupported();
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        throw notSupported();
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        throw notSupported();
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        throw notSupported();
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        throw notSupported();
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        throw notSupported();
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        throw notSupported();
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        throw notSupported();
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        throw notSupported();
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        throw notSupported();
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        throw notSupported();
    }

    public void updateAsciiStream(String columnLabel, InputStream stream, int length) throws SQLException {
        throw notSupported();
    }

    public void updateBinaryStream(String columnLabel, InputStream stream, int length) throws SQLException {
        throw notSupported();
    }

    public void updateCharacterStream(String columnLabel, Reader stream, int length) throws SQLException {
        throw notSupported();
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        throw notSupported();
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        throw notSupported();
    }

    public void updateRow() throws SQLException {
        throw notSupported();
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw notSupported();
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        throw notSupported();
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw notSupported();
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        throw notSupported();
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw notSupported();
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        throw notSupported();
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw notSupported();
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        throw notSupported();
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw notSupported();
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw notSupported();
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        throw notSupported();
    }

    public void updateNString(String columnLabel, String x) throws SQLException {
        throw notSupported();
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        throw notSupported();
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        throw notSupported();
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        throw notSupported();
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        throw notSupported();
    }

    public void updateNCharacterStream(int columnIndex, Reader stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateNCharacterStream(String columnLabel, Reader stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateAsciiStream(int columnIndex, InputStream stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateBinaryStream(int columnIndex, InputStream stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateCharacterStream(int columnIndex, Reader stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateAsciiStream(String columnLabel, InputStream stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateBinaryStream(String columnLabel, InputStream stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateCharacterStream(String columnLabel, Reader stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateBlob(int columnIndex, InputStream stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateBlob(String columnLabel, InputStream stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateClob(int columnIndex, Reader stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateClob(String columnLabel, Reader stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateNClob(int columnIndex, Reader stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateNClob(String columnLabel, Reader stream, long length) throws SQLException {
        throw notSupported();
    }

    public void updateNCharacterStream(int columnIndex, Reader stream) throws SQLException {
        throw notSupported();
    }

    public void updateNCharacterStream(String columnLabel, Reader stream) throws SQLException {
        throw notSupported();
    }

    public void updateAsciiStream(int columnIndex, InputStream stream) throws SQLException {
        throw notSupported();
    }

    public void updateBinaryStream(int columnIndex, InputStream stream) throws SQLException {
        throw notSupported();
    }

    public void updateCharacterStream(int columnIndex, Reader stream) throws SQLException {
        throw notSupported();
    }

    public void updateAsciiStream(String columnLabel, InputStream stream) throws SQLException {
        throw notSupported();
    }

    public void updateBinaryStream(String columnLabel, InputStream stream) throws SQLException {
        throw notSupported();
    }

    public void updateCharacterStream(String columnLabel, Reader stream) throws SQLException {
        throw notSupported();
    }

    public void updateBlob(int columnIndex, InputStream stream) throws SQLException {
        throw notSupported();
    }

    public void updateBlob(String columnLabel, InputStream stream) throws SQLException {
        throw notSupported();
    }

    public void updateClob(int columnIndex, Reader stream) throws SQLException {
        throw notSupported();
    }

    public void updateClob(String columnLabel, Reader stream) throws SQLException {
        throw notSupported();
    }

    public void updateNClob(int columnIndex, Reader stream) throws SQLException {
        throw notSupported();
    }

    public void updateNClob(String columnLabel, Reader stream) throws SQLException {
        throw notSupported();
    }
}
