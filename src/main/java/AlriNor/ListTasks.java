/*
 * Lists the tasks of one task list. It builds a request URL from the inputs, sends it with the
 * base class's sendRequest and parses the JSON reply. It then emits one output record per item,
 * with each item field as a column plus the next page token. getDescription returns the matching
 * info markup, naming the shared input groups and this operation's own inputs and outputs.
 */
package AlriNor;

public class ListTasks extends GoogleOperationBase implements CommandHandler
{
        public void execute(ExecutionContext context) throws ServiceException
        {
            // With debugging enabled, the inputs are logged before any of them is used.
            if (StringUtil.isDebugEnabled())
                StringUtil.logInputs(context, (String[]) null);
                    
			// The context is stored on the base object before resolveClient and sendRequest run.
			this.context = context;
		    String client = resolveClient(context, clientName);
			// Example: a tasklistid of abc gives baseUrl plus lists/abc/tasks, followed by the
			// query string built below.
			String prefixUrl = baseUrl + "lists/";

			String tasklistid = context.getInput("tasklistid");
			// A missing or empty tasklistid stops the call before any request is made.
			if (StringUtil.isNullOrEmpty(tasklistid))  throw new ConnectorRuntimeException("The 'tasklistid' parameter must be specified.");
			prefixUrl += tasklistid + "/tasks";

            // other parameters
            String maxresults = context.getInput("maxresults");
            String pagetoken = context.getInput("pagetoken");
            String completedmax = context.getInput("completedmax");
            String completedmin = context.getInput("completedmin");
            String duemax = context.getInput("duemax");
            String duemin = context.getInput("duemin");
            String updatedmin = context.getInput("updatedmin");
            // showcompleted falls back to true, and showdeleted and showhidden fall back to false,
            // matching the defaults stated in getDescription.
            boolean showcompleted = StringUtil.parseBoolean(context.getInput("showcompleted"), true);
            boolean showdeleted = StringUtil.parseBoolean(context.getInput("showdeleted"), false);
            boolean showhidden = StringUtil.parseBoolean(context.getInput("showhidden"), false);

            // These three flags are always written, so the query string always starts with ? and
            // each optional parameter below can begin with &.
            prefixUrl += "?showCompleted=" + StringUtil.formatBoolean(showcompleted);
            prefixUrl += "&showDeleted=" + StringUtil.formatBoolean(showdeleted);
            prefixUrl += "&showHidden=" + StringUtil.formatBoolean(showhidden);

			// Optional parameters are added only when non-empty and are appended as given, without
			// encoding, e.g. a maxresults of 10 adds &maxResults=10.
			if (! StringUtil.isNullOrEmpty(maxresults) ) prefixUrl += "&maxResults=" + maxresults;
			if (! StringUtil.isNullOrEmpty(pagetoken) ) prefixUrl += "&pageToken=" + pagetoken;
			if (! StringUtil.isNullOrEmpty(completedmax) ) prefixUrl += "&completedMax=" + completedmax;
			if (! StringUtil.isNullOrEmpty(completedmin) ) prefixUrl += "&completedMin=" + completedmin;
			if (! StringUtil.isNullOrEmpty(duemax) ) prefixUrl += "&dueMax=" + duemax;
			if (! StringUtil.isNullOrEmpty(duemin) ) prefixUrl += "&dueMin=" + duemin;
			if (! StringUtil.isNullOrEmpty(updatedmin) ) prefixUrl += "&updatedMin=" + updatedmin;

			String xml = "";

			// A ServiceException is passed to handleError; when sendRequest throws, xml keeps its
			// empty starting value.
			try {
				xml = sendRequest(requestMethod, null, client, prefixUrl);
			}
			catch (ServiceException se) {
				if (! StringUtil.isNullOrEmpty(xml)) throw new ConnectorRuntimeException(xml);
				handleError(se);
			}

            // Each call creates a new navigator over the reply, caching the content and returning
            // parsed values rather than raw strings.
            json = new JsonNavigator();
            json.setActive(true);
            json.config("CacheContent=true");
            json.config("ReturnRawString=false");
            json.input(xml);
            
            // save the pagination token here
            String nextPageToken = readValue("/json/nextPageToken/");

            // move to the items element
            json.setXPath("/json/items");
            // Items are addressed with 1-based indices in the XPath, so the loop runs from 1 to
            // the item count; when there are no items, no records are produced.
            int colCnt = json.getCount();
            int i = 0;
            for (i = 1; i <= colCnt; i++)
            {
                // move to the current item
                json.setXPath("/json/items/[" + i + "]");
                
                // add values
                for(int y=0; y<json.getCount(); y++)
                {
                    String val = json.getValue(y);

                    // add the column
                    context.addOutput(json.getName(y), val);
                }
                
                // add values
                context.addOutput("nextpagetoken", nextPageToken);
                
                // Pushing closes the row; records are named Task 1, Task 2 and so on.
                context.pushRecord("Task " + i, null);
                
                json.setXPath("/json/items/[" + i + "]");
            }
        }

        public String getDescription()
        {
            // The shared input groups come first, followed by this operation's inputs and then the
            // output columns that execute produces.
            StringBuffer sb = new StringBuffer();
            sb.append("<rsb:info desc='List all tasks in a Google account.'>");

            sb.append(commonInputs);
            sb.append(authInputs);
            sb.append(proxyInputs);
            sb.append(firewallInputs);
            sb.append(sslInputs);
            sb.append(timeoutInputs);
            sb.append(otherInputs);

            sb.append("<input name=tasklistid      desc='The task list identifier.' required='true'/>");
            sb.append("<input name=maxresults      desc='The maximum number of elements to return with this request.'/>");
            sb.append("<input name=pagetoken       desc='Token specifying the result page to return.'/>");
			sb.append("<input name=completedmax    desc='Upper bound for a task&apos;s completion date (as a RFC 3339 timestamp) to filter by. For instance: 2010-10-15T11:03:47.681Z'/>");
			sb.append("<input name=completedmin    desc='Lower bound for a task&apos;s completion date (as a RFC 3339 timestamp) to filter by. For instance: 2010-10-15T11:03:47.681Z'/>");
			sb.append("<input name=dueMax          desc='Upper bound for a task&apos;s due date (as a RFC 3339 timestamp) to filter by. For instance: 2010-10-15T11:03:47.681Z'/>");
			sb.append("<input name=dueMin          desc='Lower bound for a task&apos;s due date (as a RFC 3339 timestamp) to filter by. For instance: 2010-10-15T11:03:47.681Z'/>");
            sb.append("<input name=showcompleted   desc='Flag indicating whether completed tasks are returned in the result. Optional. The default is True.' />");
            sb.append("<input name=showdeleted     desc='Flag indicating whether deleted tasks are returned in the result. Optional. The default is False.' />");
            sb.append("<input name=showhidden      desc='Flag indicating whether hidden tasks are returned in the result. Optional. The default is False.' />");
            sb.append("<input name=updatedmin      desc='Lower bound for a task&apos;s last modification time (as a RFC 3339 timestamp) to filter by. For instance: 2010-10-15T11:03:47.681Z'/>");

            sb.append("<output name=kind           desc='The type of the resource.'/>");
            sb.append("<output name=id             desc='The task identifier.'/>");
            sb.append("<output name=etag           desc='The ETag of the resource.'/>");
            sb.append("<output name=title          desc='The title of the task.'/>");
            sb.append("<output name=updated        desc='The last modification time of the task.'/>");
            sb.append("<output name=selflink       desc='The URL pointing to this task. Used to retrieve, update, or delete this task.'/>");
            sb.append("<output name=parent         desc='The parent task identifier. This field is omitted if it is a top-level task. This field is read-only.'/>");
            sb.append("<output name=position       desc='String indicating the position of the task among its sibling tasks under the same parent task or at the top level.'/>");
            sb.append("<output name=notes          desc='Notes describing the task.'/>");
            sb.append("<output name=status         desc='Status of the task. This is either needsAction or completed.'/>");
            sb.append("<output name=due            desc='Due date of the task (as an RFC 3339 timestamp).'/>");
            sb.append("<output name=completed      desc='Completion date of the task (as an RFC 3339 timestamp).'/>");
            sb.append("<output name=deleted        desc='Flag indicating whether the task has been deleted. The default is False.'/>");
            sb.append("<output name=hidden         desc='Flag indicating whether the task is hidden.'/>");
            sb.append("<output name=nextpagetoken  desc='The token that can be used to request the next page of this result.'/>");
			sb.append("</rsb:info>");

			return sb.toString();
		}
    }
