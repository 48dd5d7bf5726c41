/*
 * Script object that evaluates expressions for a Google Docs query by passing an evaluator a
 * QueryContext that holds the statement, cached feed results, sources, parameters and table
 * context. evaluate first rewrites the statement. A sub-select becomes a select of all columns
 * from its table with the same where clause, and a derived query replaces the statement with its
 * parsed SQL. The results table is shared with every context built, and cacheKey labels the
 * current results until refreshCacheKey draws a new random id.
 */
package AlriNor;

import java.util.Hashtable;
import java.util.List;

class GoogleDocsQuery implements ScriptObject
{
	private SqlStatement settings = null;
	private List<Parameter> sources = null;
    private Table context = null;
    private ExpressionEvaluator processor = null;
    private Hashtable parameters = new Hashtable();
    
    private int mode;
    public Hashtable<String, List<FeedEntry>> results = new Hashtable<String, List<FeedEntry>>();
    public String cacheKey = RandomIdGenerator.newRandomId();
	
	GoogleDocsQuery(int mode, SqlStatement query, List<Parameter> sources, Table context) throws Exception
	{
		super();
		
		this.mode = mode;
		this.sources = sources;
		this.settings = query;
		this.context = context;
		this.processor = EvaluatorFactory.getInstance().createEvaluator();
	}
	
	public SqlStatement getSettings() { return settings; }
	
	public String evaluate(String expr) throws FeedException2
	{	 
	SqlStatement statement = settings;
	String ret = "";

	// The name "_hashcode" is answered directly with the cache key, without calling the evaluator.
	if(expr.equals("_hashcode"))
		return cacheKey;

	if(settings != null && settings.getSubSelect() != null)
	{
		SubSelect s = new SubSelect();
		s.tableName = settings.getSubSelect().tableName;
		s.where = settings.getSubSelect().where;
		s.columns.add(new Column("*"));
		statement = SqlStatement.fromSubSelect(s);
	}
	
	// This check comes after the sub-select one, so a derived query wins; if its SQL fails to
	// parse, the earlier statement is kept.
	if(settings != null && settings.getDerivedQuery() != null)
	{
	  try
	  {
		statement = SqlStatement.parse(settings.getDerivedQuery().sql);
	  }
	  catch(Exception e)
	  {
	  }
	}

	if(processor != null)
	{
		QueryContext ctx = new QueryContext(mode, statement, results, sources, parameters, context);
		
		ret = processor.evaluate(expr, ctx);
	}
	
	return ret;
	}
	
	public Hashtable<String, List<FeedEntry>> getResults() { return results; }
	
	public void setResults(Hashtable<String, List<FeedEntry>> results)
	{
		this.results = results;
	}
	
	public String expand(String tabName, String fieldName)
	{
		return null;
	}
	
	public String[] getFunctionNames()
	{
		List names = processor.getFunctionNames();
		
		return (String[])names.toArray(new String[names.size()]);
	}
	
	public String getName()
	{
		return "_query";
	}
	
	public void setParameters(Hashtable p)
	{
		// A null argument keeps the current table instead of clearing it.
		if(p != null)
			this.parameters = p;
	}
	
	public void refreshCacheKey() { cacheKey = RandomIdGenerator.newRandomId(); }
    public void setMode(int m) { mode = m; }
}
