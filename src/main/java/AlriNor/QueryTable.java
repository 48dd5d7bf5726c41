package AlriNor;

import java.sql.SQLException;

/**
 * The SqlStatement that the JDBC statements parse.
 */
public class QueryTable extends SqlStatement {

	public QueryTable(String sql) throws SQLException {
		super(sql);
	}

	public static QueryTable parse(String sql) throws SQLException {
		return new QueryTable(sql);
	}
}
