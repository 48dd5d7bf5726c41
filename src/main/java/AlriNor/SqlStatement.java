package AlriNor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed SQL statement. parse(sql) throws an SQLExceptionWrapper with the parser's message on a syntax error.
 *
 * verb                 SELECT, INSERT, UPDATE, DELETE, EXEC (for EXEC, EXECUTE and {CALL ...}), CREATE, DROP,
 *                      GETDELETED, SET, LOCK, UNLOCK, COMMIT or ROLLBACK.
 * statement            the parsed statement; its tableName and where are set for the verbs that have them.
 * getSubSelect()       SELECT (also selectClause, getSelectStatement(), getQuery()): columns (ColumnExpression:
 *                      kind Column with name, or Formula with name e.g. COUNT and arguments, COUNT(*) having the
 *                      argument "*"; alias), tableName, where, groupBy, orderBy (descending), top and limit (-1: none).
 * getInsertValues()    INSERT (also getInsertStatement()): tableName, values (InsertValue: column, value Token).
 * getUpdateStatement() UPDATE: tableName, values (the SET pairs as InsertValue), where.
 * getDeleteStatement() DELETE: tableName, where.
 * getProcedureCall()   EXEC and {CALL}: procedureName, parameters (StatementParameter: name without '@', null when
 *                      given by position; token, the value). {CALL p(?, ?)} names its parameters @0, @1.
 * getCreateTable(), getDropTable(), getGetDeleted()
 * where                LogicalExpression (operator TokenType.And/Or with left and right; Not with left) and
 *                      ComparisonExpression (column, operator = <> < > <= >= LIKE IS "IS NOT", value Token,
 *                      isParameter()). x IN (a, b) is x = a OR x = b; NOT LIKE and NOT IN are Not(...).
 *                      Comparisons between two columns or with a function have left and right instead.
 * Token                text (= value) without quotes; valueType Str, Number, Null, Bool, Identifier, UnquotedStr.
 * parameterCount       the number of ? markers. The n-th marker (from 0) is read as the parameter @n, so
 *                      ParameterLookup.find(params, token.text) finds the Parameter named "@n" or "n".
 *                      An @name parameter keeps its name.
 */
public class SqlStatement {
	public String sql;
	public String verb;
	public BaseStatement statement;
	public SubSelect selectClause;
	public int parameterCount = 0;

	protected SqlStatement() {
	}

	public SqlStatement(String sql) throws SQLException {
		this.sql = sql;
		try {
			parseStatement(sql == null ? "" : sql.trim());
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLExceptionWrapper(e.getMessage());
		}
	}

	public static SqlStatement parse(String sql) throws SQLException {
		return new SqlStatement(sql);
	}

	public static SqlStatement fromSubSelect(SubSelect select) {
		SqlStatement s = new SqlStatement();
		s.verb = "SELECT";
		s.statement = select;
		s.selectClause = select;
		s.parameterCount = select.parameterCount;
		s.sql = select.render(FormatRule.BRACKET_STYLE);
		return s;
	}

	private void parseStatement(String text) throws Exception {
		boolean escaped = text.startsWith("{") && text.endsWith("}");
		if (escaped) {
			text = text.substring(1, text.length() - 1);
		}
		Parser parser = new Parser(text);
		Token t = parser.nextToken();
		if (t.isEnd()) {
			throw parser.error("The statement is empty.");
		}
		if (escaped && !t.equals("CALL")) {
			throw parser.expected("[CALL]", t);
		}
		verb = t.text.toUpperCase();
		boolean wholeStatement = true;
		if (t.equals("SELECT")) {
			selectClause = new SubSelect(parser);
			statement = selectClause;
		} else if (t.equals("INSERT")) {
			statement = new InsertValues(parser);
		} else if (t.equals("UPDATE")) {
			statement = new UpdateStatement(parser);
		} else if (t.equals("DELETE")) {
			statement = new DeleteStatement(parser);
		} else if (t.equals("EXEC") || t.equals("EXECUTE")) {
			verb = "EXEC";
			statement = new ExecStatement(parser);
		} else if (t.equals("CALL")) {
			verb = "EXEC";
			statement = new EscapedProcedureCall(parser);
		} else if (t.equals("CREATE")) {
			CreateTableStatement create = new CreateTableStatement(parser);
			// CreateTableStatement writes the size as text.
			for (ColumnDef col : create.columns) {
				col.length = col.size.matches("[0-9]{1,9}") ? Integer.parseInt(col.size) : 0;
			}
			statement = create;
		} else if (t.equals("DROP")) {
			statement = new DropTableStatement(parser);
		} else if (t.equals("GETDELETED")) {
			statement = new GetDeletedStatement(parser);
		} else if (t.equals("SET")) {
			wholeStatement = false;
			Token w = parser.peek();
			if (w.equals("SHOWPLAN_ALL") || w.equals("SHOWPLAN_TEXT") || w.equals("SHOWPLAN_XML")
					|| w.equals("STATISTICS") || w.equals("TRANSACTION")) {
				statement = new SqlCommand(parser);
			} else {
				statement = new SetStatement(parser);
			}
		} else if (t.equals("LOCK") || t.equals("UNLOCK") || t.equals("COMMIT") || t.equals("ROLLBACK")) {
			wholeStatement = false;
			statement = new AccountStatement(parser);
		} else {
			throw parser.error("Syntax error near " + t.describe()
					+ ": expected SELECT, INSERT, UPDATE, DELETE, EXEC, CALL, CREATE, DROP, GETDELETED or SET.");
		}
		if (wholeStatement && !parser.isEnd()) {
			throw parser.error("Syntax error near " + parser.peek().describe() + ".");
		}
		parameterCount = Math.max(parser.getParameterCount(), statement.parameterCount);
	}

	public String getVerb() {
		return verb;
	}

	public BaseStatement getStatement() {
		return statement;
	}

	public String getTableName() {
		return statement == null ? null : statement.tableName;
	}

	public Condition getWhere() {
		return statement == null ? null : statement.where;
	}

	public int getParameterCount() {
		return parameterCount;
	}

	// the SELECT a FROM (SELECT ...) reads; the parser reads no such derived tables
	public SqlStatement getDerivedQuery() {
		return null;
	}

	public SubSelect getSubSelect() {
		return selectClause;
	}

	public SubSelect getSelectStatement() {
		return selectClause;
	}

	public SubSelect getQuery() {
		return selectClause;
	}

	public List<ColumnExpression> getGroupBy() {
		return selectClause == null ? new ArrayList<ColumnExpression>() : selectClause.groupBy;
	}

	public InsertValues getInsertValues() {
		return statement instanceof InsertValues ? (InsertValues)statement : null;
	}

	public InsertValues getInsertStatement() {
		return getInsertValues();
	}

	public UpdateStatement getUpdateStatement() {
		return statement instanceof UpdateStatement ? (UpdateStatement)statement : null;
	}

	public DeleteStatement getDeleteStatement() {
		return statement instanceof DeleteStatement ? (DeleteStatement)statement : null;
	}

	public CreateTableStatement getCreateTable() {
		return statement instanceof CreateTableStatement ? (CreateTableStatement)statement : null;
	}

	public DropTableStatement getDropTable() {
		return statement instanceof DropTableStatement ? (DropTableStatement)statement : null;
	}

	public GetDeletedStatement getGetDeleted() {
		return statement instanceof GetDeletedStatement ? (GetDeletedStatement)statement : null;
	}

	/**
	 * The ExecStatement or EscapedProcedureCall of EXEC and {CALL}.
	 */
	public BaseStatement getProcedureCall() {
		return "EXEC".equals(verb) ? statement : null;
	}

	public String toSql(FormatRule rule) {
		return statement.toSql(rule);
	}
}
