/*
 * Runs a command that requests the default user's contact groups feed and hands the response to
 * the inherited feed parser. execute reads the client parameter and optional paging, date-range
 * and deleted-item inputs from the context, adds each one that is present as a query parameter,
 * and then fetches the URL. An empty response is raised as an error, and a non-empty one is loaded
 * into a caching HttpRequest2 before parseFeed runs. getDescription returns the rsb:info markup
 * listing these inputs and outputs.
 */
package AlriNor;

import java.util.Hashtable;

public class ContactGroupList extends ContactFeed implements CommandHandler {
  private String clientParam = "";
  private String response = "";

  public void execute(ExecutionContext context) throws ServiceException {
    if(StringUtil.isTracing()) {
      StringUtil.traceInputs(context, null);
    }
    // The context is stored on the instance before any reads, so the inherited helpers called
    // below can reach it.
    this.context = context;

    // Read input parameters
    clientParam = readInput(context, "cp");

    // Construct request URL
    String requestUrl = "https://www.google.com/m8/feeds/groups/default/full";

    // Add optional parameters to the request URL
    Hashtable urlParameters = new Hashtable();

    String maxResults = context.getValue("maxresults");
    if(!StringUtil.isEmpty(maxResults)) {
      // The input is passed through parseInteger and written back as a decimal string, and only
      // then added as "max-results".
      urlParameters.put("max-results", "" + ValueParser.parseInteger(maxResults));
    }
    String startIndex = context.getValue("startindex");
    if(!StringUtil.isEmpty(startIndex)) {
      urlParameters.put("start-index", "" + ValueParser.parseInteger(startIndex));
    }

    String startModifiedDate = context.getValue("startmodifieddate");
    if(!StringUtil.isEmpty(startModifiedDate)) {
      String queryDate = null;
      // Any failure in formatDate becomes a ContactGroupListException that repeats the raw input
      // in the message, so an unparseable date stops the request before anything is sent.
      try {
        queryDate = formatDate(startModifiedDate);
      } catch (Exception ex) {
        throw ErrorMessages2.formatWithSource("ContactGroupListException", "The date [{0}] cannot be parsed.", new Object[]{startModifiedDate});
      }
      urlParameters.put("updated-min", queryDate);
    }

    String endModifiedDate = context.getValue("endmodifieddate");
    if(!StringUtil.isEmpty(endModifiedDate)) {
      String queryDate = null;
      try {
        queryDate = formatDate(endModifiedDate);
      } catch (Exception ex) {
        throw ErrorMessages2.formatWithSource("ContactGroupListException", "The date [{0}] cannot be parsed.", new Object[]{endModifiedDate});
      }
      urlParameters.put("updated-max", queryDate);
    }

    String showDeleted = context.getValue("showdeleted");
    if(!StringUtil.isEmpty(showDeleted))
      urlParameters.put("showdeleted", "" + ValueParser.parseBoolean(showDeleted));

    // Inputs left empty add no parameter, so the feed's own defaults apply to them.
    requestUrl = buildUrl(requestUrl, urlParameters);

    response = fetch(httpClient, null, clientParam, requestUrl, "3.0");
    // A null or empty body is treated as failure rather than as an empty list.
    if(StringUtil.isEmpty(response)) {
      throw ErrorMessages2.formatWithSource("ContactGroupListException", "No results were returned.", new Object[0]);
    }

    parser = new HttpRequest2();
    parser.setActive(true);
    // Content caching is turned on and the input is set before parseFeed reads from the parser.
    parser.setConfig("CacheContent=true");
    parser.setInput(response);
    parseFeed(context, 1, true);
  }

  public String getDescription() {
    // The inherited fragments (auth scheme, user, password, access token, max results, output)
    // come first, followed by the inputs and outputs specific to this command.
    StringBuffer sb = new StringBuffer();
    sb.append("<rsb:info desc='Lists Google contact groups.'>");

    // Input parameters
    sb.append(authSchemeInfo);
    sb.append(userInfo);
    sb.append(passwordInfo);
    sb.append(accessTokenInfo);
    sb.append(maxResultsInfo);

    // Custom parameters
    sb.append("<input  name=startindex                  desc='The 1-based index of the first result to be retrieved.' />");
    sb.append("<input  name=extendedproperties          desc='Comma separated list of the extended properties to return. Use &apos;ALL&apos; to fetch all extended properties.'  def='ALL'/>");
    sb.append("<input  name=startmodifieddate           desc='The lower bound on entry update dates.(yyyy-MM-dd)' />");
    sb.append("<input  name=endmodifieddate             desc='The upper bound on entry update dates.(yyyy-MM-dd)' />");
    sb.append("<input  name=showdeleted                 desc='Include deleted contact groups in the returned contacts feed'/>");

    // Result parameters
    sb.append(outputInfo);
    sb.append("<output name=etag                        desc='Note, the quotation marks are part of the etag.' />");
    sb.append("<output name=id                          desc='The id of the contact group.' />");
    sb.append("<output name=updated                     desc='The last update time.' />");
    sb.append("<output name=group                       desc='The title of the contact group.' />");
    sb.append("<output name=systemgroup                 desc='Determines if this group is a system group.' />");
    sb.append("<output name=selflink                    desc='The self link of the contact.' />");
    sb.append("<output name=totalresults                desc='The total results returned by the query.' />");
    sb.append("<output name=startindex                  desc='The index of the first result.' />");
    sb.append("<output name=itemsperpage                desc='The items in one page.' />");
    sb.append("<output name=nextindex                   desc='The next index to retrieve next page.' />");

    sb.append("</rsb:info>");
    return sb.toString();
  }
}
