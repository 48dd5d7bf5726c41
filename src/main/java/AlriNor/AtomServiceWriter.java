/*
 * Builds an AtomPub service document in a StringBuffer and streams it out piece by piece, flushing
 * the buffer after each writing step. The header (XML declaration, service element and workspace
 * title) is written once, guarded by headerWritten, taking its title and base URI from the
 * context's result item. writeCollections adds one collection per call and writeResponse closes
 * the workspace and service elements. writeError can add error elements at any point, writing the
 * header first if needed. Output goes to this writer's outputStream when set, otherwise to the
 * context's stream, and is dropped when neither exists.
 */
package AlriNor;

import java.io.OutputStream;
import java.util.Vector;

/**
 * Implementation of the ActionHandler interface that writes an
 * AtomPub service document to the response stream.
 */
public class AtomServiceWriter implements ActionHandler {
  
  private static final String APP_NS = "http://www.w3.org/2007/app";
  private static final String ATOM_NS = "http://www.w3.org/2005/Atom";    
  private static final int ERROR_CODE = 501;
  
  /**
   * Each level adds two spaces: the workspace sits at level 1, its title and collections at level
   * 2, and collection titles at level 3.
   */
  private static String INDENT_1 = "  ";
  private static String INDENT_2 = INDENT_1 + INDENT_1;
  private static String INDENT_3 = INDENT_2 + INDENT_1;
  private static String INDENT_4 = INDENT_3 + INDENT_1;
  private static String INDENT_5 = INDENT_4 + INDENT_1;

  /**
   * Set by writeHeader itself, so every path that writes the header writes it only once per
   * writer.
   */
  private boolean headerWritten = false;
  /**
   * Holds text not yet sent; flushOutput replaces it with an empty buffer only after a successful
   * write, so a failed write keeps the pending text.
   */
  protected StringBuffer buffer = new StringBuffer();

  /**
   * When non-null, this stream is used in place of the context's stream.
   */
  public OutputStream outputStream = null;
  
  /**
   * Writes the header if no earlier call did, then closes workspace and service, so it must be the
   * last writing call.
   */
  public void writeResponse(ParserContext pc) throws FeedException2 {
    if (!headerWritten) {
      writeHeader(pc);
    }
    writeWorkspaceFooter();
    flushOutput(pc);
  }
  
  public void writeError(ParserContext pc, FeedException2 e) throws FeedException2 {
    ResultItem ri = null;
    // The concatenation turns a null message into the text "null" instead of failing.
    String errorMsg = "" + e.getMessage();

    if (!headerWritten) {
      
      boolean logErrors = false;

      AppContext conn = CacheConfig.getContext();
      
      if (conn != null && logErrors) {
        try {
          conn.getLog().write(ERROR_CODE, errorMsg);
        } catch (Exception ex) {
        }
      }

      // use the result item of the context, if there is one
      if (pc != null && ri == null) {
        // The error text is copied into the result item before writeHeader reads that item, so
        // this order is required.
        ri = pc.getResultItem();
      }

      // if we have a result item add some response stuff
      if (ri != null) {
        ri.setValue("rss:title", "Error code: " + e.getMessage());
        ri.setValue("rss:description", "Error : " + e.getMessage());
      }

      this.writeHeader(pc);
      headerWritten = true;
    }
    // These elements are appended whether or not the header was just written; they follow whatever
    // was flushed before.
    buffer.append("<rsb:ecode>" + PathResolver.escapeXml(e.getCode()) + "</rsb:ecode>");
    buffer.append("<rsb:emessage>" + PathResolver.escapeXml(errorMsg) + "</rsb:emessage>");
    
    flushOutput(pc);
  }
  
  public void setHeaders(ParserContext pc) throws FeedException2
  {
    //Need to set the Content-Type header and 
    //the Data-Service-Version.
    if(pc.getItem("_httpheaders")!=null)
    {
        pc.getItem("_httpheaders").setValue("Content-Type",this.getContentType());
        
        // Sent as "1.0;" because a semicolon is appended to the version string.
        pc.getItem("_httpheaders").setValue("DataServiceVersion",this.getDataServiceVersion()+";");
        
    }
    
  }
  
  /**
   * Writes a collection for the title value of the resultItem, if it has one.
   */
  public void writeCollections(ParserContext pc, ResultItem ri) throws FeedException2 {
    if (!headerWritten) {
      this.writeHeader(pc);
    }
    boolean titleFound = false;
    String title = "";
    String prefix = "";
    StringBuffer out = new StringBuffer();

    //Iterate through all values.
    if(ri!=null){
    // Names are checked in order and the first whose local part is "title" (any case) is used.
    Vector titles=ri.getNames(null,false);

    for(int i=0;i<titles.size();i++)
    {
        title=(String)titles.elementAt(i);
        prefix = "";

        //Split off the namespace prefix.
        int idx = title.indexOf(':');

        if (idx != -1)
        {
          // For example "rss:title" gives prefix "rss" and local name "title", which are joined
          // again below to look up the value.
          prefix = title.substring(0, idx);
          title = title.substring(idx + 1);
        }

        if(title.equalsIgnoreCase("title"))
		{
			titleFound=true;
			break;
		}
    }

    //Title found
    if(titleFound){
        this.writeCollection(ri.getValue(prefix.length() > 0 ? prefix + ":" + title : title));
    }

    }

    // Runs even when ri is null or no title was found, so any pending header text is still sent.
    this.flushOutput(pc);
    
  }

  protected void writeServiceHeader(String title, String baseUri) {
    buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");

    buffer.append("<service xml:base=\"");
    if (title == null) {
      title = "Default";
    }
    buffer.append(baseUri == null ? null : PathResolver.escapeXml(baseUri));
    buffer.append("\" ");
    buffer.append("xmlns:atom=\"" + ATOM_NS + "\" ");
    buffer.append("xmlns:app=\"" + APP_NS + "\" ");
    buffer.append("xmlns=\"" + APP_NS + "\">\r\n");

    buffer.append(INDENT_1 + "<workspace>\r\n");
    buffer.append(INDENT_2 + "<atom:title>" + PathResolver.escapeXml(title) + "</atom:title>\r\n");
  }

  /**
   * The same escaped value serves as both the href and the displayed title.
   */
  protected void writeCollection(String iriRef) {
        buffer.append(INDENT_2 +"<collection href=\""); 
        buffer.append(PathResolver.escapeXml(iriRef));
        buffer.append("\">\r\n");

        buffer.append(INDENT_3 +"<atom:title>");
        //Assume that the value has the same name as the href.
        buffer.append(PathResolver.escapeXml(iriRef));

        buffer.append("</atom:title>\r\n");
        buffer.append(INDENT_2 + "</collection>\r\n");
  }

  protected void writeWorkspaceFooter() {
    buffer.append(INDENT_1+ "</workspace>\r\n" + "</service>\r\n");    
  }

  
  protected String getContentType()
  {    
    return("application/xml;charset=utf-8");
  }

  protected String getDataServiceVersion()
  {
      return("1.0");
  }
  
  
  /**
   * Any failure, including a missing context when outputStream is unset, is rethrown as
   * FeedException2 with the cause described.
   */
  private void flushOutput(ParserContext pc) throws FeedException2
  {
    try
    {
    String str = null;
    
    OutputStream os = null;
    byte[] bytes = BinaryUtils2.toBytes(buffer.toString());
    if(this.outputStream != null)
    {
      os = this.outputStream;
    }
    else if(pc.outputStream != null)
    {
      os = pc.outputStream;
    }
    if(os != null)
    {
      os.write(bytes);
      os.flush();
    }
    buffer = new StringBuffer();
    }
    catch(Exception e)
    {
      throw new FeedException2("rsb:atom_repsonse", "Unable to write an ATOM feed to the response stream." +
          "The write failed because of the following error." + ConnectionException.describe(e));
    }
  }
  
  /**
   * The title comes from "title" unless "odata:title" is present; the link comes from "rss:link"
   * unless "odata:link" is present.
   */
  private void writeHeader(ParserContext pc) throws FeedException2
  {
    headerWritten = true;
    ResultItem ri = pc.getResultItem();

    String title = ri != null ? ri.getValue("title") : null;
    String link = ri != null ? ri.getValue("rss:link") : null;

    //Override with OData values
    if (ri != null && ri.getValue("odata:title") != null)
    {
      title = ri.getValue("odata:title");
    }

    //Override with OData values
    if (ri != null && ri.getValue("odata:link") != null)
    {
      link = ri.getValue("odata:link");
      if (link == null)
      {
        link = "";
      }
      // An OData link is cut just after ".rsc" and given a trailing slash, so "svc/a.rsc/items"
      // becomes "svc/a.rsc/".
      int idx = link.indexOf(".rsc");
      if (idx > -1)
      {
        link = link.substring(0, idx + 4) + "/";
      }
    }

    this.writeServiceHeader(title, link);        
    flushOutput(pc);
  }


}
