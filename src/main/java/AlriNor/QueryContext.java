package AlriNor;

import java.util.Hashtable;
import java.util.List;

/**
 * The statement a QueryBuilderBase or an ExpressionEvaluator reads, with its bound parameters.
 */
public class QueryContext {
	public SqlStatement statement;
	public List<Parameter> parameters;
	public List values;

	public QueryContext(SqlStatement statement, List<Parameter> parameters) {
		this.statement = statement;
		this.parameters = parameters;
	}

	// the _query object's context (GoogleDocsQuery): only the statement and its parameters are read
	public QueryContext(int mode, SqlStatement statement, Hashtable results, List<Parameter> parameters, Hashtable values, Table connection) {
		this(statement, parameters);
	}
}
