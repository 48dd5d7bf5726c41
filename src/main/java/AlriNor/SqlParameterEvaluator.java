/*
 * Resolves the value side of a SQL comparison, substituting a bound parameter and stripping one
 * pair of matching quotes before converting it by the column's declared type; it also lists the
 * distinct column names referenced in a WHERE tree. evaluateAsString and evaluate are shortcuts
 * into evaluateValue with no schema or no UTC offset.
 */
package AlriNor;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SqlParameterEvaluator {
    public static String evaluateAsString(Comparison expr, List<Parameter> params) throws ServiceException {
        return (String)evaluateValue(expr, params, null, null);
    }

    public static Object evaluate(Comparison expr, List<Parameter> params, List<ColumnRef> schema) throws ServiceException {
        return evaluateValue(expr, params, schema, null);
    }

    public static Object evaluateValue(Comparison expr, List<Parameter> params, List<ColumnRef> schema, String utcOffset) throws ServiceException {
        // Maps column name to data type; with no schema it stays empty, so conversion gets a null
        // type.
        Hashtable htColumnSet = new Hashtable<>();
        if(schema != null) {
            for(int i = 0; i < schema.size(); ++i) {
                htColumnSet.put(schema.get(i).getProperty("columnname"), schema.get(i).getProperty("datatype"));
            }

            // Column names are matched case-sensitively against the schema.
            if(!htColumnSet.containsKey(expr.column.text)) {
                throw new ServiceException("SQLParserUtil", "Invalid column name: " + expr.column.text + ". Column not found in the table schema.");
            }
        }

        String value = expr.value.text;
        if(expr.value.isParameter() && params != null) {
            Parameter param = SqlValueUtil.findParameter(params, expr.value.text);
            if(param != null && param.value != null) {
                // With a schema, a non-string parameter returns its own value object rather than
                // the text conversion; the type check ignores case.
                if(schema != null && !param.dataType.toLowerCase().equals("string")) {
                    SqlValueUtil.convert(param.value.toString(), (String)htColumnSet.get(expr.column.text), utcOffset);
                    return param.value;
                }

                value = param.value.toString();
            }
        }

        // Strips one matching pair of single or double quotes: 'abc' becomes abc, but 'abc" keeps
        // both marks.
        if((!value.startsWith("\'") || !value.endsWith("\'")) && (!value.startsWith("\"") || !value.endsWith("\""))) {
            return SqlValueUtil.convert(value, (String)htColumnSet.get(expr.column.text), utcOffset);
        } else {
            value = value.substring(1, value.length() - 1);
            return SqlValueUtil.convert(value, (String)htColumnSet.get(expr.column.text), utcOffset);
        }
    }

    public static String[] getColumnNames(ExpressionGroup where) throws ServiceException {
        Vector m_column_names = new Vector<>();
        Hashtable<String, String> m_column_names_in = new Hashtable<String, String>();
        collectColumns(where, m_column_names_in, m_column_names);
        // The result keeps first-seen order, for example Name, NAME, Id gives [Name, Id]; a null
        // where gives an empty array.
        return (String[])m_column_names.toArray(new String[m_column_names.size()]);
    }

    private static void collectColumns(ExpressionGroup where, Hashtable<String, String> m_column_names_in, Vector<String> m_column_names) throws ServiceException {
        if(where != null && where.items != null) {
            for(Object item : where.items) {
                if(item instanceof ExpressionGroup) {
                    // Nested groups are walked depth first, so a column inside parentheses is
                    // listed where it occurs.
                    collectColumns((ExpressionGroup)item, m_column_names_in, m_column_names);
                } else if(item instanceof ExpressionToken) {
                    ExpressionToken v = (ExpressionToken)item;
                    if(v.kind == ExpressionKind.Column) {
                        String cname = v.name;
                        if(!StringUtil.isNullOrEmpty(cname)) {
                            // Deduplication is case-insensitive and keeps the spelling seen first.
                            String in_cname = cname.toUpperCase();
                            if(!m_column_names_in.containsKey(in_cname)) {
                                m_column_names_in.put(in_cname, cname);
                                m_column_names.add(cname);
                            }
                        }
                    }
                }
            }

        }
    }
}
