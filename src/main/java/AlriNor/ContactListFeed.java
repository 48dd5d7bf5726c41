/*
 * Lists Google contacts. execute picks the personal or domain feed URL and turns optional paging,
 * date-range, group, deleted-flag and text-query inputs into query parameters. It fetches the feed
 * with an auth token for the "cp" service and passes the XML to parseFeed through an HttpRequest2
 * parser. getDescription builds the command's input and output schema by joining shared fragments
 * with the inputs and outputs specific to this command.
 */
package AlriNor;

import java.util.Hashtable;

/**
 * Lists all contacts.
 */
public class ContactListFeed extends ContactFeed implements CommandHandler {

    /**
     * Set at the start of each execute call from getAuthToken with service "cp", then sent with
     * the feed request.
     */
    private String authToken = "";
    /**
     * Raw XML of the most recent fetch, replaced on every execute call.
     */
    private String feedXml = "";

    /**
     * Fetches contacts matching a specified query.
     *
     * @param context the ExecutionContext for this command.
     */
    public void execute(ExecutionContext context) throws ServiceException {
        if (StringUtil.isTraceEnabled())
            StringUtil.traceInputs(context,(String[])null);
        // Saved on the instance field before any request is made, so members working without a
        // context argument see the current one.
        this.context = context;
        authToken = this.getAuthToken(context, "cp");


        // Where to fetch from?
        String urlTemplate;
        // An absent or empty domain input selects the signed-in user's own feed; otherwise
        // getContactsUrl builds the URL for that domain.
        if (StringUtil.isNullOrEmpty(context.getValue("domain"))) {
            // Fetching from self.
            urlTemplate = "https://www.google.com/m8/feeds/contacts/default/full";
        }
        else {
            // Fetching from a domain.
            urlTemplate = getContactsUrl(context.getValue("domain"));
        }

        // Set up query parameters.
        Hashtable params = new Hashtable();
        // The value goes through ValueParser.parseInteger and is written back as text, so the
        // parameter carries the parsed number rather than the raw input; empty inputs add no
        // parameter.
        String maxresults = context.getValue("maxresults");
        if (!StringUtil.isNullOrEmpty(maxresults))
            params.put("max-results", "" + ValueParser.parseInteger(maxresults));

        String startindex = context.getValue("startindex");
        if (!StringUtil.isNullOrEmpty(startindex))
            params.put("start-index", "" + ValueParser.parseInteger(startindex));

        String startmodifieddate = context.getValue("startmodifieddate");
        if (!StringUtil.isNullOrEmpty(startmodifieddate)) {
            // startmodifieddate is only reassigned when formatDate succeeds, so on failure the
            // error message quotes the raw input as given.
            try {
                startmodifieddate = formatDate(startmodifieddate);
            }
            catch (Exception e) {
                throw ErrorMessages2.formatWithSource("ContactListException", "The date [{0}] cannot be parsed.",
                                                   new Object[] { startmodifieddate });
            }
            // The lower bound becomes updated-min; the end date below becomes updated-max in the
            // same way.
            params.put("updated-min", startmodifieddate);
        }

        String endmodifieddate = context.getValue("endmodifieddate");
        if (!StringUtil.isNullOrEmpty(endmodifieddate)) {
            try {
                endmodifieddate = formatDate(endmodifieddate);
            }
            catch (Exception e) {
                throw ErrorMessages2.formatWithSource("ContactListException", "The date [{0}] cannot be parsed.",
                                                   new Object[] { endmodifieddate });
            }
            params.put("updated-max", endmodifieddate);
        }

        String group = context.getValue("group");
        if (!StringUtil.isNullOrEmpty(group)) {
            // The group id is passed through unchanged.
            params.put("group", group);
        }

        String showDeleted = context.getValue("showdeleted");
        if (!StringUtil.isNullOrEmpty(showDeleted)) {
            // The flag is normalised through parseBoolean, so the parameter always holds the text
            // of a Java boolean.
            params.put("showdeleted", "" + ValueParser.parseBoolean(showDeleted));
        }

        String query = context.getValue("query");
        // The full-text query is sent as q without any change.
        if (!StringUtil.isNullOrEmpty(query))
            params.put("q", query);

        // Figure out final URL.
        String url = buildUrl(urlTemplate, params);

        // Execute request.
        feedXml = fetchFeed(this.httpClient, null, authToken, url,
                                            "3.0");
        // A null or empty response is raised as an error rather than treated as an empty list.
        if (StringUtil.isNullOrEmpty(feedXml)) {
            throw ErrorMessages2.formatWithSource("ContactListException",
                                               "No results were returned.",
                                               new Object[] { });
        }

        // Parse the feed.
        parser = new HttpRequest2();
        // The parser is enabled, set to cache content and given the XML, in that order, before
        // parseFeed is called.
        parser.setEnabled(true);
        parser.setConfig("CacheContent=true");
        parser.setInput(feedXml);
        parseFeed(context,0,true);
    }

    /**
     * Builds an rsb:info document in a fixed order: shared input fragments, this command's inputs,
     * shared output fragments, then the paging outputs.
     */
    public String getDescription() {
        StringBuffer buf = new StringBuffer();
        buf.append("<rsb:info desc='Lists Google contacts.'>" );
        buf.append(commonInputs);
        buf.append(authInputs);
        buf.append(connectionInputs);
        buf.append(proxyInputs);
        buf.append(pagingInputs);
        buf.append(
            "<input  name=startindex                  " +
            "desc='The 1-based index of the first result to be retrieved.' />" );
        buf.append(
            "<input  name=startmodifieddate           " +
            "desc='The lower bound on entry update dates.(yyyy-MM-dd)' />" );
        buf.append(
            "<input  name=endmodifieddate             " +
            "desc='The upper bound on entry update dates.(yyyy-MM-dd)' />" );
        buf.append(
            "<input  name=showdeleted                 " +
            "desc='Include deleted contacts in the returned contacts feed'/>" );
        buf.append(
            "<input  name=group                       " +
            "desc='The group id constrains the results to only the " +
            "contacts belonging to the group specified.' />" );
        buf.append(
            "<input  name=query                       " +
            "desc='Fulltext query on all contacts data fields.' />" );
        buf.append(
            "<input  name=domain                      " +
            "desc='If specified, determines whether or not to list domain " +
            "contacts. Ex: example.com' />" );
        // Both field filters default to ALL. The &apos; entities keep the quotes from clashing
        // with the single-quoted desc attribute.
        buf.append(
            "<input name=userdefinedfields            " +
            "desc='Comma separated list of the user defined fields to return. " +
            "Use &apos;ALL&apos; to fetch all user defined fields.'  def='ALL' />" );
        buf.append(
            "<input name=extendedproperties           " +
            "desc='Comma separated list of the extended properties to return. " +
            "Use &apos;ALL&apos; to fetch all extended properties.'  def='ALL' />" );
        buf.append(contactOutputs);
        buf.append(outputFields);
        // These four outputs describe paging, and nextindex gives the start index for the
        // following page.
        buf.append(
            "<output name=totalresults                " +
            "desc='The total results returned by the query.' />" );
        buf.append(
            "<output name=startindex                  " +
            "desc='The index of the first result.' />" );
        buf.append(
            "<output name=itemsperpage                " +
            "desc='The items in one page.' />" );
        buf.append(
            "<output name=nextindex                   " +
            "desc='The next index to retrieve next page.' />" );
        // Closes the root element opened at the start.
        buf.append("</rsb:info>");
        return buf.toString();
    }
}
