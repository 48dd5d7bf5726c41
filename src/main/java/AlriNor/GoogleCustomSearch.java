/*
 * Runs a Google Custom Search API query that returns Atom, and turns each result entry into an
 * output item. execute checks the required search, id and apikey inputs and appends each non-empty
 * optional input as a URL-encoded parameter. It then fetches one or more pages through WebClient
 * and passes each feed to getCachedToken. getCachedToken writes link, updated, title and summary
 * outputs for each entry. getDescription returns help markup for the same inputs and outputs.
 */
package AlriNor;

public class GoogleCustomSearch extends GoogleService implements CommandHandler {
    /**
     * searches custom web site using the google custom search.
     */
    public void execute(ExecutionContext ctx) throws ServiceException {
        // Trace output is written only when tracing is on, and it happens before any input is
        // checked.
        if (StringUtil.isTraceEnabled()) {
            StringUtil.trace(ctx, (String[]) null);
        }

        // Stored in the inherited context field before any request is made.
        this.context = ctx;

        WebClient globa = new WebClient(ctx);
        // alt=atom makes the service return an Atom feed, which getCachedToken parses as XML.
        String url = "https://www.googleapis.com/customsearch/v1?alt=atom";
        String search = ctx.getInput("search");

        // Required inputs are checked in the order search, id, apikey, so the first missing one is
        // the one reported, and no request is sent.
        if (StringUtil.isEmpty(search)) {
            throw ErrorMessages2.formatWithSource(
                    "SearchCustomException",
                    "The search input must be specified.");
        }

        // URL-encoding keeps spaces, ampersands and equals signs in the user's text from breaking
        // the query string.
        url += "&q=" + StringUtil.urlEncode(search);

        String cx = ctx.getInput("id");

        if (StringUtil.isEmpty(cx)) {
            throw ErrorMessages2.formatWithSource(
                    "SearchCustomException",
                    "The search engine Id must be specified.");
        }

        url += "&cx=" + StringUtil.urlEncode(cx);

        String apikey = ctx.getInput("apikey");

        if (StringUtil.isEmpty(ctx.getInput("apikey"))) {
            throw ErrorMessages2.formatWithSource(
                    "SearchCustomException",
                    "The API key must be specified.");
        }

        url += "&key=" + StringUtil.urlEncode(apikey);

        // Each optional input is appended only when it is non-empty, and always in this fixed
        // order.
        String includeterms = ctx.getInput("includeterms");

        if (!StringUtil.isEmpty(includeterms)) {
            url += "&exactTerms=" + StringUtil.urlEncode(includeterms);
        }

        String excludeterms = ctx.getInput("excludeterms");

        if (!StringUtil.isEmpty(excludeterms)) {
            url += "&excludeTerms=" + StringUtil.urlEncode(excludeterms);
        }

        String linksite = ctx.getInput("linksite");

        if (!StringUtil.isEmpty(linksite)) {
            url += "&linkSite=" + StringUtil.urlEncode(linksite);
        }

        String relatedsite = ctx.getInput("relatedsite");

        if (!StringUtil.isEmpty(relatedsite)) {
            url += "&relatedSite=" + StringUtil.urlEncode(relatedsite);
        }

        String filetype = ctx.getInput("filetype");

        if (!StringUtil.isEmpty(filetype)) {
            url += "&fileType=" + StringUtil.urlEncode(filetype);
        }

        String geolocation = ctx.getInput("geolocation");

        if (!StringUtil.isEmpty(geolocation)) {
            url += "&gl=" + StringUtil.urlEncode(geolocation);
        }

        String safe = ctx.getInput("safe");

        if (!StringUtil.isEmpty(safe)) {
            url += "&safe=" + StringUtil.urlEncode(safe);
        }

        String sitesearch = ctx.getInput("sitesearch");

        if (!StringUtil.isEmpty(sitesearch)) {
            url += "&siteSearch=" + StringUtil.urlEncode(sitesearch);
        }

        String sitesearchfilter = ctx.getInput("sitesearchfilter");

        // Any non-empty value other than include, ignoring case, is sent as exclusion; "Exclude"
        // and "foo" both give e.
        if (!StringUtil.isEmpty(sitesearchfilter)) {
            if (sitesearchfilter.equalsIgnoreCase("include")) {
                url += "&siteSearchFilter=i";
            } else {
                url += "&siteSearchFilter=e";
            }
        }

        String pages = ctx.getInput("num");
        // The parsed count must be between 1 and 100; a value outside that range fails before any
        // request is sent.
        int num = StringUtil.toInt(pages, 10);

        if ((num <= 0) || (num >= 101)) {
            throw ErrorMessages2.formatWithSource(
                    "SearchCustomException",
                    "The Num parameter must between 1 and 100");
        }

        // Below 10, a single request asks for exactly num results; num 7 adds &num=7 and no start
        // offset.
        if (num < 10) {
            String tmpurl = url + "&num=" + num;

            getCachedToken(ctx, globa.fetch(tmpurl));
        } else {

            // one request per page of up to 10 results
            for (int page = 0; page < ((num + 9) / 10); page++) {

                // Pages start at 1, 11, 21 and so on, because start is 1-based, and (num + 9) / 10
                // rounds up, so num 25 gives 3 pages.
                int start = (page * 10) + 1;
                String tmpurl2 = url + "&start=" + start;

                // Only a short last page sends num; for num 25, page three starts at 21 and asks
                // for 25 - 21 + 1 = 5, while full pages send no num.
                if (((num - start) + 1) < 10) {
                    tmpurl2 += "&num=" + ((num - start) + 1);
                }

                // Items from every page go into the same context in page order.
                getCachedToken(ctx, globa.fetch(tmpurl2));
            }
        }
    }

    /**
     * Reads the entries of the returned Atom feed and adds one output item per entry.
     */
    protected void getCachedToken(ExecutionContext ctx, String feed)
            throws ServiceException {
        // Builds a DOM from the feed text and positions at the root feed element, whose children
        // are then walked by index.
        HttpRequest2 hpr = new HttpRequest2();

        hpr.setBuildDom(true);
        hpr.config("CacheContent=true");
        hpr.setInput(feed);
        hpr.setXPath("/feed");

        // Handles only children named entry and skips every other child.
        for (int i = 0; i < hpr.getChildCount(); i++) {
            String rowname = hpr.getChildName(i);

            if (rowname.equals("entry")) {
                // The XPath index is 1-based while i starts at 0, so the first child is selected
                // with [1].
                hpr.setXPath("./[" + (i + 1) + "]");

                for (int j = 0; j < hpr.getChildCount(); j++) {
                    String name = hpr.getChildName(j);
                    String value = hpr.getChildText(j);

                    // The Atom id becomes the link output; children with other names are ignored.
                    if (name.equals("id")) {
                        ctx.addOutput("link", value);
                    } else if (name.equals("updated")) {
                        ctx.addOutput("updated", value);
                    } else if (name.equals("title")) {
                        ctx.addOutput("title", value);
                    } else if (name.equals("summary")) {
                        ctx.addOutput("summary", value);
                    }
                }

                // endItem closes one output item per entry, and setXPath("..") returns to /feed so
                // that i still indexes the feed's children.
                ctx.endItem();
                hpr.setXPath("..");
            }
        }
    }

    /**
     * Describes how to use the command.
     */
    public String getDescription() {
        // The shared namespace, firewall and API key fragments come from inherited fields and are
        // placed ahead of this command's own inputs.
        StringBuffer docs = new StringBuffer();

        docs.append(
                "<rsb:info desc='Search custom web site using the Google custom search.'>");
        docs.append(nsDeclaration);
        docs.append(firewallInputsXml);
        docs.append(apiKeyInputXml);
        docs.append(
                "<input name=search            desc='The search expression. You can use the boolean AND, OR, etc query term.' req=true/>");
        docs.append(
                "<input name=id                desc='The custom search engine ID to scope this search query. You can get it from http://www.google.com/cse' req=true/>");
        docs.append(
                "<input name=includeterms      desc='Identifies a phrase that all documents in the search results must contain.'/>");
        docs.append(
                "<input name=excludeterms      desc='Identifies a word or phrase that should not appear in any documents in the search results.'/>");
        docs.append(
                "<input name=linksite          desc='Specifies that all search results should contain a link to a particular URL.'/>");
        docs.append(
                "<input name=relatedsite       desc='A URL to a page to which all search results should be related.'/>");
        docs.append(
                "<input name=filetype          desc='Restricts results to files of a specified extension.' values='pdf,xls,ppt,doc,wps,swf,txt'/>");
        docs.append(
                "<input name=geolocation       desc='The geolocation parameter value is a two-letter country code. The gl parameter boosts search results whose country of origin matches the parameter value. See the Country Codes page https://developers.google.com/custom-search/docs/xml_results#countryCodes for a list of valid values.'/>");
        docs.append(
                "<input name=num               desc='Number of search results to return. Default is 10, max is 100.'/>");
        docs.append(
                "<input name=safe              desc='You can specify the search safety level. Possible values are: high - enables highest level of safe search filtering. medium - enables moderate safe search filtering. off - disables safe search filtering. If safe is not specified, a value of off is assumed.' values='high,medium,off'/>");
        docs.append(
                "<input name=sitesearch        desc='Restricts results to URLs from a specified site.'/>");
        docs.append(
                "<input name=sitesearchfilter  desc='Specifies whether to include or exclude results from the site named in the sitesearch parameter. Supported values are: include: include content from site, exclude: exclude content from site' values='include,exclude'/>");
        docs.append(
                "<output name=link             desc='The cached URL of the search result.' />");
        docs.append(
                "<output name=updated          desc='The update time of the search result.' />");
        docs.append(
                "<output name=title            desc='The title of the search result.' />");
        docs.append(
                "<output name=summary          desc='The summary of the search result.' />");
        docs.append("</rsb:info>");
        return docs.toString();
    }
}
