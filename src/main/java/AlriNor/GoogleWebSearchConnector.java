package AlriNor;

public class GoogleWebSearchConnector extends GoogleService implements CommandHandler
{
    /**
     * Set anew by each execute call and then read by readValue, so readValue works only after
     * parse has run on the current response.
     */
    private JsonParser parser;
    
    public void execute(final ExecutionContext executionContext) throws ServiceException {
        // On App Engine the context is prepared first; on other platforms this step is skipped.
        if (StringUtil.isAppEngine()) {
            StringUtil.prepareAppEngine(executionContext, (String[]) null);
        }
        this.context = executionContext;
        final HttpRequester requester = new HttpRequester(executionContext);
        final String referer = executionContext.getInput("referer");
        // A missing or empty referer leaves the requester's referer unset.
        if (referer != null && !referer.equals("")) {
            requester.setReferer(referer);
        }
        final StringBuffer sb = new StringBuffer();
        sb.append("http://ajax.googleapis.com/ajax/services/search/web?");
        // Only the search text, start and API key are URL-encoded. The results and safesearch
        // values are lowercased and appended as they are, so LARGE is sent as rsz=large.
        sb.append("v=1.0&q=" + StringUtil.urlEncode(executionContext.getInput("search")));
        sb.append("&rsz=" + executionContext.getInput("results").toLowerCase());
        final String start = executionContext.getInput("start");
        // Optional parameters are added only when non-empty; for example, start=8 appends
        // &start=8.
        if (!StringUtil.isNullOrEmpty(start)) {
            sb.append("&start=" + StringUtil.urlEncode(start));
        }
        final String safeSearch = executionContext.getInput("safesearch");
        if (!StringUtil.isNullOrEmpty(safeSearch)) {
            sb.append("&safe=" + safeSearch.toLowerCase());
        }
        final String apiKey = executionContext.getInput("apikey");
        if (!StringUtil.isNullOrEmpty(executionContext.getInput("apikey"))) {
            sb.append("&key=" + StringUtil.urlEncode(apiKey));
        }
        final String response = requester.get(sb.toString());
        (this.parser = new JsonParser()).setBuildDom(true);
        this.parser.config("CacheContent=true");
        this.parser.parse(response);
        // The cursor fields are read once and repeated in every record. A missing field gives an
        // empty string from readValue.
        final String estimatedCount = this.readValue("/json/responseData/cursor/", "estimatedResultCount");
        final String pageIndex = this.readValue("/json/responseData/cursor/", "currentPageIndex");
        final String moreResultsUrl = this.readValue("/json/responseData/cursor/", "moreResultsUrl");
        final String resultsPath = "/json/responseData/results";
        // If the results path is missing or unreadable, the exception is swallowed and count stays
        // 0, so no records are written.
        int count = 0;
        try {
            this.parser.setXPath(resultsPath);
            count = this.parser.getChildCount();
        }
        catch (Exception ex) {}
        for (int i = 0; i < count; ++i) {
            // Array children are addressed 1-based, so i = 0 gives
            // /json/responseData/results/[1]/.
            final String path = resultsPath + "/[" + (i + 1) + "]/";
            // Result classes are compared ignoring case. Results of any other class are skipped
            // and produce no output.
            if (this.readValue(path, "GsearchResultClass").toLowerCase().equals("GwebSearch".toLowerCase())) {
                final String url = this.readValue(path, "url");
                final String title = this.readValue(path, "titleNoFormatting");
                executionContext.setOutput("unescapedurl", this.readValue(path, "unescapedUrl"));
                executionContext.setOutput("url", url);
                executionContext.setOutput("visibleurl", this.readValue(path, "visibleUrl"));
                executionContext.setOutput("cacheurl", this.readValue(path, "cacheUrl"));
                executionContext.setOutput("title", this.readValue(path, "title"));
                executionContext.setOutput("titlenoformatting", title);
                executionContext.setOutput("content", this.readValue(path, "content"));
                executionContext.setOutput("estimatedresultcount", estimatedCount);
                executionContext.setOutput("currentpageindex", pageIndex);
                executionContext.setOutput("moreresultsurl", moreResultsUrl);
                // The URL also serves as the RSS guid of the record.
                executionContext.setOutput("rss:guid", url);
                // Logs each emitted result by its 1-based position and its unformatted title.
                executionContext.log("SearchWeb result " + (i + 1), title);
            }
        }
    }
    
    /**
     * Returns an empty string whenever selecting the node or reading its text throws. Callers
     * therefore never see an exception, but they cannot tell a missing node from an empty one.
     */
    private String readValue(final String path, final String name) {
        String value = "";
        try {
            this.parser.setXPath(path + name);
            value = this.parser.getText();
            // drop the surrounding quotes of the JSON string
            if (value.length() > 2) {
                // Values of two characters or fewer are kept whole. Longer ones lose their first
                // and last character, whatever those characters are.
                value = value.substring(1, value.length() - 1);
            }
            value = this.unescape(value);
        }
        catch (Exception ex) {}
        return value;
    }
    
    private String unescape(final String s) {
        final StringBuffer sb = new StringBuffer();
        final String text = s.replace('\\', '%');
        int i = 0;
        while (i < text.length()) {
            // The test i < length - 5 guarantees that the four digit positions i+2 to i+5 exist,
            // which also satisfies the i < length - 2 test.
            if (text.charAt(i) == '%' && i < text.length() - 2 && text.charAt(i + 1) == 'u' && i < text.length() - 5) {
                final int digit1 = this.hexValue(text.charAt(i + 2));
                final int digit2 = this.hexValue(text.charAt(i + 3));
                final int digit3 = this.hexValue(text.charAt(i + 4));
                final int digit4 = this.hexValue(text.charAt(i + 5));
                // If any of the four characters is not hex, hexValue returned -1 for it, and the
                // '%' is copied as an ordinary character instead.
                if (digit1 >= 0 && digit2 >= 0 && digit3 >= 0 && digit4 >= 0) {
                    sb.append((char)(digit1 << 12 | digit2 << 8 | digit3 << 4 | digit4));
                    // Together with the next line, this moves past the whole six-character
                    // sequence.
                    i += 5;
                    ++i;
                    continue;
                }
            }
            sb.append(text.charAt(i));
            ++i;
        }
        return sb.toString();
    }
    
    /**
     * Maps one hex digit of either case to 0..15; for example, 'b' and 'B' both give 11. Any other
     * char gives -1.
     */
    private int hexValue(final char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }
    
    /**
     * googleInputs, from the superclass chain, follows commonInputs and comes ahead of this
     * connector's own inputs.
     */
    public String getDescription() {
        final StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info desc='Search using the Google web search.'>");
        sb.append(commonInputs);
        sb.append(googleInputs);
        sb.append("<input name=search                  desc='The search terms.' required=true />");
        sb.append("<input name=results                 desc='The size of the results returned.  SMALL contains 4 results, LARGE contains 8 results.' required=true values='LARGE,SMALL' default='LARGE' />");
        sb.append("<input name=start                   desc='The start index of the search results to return.' />");
        sb.append("<input name=safesearch              desc='Restrict search results based on Google&apos;s safe search.' default='ACTIVE' values='ACTIVE,MOMDERATE,OFF' />");
        sb.append("<input name=apikey                  desc='The API key affiliated with your search requests.' />");
        sb.append("<input name=referer                 desc='The referer URL associated with your API key.' />");
        sb.append("<output name=cacheurl               desc='The cached URL of the search result.' />");
        sb.append("<output name=content                desc='The content of the search result.' />");
        sb.append("<output name=title                  desc='The formatted title of the search result.' />");
        sb.append("<output name=titlenoformatting      desc='The unformatted title of the search result.' />");
        sb.append("<output name=unescapedurl           desc='The unescaped URL of the search result.' />");
        sb.append("<output name=url                    desc='The URL of the search result with the query string properly URL escaped.' />");
        sb.append("<output name=visibleurl             desc='The URL of the search result displayed to the user.' />");
        sb.append("<output name=estimatedresultcount   desc='The estimated count of the results returned.' />");
        sb.append("<output name=currentpageindex       desc='The current page index.' />");
        sb.append("<output name=moreresultsurl         desc='The url to get more results.' />");
        sb.append("</rsb:info>");
        return sb.toString();
    }
}
