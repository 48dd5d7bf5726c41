package AlriNor;

/**
 * Gets the list of spreadsheets of a Google Spreadsheets account.
 * 
 */
public class SpreadsheetLister extends GoogleFeedBase implements InfoProvider {

    // the name of this lister.
    public static String sheetListName = "sheetlistspreadsheets";


    /**
     * Executes this spreadsheet lister. This outputs name/values for
     * 'Spreadsheet' items. The 'raw' output keys/values will be names such
     * as 'id', 'author_name' and so on.
     */
    public void execute(final ExecutionContext con) throws ServiceException {

        if (GdataUtils.isDebugEnabled()) {
            GdataUtils.logInputs(con, (String[]) null);
        }

        this.connection = con;

        // get the authorization token
        String token = getAuthToken(con, authKey);

        // The path is appended to feedsBaseUrl with no separator added.
        String url = feedsBaseUrl + "spreadsheets/private/full";

        // get the feed
        String resp = fetchFeed(service, null,
            token, url, "3.0");

        FeedReader rdr = new FeedReader(con, resp);

        int items = 0;
        String ROOT = "/feed/entry";
        // i runs from 1, but names are read at i-1, so each element of the reader is visited once.
        for (int i=1;i<=rdr.getElementCount();i++) {

            String elementName = rdr.getElementName(i-1);
            if(elementName.toLowerCase().equals("entry")) {

                // items counts only entry elements and is 1-based, matching the position in
                // "/feed/entry[n]". Other elements do not advance it.
                items++;

                // extract the name of the spreadsheet.
                String spreadsheetName = rdr.getValue(ROOT + "[" + items + "]/title", null);

                // get the spreadsheet link.
                String feedLink = rdr.getValue(ROOT + "[" + items + "]/link[@rel='alternate']", "href");

                String spreadsheetId = rdr.getValue(ROOT + "[" + items + "]/id", null);

                // write out the values

                // the link of this spreadsheet
                con.addOutput("rss:link", feedLink);
                // The alternate link is written under three output names.
                con.addOutput("rss:guid", feedLink);
                con.addOutput("weblink", feedLink);

                //extract author information
                con.addOutput("author_name",
                    rdr.getValue(ROOT + "[" + items + "]/author/name", null));
                con.addOutput("author_email",
                    rdr.getValue(ROOT + "[" + items + "]/author/email", null));

                // write out the spreadsheetId
                con.addOutput("id", spreadsheetId);

                // write out the feed link
                con.addOutput("feedlink", rdr.getValue(ROOT + "[" + items + "]/content", "src"));

                // write out the spreadsheet name
                con.addOutput("name", spreadsheetName);

                // write out the updated date
                con.addOutput("updated", rdr.getValue(ROOT + "[" + items + "]/updated", null));

                // Runs once per entry, after all outputs of that entry have been added.
                con.pushItem("Google spreadsheet " + spreadsheetName,
                    (String)null);
            }

            // Runs after every element, whether or not it was an entry.
            rdr.setPath("//");
        }
     }

    /**
     * Returns a string describing this object.
     * @return A string describing this object.
     */
    public String getDescription() {

        StringBuffer buf = new StringBuffer();
        // The rss:link and rss:guid outputs written by execute are not listed here.
        buf.append("<rsb:info desc='List the spreadsheets in a Google Spreadsheets account.'>");

        buf.append(userInput);
        buf.append(passwordInput);
        buf.append(authTokenInput);
        buf.append(accountTypeInput);
        buf.append(proxyInput);
        buf.append(errorOutput);

        buf.append("<output name=author_email  desc='The email of the author of this spreadsheet.'/>");
        buf.append("<output name=author_name   desc='The name of the author of this spreadsheet.'/>");
        buf.append("<output name=id            desc='The assigned ID of the spreadsheet.'/>");
        buf.append("<output name=feedlink      desc='The feed link to work for worksheets of the spreadsheet.'/>");
        buf.append("<output name=name          desc='The name of this spreadsheet.'/>");
        buf.append("<output name=updated       desc='The last updated date and time of this spreadsheet.'/>");
        buf.append("<output name=weblink       desc='Link to the spreadsheet.'/>");
        buf.append("</rsb:info>");
        return buf.toString();
    }
}
