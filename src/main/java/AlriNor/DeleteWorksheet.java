/*
 * Implements a command that removes one worksheet. describe() returns the markup for its inputs
 * and outputs. execute() resolves the worksheet URL from a name, feed link or id, sends a delete
 * request with an If-Match header and reports success. The shared connection field is set before
 * any lookup, and an id given without a feed link is first rewritten into a feedlink input so the
 * sheet lookup can use it.
 */
package AlriNor;

import java.util.Hashtable;

/**
 * <p>Deletes a worksheet from a Google spreadsheet.</p> 
 */

public class DeleteWorksheet extends SpreadsheetService implements CommandHandler
{
   public static String worksheetOpKey = "sheetaddworksheet";
   
   public String describe()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("<rsb:info desc='Delete an existing worksheet in a Google spreadsheet.'>");
      sb.append(nsDeclaration);
      sb.append(authTokenInputXml);
      sb.append(emailInputXml);
      sb.append(passwordInputXml);
      sb.append(firewallInputsXml);
      sb.append("<input  name=name       desc='The spreadsheet name. If left blank the feedlink or id is required.' />");
      sb.append("<input  name=feedlink   desc='The feed link of the spreadsheet. This can be obtained from the googleSheetListSpreadsheets operation.' />");
      sb.append("<input  name=id         desc='The ID of the spreadsheet. This can be obtained from the googleSheetListSpreadsheets operation.'/>");
      sb.append("<input  name=sheetname  desc='The name of the worksheet to be deleted.'/>");
      sb.append(shareAuthTokenInputXml);
      sb.append("<output name=success    desc='Whether the operation was successful or not.' />");
      return sb.toString();
  }

   public void execute(ExecutionContext connection) throws ServiceException
   {   
      if (StringUtil.isGaePlatform())
         StringUtil.notSupported(connection, (String[])null);
      
      this.connection = connection; 
      
      // The value returned here is passed on as the access token to both the sheet lookup and the
      // delete request.
      String accessToken = lookupSpreadsheetUrl(connection, productName2);
      String url = "";
      String feedLink = connection.getInput("feedlink"); 
      String rid = connection.getInput("id");
      // Only the id's last path segment is used, so an id ending in '/abc' yields a feed link
      // ending in 'worksheets/abc/private/full'. The local feedLink variable keeps its empty
      // value, and the id check below still passes.
      if (StringUtil.isEmpty(feedLink) && !StringUtil.isEmpty(rid))
         connection.getInputs().setValue("feedlink", feedsBaseUrl + "worksheets/" + rid.substring(rid.lastIndexOf('/') + 1) + "/private/full");
             
      if (!StringUtil.isEmpty(connection.getInput("name")) || !StringUtil.isEmpty(feedLink) || !StringUtil.isEmpty(rid))
      {
         url = lookupSheetUrl(connection, accessToken, true);
         
         if (StringUtil.isEmpty(url))
            throw ErrorMessages2.formatWithSource("AddWorksheetException", "The specified spreadsheet or worksheet cannot be found.");         
      }         
      else
         throw ErrorMessages2.formatWithSource("AddWorksheetException", "The feed link, Id, or name must be specified.");
      
      // Inserts '/private/full' before the last path segment, so '.../key/wid' becomes
      // '.../key/private/full/wid'.
      int iWorksheets = url.lastIndexOf('/');
      url = url.substring(0, iWorksheets) + "/private/full" + url.substring(iWorksheets, url.length()); 
   
      Hashtable headers= new Hashtable();
      // Without an etag input, the wildcard '*' matches any version, so the delete is
      // unconditional. A given etag limits the delete to that version.
      if (StringUtil.isEmpty(connection.getInput("etag")))
         headers.put("If-Match", "*");   
      else
         headers.put("If-Match", connection.getInput("etag"));
               
      String response = sendRequest(OPERATION_DELETE, null, accessToken, url, headers, "3.0");
                  
      // An empty response body counts as success; any other body becomes the exception message.
      if (StringUtil.isEmpty(response))
      {      
         connection.setOutput("success", "true");
         connection.showMessage("Worksheet deleted.", (String) null);
      }
      else
      {                     
         throw new ConnectorRuntimeException(response);
      }      
   }
}
