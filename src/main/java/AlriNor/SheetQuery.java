/*
 * Runs a row query against a Google worksheet in one of two ways, chosen by execute. Without
 * visapilink, putCachedToken builds a list-feed URI and fetchFeed delivers the response packets to
 * handlePacket, which gathers them in responseBuffer and feeds feedReader; any FeedException2 is
 * held in pendingException and rethrown once the fetch returns, before feedReader.finish is
 * called. With visapilink, queryVisualization fetches the response as a string, rewrites it into
 * JSON, reads it through jsonReader and adds one record per row. normalizeRow reshapes each feed
 * row.
 */
package AlriNor;

import java.util.Hashtable;

public class SheetQuery extends SpreadsheetService implements FeedReader.Listener, InfoProvider, RequestHandler 
{
	/**
	 * Collects inbound packet bytes on the feed path; it is replaced at the start of each feed
	 * query.
	 */
	private ResponseBuffer responseBuffer = null;
	private FeedReader feedReader = null;
	/**
	 * Holds a parse failure caught inside handlePacket, whose signature declares no exceptions,
	 * until putCachedToken can rethrow it.
	 */
	private FeedException2 pendingException = null;
	/**
	 * Shared by queryVisualization and fetchJsonField; it keeps the current selection between
	 * calls.
	 */
	private JsonReader jsonReader;
	
	public static String sheetQueryTag = "sheetquery";
	
	public SheetQuery()
	{
	}
	
	public void execute(ExecutionContext context) throws ServiceException
	{
		// The context must be a Connection2; it is also stored in the inherited connection field.
		Connection2 conn = (Connection2)context;
		if(GdataUtils.isDebugEnabled())
		{
			GdataUtils.logConnection(conn,(String[])null);
		}
				
		connection = conn;
		
		String query = conn.getParameter("query");
		String visapilink = conn.getParameter("visapilink");
		
		String sUrl = resolveUrl(conn, productName2);
		
		// An empty visapilink selects the feed path, where query is optional; otherwise query is
		// required.
		if(GdataUtils.isEmpty(visapilink))
		{
			putCachedToken(conn, query, sUrl);	
		}
		else
		{
			if(GdataUtils.isEmpty(query))
				throw ErrorMessages2.formatWithSource("QueryException", "The query string must be specified while visapilink is specified.");
			
			queryVisualization(conn, visapilink, query, sUrl);
		}	
	}
	
	private void putCachedToken(Connection2 conn, String query, String sUrl) throws ServiceException
	{
        String name = conn.getParameter("name");
        String sheetname = conn.getParameter("sheetname");
        String reverse = conn.getParameter("reverse").toLowerCase();
        String orderby = conn.getParameter("orderby");
        String maxresults = conn.getParameter("maxresults");
        String start = conn.getParameter("start");
        String id = conn.getParameter("id");
        String rowid = GdataUtils.defaultIfNull(conn.getParameter("rowid"), "");
        String listfeed = conn.getParameter("listfeed");
        String feedlink = conn.getParameter("feedlink");
			
		// The base URI comes from the first non-empty value among listfeed, rowid and id. Failing
		// those, sheetname plus either name or feedlink is required, and the URI is resolved
		// through removeCachedToken.
		String uri;
		if(!GdataUtils.isEmpty(listfeed))
		{	
            uri = listfeed;
		}
		else if(!GdataUtils.isEmpty(rowid))
        {
            uri = rowid;
        }
        else if(!GdataUtils.isEmpty(id))
        {
            // An id such as .../worksheets/K/W becomes .../list/K/W/private/full.
            String key = id.replaceAll("/worksheets/", "/list/");
            uri = key + "/private/full";
        }
        else if(GdataUtils.isEmpty(sheetname) || (GdataUtils.isEmpty(name)&&GdataUtils.isEmpty(feedlink)))
        {
            throw ErrorMessages2.formatWithSource("QueryException", "You must specify (a) listfeed, (b) row Id, (c) Id, (d) both the name and sheetname, or (e) sheetname and feedlink.");
        }
       	else 
        {
            uri = removeCachedToken(conn, sUrl);
            if(GdataUtils.isEmpty(uri))
            	throw ErrorMessages2.formatWithSource("QueryException", "The specified spreadsheet or worksheet cannot be found.");
		}
		
		// Paging and filter parameters apply only to feed queries, not to a single row fetched by
		// rowid. start and reverse are always sent, for example ?start-index=1&reverse=false, and
		// orderby, max-results and sq are added only when non-empty.
		if(GdataUtils.isEmpty(rowid))
		{
			uri += "?start-index=" + GdataUtils.urlEncode(start) + "&reverse=" + GdataUtils.urlEncode(reverse);
	        if(!GdataUtils.isEmpty(orderby))		
	        	uri += "&orderby=" + GdataUtils.urlEncode(orderby);
	        if(!GdataUtils.isEmpty(maxresults))
	        	uri += "&max-results=" + GdataUtils.urlEncode(maxresults);			
			if(!GdataUtils.isEmpty(query))
				uri += "&sq=" + GdataUtils.urlEncode(query);
		}
		
		feedReader = new FeedReader(conn);
        feedReader.setListener(this);
        feedReader.setStrict(true);

		// Map the Google spreadsheet column elements to attributes that can be represented as part of the row.
        Hashtable map = new Hashtable();   
        // A rowid response is a single entry, so its paths have no /feed prefix; otherwise entries
        // sit under /feed.
        String prefix = GdataUtils.isEmpty(conn.getParameter("rowid")) ? "/feed" : "";
        map.put(prefix + "/entry@etag", "etag");
        map.put(prefix + "/entry/link@href", "rowlink"); 
        map.put(prefix + "/entry/id'", "rowid");          
        // Each entry element is treated as one row, and the mapped paths become the etag, rowlink
        // and rowid fields.
        feedReader.setFieldMapping(map, prefix + "/entry", true);
        feedReader.setRecursive(true);
			
        // A fresh buffer must exist before fetchFeed runs, because handlePacket appends to it
        // during the fetch.
        responseBuffer = new ResponseBuffer();
        fetchFeed(service,null,sUrl,uri, "3.0", this);
        
        // A parse failure held during the fetch is thrown here, so finish runs only after the feed
        // was read without one.
        if(pendingException != null)
        	throw pendingException;
        
        feedReader.finish();
	}

	/**
	 * Renames ggl:id to ggl:rowid, records the worksheet column order, then advances the
	 * connection with next; a row without ggl:id keeps its id columns unchanged.
	 */
	public void normalizeRow(Connection2 conn) throws ServiceException
	{
		// fix up the returned output, remapping column names
		ColumnRef ref = conn.getRow();

		if(!GdataUtils.isEmpty(ref.getValue("ggl:id")))
		{
			ref.setValue("ggl:rowid", ref.getValue("ggl:id"));
			ref.removeColumn("ggl:id");
		}
		
		// remap the column order		
		for(int i = 0; i < ref.countValues("xml:repeatelementorder");i++)
		{			      
			// Only gsx: elements count, and the text after the first colon is kept, so gsx:price
			// adds price to ggl:columnorder.
			if(ref.getValue("xml:repeatelementorder", i).startsWith("gsx:"))
            {
                String oldName = ref.getValue("xml:repeatelementorder", i);                    
            	ref.addValue("ggl:columnorder", oldName.substring(oldName.indexOf(":") + 1));
            }
		}
		
		conn.next();
	}
	
	private void queryVisualization(Connection2 conn, String visapilink, String query, String sUrl) throws ServiceException
	{	
		// The encoded query is appended to visapilink as the tq parameter using &.
		String endpoint = visapilink + "&tq=" + GdataUtils.urlEncode(query);
		
		String response = fetchString(service, null, sUrl, endpoint);
		if(!GdataUtils.isEmpty(response))
		{
			// strip the fixed-length wrapper around the response payload
			String feed = response.substring(39, response.length()-2);		
			
			String jsonResponse = toJson(feed);
			
			// Every exception raised inside, including the error-status CommandException, is
			// rethrown as a CommandException whose message is followed by CRLF and the raw feed
			// text.
			try	
			{
				jsonReader = new JsonReader();
				jsonReader.setCacheEnabled(true);
				jsonReader.addOption("CacheContent=true");
				jsonReader.addOption("ReturnRawString=false");
				jsonReader.setInput(jsonResponse);
				
				String status = fetchJsonField("/json/", "status");
				if(status.equalsIgnoreCase("error"))
				{
					// Only the first entry of errors is reported; JsonReader paths count from 1.
					String error = fetchJsonField("/json/errors/[1]/", "message");
					String detail = fetchJsonField("/json/errors/[1]/", "detailed_message");
					
					throw new CommandException(error + ": " + detail);
				}
				   
				jsonReader.select("/json/table/cols/");
				StringBuffer columnids = new StringBuffer();			
				
				// Labels lose all their spaces so they can name gsx: elements. A column A labelled
				// Unit Price gives the header UnitPrice and the columnids entry A:UnitPrice;
				// entries are joined with ", " and the trailing separator is cut.
				int cols = jsonReader.size();
				String[] headers = new String[cols];
				for(int i = 0; i < cols; i++)
				{
					// strip out the spaces for use in the element name..
					headers[i] = fetchJsonField("/json/table/cols/[" + (i+1) + "]/", "label").replaceAll(" ", "");
				
					columnids.append(fetchJsonField("/json/table/cols/[" + (i+1) + "]/", "id")).append(":").append(headers[i]).append(", ");	
				}
				String columnidsStr = columnids.substring(0, columnids.length() > 0 ? columnids.length()-2 : 0);
				
				jsonReader.select("/json/table/rows/");
				int rowCount = jsonReader.size();
				
				for(int i = 0; i < rowCount; i ++)
				{
					StringBuffer rowContent = new StringBuffer();
					// Each cell prefers its formatted text f and falls back to the raw value v. A
					// cell with neither still sets its gsx: field, to an empty value, but is left
					// out of content.
					for(int j = 0; j < headers.length; j++)
					{
						String value = fetchJsonField("/json/table/rows/[" + (i+1) + "]/c/[" + (j+1) + "]/", "f");	
						
						if(GdataUtils.isEmpty(value))
							value = fetchJsonField("/json/table/rows/[" + (i+1) + "]/c/[" + (j+1) + "]/", "v");
						
						if(!GdataUtils.isEmpty(value))
						{
							rowContent.append(headers[j]).append(":").append(value).append(", ");
						}
						conn.setValue("gsx" + ":" + headers[j], value);
					}
					
					// Each row becomes one record, titled with its 1-based row number, after
					// columnids and content are set.
					conn.setValue("columnids", columnidsStr);
					
					String content = rowContent.substring(0, rowContent.length() > 0 ? rowContent.length()-2 : 0);
					conn.setValue("content", content);
				
					addRecord("Google worksheet query result " + (i+1), (String)null);
				}
			}
			catch(Exception e)
			{
				throw new CommandException(e.getMessage() + "\r\n" + feed);
			}
		}
	}

	/**
	 * Selects path plus element on the shared jsonReader and returns its value, or an empty string
	 * if selecting or reading throws; either way it moves the reader's selection.
	 */
	private String fetchJsonField(String path, String element)
	{
		String value= "";
		try
		{
			jsonReader.select(path + element);
			value = jsonReader.value();
		}		
		catch(Exception e)
		{
		}
		return value;
	}
	
	/**
	 * Turns JavaScript-style object text into JSON. Single quotes become double quotes, an empty
	 * first array element gets an explicit empty string, and each comma-separated token has its
	 * bare keys quoted by appendJsonPair before the tokens are rejoined with commas.
	 */
	private String toJson(String source)
	{
		StringBuffer result = new StringBuffer();
		
		source = source.replaceAll("'", "\"");
		source = source.replaceAll("\\[,", "[\"\",");
		String[] tokens = GdataUtils.split(source,",");
		
		appendJsonPair(result, tokens[0]);
		for(int i = 1; i < tokens.length; i++)
		{
			result.append(",");
			
			appendJsonPair(result, tokens[i]);
		}

		return result.toString();
	}
	
	/**
	 * A colon that comes before any double quote marks a bare key. Leading brackets and braces
	 * stay outside the added quotes, and the remainder after the colon is handled the same way, so
	 * {cols:[{id:"A" becomes {"cols":[{"id":"A". A token with no colon, or whose first quote comes
	 * before its colon, is copied unchanged.
	 */
	private void appendJsonPair(StringBuffer target, String token)
	{
		if(GdataUtils.isEmpty(token))
			return;
	
		int c1 = token.indexOf(":");
		int c2 = token.indexOf("\"");
				
		if(c1 > 0 && (c2 < 0 || c2 > c1))
		{
			for(int i = 0; i< c1; i++)
			{
				char ch = token.charAt(i);
				if(!isJsonDelimiter(ch))
				{
					target.append(token.substring(0, i)).append("\"").append(token.substring(i, c1)).append("\"").append(":");
					appendJsonPair(target, token.substring(c1+1));
					return;
				}
			}
		}		
		else
			target.append(token);
	}
	
	private boolean isJsonDelimiter(char ch)
	{
		boolean result = false;
		
		switch(ch)
		{
			case '{' :
			case '}' :
			case '[' :
			case ']' :
				result = true;
				break;
		}
		
		return result;
	}
	
	/**
	 * These listener callbacks have empty bodies; handlePacket is the only one in this class that
	 * acts on its input.
	 */
	public void handleStatus(int status, String url)
	{
	}
   
	@Override
	public void handleTimeout(int records)
	{
	}
	
	@Override
	public void handleCancel(int percent)
	{
	}
	
	@Override
	public void handleCode(int percent, String message)
	{
	}
	
	public void handleMessage(int code, String message)
	{
	}
	
	@Override
	public void handleProperty(String name, String value)
	{
	}
	
	public void handleFlags(String name, boolean flags[])
	{
	}
	
	@Override
	public void handleData(byte buffer[], String contentType, String actualUrl, String title, boolean flags[])
	{
	}
	
	@Override
	public void handleName(String titletext)
	{
	}
	
	@Override
	public void handleEntry(String columnname, int columntype, String propvalue)
	{
	}
	
	public void handleConnectionInfo(String title, String value, String mapping, String countvalue, String recordtitle, boolean newtable)
	{
	}
	
	/**
	 * Only packets with dir 1 are used. Each is appended to responseBuffer, the whole accumulated
	 * content is passed to feedReader, and a FeedException2 is held in pendingException.
	 */
	public void handlePacket(int dir, long stamp, int sequence, byte buffer[])
	{
		if(dir == 1)
		{
			try
			{
				responseBuffer.append(buffer);
				feedReader.feed(responseBuffer.toBytes()); 
			}
			catch(FeedException2 ex)
			{
				pendingException = ex;
			}
		}
	}
	
	public void handleCount(String message, int messagetype, String url)
	{
	}
	
	/**
	 * Returns the XML usage description, combining inherited input fragments with this operation's
	 * own inputs and outputs.
	 */
	public String describe()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info desc='Query rows in a Google worksheet.'>");
		sb.append(nsDeclaration);
		sb.append(gsxNamespaceDeclaration);	
		sb.append(authTokenInputXml);
		sb.append(emailInputXml);
		sb.append(passwordInputXml);
		sb.append(maxResultsInputXml);
		sb.append(firewallInputsXml);
		sb.append("<input name=listfeed      desc='The listfeed of the worksheet that you are updating. This can be obtained from the googleSheetListWorksheets operation. If you know the listfeed, enter it to avoid the extra requests to the server. If left empty, the &apos;name&apos; and &apos;sheetname&apos; or id are required.'/>"); 
		sb.append("<input  name=name         desc='The spreadsheet name.' />");
		sb.append("<input  name=sheetname    desc='The worksheet name.'  default='sheet1' />");
		sb.append("<input  name=id           desc='The ID of the worksheet that you are searching. This can be obtained from the googleSheetListWorksheets operation. If you know the feed link, enter it to avoid the extra trips to the server. If left empty, both the spreadsheet and worksheet names or visapilink are required.'/>");
		sb.append("<input  name=rowid        desc='The ID of the row in the worksheet that you are searching.'/>");
		sb.append("<input  name=visapilink   desc='The Google visualization API link for the worksheet. This can be obtained from the googleSheetListWorksheets operation. If visapilink is specified, you can query sheets by similar SQL language and the query string must be specified.'/>");
		sb.append("<input  name=query        desc='The query string that specifies the columns to query, the binary operators and the values. Supported binary operators include; &apos;=&apos;, &apos;&lt;&gt;&apos;, &apos;&lt;&apos;, &apos;&gt;&apos;, &apos;and&apos; and &apos;or&apos;. Leave it empty to get all rows. If visapilink is specified. This must be specified and you can query sheets by similar SQL language. e.g. \"select *\", \"select A, B where A = 100\". You can get columns by specifying column id, e.g. \"A\", \"B\", \"C\", \"D\"... or \"*\". More language detail you can obtain from \"http://code.google.com/apis/chart/interactive/docs/querylanguage.html\".' />");
		sb.append("<input  name=start        desc='The index of the first result to return.' default='1' />");
		sb.append("<input  name=reverse      desc='Enter &apos;TRUE&apos; if you want results sorted in descending order by row number. Otherwise, they will be returned in ascending order.' default='FALSE' values='FALSE,TRUE' />");
		sb.append("<input  name=orderby      desc='Enter column name if you want results ordered by that column. By default, results are returned in the same order as they appear in the worksheet.' />");
		sb.append(shareAuthTokenInputXml);
		sb.append("<output name=content      desc='The contents of the row (expect the first column).'/>");
		sb.append("<output name=rowlink      desc='The link for the particular row. This can be used for updating/deleting the row.'/>");
		sb.append("<output name=title        desc='The contents of the first column of the row.'/>");
		sb.append("<output name=updated      desc='Date and time the row was last updated.'/>");
		sb.append("<output name=columnids    desc='Each column id and column label [id:label]. This only be output when the visapilink is specified.'/>");
		sb.append("<output name=columnOrder# desc='List of columns in order that the appear in the spreadsheet.' />");
		sb.append("<output name=gsx:*        desc='Other output determined by the column headers in the worksheet.'/>");
		sb.append("</rsb:info>");
		
		return sb.toString();
	}
}
