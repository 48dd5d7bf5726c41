/*
 * Base for query processors that keeps the query name, query text and a table context, and on
 * construction passes any alternate processors listed in the connection properties to the engine's
 * processor registry.
 */
package AlriNor;

abstract class BaseQueryProcessor extends ResultSetOwner
{
	  protected String queryName;
	  protected String queryText;
	  protected Table context;

	  public BaseQueryProcessor(String queryName, String queryText) throws Exception
	  {
	    super(queryName, queryText);
	    this.queryName = queryName;
	    this.queryText = queryText;
	    
	    String altQueryProcessor = GmailConnectionProperties.connectionProps.getProperty("AltQueryProcessor");
	    // The property value must not be null, since length() is called on it directly; a
	    // non-empty value is split on ';' first.
	    if(altQueryProcessor.length() > 0)
	    {
	      String[] procList = StringUtil.split(altQueryProcessor, true, ';');
	      super.getEngine().getProcessorRegistry().setAltProcessors(procList);
	    }
	  }

	  protected void setContext(Table t)
	  {
	    context = t;
	  }

	  protected String getQueryName() { return queryName; }
	  protected String getQueryText() { return queryText; }

}
