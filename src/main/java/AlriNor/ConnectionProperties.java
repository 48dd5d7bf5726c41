package AlriNor;

import java.io.File;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The driver's internal connection: its properties, and the state of the statements run on it.
 */
public class ConnectionProperties
{
    public static final String PROPERTY_CONNECTION_KEY = "_connectionstring";

    // property names in the order they were set, and their values by lower-cased name
    private Vector names = new Vector();
    private Hashtable values = new Hashtable();

    public String connectionHash = "";

    // the table and the rows the last INSERT, UPDATE or DELETE wrote
    public String tableName = null;
    private List<FeedEntry> writtenRows = new ArrayList<FeedEntry>();

    private InMemoryTableStore tempTables = null;
    private ResultSet lastResult = null;
    private int updateCount = -1;
    private boolean executing = false;
    public ValueModes emptyValueModes = new ValueModes("", "", "");
    public ValueModes nullValueModes = new ValueModes("", "", "");

    public String getProperty(String name)
    {
        return (String)values.get(name.toLowerCase());
    }

    public void setProperty(String name, String value)
    {
        String key = name.toLowerCase();
        if (!values.containsKey(key)) {
            names.add(name);
        }
        if (value == null) {
            value = "";
        }
        values.put(key, value);
    }

    public void putProperty(String name, String value)
    {
        setProperty(name, value);
    }

    public List listPropertyNames()
    {
        return new ArrayList(names);
    }

    /**
     * Sets up what the properties decide once they are all set.
     */
    public void initialize()
    {
        emptyValueModes = new ValueModes(valueOf("EmptyValueReadMode"), valueOf("EmptyValueUpdateMode"), valueOf("EmptyValueInsertMode"));
        nullValueModes = new ValueModes(valueOf("NullValueReadMode"), valueOf("NullValueUpdateMode"), valueOf("NullValueInsertMode"));
        connectionHash = Integer.toHexString(buildUrl(false).toLowerCase().hashCode());
        ConnectionManager.getInstance().register((Table)this);
    }

    /**
     * The connection string of these properties, with the driver's URL prefix if asked.
     */
    public String buildUrl(boolean withPrefix)
    {
        StringBuffer url = new StringBuffer(withPrefix ? "jdbc:gmail:" : "");
        for (int i = 0; i < names.size(); i++) {
            String name = (String)names.get(i);
            String value = getProperty(name);
            url.append(name).append('=');
            if (value.indexOf(';') >= 0 || value.indexOf('\'') >= 0) {
                url.append('\'').append(value.replace("'", "''")).append('\'');
            } else {
                url.append(value);
            }
            url.append(';');
        }
        return url.toString();
    }

    /**
     * The path of the driver's code, beside which files default to.
     */
    public String getPath()
    {
        URL location = ConnectionProperties.class.getProtectionDomain().getCodeSource().getLocation();
        try {
            return new File(location.toURI()).getAbsolutePath();
        } catch (Exception ex) {
            return new File(location.getPath()).getAbsolutePath();
        }
    }

    private String valueOf(String name)
    {
        String value = getProperty(name);
        return value == null ? "" : value;
    }

    public Hashtable toHashtable()
    {
        Hashtable props = new Hashtable();
        for (int i = 0; i < names.size(); i++) {
            props.put(names.get(i), getProperty((String)names.get(i)));
        }
        return props;
    }

    /**
     * What the scripts run on this connection see: its properties (for the ops) and its variables
     * (the language service, whose _connection namespace names this connection).
     */
    public Hashtable getScriptObjects()
    {
        Hashtable objects = new Hashtable();
        objects.put(ConnectionSetup.CONNECTION, toHashtable());
        ScriptVariables variables = new ScriptVariables();
        variables.add(new ConnectionPropertyProvider((Table)this));
        objects.put("language.service", variables);
        return objects;
    }

    public InMemoryTableStore getTempTables()
    {
        if (tempTables == null) {
            tempTables = new InMemoryTableStore((Table)this);
        }
        return tempTables;
    }

    /**
     * Runs the script of a table: SYS_NAME.RSD for a system table, else SYS_DATA.RSD with the input Table.
     */
    public List<FeedEntry> runTableScript(String table, String method, FeedEntry inputs) throws Exception
    {
        String script = table.toUpperCase() + ".RSD";
        if (!table.toLowerCase().startsWith("sys_") || !ScriptCatalog.getGmailCatalog().hasScript(script)) {
            script = "SYS_DATA.RSD";
            inputs.setValue("Table", table);
        }
        executing = true;
        try {
            return ScriptRunner.run(script, method, inputs, getScriptObjects());
        } finally {
            executing = false;
        }
    }

    /**
     * The columns of a table, as rows of sys_tablecolumns (ColumnName, SystemDataType, IsKey, ...).
     */
    public List<FeedEntry> getColumns(String table) throws Exception
    {
        String script = table.toUpperCase() + ".RSD";
        if (table.toLowerCase().startsWith("sys_") && ScriptCatalog.getGmailCatalog().hasScript(script)) {
            return toColumnRows(new ScriptRunner(script).getColumns(), table);
        }
        FeedEntry inputs = FeedUtil.createEmptyFeed();
        inputs.setValue("TableName", table);
        return runTableScript("sys_tablecolumns", "GET", inputs);
    }

    /**
     * The attr and output declarations of a script, as rows of sys_tablecolumns.
     */
    public static List<FeedEntry> toColumnRows(List<FeedEntry> declarations, String table) throws Exception
    {
        List<FeedEntry> rows = new ArrayList<FeedEntry>();
        for (FeedEntry d : declarations) {
            FeedEntry row = FeedUtil.createEmptyFeed();
            row.setValue("ColumnName", d.getValue("info:name"));
            row.setValue("TableName", table);
            row.setValue("SystemDataType", d.getValue("info:datatype"));
            row.setValue("IsKey", "false");
            row.setValue("IsReadOnly", "true");
            row.setValue("Description", d.getValue("info:desc"));
            rows.add(row);
        }
        return rows;
    }

    public List<FeedEntry> loadRows(String table, int max) throws Exception
    {
        FeedEntry inputs = FeedUtil.createEmptyFeed();
        if (max > 0) {
            inputs.setValue("MaxItems", String.valueOf(max));
        }
        return runTableScript(table, "GET", inputs);
    }

    /**
     * The stored procedures: ProcedureName and Description.
     */
    public List<FeedEntry> getProcedures() throws Exception
    {
        List<FeedEntry> rows = new ArrayList<FeedEntry>();
        String[] scripts = ScriptCatalog.getGmailCatalog().getScriptNames();
        for (int i = 0; i < scripts.length; i++) {
            if (scripts[i].endsWith(".RSB")) {
                FeedEntry row = FeedUtil.createEmptyFeed();
                row.setValue("ProcedureName", scripts[i].substring(0, scripts[i].length() - 4));
                row.setValue("Description", new ScriptRunner(scripts[i]).getDescription());
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The key columns of a table: COLUMN_NAME and ISKEY.
     */
    public List<FeedEntry> getKeyColumns(String table, int max) throws Exception
    {
        List<FeedEntry> keys = new ArrayList<FeedEntry>();
        for (FeedEntry column : getColumns(table)) {
            FeedEntry key = FeedUtil.createEmptyFeed();
            key.setValue("COLUMN_NAME", column.getValue("ColumnName"));
            key.setValue("ISKEY", column.getValue("IsKey"));
            keys.add(key);
        }
        return keys;
    }

    public void setInserted(String table, List<FeedEntry> rows)
    {
        tableName = table;
        writtenRows = rows;
    }

    public List<FeedEntry> getRows()
    {
        return writtenRows;
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        if (tableName == null) {
            return GmailTypeFactory.createResultSet();
        }
        try {
            return GmailTypeFactory.createQueryResult(writtenRows, getColumns(tableName), this, null);
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
    }

    public boolean isExecuting()
    {
        return executing;
    }

    public boolean isFetching()
    {
        return false;
    }

    public void setLastResult(ResultSet result)
    {
        lastResult = result;
    }

    public ResultSet getLastResult()
    {
        return lastResult;
    }

    public void setUpdateCount(int count)
    {
        updateCount = count;
    }

    public void clearResults()
    {
        lastResult = null;
    }
}
