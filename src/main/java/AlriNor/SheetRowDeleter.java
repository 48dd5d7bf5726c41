/*
 * Deletes one worksheet row by sending a request to its edit URL and reports success through the
 * execution context. The URL is taken from the rowlink input when present. Otherwise row plus
 * either id or both name and sheetname are required, and lookupRowEditUrl resolves the URL. An
 * If-Match header carries the etag or a wildcard, and an empty response marks success.
 * getDescription returns the rsb:info markup listing these inputs.
 */
package AlriNor;

import java.util.Hashtable;

public class SheetRowDeleter extends SpreadsheetService implements CommandHandler {

    public static String OPERATION_NAME = "deleterow";

    /**
     * Execute the operation.
     */
    public void execute(ExecutionContext con) throws ServiceException {
        if (GdataUtils.isLogging()) {
            GdataUtils.logInputs(con, null);
        }
        
        context = con;
        
        // Get credential
        String creds = getCredentials(con, productName2);
        String rowLink = con.getInput("rowlink");
        String rowId = con.getInput("row");
        String sheetName = con.getInput("name");
        String sheetId = con.getInput("id");
        String subSheetName = con.getInput("sheetname");
        String rowDeleteUrl = "";

        // rowlink takes precedence: when it is non-empty, row, id, name and sheetname are ignored
        // and no lookup is made.
        if (!GdataUtils.isEmpty(rowLink)) {
            rowDeleteUrl = rowLink;
        } else {
            // Example: row=3 with id passes. row=3 with name but neither sheetname nor id fails,
            // as does any case without row.
            if (GdataUtils.isEmpty(rowId) || 
                  (GdataUtils.isEmpty(sheetId) && (GdataUtils.isEmpty(sheetName) || GdataUtils.isEmpty(subSheetName)))) {
                throw ErrorMessages2.format("DeleteRowException",
                "You must specify (a) rowlink; (b) row and Id; or (c) row, name, and sheetname.");
            }
            rowDeleteUrl = lookupRowEditUrl(con, creds);
            if (GdataUtils.isEmpty(rowDeleteUrl)) {
                throw ErrorMessages2.format(
                  "DeleteRowException", "The specified spreadsheet or worksheet cannot be found.");
            }
        }

        Hashtable headers = new Hashtable();
        // Without an etag, "*" matches any current version of the row. A supplied etag makes the
        // delete conditional on the row being unchanged.
        if (GdataUtils.isEmpty(con.getInput("etag"))) {
            headers.put("If-Match", "*");
        } else {
            headers.put("If-Match", con.getInput("etag"));
        }
            
        String response = null;

        try {
            // Uses the inherited requestMethod and the headers built above, with the version
            // string "3.0".
            response = sendRequest(requestMethod, null, creds, rowDeleteUrl,
                headers, "3.0");
        } catch (ServiceException e) {
            // A ServiceException from the request becomes a CommandException, built from the
            // response text when set and otherwise from the exception.
            if (!GdataUtils.isEmpty(response)) {
                throw new CommandException(response);
            } else {
                throw new CommandException(e);
            }
        }


        // A successful delete returns no body, so any non-empty response text is raised as the
        // error.
        if (GdataUtils.isEmpty(response)) {
            con.setOutput("success", "true");
            con.setMessage("Row deleted.", null);
        } else {
            throw new CommandException(response);
        }
        
    } // execute

  public String getDescription() {
    // The description lists the shared authentication inputs, the sheet-specific inputs, the
    // common inputs and the success output, in that order.
    StringBuffer buffer = new StringBuffer();
    buffer.append("<rsb:info desc='Delete a row from a Google worksheet. Note that this only works with worksheets containing column headers.'>");
    buffer.append(authInputsDesc);

    buffer.append(userInputDesc);

    buffer.append(passwordInputDesc);

    buffer.append(tokenInputDesc);

    buffer.append(sessionInputDesc);


    // SPREADSHEET NAME
    buffer.append("<input name=name       desc='The spreadsheet name. Not needed if specifying &apos;id&apos; or &apos;rowlink&apos;.' />");

    // WORKSHEET NAME
    buffer.append("<input name=sheetname  desc='The worksheet name. Not needed if specifying &apos;id&apos; or &apos;rowlink&apos;.' default='sheet1' />");


    // Sheet Id
    buffer.append("<input name=id         desc='The ID of the worksheet that you are updating. This can be obtained from the googleSheetListWorksheets operation. Not needed if specifying &apos;id&apos; or &apos;rowlink&apos;. Otherwise, if you know the ID, enter it to avoid the extra requests to the server. If left empty, the &apos;name&apos; and &apos;sheetname&apos; are required.'/>");


    // ROW LINK
    buffer.append("<input name=rowlink    desc='The link for the row to be deleted. The can be obtained from the googleSheetQuery operation. If you know rowlink enter it to avoid extra requests to the server. If left empty the &apos;name&apos;, &apos;sheetname&apos; (or &apos;id&apos;) and &apos;row&apos;  are required. '/>");

    // ETAG
    buffer.append("<input name=etag       desc='The ETag value for the row to be deleted. If provided, this will ensure that the row has not been subsequently updated. This can be obtained from the googleSheetQuery operation.' />");

    buffer.append("<input name=row        desc='The row # to be deleted. The column headers cannot be deleted so the first row of data is row 1.' />");

    buffer.append(commonInputsDesc);


    // SUCCESS
    buffer.append("<output name=success   desc='Indicates the success of the operation.' />");


    buffer.append("</rsb:info>");
    return buffer.toString();

  } // getDescription
    
    
} // SheetRowDeleter
