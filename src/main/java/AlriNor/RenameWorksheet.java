/*
 * Renames a worksheet. describe returns markup listing the inputs and the single output. execute
 * resolves the spreadsheet's worksheets feed link, then runs ListWorksheets through the same
 * context to find the sheet named oldName. It then sends an update carrying newName and that
 * sheet's row and column counts to the sheet's edit link.
 */
package AlriNor;

import java.util.Hashtable;

public class RenameWorksheet extends SpreadsheetService implements CommandHandler 
{
  public static String operationName = "sheetrenameworksheet";
  
  public String describe() 
  {
    StringBuffer s = new StringBuffer();

    s.append("<rsb:info desc='Rename an exisitng Google worksheet.'>");
    s.append(userInputDesc);
    s.append(passwordInputDesc);
    s.append(authTokenInputDesc);
    s.append(authSchemeInputDesc);
    s.append(accountTypeInputDesc);

    s.append("<input  name=name     desc='The spreadsheet name. If left blank the feedlink or id is required.' />");
    s.append("<input  name=feedlink desc='The feed link of the spreadsheet. This can be obtained from the googleSheetListSpreadsheets operation.' />");
    s.append("<input  name=id       desc='The ID of the spreadsheet. This can be obtained from the googleSheetListSpreadsheets operation.'/>");
    s.append("<input  name=oldName  desc='The old name of the worksheet.' required=true/>");
    s.append("<input  name=newName  desc='The new name for the worksheet.' required=true/>");
   
    s.append(extraInputDesc);

    s.append("<output name=success    desc='Whether the operation was successful or not.' />");

    return s.toString();
  }

  public void execute(ExecutionContext ec) throws ServiceException
  {
    if (StringUtil.isTracing())
      StringUtil.traceInputs(ec, (String[]) null);

    context = ec;
    
    String token          = getAuthToken(ec, productName2);
    String feedLink       = "";
    String fl             = ec.getInput("feedlink");
    String sid            = ec.getInput("id");
    String name           = ec.getInput("name");
    
    // Inputs are tried in priority order: feedlink wins over id, and id wins over name, so a later
    // input is ignored when an earlier one is present.
    if(!StringUtil.isEmpty(fl))
    {  
      feedLink = fl;  
    }
    else if(!StringUtil.isEmpty(sid))
    {     
      // Only the text after the last '/' is used, and with no '/' lastIndexOf gives -1, so the
      // whole id is kept. For example, 'x/abc' and 'abc' both give feedsBaseUrl +
      // 'worksheets/abc/private/full'.
      feedLink = feedsBaseUrl + "worksheets/" + sid.substring(sid.lastIndexOf("/")+1) + "/private/full";
    }
    else if(StringUtil.isEmpty(name))
    {
      throw ErrorMessages2.format("RenameWorksheetException", "The feed link, Id, or name must be specified.", new Object[0]);
    }
    else
    {
      // With only a name, the feed link comes from getCachedToken using the auth token; an empty
      // result stops the rename.
      feedLink = getCachedToken(ec, token);
      
      if(StringUtil.isEmpty(feedLink))
        throw ErrorMessages2.format("RenameWorksheetException", "The specified spreadsheet or worksheet cannot be found.", new Object[0]);
    } 
    
    FeedEntry entry = ec.newEntry();
      
    // Every caller input is copied so the nested ListWorksheets call sees all of them; feedlink is
    // then overwritten with the resolved link.
    for(String key : ec.getInputs().getNames())
    {
      entry.setValue(key, ec.getInput(key));
    }
    entry.setValue("feedlink", feedLink);
    
    String editLink = "";
    String rowCount = "";
    String colCount = "";
    
    String oldName = ec.getInput("oldName");
    // The first sheet whose name equals oldName exactly, case included, is used; later sheets with
    // the same name are ignored.
    for(FeedEntry e2 : ((FeedContext)ec).invoke(new ListWorksheets(), entry))
    {
      if(e2.getValue("sheetname").equals(oldName))
      {
        editLink = e2.getValue("editlink");
        rowCount = e2.getValue("rowcount");
        colCount  = e2.getValue("colcount");
        break;
      }
    }
    
    if(StringUtil.isEmpty(editLink))
    {
      throw ErrorMessages2.format("RenameWorksheetException", "Sheet cannot be renamed: No sheet with name {0} can be found.", new Object[] { oldName });
    }
    
    entry.setValue("sheetname", oldName);   
    String requestXml = buildWorksheetXml(ec.getInput("newName"), rowCount, colCount);
    
    Hashtable additionalHeaders = new Hashtable();
    // In HTTP, If-Match: * lets the update apply whatever the sheet's current version tag is.
    additionalHeaders.put("If-Match", "*");
    String response = sendRequest(OPERATION_UPDATE, requestXml, token, editLink, additionalHeaders, "3.0");
    // A reply that does not start with an XML declaration is treated as an error, and its whole
    // text becomes the exception message.
    if(response.startsWith("<?xml"))
    {
      new ResponseParser2(ec, response);
      ec.setOutput("success", "true");
      ec.logMessage("Worksheet renamed.", (String) null);
    } 
    else
    {
      throw new ConnectorRuntimeException(response);
    }
  }

}
