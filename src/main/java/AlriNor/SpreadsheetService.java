/*
 * Works with spreadsheet feeds over Atom. Lookup methods fetch a feed, walk its /feed/entry nodes
 * and pick the entry whose title matches a context property. Builder methods produce the XML
 * bodies for row, cell, batch and worksheet updates. Lookups chain: getCachedToken finds a
 * spreadsheet by the "name" property, then lookupSheetUrl and buildTokenKey search that
 * spreadsheet's worksheet feed by "sheetname". buildTokenKey also stores the matched worksheet's
 * row count, column count and edit link in public fields. The last three methods convert between
 * cell labels such as "AB12" and row and column numbers.
 */
package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Spreadsheet Service
 */
public class SpreadsheetService extends GoogleService {

    public static String atomNamespace = "http://www.w3.org/2005/Atom";
    public static String spreadsheetExtendedNamespace = "http://schemas.google.com/spreadsheets/2006/extended";
    public static String spreadsheetNamespace = "http://schemas.google.com/spreadsheets/2006";
    public static String batchNamespace = "http://schemas.google.com/gdata/batch";
    public static String gsxNamespaceDeclaration = "<ns prefix='gsx' name='http://www.vendor.example/ns?GoogleOpsEx/v2/' />";
    public static String feedsBaseUrl = "https://spreadsheets.google.com/feeds/";

    public static String productName2 = "wise";

    // row count, column count and edit link of the last matching worksheet
    public String rowCount = null;
    public String colCount = null;
    public String editLink = null;


    /**
     * Lists the spreadsheets and returns the content src of the entry titled like the "name"
     * property, or "" when none matches; there is no early exit, so with duplicate titles the last
     * match wins.
     */
    protected String getCachedToken(ExecutionContext context, String authToken) throws
            ServiceException {

        String sheetName = context.getProperty("name");
        String url = feedsBaseUrl + "spreadsheets/private/full";

        String rawResponse = sendRequest(OPERATION_GET, null, authToken, url, "3.0");

        String output = "";
        ResponseParser2 responseParser = new ResponseParser2(context, rawResponse);

        int nodes = responseParser.countNodes("/feed/entry");

        for (int i = 1; i <= nodes; ++i) {

            String currentName = responseParser.getValue("/feed/entry[" + i + "]/title", null);

            if (currentName.equals(sheetName)) {

                output = responseParser.getValue("/feed/entry[" + i + "]/content", "src");
            }
        }

        return output;
    }


    protected String removeCachedToken(ExecutionContext context, String authToken)
            throws ServiceException {

        // Passing false makes the lookup return the worksheet's content src rather than its id.
        return lookupSheetUrl(context, authToken, false);
    
    }


    protected String lookupSheetUrl(ExecutionContext context, String authToken,
            boolean getId) throws ServiceException {
        
        // use the given feed link, or look it up by spreadsheet name
        String sheetName = context.getProperty("sheetname");
        String url = StringUtil.valueOrDefault(context.getProperty("feedlink"), "");
        
        // When the spreadsheet lookup also finds nothing, "" is returned at once and no worksheet
        // feed is requested.
        if (StringUtil.isEmpty(url)) {        

            url = getCachedToken(context, authToken);
            
            if (StringUtil.isEmpty(url)) return url;

        } // if, no feed link


        String rawResponse = sendRequest(OPERATION_GET, null, authToken, url, "3.0");
        
        String output = "";

        ResponseParser2 responseParser = new ResponseParser2(context, rawResponse);

        int nodes = responseParser.countNodes("/feed/entry");        

        for (int i = 1; i <= nodes; ++i) {
            
            String currentName = responseParser.getValue("/feed/entry[" + i + "]/title", null);            

            // As in getCachedToken, the last entry with a matching title wins.
            if (currentName.equals(sheetName)) {
                if (getId) {
                    output = responseParser.getValue("/feed/entry[" + i + "]/id", null);
                } else {
                    output = responseParser.getValue("/feed/entry[" + i + "]/content", "src");
                }
            }
        }

        return output;
        
    }


    protected String buildTokenKey(ExecutionContext context, String authToken)
            throws ServiceException {
                
        // use the given feed link, or look it up by spreadsheet name
        String sheetName = context.getProperty("sheetname");
        String url = StringUtil.valueOrDefault(context.getProperty("feedlink"), "");
        
        if (StringUtil.isEmpty(url)) {
        
            url = getCachedToken(context, authToken);
            
            if (StringUtil.isEmpty(url)) return url;

        } // if, no feed link
        
        
    String rawResponse = sendRequest(OPERATION_GET, null, authToken, url, "3.0");
    
    
    String output = "";
    
    ResponseParser2 responseParser = new ResponseParser2(context, rawResponse);
    
    
    // get nodes
    int nodes = responseParser.countNodes("/feed/entry");        
    
    
    for (int i = 1; i <= nodes; ++i) {
    
        String currentName = responseParser.getValue("/feed/entry[" + i + "]/title", null);
    
        if (currentName.equals(sheetName)) {
    
            output = responseParser.getValue("/feed/entry[" + i + "]/link[@rel='http://schemas.google.com/spreadsheets/2006#cellsfeed']", "href");
            // These fields are written only for a matching entry, so after a call with no match
            // they still hold values from an earlier call.
            rowCount = responseParser.getValue("/feed/entry[" + i + "]/gs:rowCount", null);
            colCount = responseParser.getValue("/feed/entry[" + i + "]/gs:colCount", null);
            editLink = responseParser.getValue("/feed/entry[" + i + "]/link[@rel='edit']", "href");
        }
    }

    return output;
    
    }


    protected String lookupRowEditUrl(ExecutionContext context, String authToken)
            throws ServiceException {

        String authToken2 = context.getProperty("id");
        String url = "";

        // With no "id" property the list URL is the worksheet's content src. Otherwise the
        // worksheet id is rewritten, e.g. .../worksheets/K/W becomes .../list/K/W/private/full.
        if (StringUtil.isEmpty(authToken2)) {

            url = removeCachedToken(context, authToken);

        } 
        else {

            url = authToken2.replaceAll("/worksheets/", "/list/");
            
            url += "/private/full";
        
        }

        String editUrl = "";
        // Requests a single entry starting at the "row" property; unlike the other lookups, this
        // request is sent without the version argument.
        url += "?start-index=" + context.getProperty("row") + "&max-results=1&orderby=";
        
        String rawResponse = sendRequest(OPERATION_GET, null, authToken, url);
              
        ResponseParser2 responseParser = new ResponseParser2(context, rawResponse);
        
        int nodes = responseParser.countNodes("/feed/entry");
        
        // With max-results=1 at most one entry is expected; when none comes back, "" is returned.
        for (int i = 1; i <= nodes; ++i) {

            
            editUrl = responseParser.getValue("/feed/entry[" + i + "]/link[@rel='edit']", "href");

        }

        return editUrl;
    }


    public String buildRowXml(Hashtable items) {

        // data is table of key/value pairs
        StringBuffer buff = new StringBuffer();

        buff.append("<?xml version='1.0' encoding='UTF-8'?>");
        buff.append("<entry  xmlns='" + atomNamespace + "' xmlns:gsx='" + spreadsheetExtendedNamespace + "'>");

        // Hashtable enumeration order is unspecified, so the gsx elements may appear in any order;
        // each key becomes an element name and each value is written via toString.
        for(Enumeration e = items.keys() ; e.hasMoreElements() ;) {
            String name = (String) e.nextElement();
            buff.append("<gsx:" + StringUtil.escapeXml(name) + ">" + StringUtil.escapeXml(items.get(name).toString()) + "</gsx:" + StringUtil.escapeXml(name) + ">");
        }

        buff.append("</entry>");

        return buff.toString();
    }


    /**
     * The same url serves as both the entry id and its edit link.
     */
    public String buildCellXml(String url, String col, String row, String data) {

        StringBuffer buff = new StringBuffer();

        buff.append("<?xml version='1.0' encoding='UTF-8'?>");
        buff.append("<entry  xmlns='" + atomNamespace + "' xmlns:gs='" + spreadsheetNamespace + "'>\n");
        buff.append("<id>");
        buff.append(StringUtil.escapeXml(url));
        buff.append("</id>\n");
        buff.append("<link rel=\"edit\" type=\"application/atom+xml\" href=\"" + StringUtil.escapeXml(url) + "\"/>\n");
        buff.append("<gs:cell row='" + StringUtil.escapeXml(row) + "' col='" + StringUtil.escapeXml(col) + "' inputValue='" + StringUtil.escapeXml(data) + "'/>\n");
        buff.append("</entry>\n");

        return buff.toString();
    }

    public String buildBatchXml(String url, Vector data) {
        StringBuffer buff = new StringBuffer();

        buff.append("<?xml version='1.0' encoding='UTF-8'?>");
        buff.append("<feed xmlns='" + atomNamespace + "' xmlns:batch='" + batchNamespace + "' xmlns:gs='" + spreadsheetNamespace +  "'>");
        buff.append("<id>");
        buff.append(StringUtil.escapeXml(url));
        buff.append("</id>");

        for (int i=0; i<data.size(); i++) {
            // Each item must be a Hashtable with String values under "row", "col" and "value".
            Hashtable item = (Hashtable) data.get(i);

            // get the row, col, value
            String row = (String) item.get("row");
            String col = (String) item.get("col");
            String inputval = (String) item.get("value");

            // Example: url .../private/full with row "2" and col "3" gives .../private/full/R2C3
            // and batch id "Row2 Column3".
            String cellUrl = url + "/R" + row + "C" + col;

            buff.append("<entry>");
            buff.append("<batch:id>Row" + StringUtil.escapeXml(row) + " Column" + StringUtil.escapeXml(col) + "</batch:id>");
            buff.append("<batch:operation type=\"update\"/>");
            buff.append("<id>");
            buff.append(StringUtil.escapeXml(cellUrl));
            buff.append("</id>");
            buff.append("<link rel=\"edit\" type=\"application/atom+xml\" href=\"");
            buff.append(StringUtil.escapeXml(cellUrl));
            buff.append("\"/>");
            buff.append("<gs:cell row='" + StringUtil.escapeXml(row) + "' col='" + StringUtil.escapeXml(col) + "' inputValue='" + StringUtil.escapeXml(inputval) + "'/>\n");
            buff.append("</entry>");
        }

        buff.append("</feed>");

        return buff.toString();
    }

    public String buildWorksheetXml(String title, String rowCount, String colCount) {
        StringBuffer buff = new StringBuffer();

        buff.append("<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:gs=\"http://schemas.google.com/spreadsheets/2006\">");
        
        // An empty title is left out, while row and column counts are always written.
        if (!StringUtil.isEmpty(title)) {
            buff.append("<title>" + StringUtil.escapeXml(title) + "</title>");
        }
        
        buff.append("<gs:rowCount>" + StringUtil.escapeXml(rowCount) + "</gs:rowCount>");
        buff.append("<gs:colCount>" + StringUtil.escapeXml(colCount) + "</gs:colCount>");
        buff.append("</entry>");

        return buff.toString();
    }

    /**
     * Joins every digit in the label wherever it sits, so "AB12" gives 12; a label with no digits
     * makes Integer.parseInt throw NumberFormatException.
     */
    public int parseRowNumber(char[] cellLabel) {
        String num = "";

        for (int i=0; i<cellLabel.length; i++) {
            if (Character.isDigit(cellLabel[i])) {
                num += cellLabel[i];
            }
        }

        return Integer.parseInt(num);
    }

    /**
     * Reads the letters as a base-26 number with A=1, which holds for uppercase letters; digits
     * are ignored. "AB12" gives 1*26 + 2 = 28.
     */
    public int parseColumnNumber(char[] cellLabel) {
        int[] digits = new int[cellLabel.length];
        int value = 0;
        int index = 0;

        for (int i=0; i<cellLabel.length; i++) {
            if (Character.isLetter(cellLabel[i])) {
                digits[index] = (cellLabel[i] - 'A' + 1);
                index++;
            }
        }

        // generate the column number
        for (int i=0; i<index; i++) {
            value += digits[i] * (int) Math.pow(26, (index - (i + 1)));
        }

        return value;
    }

    public String toColumnLetters(int cols) {
        // generates column letters (A, B, ..., AA, ...) from a zero-based index
        StringBuffer sb = new StringBuffer();
        // Shifting to one-based numbering makes this the inverse of parseColumnNumber. For 27,
        // cols becomes 28 and (28-1)%26=1 gives B. Then cols becomes (28-1)/26=1, which gives A,
        // so the result is "AB".
        cols++;
        while (cols > 0) {
            sb.insert(0, (char)('A'+(cols-1)%26));
            cols=(cols-1)/26;
        }
        return sb.toString();
        
    }

}
