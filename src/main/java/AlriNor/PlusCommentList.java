/*
 * Lists the comments of one activity. It builds a GET path with query options from the context
 * parameters, sends it, parses the JSON reply and emits one record per item. Nested objects are
 * flattened into output names by joining parent and child keys, and every record also carries the
 * reply's next page token. The JSON reader keeps a current node, so each select into a child must
 * be matched by select("..") back out, or later reads happen at the wrong level.
 */
package AlriNor;

/**
  Gets a list of comments for an activity
 */
public class PlusCommentList extends PlusServiceBase implements CommandHandler
{
    /**
     * List all of the comments for an activity.
     * @throws ServiceException
     */
    public void execute(ExecutionContext executionContext) throws ServiceException 
    {
		if (StringUtil.isLoggingEnabled()) StringUtil.logRequest(executionContext, null);

        this.context = executionContext;
        
        // The path ends as activities/<id>/comments?alt=json, so every later option is appended
        // with & rather than ?.
        String resource = productName + "activities/";
    
        String activityID = executionContext.getParameter("activityid");
        
        // A missing or empty activityid stops execution before any request is sent.
        if (StringUtil.isNullOrEmpty(activityID))
        {
            throw ErrorMessages2.formatWithSource("PlusCommentListException", "The ActivityId parameter must be specified.");
        }
        
        String queryString = "";
        
        // The id is URL-encoded so characters such as / or ? in it cannot change the path.
        resource += StringUtil.urlEncode(activityID) + "/comments?alt=json";
        
        queryString = executionContext.getParameter("maxresults");
        
        if(!StringUtil.isNullOrEmpty(queryString))
        {
            resource += "&maxResults=" + StringUtil.urlEncode(queryString);
        }
        
        queryString = executionContext.getParameter("sortorder");
        
        if(!StringUtil.isNullOrEmpty(queryString))
        {
            // Lowercased, so "Descending" is sent as "descending". Example: id a1, maxresults 10
            // and sortorder Descending give a path ending in
            // activities/a1/comments?alt=json&maxResults=10&sortOrder=descending.
            resource += "&sortOrder=" + StringUtil.urlEncode(queryString.toLowerCase());
        }
        
        queryString = executionContext.getParameter("pagetoken");
        
        if(!StringUtil.isNullOrEmpty(queryString))
        {
            resource += "&pageToken=" + StringUtil.urlEncode(queryString);
        }
        
        String response = "";
        
        try
        {
            response = sendRequest(OPERATION_GET, null, null, resource);
        }
        catch(ServiceException ex)
        {
            if(!StringUtil.isNullOrEmpty(response))
            {
                throw new ConnectorRuntimeException(response);
            }
            
            handleFailure(ex);
        }
        
        jsonReader = new JsonDocument();
        
        jsonReader.setEnabled(true);
        
        jsonReader.addOption("CacheContent=true");
        jsonReader.addOption("ReturnRawString=false");
	    
        jsonReader.load(response);
        
        // Read while the reader is still at the root, before the items array is selected, so the
        // same token goes on every record.
        String nextPageToken = extractValue("/json/nextPageToken/");
        
        jsonReader.select("/json/items");

        // Number of comments in the items array; array selectors here are 1-based, so i runs from
        // 1 to childCount.
        int childCount = jsonReader.size();

		for (int i = 1; i <= childCount; i++)
        {
            // Moves into the i-th comment; the select("..") at the end of the loop returns to the
            // items array.
            jsonReader.select("./[" + i + "]");

            // Field positions inside an object are 0-based, unlike the 1-based array selectors.
            for (int j = 0; j < jsonReader.size(); j++)
            {
                String childName = jsonReader.nameAt(j);
                String childValue = jsonReader.valueAt(j);
                
                // actor is flattened one level and its image one level more, so a url field inside
                // actor.image becomes output actorimageurl.
                if(childName.equals("actor"))
                {
                    jsonReader.select("./" + childName);
                    
                    for (int k = 0; k < jsonReader.size(); k++)
                    {
                        String subchildName = jsonReader.nameAt(k);
                        String subChildValue = jsonReader.valueAt(k);
                        
                        if(subchildName.equals("image"))
                        {
                            jsonReader.select("./" + subchildName);
                            
                            for(int l = 0; l < jsonReader.size(); l++)
                            {
                                String imageName = jsonReader.nameAt(l);
                                String imageValue = jsonReader.valueAt(l);
                                
                                executionContext.addOutput(childName + subchildName + imageName, imageValue);
                            }
                            
                            // Steps back from image to actor so the remaining actor fields are
                            // read from the right node.
                            jsonReader.select("..");
                        }
                        else
                        {
                            executionContext.addOutput(childName + subchildName, subChildValue);
                        }
                    }
                    
                    jsonReader.select("..");
                }
                else if(childName.equals("inReplyTo"))
                {
                    jsonReader.select("./" + childName);
                    
                    // inReplyTo is an array, and each element's fields are output with a trailing
                    // #, so id becomes inReplyToid#, once per element.
                    for(int m = 1; m <= jsonReader.size(); m++)
                    {
                        jsonReader.select("./[" + m + "]");
                    
                        for(int n = 0; n < jsonReader.size(); n++)
                        {
                           String subchildName = jsonReader.nameAt(n);
                           String subchildValue = jsonReader.valueAt(n);
                           
                           executionContext.addOutput(childName + subchildName + "#", subchildValue);
                        }
                        
                        jsonReader.select("..");
                    }
                    
                    jsonReader.select("..");
                }
                else if(childName.equals("object"))
                {
                    // object fields are flattened one level, so content becomes objectcontent.
                    jsonReader.select("./" + childName);
                    
                    for (int k = 0; k < jsonReader.size(); k++)
                    {
                        executionContext.addOutput(childName + jsonReader.nameAt(k), jsonReader.valueAt(k));
                    }
                    
                    jsonReader.select("..");
                }
                else
                {
                    // Fields with no special handling, such as id or kind, are output under their
                    // own name.
                    executionContext.addOutput(childName, childValue);
                }
            }
            
            // Added after the item's fields and before startRecord, so each record carries the
            // token.
            executionContext.addOutput("nextpagetoken", nextPageToken);
            
            // Called once per item, after all its outputs, with "Comment " and the 1-based index.
            executionContext.startRecord("Comment " + i, null);
            
            jsonReader.select("..");
        }  
    }

    /**
     * Describe this procedure.
     */
    public String getDescription() 
    {
        // The shared namespace, auth, firewall and API key fragments come first, then the inputs
        // execute reads and the outputs it produces.
        StringBuffer buf = new StringBuffer();
        
        buf.append("<rsb:info desc='List all of the comments for an activity.'>");            
        buf.append(nsDeclaration);

        buf.append(authTokenInputXml);
        
        buf.append(firewallInputsXml);
        
        buf.append(shareAuthTokenInputXml);
		
		buf.append(apiKeyInputXml);
                
        buf.append("<input name=activityid             desc='The ID of the activity to get comments for.' required='true'/>");
        buf.append("<input name=maxresults             desc='The maximum number of activities to include in the response, used for paging. For any response, the actual number returned may be less than the specified maxResults. Acceptable values are 0 to 100, inclusive. (Default: 20)' def='20'/>");
        buf.append("<input name=pagetoken              desc='The continuation token, used to page through large result sets.'/>");
        buf.append("<input name=sortorder              desc='The order in which to sort the list of comments. Acceptable values are: \"ascending\" - Sort oldest comments first. (default) \"descending\" - Sort newest comments first.' values='ascending,descending'/>");
        
        buf.append("<output name=kind                  desc='Identifies this resource as a comment. Value: \"plus#comment\".'/>" );
		buf.append("<output name=id                    desc='The ID of this comment.'/>" );
		buf.append("<output name=published             desc='The time at which this comment was initially published.'/>" );
		buf.append("<output name=updated               desc='The time at which this comment was last updated.'/>" );
		buf.append("<output name=actorid               desc='The ID of the actor.'/>" );
		buf.append("<output name=actordisplayname      desc='The name of this actor, suitable for display.'/>" );
		buf.append("<output name=actorurl              desc='A link to the person resource for this actor.'/>" );
		buf.append("<output name=actorimageurl         desc='The URL of the actor&apos;s profile photo. To re-size the image and crop it to a square, append the query string ?sz=x, where x is the dimension in pixels of each side.'/>" );
		buf.append("<output name=verb                  desc='This comment&apos;s verb, indicating what action was performed.'/>" );
		buf.append("<output name=objectobjecttype      desc='The object type of this comment.'/>" );
		buf.append("<output name=objectcontent         desc='The content of this comment.'/>" );
		buf.append("<output name=selflink              desc='Link to this comment resource.'/>" );
		buf.append("<output name=inreplytoid#          desc='The id of the activity.'/>" );
		buf.append("<output name=inreplytourl#         desc='The url of the activity.'/>" );
		buf.append("<output name=etag                  desc='ETag of this response for caching purposes.'/>" );
		
        buf.append("</rsb:info>");
    
        return buf.toString();
    }
}
