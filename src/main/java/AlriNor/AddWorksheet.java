/*
 * Adds a worksheet to an existing spreadsheet through the inherited spreadsheet request helpers.
 * execute gets an auth token and resolves the worksheets feed address from the feedlink, id or
 * name input. It then builds the worksheet XML from the name, row and column inputs and POSTs it.
 * A reply that begins with an XML declaration sets the success output to true, and any other reply
 * is thrown as the error. getDescription only returns the operation's metadata markup and shares
 * no state with execute.
 */
package AlriNor;

public class AddWorksheet extends SpreadsheetService implements CommandHandler{

  /**
   * Public, static and not final, so any code can reassign the name this handler is known by.
   */
  public static String operationName = "sheetaddworksheet";

  public AddWorksheet() {}

  public String getDescription() {
    StringBuffer retVal = new StringBuffer();
    // The shared DESC_ fragments wrap the input and output declarations, so the markup order is
    // info header, inputs, inputs footer, output.
    retVal.append("<rsb:info desc='Add a worksheet to an exisitng Google spreadsheet.'>");
    retVal.append(DESC_H);
    retVal.append(DESC_I);
    retVal.append(DESC_K);
    retVal.append(DESC_L);
    retVal.append(DESC_INPUTS_H);
    retVal.append("<input  name=name       desc='The spreadsheet name. If left blank the feedlink or id is required.' />");
    retVal.append("<input  name=feedlink   desc='The feed link of the spreadsheet. This can be obtained from the googleSheetListSpreadsheets operation.' />");
    retVal.append("<input  name=id         desc='The ID of the spreadsheet. This can be obtained from the googleSheetListSpreadsheets operation.'/>");
    retVal.append("<input  name=numColumns desc='Indicates the number of columns to be created in the worksheet.' default='10'/>");
    retVal.append("<input  name=numRows    desc='Indicates the number of rows to be created in the worksheet.' default='10'/>");
    retVal.append("<input  name=worksheet  desc='The name for the newly created worksheet.'/>");
    retVal.append(DESC_INPUTS_F);
    retVal.append("<output name=success    desc='Whether the operation was successful or not.' />");
    return retVal.toString();
  }

  public void execute(ExecutionContext context) throws ServiceException {
      if(StringUtil.isTraceEnabled()) {
          StringUtil.traceInputs(context, (String[]) null);
      }
      currentContext = context;
      String token = getAuthToken(context, AUTH_SERVICE);
      String worksheetLink = "";
      String feedlink = context.getInput("feedlink");
      String id = context.getInput("id");
      String name = context.getInput("name");
      // The first non-empty input wins: feedlink, then id, then name. With none of them the
      // operation fails before any request is sent.
      if (!StringUtil.isEmpty(feedlink)) {
          worksheetLink = feedlink;
      } else if (!StringUtil.isEmpty(id)) {
          // Keeps only the text after the last slash, so "a/b/xyz" gives "xyz". An id without a
          // slash gives lastIndexOf -1, plus 1 is 0, so the whole id is kept.
          String spreadsheetId = id.substring(id.lastIndexOf("/")+1);
          worksheetLink = FEEDS_URL + "worksheets/" + spreadsheetId + "/private/full";
      } else if (!StringUtil.isEmpty(name)) {
          // The lookup by name receives the context and the token; an empty result stops the
          // operation with a not-found error.
          worksheetLink = getCachedToken(context, token);
          if (StringUtil.isEmpty(worksheetLink)) {
              throw ErrorMessages2.format("AddWorksheetException", "The specified spreadsheet or worksheet cannot be found.", new Object[0]);
          }
      } else {
          throw ErrorMessages2.format("AddWorksheetException", "The feed link, Id, or name must be specified.", new Object[0]);
      }

      // Get the other inputs
      String numRows = context.getInput("numRows");
      // The size inputs are passed on as raw strings and may be null; the defaults of 10 appear
      // only in the description text.
      String numColumns = context.getInput("numColumns");
      String worksheetName = context.getInput("worksheet");
      // Build the request

      String xml = buildWorksheetXml(worksheetName, numRows, numColumns);

      // Sent the request
      String response = sendRequest(METHOD_POST, xml, token, worksheetLink, "3.0");
      // Success is decided only by the reply's first characters.
      if (response.startsWith("<?xml")) {
          Object parser = null;
          new ResponseParser2(context, response);
          context.setOutput("success", "true");
          context.setStatusMessage("Worksheet added.", null);
      } else {
          throw new ConnectorRuntimeException(response);
      }
  }
}
