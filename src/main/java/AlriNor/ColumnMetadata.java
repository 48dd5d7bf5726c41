package AlriNor;

/**
 * Builds the schema row of a result column.
 */
public class ColumnMetadata extends ColumnDescriptor
{
    public static ColumnMetadata create(String catalog, String schema, String table, String column,
                                        String typeName, int ordinal, String defaultValue, int columnSize,
                                        boolean isKey, String nullable, String description, String baseTable,
                                        String baseColumn, boolean isReadOnly, String isAutoIncrement, boolean isHidden) {
        ColumnMetadata col = new ColumnMetadata();
        col.set("TABLE_CATALOG", catalog);
        col.set("TABLE_SCHEMA", schema);
        col.set("TABLE_NAME", table);
        col.set("COLUMN_NAME", column);
        col.set("TYPE_NAME", typeName);
        col.set("ORDINAL_POSITION", String.valueOf(ordinal));
        col.set("COLUMN_DEF", defaultValue);
        col.set("COLUMN_SIZE", String.valueOf(columnSize));
        col.set("ISKEY", String.valueOf(isKey));
        col.set("NULLABLE", nullable);
        col.set("DESCRIPTION", description);
        col.set("BASE_TABLE_NAME", baseTable);
        col.set("BASE_COLUMN_NAME", baseColumn);
        col.set("ISREADONLY", String.valueOf(isReadOnly));
        col.set("ISAUTOINCREMENT", isAutoIncrement);
        col.set("ISHIDDEN", String.valueOf(isHidden));
        return col;
    }

    private void set(String key, String value) {
        if (value != null) {
            put(key, value);
        }
    }
}
