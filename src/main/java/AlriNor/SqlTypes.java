package AlriNor;

import java.sql.Types;
import java.util.Hashtable;

/**
 * Maps the data type names of columns and parameters to java.sql.Types codes, and the codes to JDBC names and classes.
 */
public class SqlTypes
{
    private static Hashtable<String, Integer> codes = new Hashtable<String, Integer>();

    static {
        add(Types.VARCHAR, new String[] {"string", "varchar", "nvarchar", "char", "nchar", "text", "ntext", "longvarchar", "uuid", "guid"});
        add(Types.INTEGER, new String[] {"int", "integer", "int32", "uint"});
        add(Types.BIGINT, new String[] {"long", "bigint", "int64", "ulong"});
        add(Types.SMALLINT, new String[] {"short", "smallint", "int16"});
        add(Types.TINYINT, new String[] {"byte", "tinyint"});
        add(Types.BOOLEAN, new String[] {"bool", "boolean", "bit"});
        add(Types.DOUBLE, new String[] {"double", "float", "number"});
        add(Types.REAL, new String[] {"real"});
        add(Types.DECIMAL, new String[] {"decimal", "numeric", "money"});
        add(Types.TIMESTAMP, new String[] {"datetime", "timestamp", "datetime2", "smalldatetime"});
        add(Types.DATE, new String[] {"date"});
        add(Types.TIME, new String[] {"time"});
        add(Types.VARBINARY, new String[] {"binary", "varbinary", "base64binary", "image"});
    }

    private static void add(int code, String[] names) {
        for (int i = 0; i < names.length; i++) {
            codes.put(names[i], Integer.valueOf(code));
        }
    }

    public static int getTypeCode(String typeName) {
        Integer code = typeName == null ? null : codes.get(typeName.trim().toLowerCase());
        if (code == null) {
            return Types.VARCHAR;
        }
        return code.intValue();
    }

    public static String getTypeName(int type) {
        switch (type) {
            case Types.INTEGER: return "INTEGER";
            case Types.BIGINT: return "BIGINT";
            case Types.SMALLINT: return "SMALLINT";
            case Types.TINYINT: return "TINYINT";
            case Types.BOOLEAN: return "BOOLEAN";
            case Types.BIT: return "BIT";
            case Types.DOUBLE: return "DOUBLE";
            case Types.FLOAT: return "FLOAT";
            case Types.REAL: return "REAL";
            case Types.DECIMAL: return "DECIMAL";
            case Types.NUMERIC: return "NUMERIC";
            case Types.TIMESTAMP: return "TIMESTAMP";
            case Types.DATE: return "DATE";
            case Types.TIME: return "TIME";
            case Types.VARBINARY: return "VARBINARY";
            case Types.BINARY: return "BINARY";
            case Types.CHAR: return "CHAR";
            case Types.LONGVARCHAR: return "LONGVARCHAR";
            default: return "VARCHAR";
        }
    }

    public static String getClassName(int type) {
        switch (type) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT: return "java.lang.Integer";
            case Types.BIGINT: return "java.lang.Long";
            case Types.BOOLEAN:
            case Types.BIT: return "java.lang.Boolean";
            case Types.DOUBLE:
            case Types.FLOAT: return "java.lang.Double";
            case Types.REAL: return "java.lang.Float";
            case Types.DECIMAL:
            case Types.NUMERIC: return "java.math.BigDecimal";
            case Types.TIMESTAMP: return "java.sql.Timestamp";
            case Types.DATE: return "java.sql.Date";
            case Types.TIME: return "java.sql.Time";
            case Types.VARBINARY:
            case Types.BINARY: return "[B";
            default: return "java.lang.String";
        }
    }
}
