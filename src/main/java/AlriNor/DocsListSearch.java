/*
 * Queries a documents list feed and emits one output item per document entry. execute first builds
 * the request URL from the folder, document type, page size and search inputs. It then fetches
 * pages in a loop, following each page's next link and reading every entry's fields with XPath. It
 * pushes those fields as items until no next link remains or the requested number of items is
 * reached. describe returns the XML metadata block that documents the inputs and outputs execute
 * uses.
 */
package AlriNor;

public class DocsListSearch extends DocsEntryBuilder implements InfoProvider {
    
    /**
     * Reads every input from context and writes results back through it. A request failure
     * surfaces as ConnectorRuntimeException rather than ServiceException.
     */
    public void execute(ExecutionContext context) throws ServiceException {
        
        if (StringUtil.isDebugMode())
        {
            StringUtil.debugInputs(context, (String[]) null);
        }

        // The context is kept in an inherited field, set before any request or folder lookup
        // below.
        this.context = context;        
       
        String authToken = getAuthToken(context, WRITELY_SCOPE);
        // feed_url grows by appending path segments first and query parameters after, so the order
        // of the blocks below matters: folder, then type filter, then query string.
        String feed_url = DEFAULT_FEED_URL;
        String folderid = context.getInput("folderid");
        String foldername = context.getInput("foldername");

        // A folder id takes precedence, and the folder name is looked up only when no id is given.
        // With neither input, the whole feed is listed.
        if(!StringUtil.isNullOrEmpty(folderid))
        {
            // keep only the last path segment of a full folder link
            if(folderid.contains("/"))
                folderid = folderid.substring(folderid.lastIndexOf("/") + 1);
			
            // For example, a folderid of "a/b/xyz" is cut to "xyz" and gives DEFAULT_FEED_URL +
            // "/xyz/contents". The id is appended as given, without URL encoding.
            feed_url += "/"+folderid+"/contents";
        }
        else if(!StringUtil.isNullOrEmpty(foldername))
        {
            // Unlike a given folderid, the looked-up id is URL-encoded before it joins the path.
            String raw_folderid = findFolderId(context, foldername, true);
            feed_url += "/"+StringUtil.urlEncode(raw_folderid)+"/contents";
        }
        
        if(!StringUtil.isNullOrEmpty(context.getInput("doctype")))
        {
            // Lower-casing lets inputs such as "DOCS" or "Pdfs" match. Any other value, including
            // "all", adds no type segment and so lists every type.
            String doctype = context.getInput("doctype").toLowerCase();

            if(doctype.equals("docs"))
                feed_url += "/-/document";
            else if(doctype.equals("pdfs"))
                feed_url += "/-/pdf";
            else if(doctype.equals("presentations"))
                feed_url += "/-/presentation";
            else if(doctype.equals("spreadsheets"))
                feed_url += "/-/spreadsheet";
            else if(doctype.equals("drawing"))
                feed_url += "/-/drawing";
            else if(doctype.equals("folder"))
                feed_url += "/-/folder";        
        }

        // showroot is always appended first, which lets every later parameter start with "&".
        feed_url+="?showroot=true";                    
        // The value is used twice: capped at 100 for the per-page max-results parameter, and
        // uncapped as the total item limit in the paging loop. For example, maxresults 250
        // requests pages of 100 and stops after 250 items.
        int max_results= StringUtil.toInt(context.getInput("maxresults"));
        if(max_results>100)
            feed_url+="&max-results=100";
        else
            feed_url+="&max-results="+max_results;

        // Getting search parameters                
        String qparam = context.getInput("query");
        String title = context.getInput("title");
        String owner = context.getInput("owner");
        String writer = context.getInput("writer");
        String reader = context.getInput("reader");
        String startmoddate = context.getInput("startmodifieddate");
        String endmoddate = context.getInput("endmodifieddate");
        
        // Each search filter is added only when its input is set. Free-text values are
        // URL-encoded, while the date bounds go through formatDate instead.
        if(!StringUtil.isNullOrEmpty(title))
            feed_url+="&title="+StringUtil.urlEncode(title);
        // titleexact, showdeleted and showfolders default to false, so each parameter appears only
        // when its input is a true value.
        if(StringUtil.toBoolean(context.getInput("titleexact"),false))
            feed_url+="&title-exact=true";
        if(!StringUtil.isNullOrEmpty(startmoddate))
            feed_url+="&edited-min="+formatDate(startmoddate);            
        if(!StringUtil.isNullOrEmpty(endmoddate))
            feed_url+="&edited-max="+formatDate(endmoddate);
        if(StringUtil.toBoolean(context.getInput("showdeleted"),false))
            feed_url+="&showdeleted=true";
        if(StringUtil.toBoolean(context.getInput("showfolders"),false))
            feed_url+="&showfolders=true";
        if(!StringUtil.isNullOrEmpty(owner))
            feed_url+="&owner="+StringUtil.urlEncode(owner);
        if(!StringUtil.isNullOrEmpty(writer))
            feed_url+="&writer="+StringUtil.urlEncode(writer);
        if(!StringUtil.isNullOrEmpty(reader))
            feed_url+="&reader="+StringUtil.urlEncode(reader);
        if(!StringUtil.isNullOrEmpty(qparam))
            feed_url+="&q="+StringUtil.urlEncode(qparam);
                                                                                        
        // url holds the page to fetch: the built feed URL first, then each page's next link.
        String url = feed_url;
        // index numbers items across all pages, starting at 1, and doubles as the count checked
        // against max_results.
        int index = 1;
		
        do
        {
            String response = "";
            try
            {
                // Issues a GET with an empty body to the current url. A ServiceException is
                // rethrown as ConnectorRuntimeException.
                response = sendRequest(OPERATION_GET, "",authToken, url, "3.0");
            }
            catch (ServiceException e)
            {
                if(!StringUtil.isNullOrEmpty(response))
                    throw new ConnectorRuntimeException(response);
                else
                    throw new ConnectorRuntimeException(e);
            }

            ResponseParser2 parser = new ResponseParser2(context, response);
                                       
            String feedxpath = "/feed/link[@rel='next']";        
            // The next link is read before the entries are processed. A null or empty href ends
            // the do-while after this page.
            url = parser.selectValue(feedxpath, "@href");
            
            // Get Items
            String entryxpath = "/feed/entry";            
            // XPath positions start at 1, so the loop runs from 1 to count inclusive.
            int count = parser.count(entryxpath);
            
            for(int i = 1; i<= count; i++)
            {                                
                // Outputs for one entry are set one by one and then grouped into a single item by
                // pushItem below.
                context.setOutput("title", parser.selectValue(entryxpath+"["+i+"]/title", null));                                
                context.setOutput("etag", parser.selectNamespacedValue(entryxpath+"["+i+"]", "gd:etag", "http://schemas.google.com/g/2005"));            
                context.setOutput("id", parser.selectValue(entryxpath+"["+i+"]/id", null));
                context.setOutput("rss:guid", parser.selectValue(entryxpath+"["+i+"]/id", null));                                
                context.setOutput("rss:link", parser.selectValue(entryxpath+"["+i+"]/content", "@src")); // pdf link
                context.setOutput("pdflink", parser.selectValue(entryxpath+"["+i+"]/content", "@src"));	
                // published is passed through formatDate, while updated and lastviewed are output
                // as read.
                context.setOutput("published", formatDate(parser.selectValue(entryxpath+"["+i+"]/published", null)));
                context.setOutput("updated", parser.selectValue(entryxpath+"["+i+"]/updated", null));                
                context.setOutput("author_name", parser.selectValue(entryxpath+"["+i+"]/author/name", null));                                
                context.setOutput("author_email", parser.selectValue(entryxpath+"["+i+"]/author/email", null));
                context.setOutput("lastmodifiedby_name", parser.selectValue(entryxpath+"["+i+"]/gd:lastModifiedBy/name", null));
                context.setOutput("lastmodifiedby_email", parser.selectValue(entryxpath+"["+i+"]/gd:lastModifiedBy/email", null));                
                context.setOutput("lastviewed", parser.selectValue(entryxpath+"["+i+"]/gd:lastViewed", null));
                
                // Labels go through outputValues rather than selectValue, since an entry may carry
                // several label categories; describe advertises them as label#.
                parser.outputValues("label", entryxpath+"["+i+"]/category[@scheme='http://schemas.google.com/g/2005/labels']", "@label");
                context.setOutput("kind", parser.selectValue(entryxpath+"["+i+"]/category[@scheme='http://schemas.google.com/g/2005#kind']", "@label"));
                
                context.setOutput("acllink", parser.selectValue(entryxpath+"["+i+"]/gd:feedLink[@rel='http://schemas.google.com/acl/2007#accessControlList']", "@href"));
                context.setOutput("rss:link", parser.selectValue(entryxpath+"["+i+"]/link[@rel='alternate']", "@href")); // link to google docs
                context.setOutput("weblink", parser.selectValue(entryxpath+"["+i+"]/link[@rel='alternate']", "@href"));	
                context.setOutput("parentname", parser.selectValue(entryxpath+"["+i+"]/link[@rel='http://schemas.google.com/docs/2007#parent']", "@title"));	
                // parentid is the parent link's full href, not a bare id.
                context.setOutput("parentid", parser.selectValue(entryxpath+"["+i+"]/link[@rel='http://schemas.google.com/docs/2007#parent']", "@href"));	

                context.setOutput("resourceid", parser.selectValue(entryxpath+"["+i+"]/gd:resourceId", null));
                
                // Closes the current entry as one item named "Item #1", "Item #2" and so on.
                context.pushItem("Item #"+index, (String)null);
                index++;
                
                // The limit is checked after pushing. With maxresults 3, items 1 to 3 are emitted,
                // index reaches 4, url is cleared and the loop ends without fetching further
                // pages.
                if(index > max_results)
                {
                    url = "";
                    break;
                }
            }                        
        }while(!StringUtil.isNullOrEmpty(url));            
    }
       
    /**
     * Builds the XML info block by appending fixed fragments in order: the description, namespace
     * declaration, credential inputs, shared output descriptions, firewall inputs, search inputs
     * and per-item outputs.
     */
    public String describe()
    {
        StringBuffer output = new StringBuffer();

        // Description
        output.append("<rsb:info desc='Search all the entries of a particular feed for a specific string.'>");
        
        // Misc
        output.append(GoogleService.nsDeclaration);

        // Inputs                
        output.append(GoogleService.authTokenInputXml);
        output.append(GoogleService.emailInputXml);
        output.append(GoogleService.passwordInputXml);   

        output.append(OUTPUT_ID_DESC);
        output.append(OUTPUT_TITLE_DESC);

        // firewall inputs
        output.append(firewallInputsXml);

        // Search parameters
        output.append("<input  name='title'               desc='Specifies the search terms for the title of a document.' />");
        output.append("<input  name='titleexact'          desc='Specifies whether the title query should be taken as an exact string.'  />");
        output.append("<input  name='owner'               desc='Searches for documents with a specific owner. Use the email address of the owner.' />");
        output.append("<input  name='writer'              desc='Searches for documents which can be written to by specific users. Use a single email address or a comma separated list of email addresses.' />");
        output.append("<input  name='reader'              desc='Searches for documents which can be read by specific users. Use a single email address or a comma separated list of email addresses.' />");

        // ALL, the default, matches none of the type branches in execute, so it applies no filter.
        output.append("<input  name='doctype'             desc='The document type to retrieve.' values='ALL,DOCS,PDFS,PRESENTATIONS,SPREADSHEETS,DRAWING,FOLDER' default='ALL' />");
        output.append("<input  name='folderid'            desc='The ID of the folder to list. This can be obtained by a call to googleDocsListDocs with doctype FOLDER.' />");
        output.append("<input  name='foldername'          desc='The name of the folder to list.' />");
        output.append("<input  name='query'               desc='Query the documents. Please see the Google Documents List API for details.' />");
        output.append("<input  name='showdeleted'         desc='Whether to include deleted documents in the list.'  />");
        output.append("<input  name='showfolders'         desc='Whether to include folders in the list.'  />");

        // The default of 100 equals the per-page cap applied in execute.
        output.append("<input  name='maxresults'          desc='The maximum number of results to return.' default='100' />");
        output.append("<input  name='startmodifieddate'   desc='The minimum date (yyyy-MM-dd hh:mm:ss) the document was last updated of the document. Used to narrow the results.' />");
        output.append("<input  name='endmodifieddate'     desc='The maximum date (yyyy-MM-dd hh:mm:ss) the document was last updated of the document. Used to narrow the results.' />");

        // Outputs
        output.append("<output name=acllink               desc='Link to the document&apos;s ACL feed.' />");
        output.append("<output name=author_name           desc='The document author&apos;s name.' />");
        output.append("<output name=author_email          desc='The document author&apos;s email.' />");
        output.append("<output name=etag                  desc='The ETag value for the document.' />");
        output.append("<output name=id                    desc='The ID assigned to the document.' />");
        output.append("<output name=kind                  desc='The type of document (document, spreadsheet, presentation, pdf).' />");
        output.append("<output name=label#                desc='Label associated with the document (i.e. starred, etc.).' />");
        output.append("<output name=lastmodifiedby_email  desc='The email of the person who last modified the document.' />");
        output.append("<output name=lastmodifiedby_name   desc='The name of the person who last modified the document.' />");
        output.append("<output name=lastviewed            desc='The date the document was last viewed.' />");
        output.append("<output name=pdflink               desc='Link to download a PDF version of the document.' />");
        output.append("<output name=published             desc='The date and time the document was published.' />");
        output.append("<output name=title                 desc='The title for the document.' />");
        output.append("<output name=updated               desc='The date and time the document was last updated.' />");
        output.append("<output name=weblink               desc='The URL that represents a web link to this document.' />");
        output.append("<output name=parentid              desc='The id of the parent folder for the document.' />");
        output.append("<output name=parentname            desc='The name of the parent folder for the document.' />");        
        output.append("<output name=resourceid            desc='The resource id for this document.' />");

        output.append("</rsb:info>");
        return output.toString();
    }    
}
