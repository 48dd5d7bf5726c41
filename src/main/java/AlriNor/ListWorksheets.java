/*
 * Command that lists the worksheets of a spreadsheet through a feed request. execute picks the
 * feed URL from the feedlink, id or name input, in that order of precedence, and sends a GET with
 * the auth token. It then walks the parsed response and writes one group of outputs and a detail
 * line per entry element. describe returns markup documenting inputs and outputs, built from
 * inherited shared fragments plus the ones specific to this operation.
 */
package AlriNor;

public class ListWorksheets extends SpreadsheetService implements CommandHandler {
  public static String operationName = "sheetlistworksheets";

  public void execute(ExecutionContext executionContext) throws ServiceException {
    if (Utils.isTraceEnabled()) {
      Utils.traceInputs(executionContext, (String[]) null);
    }

    // The context is stored in the inherited field before any inherited helper such as
    // getAuthToken is called.
    this.context = executionContext;

    String authToken = this.getAuthToken(executionContext, productName2);

    String baseFeedUrl = null;

    String link = executionContext.getInput("feedlink");
    String id = executionContext.getInput("id");
    String name = executionContext.getInput("name");

    if (!Utils.isEmpty(link)) {
      baseFeedUrl = link;
    } else if (!Utils.isEmpty(id)) {
      // Only the text after the last slash is kept, so an id ending in /abc123 yields abc123; an
      // id without a slash is used whole, because lastIndexOf returns -1.
      String sheetId = id.substring(id.lastIndexOf("/") + 1);
      baseFeedUrl = feedsBaseUrl + "worksheets/" + sheetId + "/private/full";
    } else {
      // A name is required only when neither a feed link nor an id was given; the URL then comes
      // from getCachedToken, and an empty result means no match.
      if (Utils.isEmpty(name)) {
        throw ErrorMessages2.formatWithSource("ListWorksheetsException", "The feed link, Id, or name must be specified.");
      }

      baseFeedUrl = this.getCachedToken(executionContext, authToken);

      if (Utils.isEmpty(baseFeedUrl)) {
        throw ErrorMessages2.formatWithSource("ListWorksheetsException", "The specified spreadsheet or worksheet cannot be found.");
      }
    }

    String response = sendRequest(OPERATION_GET, null, authToken, baseFeedUrl, "3.0");

    ResponseParser2 parser = new ResponseParser2(executionContext, response);
    String path = "/feed/entry";
    // Counts only entry nodes and gives the 1-based position used in the path predicates, so other
    // nodes in between do not shift the indices.
    int worksheetIndex = 0;

    for (int i = 1; i <= parser.getNodeCount(); i++) {
      // The loop counter is 1-based while getNodeName takes a 0-based index, hence i - 1.
      String elementName = parser.getNodeName(i - 1);

      if (elementName.toLowerCase().equals("entry")) {
        worksheetIndex++;

        // A null second argument reads the element text; later calls pass an attribute name such
        // as src or href to read that attribute instead.
        String worksheetTitle = parser.getValue(path + "[" + worksheetIndex + "]/title", null);
        String worksheetId = parser.getValue(path + "[" + worksheetIndex + "]/id", null);

        executionContext.setOutput("id", worksheetId);
        executionContext.setOutput("rss:guid", worksheetId);
        executionContext.setOutput("sheetname", worksheetTitle);
        executionContext.setOutput("listfeed", parser.getValue(path + "[" + worksheetIndex + "]/content", "src"));
        // Links are chosen by their rel attribute, which tells the cells feed and visualization
        // links apart from the edit link of the same entry.
        executionContext.setOutput("cellsfeed", parser.getValue(path + "[" + worksheetIndex + "]/link[@rel='http://schemas.google.com/spreadsheets/2006#cellsfeed']", "href"));
        executionContext.setOutput("updated", parser.getValue(path + "[" + worksheetIndex + "]/updated", null));
        executionContext.setOutput("rowcount", parser.getValue(path + "[" + worksheetIndex + "]/gs:rowCount", null));
        executionContext.setOutput("colcount", parser.getValue(path + "[" + worksheetIndex + "]/gs:colCount", null));
        executionContext.setOutput("visapilink", parser.getValue(path + "[" + worksheetIndex + "]/link[@rel='http://schemas.google.com/visualization/2008#visualizationApi']", "href"));
        executionContext.setOutput("editlink", parser.getValue(path + "[" + worksheetIndex + "]/link[@rel='edit']", "href"));

        executionContext.addDetail("Google worksheet #" + worksheetIndex, worksheetTitle);
      }

      // The parser path is reset after every node, whether or not it was an entry.
      parser.setCurrentPath("//");
    }
  }

  public String describe() {
    StringBuffer sb = new StringBuffer();

    sb.append("<rsb:info desc='List the worksheets in a Google spreadsheet.'>");

    // Namespace declaration
    sb.append(nsDeclaration);

    // Standard inputs
    sb.append(authTokenInputXml);
    sb.append(emailInputXml);
    sb.append(passwordInputXml);
    sb.append(firewallInputsXml);

    // Input specific to this operation
    sb.append("<input  name=name           desc='The spreadsheet name. If left blank the feedlink or id is required.' />");
    sb.append("<input  name=feedlink       desc='The feed link of the spreadsheet. This can be obtained from the googleSheetListSpreadsheets operation.' />");
    sb.append("<input  name=id             desc='The ID of the spreadsheet. This can be obtained from the googleSheetListSpreadsheets operation.'/>");

    // Standard inputs
    sb.append(shareAuthTokenInputXml);

    // Outputs specific to this operation
    sb.append("<output name=colcount       desc='Indicates the number of columns in the worksheet, including columns that contain only empty cells.'/>");
    sb.append("<output name=id             desc='The ID of the worksheet.' />");
    sb.append("<output name=rowcount       desc='Indicates the number of total rows in the worksheet, including rows that contain only empty cells.'/>");
    sb.append("<output name=sheetname      desc='The name of the worksheet.'/>");
    sb.append("<output name=updated        desc='The date and time the worksheet was last updated.'/>");
    sb.append("<output name=listfeed       desc='The list feed link of the worksheet.'/>");
    sb.append("<output name=cellsfeed      desc='The cells feed link of the worksheet.'/>");
    sb.append("<output name=visfeedlink    desc='The Google visualization API link for the worksheet.'/>");
    sb.append("<output name=editlink       desc='The edit URL of the worksheet contained within the spreadsheet.'/>");

    sb.append("</rsb:info>");

    return sb.toString();
  }
}
