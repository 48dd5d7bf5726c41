package AlriNor;

/**
 * The parts of an object name: catalog.schema.table.
 */
class TableInfo {
    public String catalog;
    public String schema;
    public String tableName;
}
