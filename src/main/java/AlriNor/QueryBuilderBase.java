package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * Values a statement gives to a provider under a table name (e.g. the IMAP SEARCH of a WHERE clause);
 * a provider's subclass adds its table names and values.
 */
public class QueryBuilderBase {

	public List<String> getTableNames() {
		return new ArrayList<String>();
	}

	public String getTableValue(String tableName, QueryContext context) throws ServiceException {
		return "";
	}
}
