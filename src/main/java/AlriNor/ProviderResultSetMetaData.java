package AlriNor;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;

/**
 * The metadata of a result set: one schema row (COLUMN_NAME, TYPE_NAME, COLUMN_SIZE, ...) per column.
 */
public class ProviderResultSetMetaData implements ResultSetMetaData
{
    public List<Hashtable> columns;

    public ProviderResultSetMetaData(List<Hashtable> columns) {
        this.columns = columns;
    }

    public Hashtable getColumnSchema(int column) throws SQLException {
        if (column < 1 || column > columns.size()) {
            throw new SQLExceptionWrapper(SqlErrors.format("The column index [{0}] is out of range.", new Object[] {Integer.valueOf(column)}));
        }
        return columns.get(column - 1);
    }

    private String get(int column, String key) throws SQLException {
        return (String) getColumnSchema(column).get(key);
    }

    private boolean isTrue(int column, String key) throws SQLException {
        return "true".equalsIgnoreCase(get(column, key));
    }

    public int getColumnCount() throws SQLException {
        return columns.size();
    }

    public String getColumnName(int column) throws SQLException {
        return get(column, "COLUMN_NAME");
    }

    public String getColumnLabel(int column) throws SQLException {
        return getColumnName(column);
    }

    public int getColumnType(int column) throws SQLException {
        return SqlTypes.getTypeCode(get(column, "TYPE_NAME"));
    }

    public String getColumnTypeName(int column) throws SQLException {
        return SqlTypes.getTypeName(getColumnType(column));
    }

    public String getColumnClassName(int column) throws SQLException {
        return SqlTypes.getClassName(getColumnType(column));
    }

    public String getTableName(int column) throws SQLException {
        String table = get(column, "TABLE_NAME");
        return table == null ? "" : table;
    }

    public String getSchemaName(int column) throws SQLException {
        String schema = get(column, "TABLE_SCHEMA");
        return schema == null ? "" : schema;
    }

    public String getCatalogName(int column) throws SQLException {
        String catalog = get(column, "TABLE_CATALOG");
        return catalog == null ? "" : catalog;
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        return StringUtil.parseIntOr(get(column, "COLUMN_SIZE"), 2000);
    }

    public int getPrecision(int column) throws SQLException {
        String precision = get(column, "NUMERICPRECISION");
        return precision != null ? StringUtil.parseIntOr(precision, 0) : getColumnDisplaySize(column);
    }

    public int getScale(int column) throws SQLException {
        return StringUtil.parseIntOr(get(column, "NUMERICSCALE"), 0);
    }

    public int isNullable(int column) throws SQLException {
        return "false".equalsIgnoreCase(get(column, "NULLABLE")) ? columnNoNulls : columnNullable;
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return isTrue(column, "ISAUTOINCREMENT");
    }

    public boolean isReadOnly(int column) throws SQLException {
        return isTrue(column, "ISREADONLY");
    }

    public boolean isWritable(int column) throws SQLException {
        return !isReadOnly(column);
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        return false;
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        return false;
    }

    public boolean isSearchable(int column) throws SQLException {
        return true;
    }

    public boolean isCurrency(int column) throws SQLException {
        return false;
    }

    public boolean isSigned(int column) throws SQLException {
        switch (getColumnType(column)) {
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.DOUBLE:
            case Types.REAL:
            case Types.DECIMAL:
                return true;
            default:
                return false;
        }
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
}
