package AlriNor;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This writer implements the writing of atom data.
 */
public class AtomFeedWriter implements ResponseFormatter
{
	/**
	 * The atom content type.
	 */
	public static final String CONTENT_TYPE = "application/atom+xml;charset=utf-8";
  
	public static final int HTTP_NOT_IMPLEMENTED   = 501;
	public static final String GENERATOR_NAME = "FeedServer - http://www.feedserver.example";
 
	/**
	 * The buffer in which all the data is stored before it is flushed
	 */
	private StringBuffer buffer = new StringBuffer();
	
	/**
	 * Whether or not we wrote the ATOM feed start tags yet. 
	 */
	private boolean headerWritten = false;
	
	/**
	 * The global feed.
	 */
	private FeedBuilder feedInfo = null;
	
	/**
	 * The raw stream used for data output.
	 */
	 public OutputStream outputStream = null;
	 
	/**
	 * Flag indicating whether this formatter flushes its output automatically.
	 */
  public boolean autoFlush = true;
	
	
	/**
	 * Namespace builder is used to dynamically produce XML namespace declarations for the  
	 * feed. 
	 */
	private NamespaceDeclaration namespaceBuilder = new NamespaceDeclaration();
	
	/**
	 * A map of prefixes to namespaces (with the xmlns entry, i.e. xmlns:rsb="http://...". 
	 */ 
	private Hashtable prefixes = new Hashtable();
		 
	
	/**
	 * The operation for this particular feed, set by resolveOperation().
	 */
	private FeedInfo operation = null;
	
	
	/**
	 * Writes the opening atom feed element.
	 */
	private void writeHeader(ContextSession ctxSession, FeedBuilder gfInfo)
	{
		// Set before anything is appended so the header goes out at most once per writer,
		// whichever public method gets there first.
		headerWritten = true;

		// Standard Atom stuff.
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The start tag is left open so namespace declarations can be appended as attributes; it
		// is closed further down, after all of them.
		buffer.append("<feed " +
			"xmlns=\"http://www.w3.org/2005/Atom\" ");

		// Feed namespaces.
		buffer.append("xmlns:rsb=\"http://www.feedserver.example/ns?FeedOps/v2/\" ");
		buffer.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
    // Every prefix declared on the root is recorded here so later declaration passes skip it
    // instead of declaring it twice.
    prefixes.put("rsb", "xmlns:rsb=\"http://www.feedserver.example/ns?FeedOps/v2/\"");
	  
	  	
		// Add namespaces that may not be used as prefixes elsewhere
	  buffer.append("xmlns:x=\"http://www.feedserver.example/ns?FeedOps/v2/anonymous/\" ");
    prefixes.put("x", "xmlns:x=\"http://www.feedserver.example/ns?FeedOps/v2/anonymous/\"");

	  prefixes.put("dc", "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
	  
    //Global
		if (ctxSession != null && feedInfo == null)
		{
			// Fetched only if not already set, so feed info loaded by resolveOperation or
			// writeError is kept.
			feedInfo = ctxSession.getFeedInfo();
		}
		
		if (feedInfo != null)
    {
        //Generator Name (hard coded)
        feedInfo.setDefault("rss:generator", XmlUtil.escape(GENERATOR_NAME)); 
        
        //Declare the namespace
        HashMap h = feedInfo.getNamespaces();
        // A feed namespace is declared only if its prefix is not yet in the map, so the feed
        // cannot redeclare rsb, x or dc.
        Enumeration keys = XmlUtil.keys(h);
        while (keys.hasMoreElements())
        {
          String key = (String)keys.nextElement();
          String value = (String)h.get(key);

          namespaceBuilder.set(key, value);
          if (prefixes.get(key) == null)
          {
            prefixes.put(key, namespaceBuilder.declaration);
            buffer.append(" "+namespaceBuilder.declaration);
          }
        }

		// Prefixes used in the feed's own element names need declarations as well.
		declareNamespaces(feedInfo);
    }

    if (gfInfo != null)
    {
        // Only the data object passed with the first write reaches this point, so later objects
        // must use prefixes already declared here.
        declareNamespaces(gfInfo);
    }
		
		// Closes the root start tag; no declaration can be added after this.
		buffer.append(">");

    if (operation != null)
    {
      // Present only if resolveOperation ran before the first write.
      buffer.append(operation.toXml());
    }
    if (feedInfo != null)
    {
    	// Feed-level elements are written inline and without CDATA.
    	XmlItemFormatter mxlFormatter = new XmlItemFormatter(prefixes, true, feedInfo);
    	mxlFormatter.inline = true;
    	mxlFormatter.useCdata = false;
        buffer.append(mxlFormatter.format());
    }
    else
    {
        // Without feed info a fixed generator element is written instead.
        buffer.append("<generator uri=\"http://www.feedserver.example\" version=\"v2\">"+XmlUtil.escape(GENERATOR_NAME)+"</generator>");
    }
	}
	
	/**
   * Go through each data element and check that their xmlns defs exist, if not
   * add them to the global.
   */
  private void declareNamespaces(FeedBuilder dataObj)
  {	
    //Declare the namespace
    Vector v = dataObj.getNames((String) null, false);
    // Names with a colon need their prefix declared; "rss" and prefixes already in the map are
    // skipped.
    for (int i=0; i<v.size(); i++)
    {
      String p = (String)v.elementAt(i);

      //See if we need to add a namespace
      int tm = 0;
      if ((tm = p.indexOf(':')) != -1)
      {
        //Get the prefix portion, make sure it is defined
        String realm = p.substring(0, tm);
                             
        //The rss prefix and prefixes already declared need no declaration
        if (realm.equals("rss") || prefixes.get(realm) != null)
        {
          continue;
        }

        //Does the data structure have a specific namespace?
        String namespace = dataObj.getNamespace(realm);
        // The data object's own namespace for the prefix wins; otherwise the prefix is bound to
        // the anonymous namespace.
        if (namespace != null)
        {
          namespaceBuilder.set(realm, namespace);
          prefixes.put(realm, namespaceBuilder.declaration);
          buffer.append(" "+namespaceBuilder.declaration);
        }
        else
        {
          //Default to the anonymous namespace
          prefixes.put(realm, "xmlns:"+realm+"=\"http://www.feedserver.example/ns?FeedOps/v2/anonymous/" + "\"");
          buffer.append(" xmlns:"+realm+"=\"http://www.feedserver.example/ns?FeedOps/v2/anonymous/" + "\"");
        }
      }
      else
      {
        if (prefixes.get("x") == null)
        {
          prefixes.put("x", "xmlns:x=\"http://www.feedserver.example/ns?FeedOps/v2/anonymous/\"");
          buffer.append(" xmlns:x=\"http://www.feedserver.example/ns?FeedOps/v2/anonymous/\"");
        }
      }
    }		  	 
  }
  
	/**
	 * Writes the passed-in data to the current ATOM feed
	 */
	public void writeFeed(ContextSession ctxSession, FeedBuilder dataObject) throws ServiceException	 
	{		
		// The first write also emits the header, declaring the namespaces of this data object.
		if (!headerWritten)
		{
			writeHeader(ctxSession, dataObject);
			headerWritten = true;
		}

		// Items use false here, where the feed-level header uses true.
		XmlItemFormatter mxlFormatter = new XmlItemFormatter(prefixes, false, dataObject);
		mxlFormatter.inline = true;
		buffer.append(mxlFormatter.format());
		
		// Flushes after every item, so the feed is streamed item by item.
		flushBuffer(ctxSession);
	}
	
	/**
	 * Finish the atom feed by simply adding its closing element.
	 */
 	public void finish(ContextSession ctxSession) throws ServiceException
 	{
		// A feed with no items still gets a complete header before it is closed.
		if (!headerWritten)
		{
			writeHeader(ctxSession, null);
			headerWritten = true;
		}			
		
		buffer.append("</feed>\n");

		flushBuffer(ctxSession);
	}				  	
	

		/**
		 * Writes the buffered data to the output stream and clears the buffer.
		 */
		private void flushBuffer(ContextSession ctxSession)	throws ServiceException 		
	{	
		try
		{
			// The outputStream field takes precedence over the session's stream. The session is
			// only dereferenced when the field is null; a null session then fails and is reported
			// as a ServiceException.
			OutputStream os = null;  
		    
			//Get the string buffer builder, and convert to a byte array
			byte[] b = BinaryUtils2.toBytes(buffer.toString());

			//Get the output stream
			if (outputStream != null)
			{				
				os = outputStream;
			}
			else if (ctxSession.outputStream != null)
			{
				os = ctxSession.outputStream;
			}
	
			//Write & flush
			if (os != null)
	  		{ 			
				// With no stream at all, nothing is written but the buffer is still cleared below.
				os.write(b);
				os.flush();								
 			}	  			

	
			//Finally, clear the buffer
			buffer = new StringBuffer();
		}
		catch (Exception ex)
		{		
			// Any failure, including a write error, leaves the buffer uncleared, because clearing
			// happens only after a successful write.
			throw new ServiceException("rsb:atom_repsonse",  "Unable to write an ATOM feed to the response stream." + 
															"The write failed because of the following error." + ConnectionException.messageOf(ex));
		}			
	}

	/**
	 * Format and write out the atom feed error data to the response stream.
	 */
	public void writeError(ContextSession ctxSession, ServiceException se) throws ServiceException	 
	{
		//Add piece of information about the error
		String errormsg = "" + se.getMessage();

		//Write header if necessary.
		if (!headerWritten)
		{            			 
			int secMethod = 0;
			ActiveRequest initiator = CacheConfig.getActiveRequest();
			if (initiator != null && secMethod != 0)
			{
				try
				{
					HttpContext http = initiator.getHttpContext();
					http.sendError(HTTP_NOT_IMPLEMENTED, errormsg);
				}
				catch (Exception ex) {}
			}

			//Global
			if (ctxSession != null && feedInfo == null)
      {
          // Title and description are set before the header is written so they appear in the error
          // feed.
          feedInfo = ctxSession.getFeedInfo();
      }      
			if (feedInfo != null)
      {
				feedInfo.set("rss:title", "Error code: "+se.getMessage());
				feedInfo.set("rss:description", "Error : "+se.getMessage());              
      }
			
			writeHeader(ctxSession, null);		
			headerWritten = true;
		}

 		// Uses the rsb prefix, which the header always declares. If items were already written,
 		// the error follows them.
 		buffer.append("<rsb:ecode>"+XmlUtil.escape(se.getCode())+"</rsb:ecode>");
		buffer.append("<rsb:emessage>"+XmlUtil.escape(errormsg)+"</rsb:emessage>");
		
		flushBuffer(ctxSession);
	}



	/**
	 * Resolve the operation associated with the session.
	 */
	public void resolveOperation(ContextSession ctxSession)
		throws ServiceException
	{
		// Must run before the first write for the operation to appear in the header.
		if (feedInfo == null)
		{
			feedInfo = ctxSession.getFeedInfo();
		}

		// Inside a script call the operation comes from the top stack node; otherwise it is looked
		// up by the "_opname" feed value.
		if (ctxSession.engine.callStack.size() > 0)
    {
        ScriptNode cnode = (ScriptNode)(ctxSession.engine.callStack.peek());
        if (cnode != null)
        {
           operation = cnode.getOperation();
        }
    }
    else
    {
        String opName = feedInfo.get("_opname", false);                   
        if (opName != null)
        {                
            operation = (FeedInfo)ctxSession.engine.operations.get(opName);
        }		  					
    }      
        
	}	
}
