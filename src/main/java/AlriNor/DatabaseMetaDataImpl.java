package AlriNor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The metadata of the connection: tables from sys_tables, columns from sys_tablecolumns, the procedures, and what
 * the driver supports. The other metadata result sets are empty.
 */
public class DatabaseMetaDataImpl implements DatabaseMetaData
{
    public static final String DRIVER_NAME = "Gmail JDBC Driver";
    public static final int MAJOR_VERSION = 15;
    public static final int MINOR_VERSION = 0;

    private static final String[] TABLE_COLUMNS = new String[] {
        "TABLE_CAT", "string", "TABLE_SCHEM", "string", "TABLE_NAME", "string", "TABLE_TYPE", "string", "REMARKS", "string",
        "TYPE_CAT", "string", "TYPE_SCHEM", "string", "TYPE_NAME", "string", "SELF_REFERENCING_COL_NAME", "string",
        "REF_GENERATION", "string"
    };

    private static final String[] COLUMN_COLUMNS = new String[] {
        "TABLE_CAT", "string", "TABLE_SCHEM", "string", "TABLE_NAME", "string", "COLUMN_NAME", "string", "DATA_TYPE", "int",
        "TYPE_NAME", "string", "COLUMN_SIZE", "int", "BUFFER_LENGTH", "int", "DECIMAL_DIGITS", "int", "NUM_PREC_RADIX", "int",
        "NULLABLE", "int", "REMARKS", "string", "COLUMN_DEF", "string", "SQL_DATA_TYPE", "int", "SQL_DATETIME_SUB", "int",
        "CHAR_OCTET_LENGTH", "int", "ORDINAL_POSITION", "int", "IS_NULLABLE", "string", "SCOPE_CATALOG", "string",
        "SCOPE_SCHEMA", "string", "SCOPE_TABLE", "string", "SOURCE_DATA_TYPE", "short", "IS_AUTOINCREMENT", "string",
        "IS_GENERATEDCOLUMN", "string"
    };

    private static final String[] KEY_COLUMNS = new String[] {
        "TABLE_CAT", "string", "TABLE_SCHEM", "string", "TABLE_NAME", "string", "COLUMN_NAME", "string", "KEY_SEQ", "short",
        "PK_NAME", "string"
    };

    private static final String[] PROCEDURE_COLUMNS = new String[] {
        "PROCEDURE_CAT", "string", "PROCEDURE_SCHEM", "string", "PROCEDURE_NAME", "string", "RESERVED1", "string",
        "RESERVED2", "string", "RESERVED3", "string", "REMARKS", "string", "PROCEDURE_TYPE", "short", "SPECIFIC_NAME", "string"
    };

    private StatementOwner owner;

    public DatabaseMetaDataImpl(StatementOwner owner) {
        this.owner = owner;
    }

    private static ColumnDescriptor[] describe(String[] columns) {
        ColumnDescriptor[] descriptors = new ColumnDescriptor[columns.length / 2];
        for (int i = 0; i < descriptors.length; i++) {
            descriptors[i] = ColumnMetadata.create(null, null, null, columns[2 * i], columns[2 * i + 1], i + 1, null, 2000,
                false, "true", "", "", null, true, "false", false);
        }
        return descriptors;
    }

    private static void set(FeedEntry row, String name, String value) throws ServiceException {
        if (value != null) {
            row.setValue(name, value);
        }
    }

    /**
     * The rows of sys_tables as rows of getTables.
     */
    private List<FeedEntry> tableRows() throws SQLException {
        List<FeedEntry> rows = new ArrayList<FeedEntry>();
        try {
            for (FeedEntry table : owner.internalConnection.loadRows("sys_tables", 0)) {
                FeedEntry row = FeedUtil.createEmptyFeed();
                set(row, "TABLE_CAT", table.getValue("CatalogName"));
                set(row, "TABLE_SCHEM", table.getValue("SchemaName"));
                set(row, "TABLE_NAME", table.getValue("TableName"));
                String type = table.getValue("Type");
                set(row, "TABLE_TYPE", type == null || type.length() == 0 ? "TABLE" : type.toUpperCase());
                set(row, "REMARKS", table.getValue("Description"));
                rows.add(row);
            }
        } catch (Exception ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return rows;
    }

    private String[] distinct(List<FeedEntry> rows, String name) throws SQLException {
        Vector values = new Vector();
        try {
            for (FeedEntry row : rows) {
                String value = row.getValue(name);
                if (value != null && !values.contains(value)) {
                    values.add(value);
                }
            }
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return (String[]) values.toArray(new String[values.size()]);
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        DescriptionOptions options = new DescriptionOptions();
        options.addPattern("TABLE_CAT", catalog);
        options.addPattern("TABLE_SCHEM", schemaPattern);
        options.addPattern("TABLE_NAME", tableNamePattern);
        List<FeedEntry> rows = tableRows();
        if (types != null) {
            List<FeedEntry> typed = new ArrayList<FeedEntry>();
            try {
                for (FeedEntry row : rows) {
                    for (int i = 0; i < types.length; i++) {
                        if (types[i].equalsIgnoreCase(row.getValue("TABLE_TYPE"))) {
                            typed.add(row);
                            break;
                        }
                    }
                }
            } catch (ServiceException ex) {
                throw new SQLExceptionWrapper(ex.getMessage());
            }
            rows = typed;
        }
        return GmailTypeFactory.createGeneralDescription(rows, describe(TABLE_COLUMNS), options);
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        DescriptionOptions options = new DescriptionOptions();
        options.addPattern("TABLE_CAT", catalog);
        options.addPattern("TABLE_SCHEM", schemaPattern);
        options.addPattern("TABLE_NAME", tableNamePattern);
        DescriptionOptions columnOptions = new DescriptionOptions();
        columnOptions.addPattern("COLUMN_NAME", columnNamePattern);
        List<FeedEntry> rows = new ArrayList<FeedEntry>();
        try {
            for (FeedEntry table : tableRows()) {
                if (!options.matches(table)) {
                    continue;
                }
                String tableName = table.getValue("TABLE_NAME");
                int ordinal = 1;
                for (FeedEntry column : owner.internalConnection.getColumns(tableName)) {
                    String typeName = column.getValue("SystemDataType");
                    int type = SqlTypes.getTypeCode(typeName);
                    boolean required = StringUtil.toBoolean(column.getValue("Required"), false);
                    FeedEntry row = FeedUtil.createEmptyFeed();
                    set(row, "TABLE_CAT", table.getValue("TABLE_CAT"));
                    set(row, "TABLE_SCHEM", table.getValue("TABLE_SCHEM"));
                    set(row, "TABLE_NAME", tableName);
                    set(row, "COLUMN_NAME", column.getValue("ColumnName"));
                    set(row, "DATA_TYPE", String.valueOf(type));
                    set(row, "TYPE_NAME", SqlTypes.getTypeName(type));
                    set(row, "COLUMN_SIZE", "2000");
                    set(row, "NUM_PREC_RADIX", "10");
                    set(row, "NULLABLE", String.valueOf(required ? columnNoNulls : columnNullable));
                    set(row, "REMARKS", column.getValue("Description"));
                    set(row, "ORDINAL_POSITION", String.valueOf(ordinal++));
                    set(row, "IS_NULLABLE", required ? "NO" : "YES");
                    set(row, "IS_AUTOINCREMENT", "NO");
                    set(row, "IS_GENERATEDCOLUMN", "NO");
                    rows.add(row);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return GmailTypeFactory.createGeneralDescription(rows, describe(COLUMN_COLUMNS), columnOptions);
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        List<FeedEntry> rows = new ArrayList<FeedEntry>();
        try {
            int seq = 1;
            for (FeedEntry column : owner.internalConnection.getColumns(table)) {
                if (StringUtil.toBoolean(column.getValue("IsKey"), false)) {
                    FeedEntry row = FeedUtil.createEmptyFeed();
                    set(row, "TABLE_CAT", catalog);
                    set(row, "TABLE_SCHEM", schema);
                    set(row, "TABLE_NAME", table);
                    set(row, "COLUMN_NAME", column.getValue("ColumnName"));
                    set(row, "KEY_SEQ", String.valueOf(seq++));
                    rows.add(row);
                }
            }
        } catch (Exception ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return GmailTypeFactory.createGeneralDescription(rows, describe(KEY_COLUMNS), null);
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        DescriptionOptions options = new DescriptionOptions();
        options.addPattern("PROCEDURE_NAME", procedureNamePattern);
        List<FeedEntry> rows = new ArrayList<FeedEntry>();
        try {
            for (FeedEntry procedure : owner.internalConnection.getProcedures()) {
                FeedEntry row = FeedUtil.createEmptyFeed();
                set(row, "PROCEDURE_NAME", procedure.getValue("ProcedureName"));
                set(row, "REMARKS", procedure.getValue("Description"));
                set(row, "PROCEDURE_TYPE", String.valueOf(procedureResultUnknown));
                set(row, "SPECIFIC_NAME", procedure.getValue("ProcedureName"));
                rows.add(row);
            }
        } catch (Exception ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return GmailTypeFactory.createGeneralDescription(rows, describe(PROCEDURE_COLUMNS), options);
    }

    public ResultSet getCatalogs() throws SQLException {
        return GmailTypeFactory.createGeneralDescription(distinct(tableRows(), "TABLE_CAT"), describe(new String[] {"TABLE_CAT", "string"}), null);
    }

    public ResultSet getSchemas() throws SQLException {
        return getSchemas(null, null);
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        DescriptionOptions options = new DescriptionOptions();
        options.addPattern("TABLE_CATALOG", catalog);
        options.addPattern("TABLE_SCHEM", schemaPattern);
        List<FeedEntry> rows = new ArrayList<FeedEntry>();
        Vector seen = new Vector();
        try {
            for (FeedEntry table : tableRows()) {
                String schema = table.getValue("TABLE_SCHEM");
                String key = schema + "." + table.getValue("TABLE_CAT");
                if (schema != null && !seen.contains(key)) {
                    seen.add(key);
                    FeedEntry row = FeedUtil.createEmptyFeed();
                    set(row, "TABLE_SCHEM", schema);
                    set(row, "TABLE_CATALOG", table.getValue("TABLE_CAT"));
                    rows.add(row);
                }
            }
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return GmailTypeFactory.createGeneralDescription(rows, describe(new String[] {"TABLE_SCHEM", "string", "TABLE_CATALOG", "string"}), options);
    }

    public ResultSet getTableTypes() throws SQLException {
        return GmailTypeFactory.createGeneralDescription(distinct(tableRows(), "TABLE_TYPE"), describe(new String[] {"TABLE_TYPE", "string"}), null);
    }

    public Connection getConnection() throws SQLException {
        return owner;
    }

    public String getURL() throws SQLException {
        return owner.internalConnection.buildUrl(true);
    }

    public String getUserName() throws SQLException {
        return owner.internalConnection.getProperty("User");
    }

    public boolean isReadOnly() throws SQLException {
        return owner.isReadOnly();
    }

    public String getDatabaseProductName() throws SQLException {
        return "Gmail";
    }

    public String getDatabaseProductVersion() throws SQLException {
        return MAJOR_VERSION + "." + MINOR_VERSION;
    }

    public String getDriverName() throws SQLException {
        return DRIVER_NAME;
    }

    public String getDriverVersion() throws SQLException {
        return MAJOR_VERSION + "." + MINOR_VERSION;
    }

    public int getDriverMajorVersion() {
        return MAJOR_VERSION;
    }

    public int getDriverMinorVersion() {
        return MINOR_VERSION;
    }

    public int getDatabaseMajorVersion() throws SQLException {
        return MAJOR_VERSION;
    }

    public int getDatabaseMinorVersion() throws SQLException {
        return MINOR_VERSION;
    }

    public int getJDBCMajorVersion() throws SQLException {
        return 4;
    }

    public int getJDBCMinorVersion() throws SQLException {
        return 0;
    }

    public String getIdentifierQuoteString() throws SQLException {
        return "\"";
    }

    public String getSearchStringEscape() throws SQLException {
        return "\\";
    }

    public String getSchemaTerm() throws SQLException {
        return "schema";
    }

    public String getProcedureTerm() throws SQLException {
        return "procedure";
    }

    public String getCatalogTerm() throws SQLException {
        return "catalog";
    }

    public String getCatalogSeparator() throws SQLException {
        return ".";
    }

    public boolean supportsTransactions() throws SQLException {
        return GmailConnectionProperties.supportsTransactions;
    }

    public int getDefaultTransactionIsolation() throws SQLException {
        return Connection.TRANSACTION_NONE;
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        return level == Connection.TRANSACTION_NONE;
    }

    public boolean supportsResultSetType(int type) throws SQLException {
        return type == ResultSet.TYPE_FORWARD_ONLY;
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public int getResultSetHoldability() throws SQLException {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public int getSQLStateType() throws SQLException {
        return sqlStateSQL;
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        return RowIdLifetime.ROWID_UNSUPPORTED;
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

    public boolean allProceduresAreCallable() throws SQLException {
        return true;
    }

    public boolean allTablesAreSelectable() throws SQLException {
        return true;
    }

    public boolean nullsAreSortedHigh() throws SQLException {
        return false;
    }

    public boolean nullsAreSortedLow() throws SQLException {
        return true;
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        return false;
    }

    public boolean nullsAreSortedAtEnd() throws SQLException {
        return false;
    }

    public boolean usesLocalFiles() throws SQLException {
        return false;
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        return false;
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return false;
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        return false;
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException {
        return false;
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        return true;
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return false;
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return false;
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return false;
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return true;
    }

    public String getSQLKeywords() throws SQLException {
        return "";
    }

    public String getNumericFunctions() throws SQLException {
        return "";
    }

    public String getStringFunctions() throws SQLException {
        return "";
    }

    public String getSystemFunctions() throws SQLException {
        return "";
    }

    public String getTimeDateFunctions() throws SQLException {
        return "";
    }

    public String getExtraNameCharacters() throws SQLException {
        return "";
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        return false;
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        return false;
    }

    public boolean supportsColumnAliasing() throws SQLException {
        return true;
    }

    public boolean nullPlusNonNullIsNull() throws SQLException {
        return true;
    }

    public boolean supportsConvert() throws SQLException {
        return false;
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        return false;
    }

    public boolean supportsTableCorrelationNames() throws SQLException {
        return false;
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return false;
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        return false;
    }

    public boolean supportsOrderByUnrelated() throws SQLException {
        return false;
    }

    public boolean supportsGroupBy() throws SQLException {
        return false;
    }

    public boolean supportsGroupByUnrelated() throws SQLException {
        return false;
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        return false;
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        return false;
    }

    public boolean supportsMultipleResultSets() throws SQLException {
        return false;
    }

    public boolean supportsMultipleTransactions() throws SQLException {
        return false;
    }

    public boolean supportsNonNullableColumns() throws SQLException {
        return false;
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        return true;
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        return false;
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        return false;
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        return false;
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        return false;
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        return false;
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return false;
    }

    public boolean supportsOuterJoins() throws SQLException {
        return false;
    }

    public boolean supportsFullOuterJoins() throws SQLException {
        return false;
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        return false;
    }

    public boolean isCatalogAtStart() throws SQLException {
        return true;
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException {
        return false;
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        return false;
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        return false;
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return false;
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return false;
    }

    public boolean supportsPositionedDelete() throws SQLException {
        return false;
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        return false;
    }

    public boolean supportsSelectForUpdate() throws SQLException {
        return false;
    }

    public boolean supportsStoredProcedures() throws SQLException {
        return true;
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        return false;
    }

    public boolean supportsSubqueriesInExists() throws SQLException {
        return false;
    }

    public boolean supportsSubqueriesInIns() throws SQLException {
        return false;
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return false;
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        return false;
    }

    public boolean supportsUnion() throws SQLException {
        return false;
    }

    public boolean supportsUnionAll() throws SQLException {
        return false;
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        return false;
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return false;
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return false;
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return false;
    }

    public int getMaxBinaryLiteralLength() throws SQLException {
        return 0;
    }

    public int getMaxCharLiteralLength() throws SQLException {
        return 0;
    }

    public int getMaxColumnNameLength() throws SQLException {
        return 0;
    }

    public int getMaxColumnsInGroupBy() throws SQLException {
        return 0;
    }

    public int getMaxColumnsInIndex() throws SQLException {
        return 0;
    }

    public int getMaxColumnsInOrderBy() throws SQLException {
        return 0;
    }

    public int getMaxColumnsInSelect() throws SQLException {
        return 0;
    }

    public int getMaxColumnsInTable() throws SQLException {
        return 0;
    }

    public int getMaxConnections() throws SQLException {
        return 0;
    }

    public int getMaxCursorNameLength() throws SQLException {
        return 0;
    }

    public int getMaxIndexLength() throws SQLException {
        return 0;
    }

    public int getMaxSchemaNameLength() throws SQLException {
        return 0;
    }

    public int getMaxProcedureNameLength() throws SQLException {
        return 0;
    }

    public int getMaxCatalogNameLength() throws SQLException {
        return 0;
    }

    public int getMaxRowSize() throws SQLException {
        return 0;
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return false;
    }

    public int getMaxStatementLength() throws SQLException {
        return 0;
    }

    public int getMaxStatements() throws SQLException {
        return 0;
    }

    public int getMaxTableNameLength() throws SQLException {
        return 0;
    }

    public int getMaxTablesInSelect() throws SQLException {
        return 0;
    }

    public int getMaxUserNameLength() throws SQLException {
        return 0;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        return false;
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return false;
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return false;
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return false;
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getTypeInfo() throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        return false;
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        return false;
    }

    public boolean deletesAreDetected(int type) throws SQLException {
        return false;
    }

    public boolean insertsAreDetected(int type) throws SQLException {
        return false;
    }

    public boolean supportsBatchUpdates() throws SQLException {
        return false;
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public boolean supportsSavepoints() throws SQLException {
        return false;
    }

    public boolean supportsNamedParameters() throws SQLException {
        return true;
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        return false;
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        return false;
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        return false;
    }

    public boolean supportsStatementPooling() throws SQLException {
        return false;
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        return false;
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return false;
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        return GmailTypeFactory.createResultSet();
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException {
        return false;
    }
}
