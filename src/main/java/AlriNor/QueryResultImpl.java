package AlriNor;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * The result of a SELECT over rows already read and filtered: the selected columns (* for all, aliases, COUNT,
 * the other functions of the FunctionRegistry on each row),
 * in the ORDER BY order, cut to TOP or LIMIT.
 */
public class QueryResultImpl extends ResultSetImpl
{
    /**
     * The columns are the names found in the rows (or, when no row is left, in the table's rows in tables).
     * With useCaseInsensitiveNames a column keeps the spelling the rows give its name.
     */
    public QueryResultImpl(List<FeedEntry> entries, Hashtable<String, List<FeedEntry>> tables, SqlStatement statement,
                           ConnectionProperties props, boolean useCaseInsensitiveNames) throws SQLException {
        super(entries, new ArrayList<ColumnMetadata>());
        SubSelect select = statement.getSubSelect();
        String table = select == null ? null : select.tableName;
        List<FeedEntry> source = entries;
        if (source.size() == 0 && table != null && tables.get(table.toLowerCase()) != null) {
            source = tables.get(table.toLowerCase());
        }
        List<ColumnMetadata> available = new ArrayList<ColumnMetadata>();
        for (FeedEntry row : source) {
            String[] names = row.getNames();
            for (int i = 0; i < names.length; i++) {
                if (find(available, names[i]) == null) {
                    available.add(ColumnMetadata.create(null, null, table, names[i], "string", available.size() + 1, null,
                        2000, false, "true", "", table, names[i], false, "false", false));
                }
            }
        }
        project(select, available, useCaseInsensitiveNames, props);
    }

    public QueryResultImpl(List<FeedEntry> entries, Hashtable<String, List<FeedEntry>> tables, SqlStatement statement,
                           ConnectionProperties props) throws SQLException {
        this(entries, tables, statement, props, false);
    }

    /**
     * The columns are described by rows of sys_tablecolumns (ColumnName, SystemDataType, IsKey, IsReadOnly,
     * Required, Description, TableName); the statement, when it is a SELECT, chooses among them.
     */
    public QueryResultImpl(List<FeedEntry> entries, List<FeedEntry> columns, ConnectionProperties props,
                           BaseStatement statement) throws SQLException {
        super(entries, new ArrayList<ColumnMetadata>());
        List<ColumnMetadata> available = new ArrayList<ColumnMetadata>();
        try {
            for (FeedEntry column : columns) {
                String name = column.getValue("ColumnName");
                String type = column.getValue("SystemDataType");
                String table = column.getValue("TableName");
                boolean required = StringUtil.toBoolean(column.getValue("Required"), false);
                available.add(ColumnMetadata.create(null, null, table, name, type == null ? "string" : type,
                    available.size() + 1, null, 2000, StringUtil.toBoolean(column.getValue("IsKey"), false),
                    required ? "false" : "true", column.getValue("Description"), table, name,
                    StringUtil.toBoolean(column.getValue("IsReadOnly"), false), "false", false));
            }
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        project(statement instanceof SubSelect ? (SubSelect) statement : null, available, false, props);
    }

    private static ColumnMetadata find(List<ColumnMetadata> columns, String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (name.equalsIgnoreCase(columns.get(i).get("COLUMN_NAME"))) {
                return columns.get(i);
            }
        }
        return null;
    }

    private void project(SubSelect select, List<ColumnMetadata> available, boolean useRowNames, ConnectionProperties props) throws SQLException {
        List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
        List<String> counted = new ArrayList<String>();
        Hashtable<String, ColumnExpression> calls = new Hashtable<String, ColumnExpression>();
        if (select == null) {
            columns.addAll(available);
        } else {
            for (ColumnExpression c : select.columns) {
                String label = c.alias != null && c.alias.length() > 0 ? c.alias : null;
                ColumnMetadata column = new ColumnMetadata();
                if (c.kind == ExpressionKind.Formula && (!c.name.equals("COUNT") || c.arguments.size() != 1)) {
                    label = label != null ? label : c.render(new FormatRule("%s", "@", false, false, true, false, false));
                    column = ColumnMetadata.create(null, null, select.tableName, label, "string", 0, null, 2000, false, "true",
                        "", select.tableName, StringUtil.normalizeName(label), true, "false", false);
                    calls.put(StringUtil.normalizeName(label), c);
                    counted.add(null);
                } else if (c.kind == ExpressionKind.Formula) {
                    String argument = c.arguments.get(0).name;
                    label = label != null ? label : "COUNT(" + argument + ")";
                    column = ColumnMetadata.create(null, null, select.tableName, label, "int", 0, null, 10, false, "false",
                        "", select.tableName, StringUtil.normalizeName(label), true, "false", false);
                    counted.add(argument);
                } else if (c.name.equals("*")) {
                    for (int i = 0; i < available.size(); i++) {
                        column = new ColumnMetadata();
                        column.putAll(available.get(i));
                        column.put("ORDINAL_POSITION", String.valueOf(columns.size() + 1));
                        columns.add(column);
                        counted.add(null);
                    }
                    continue;
                } else {
                    ColumnMetadata found = find(available, c.name);
                    if (found != null) {
                        column.putAll(found);
                    } else {
                        column = ColumnMetadata.create(null, null, select.tableName, c.name, "string", 0, null, 2000, false,
                            "true", "", select.tableName, StringUtil.normalizeName(c.name), false, "false", false);
                    }
                    if (label == null) {
                        label = useRowNames ? column.get("COLUMN_NAME") : c.name;
                    }
                    column.put("BASE_COLUMN_NAME", attributeOf(column));
                    column.put("COLUMN_NAME", label);
                    counted.add(null);
                }
                column.put("ORDINAL_POSITION", String.valueOf(columns.size() + 1));
                columns.add(column);
            }
        }
        List<FeedEntry> result = calls.size() > 0 ? evaluate(rows, calls, available, props) : new ArrayList<FeedEntry>(rows);
        if (select != null && select.orderBy.size() > 0) {
            sort(result, select.orderBy, available);
        }
        if (select != null && counted.size() > 0 && !allNull(counted)) {
            result = aggregate(result, columns, counted);
        }
        int max = select == null ? -1 : select.top;
        if (select != null && select.limit >= 0 && (max < 0 || select.limit < max)) {
            max = select.limit;
        }
        if (max >= 0 && result.size() > max) {
            result = new ArrayList<FeedEntry>(result.subList(0, max));
        }
        this.rows = result;
        this.schema = new ProviderResultSetMetaData(new ArrayList<Hashtable>(columns));
    }

    /**
     * Copies of the rows with the value of each function call, named by its column: the arguments' values are the
     * row's values of the columns and the literals.
     */
    private static List<FeedEntry> evaluate(List<FeedEntry> rows, Hashtable<String, ColumnExpression> calls,
                                            List<ColumnMetadata> available, ConnectionProperties props) throws SQLException {
        List<FeedEntry> result = new ArrayList<FeedEntry>();
        try {
            for (FeedEntry row : rows) {
                FeedEntry copy = FeedUtil.createEmptyFeed();
                copy.merge(row);
                for (Enumeration<String> e = calls.keys(); e.hasMoreElements();) {
                    String name = e.nextElement();
                    ColumnExpression c = calls.get(name);
                    List arguments = new ArrayList();
                    String[] args = new String[c.arguments.size()];
                    for (int i = 0; i < args.length; i++) {
                        SqlExpression a = c.arguments.get(i);
                        ColumnMetadata found = find(available, a.name);
                        arguments.add(a.kind == ExpressionKind.Constant ? (Object) a.token : a);
                        args[i] = a.kind == ExpressionKind.Constant ? a.token.text
                            : row.getValue(found != null ? attributeOf(found) : StringUtil.normalizeName(a.name));
                    }
                    String value = FunctionRegistry.evaluate(props instanceof Table ? (Table) props : null, row,
                        new FunctionCall(c.name, arguments), args);
                    if (value != null) {
                        copy.setValue(name, value);
                    }
                }
                result.add(copy);
            }
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return result;
    }

    private static boolean allNull(List<String> values) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The one row of a COUNT: the counts, and the other columns' values in the first row.
     */
    private static List<FeedEntry> aggregate(List<FeedEntry> rows, List<ColumnMetadata> columns, List<String> counted) throws SQLException {
        List<FeedEntry> result = new ArrayList<FeedEntry>();
        try {
            FeedEntry row = FeedUtil.createEmptyFeed();
            for (int i = 0; i < columns.size(); i++) {
                String name = attributeOf(columns.get(i));
                String argument = counted.get(i);
                if (argument == null) {
                    String value = rows.size() > 0 ? rows.get(0).getValue(name) : null;
                    if (value != null) {
                        row.setValue(name, value);
                    }
                    continue;
                }
                int count = 0;
                for (FeedEntry r : rows) {
                    if (argument.equals("*") || r.getValue(StringUtil.normalizeName(argument)) != null) {
                        count++;
                    }
                }
                row.setValue(name, String.valueOf(count));
            }
            result.add(row);
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        return result;
    }

    private static void sort(List<FeedEntry> rows, final List<ColumnExpression> orderBy, List<ColumnMetadata> available) throws SQLException {
        List<Object[]> keyed = new ArrayList<Object[]>();
        try {
            for (FeedEntry row : rows) {
                String[] keys = new String[orderBy.size()];
                for (int i = 0; i < keys.length; i++) {
                    ColumnMetadata found = find(available, orderBy.get(i).name);
                    keys[i] = row.getValue(found != null ? attributeOf(found) : StringUtil.normalizeName(orderBy.get(i).name));
                }
                keyed.add(new Object[] {row, keys});
            }
        } catch (ServiceException ex) {
            throw new SQLExceptionWrapper(ex.getMessage());
        }
        Collections.sort(keyed, new Comparator<Object[]>() {
            public int compare(Object[] a, Object[] b) {
                String[] ka = (String[]) a[1];
                String[] kb = (String[]) b[1];
                for (int i = 0; i < ka.length; i++) {
                    int c = compareValues(ka[i], kb[i]);
                    if (c != 0) {
                        return orderBy.get(i).descending ? -c : c;
                    }
                }
                return 0;
            }
        });
        rows.clear();
        for (int i = 0; i < keyed.size(); i++) {
            rows.add((FeedEntry) keyed.get(i)[0]);
        }
    }

    private static int compareValues(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        BigDecimal x = toNumber(a);
        BigDecimal y = toNumber(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareToIgnoreCase(b);
    }

    private static BigDecimal toNumber(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }
}
