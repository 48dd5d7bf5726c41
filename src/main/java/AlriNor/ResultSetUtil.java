/*
 * Static helpers over a JDBC ResultSet and its metadata: they read a column value, name, type,
 * display size or the column count, and test whether a column is in the owner's primary key.
 * Ordinal positions follow JDBC and start at 1.
 */
package AlriNor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

class ResultSetUtil
{
	public static Object getColumnValue(ResultSet rs, int ordinalPosition2)
        throws SQLException
        {
                // getObject returns the column in the driver's default Java type, or null for SQL
                // NULL.
                return rs.getObject(ordinalPosition2);
        }

        public static String getColumnName2(ResultSet rs, int ordinalPosition2)
        throws SQLException
        {
                java.sql.ResultSetMetaData meta = rs.getMetaData();

                return meta.getColumnName(ordinalPosition2);
        }

        public static int getColumnCount2(ResultSet rs)
        throws SQLException
        {
                java.sql.ResultSetMetaData meta = rs.getMetaData();

                return meta.getColumnCount();
        }

    public static boolean isPrimaryKeyColumn(ResultSetOwner rso, ResultSet rs, int ordinalPosition2)
        throws SQLException
        {
        	// Fetches the primary keys of the owner's current table, then checks whether the
        	// column's metadata name is among them; a null key list is reported as an internal
        	// error.
        	List pk = rso.getPrimaryKeys(rso.getTableName());

        	if (pk != null)
        	{
                        java.sql.ResultSetMetaData meta = rs.getMetaData();

                String columnName = meta.getColumnName(ordinalPosition2);

				return ListUtil.contains(columnName, pk);
			}
        	else
        	{
        		throw new SQLExceptionWrapper( Messages.format("Internal Error: Primary keys were not available.") );
        	}
        }

        public static int getColumnType2(ResultSet rs, int ordinalPosition2)
        throws SQLException
        {
                java.sql.ResultSetMetaData meta = rs.getMetaData();

                // Returns a java.sql.Types code.
                return meta.getColumnType(ordinalPosition2);
        }

        public static int getColumnDisplaySize2(ResultSet rs, int ordinalPosition2)
        throws SQLException
        {
                java.sql.ResultSetMetaData meta = rs.getMetaData();

                return meta.getColumnDisplaySize(ordinalPosition2);
        }
}
