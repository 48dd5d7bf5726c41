/*
 * Command "sheetaddrow" adds one row to a worksheet through its list feed. execute first settles
 * the feed URL, taking the listfeed input, else one derived from the id input, else one returned
 * by a lookup keyed on the authentication result. It then turns the map:* inputs into a
 * column-to-value table, posts the XML built from that table, and on an XML reply sets the rowlink
 * and success outputs. describe returns the matching input and output metadata.
 */
package AlriNor;

import java.util.Hashtable;

public class SheetAddRowAction extends SpreadsheetService implements CommandHandler
{
  public static String actionName="sheetaddrow";
  
  public void execute(ExecutionContext cxn) throws ServiceException
  {
    if (StringUtil.isTraceEnabled())
      StringUtil.traceInputs(cxn, (String[])null);
    
    context=cxn;
    
    String spreadsheetName=getAuthToken(cxn, productName2);
    String worksheetID="";

    // The input names differ from the variable names: "id" goes to name, "name" goes to sheetName,
    // and "sheetname" goes to sheetID.
    String name=cxn.getInput("id");
    String sheetName=cxn.getInput("name");
    String sheetID=cxn.getInput("sheetname");
    String listfeed=cxn.getInput("listfeed");
    String url=cxn.getInput("feedlink");

    if (StringUtil.isNullOrEmpty(listfeed))
    {
      if (!StringUtil.isNullOrEmpty(name))
      {
        // get the listfeed URL of the worksheet
        listfeed=name.replaceAll("/worksheets/", "/list/")+"/private/full";
      }
      else
      {
        // Without an id, the sheetname input is required, together with either name or feedlink.
        if (StringUtil.isNullOrEmpty(sheetID) || (StringUtil.isNullOrEmpty(sheetName) && StringUtil.isNullOrEmpty(url)))
        {
          throw ErrorMessages2.formatWithSource("AddRowException", "You must specify (a) listfeed, (b) row Id, (c) Id, (d) both the name and sheetname, or (e) sheetname and feedlink.", new Object[0]);
        }

        // The value returned by getAuthToken is the key for this lookup; an empty result means no
        // feed was found.
        listfeed=removeCachedToken(cxn, spreadsheetName);
        
        if (StringUtil.isNullOrEmpty(listfeed))
        {
          throw ErrorMessages2.formatWithSource("AddRowException", "The specified spreadsheet or worksheet cannot be found.", new Object[0]);
        }
      }
    }
      
    Hashtable records=new Hashtable();

    String column;  

    // Each "map:X" input holds a column name, and its value comes from the input named X, because
    // substring(4) removes "map:". For example, map:Price="Cost" stores input Price under the
    // column "cost". A repeated column name keeps the last value.
    String[] columns=cxn.getInputSet().matchNames("map:*");
    boolean allEmpty=true;
    
    for (int i=0; i < columns.length; ++i)
    {
      column=cxn.getInput(columns[i]).toLowerCase();

      if (column.equals("_id"))
        column="id";

      String value=cxn.getInput(columns[i].substring(4));

      if (!StringUtil.isNullOrEmpty(value))
        allEmpty=false;
      
      records.put(column, value);
    }

    // This also fails when there are no map:* inputs at all, because allEmpty starts as true.
    if (allEmpty)
      throw ErrorMessages2.formatWithSource("AddRowException", "You cannot insert a row of empty data into a spreadsheet.", new Object[0]);

    String payload=buildRowXml(records);

    String s=postEntry(transport, payload, spreadsheetName, listfeed, "3.0");

    // Only a reply that begins with an XML declaration counts as success; any other reply text
    // becomes the exception message.
    if (s.startsWith("<?xml"))
    {
      ResponseParser2 parser=null;
      
      parser=new ResponseParser2(cxn, s);
      // rowlink is the href of the returned entry's edit link.
      cxn.setOutput("rowlink", parser.selectAttribute("/entry/link[@rel='edit']", "href"));

      cxn.setOutput("success", "true");
      
      cxn.setMessage("Row added.", (String)null);
    } 
    else
      throw new ConnectorRuntimeException(s);      
  }
  
  public String describe()
  {
    StringBuffer buffer=new StringBuffer();

    buffer.append("<rsb:info desc='Add a new row to a Google worksheet. Note that this only works with worksheets containing column headers.'>");
    buffer.append(accountInputInfo);
    buffer.append(credentialInputInfo);
    buffer.append(tokenInputInfo);
    buffer.append(connectionInputInfo);
    buffer.append(spreadsheetInputInfo);
    buffer.append("<input name=name         desc='The spreadsheet name. Required if id and listfeed are not specified.' />");
    buffer.append("<input name=sheetname    desc='The worksheet name. Required if id and listfeed are not specified.' default='sheet1' />");
    buffer.append("<input name=id           desc='The ID of the worksheet that you are updating. This can be obtained from the googleSheetListWorksheets operation. If you know the ID, enter it to avoid the extra requests to the server. If left empty, the &apos;name&apos; and &apos;sheetname&apos; or listfeed are required.'/>");
    buffer.append("<input name=listfeed     desc='The listfeed of the worksheet that you are updating. This can be obtained from the googleSheetListWorksheets operation. If you know the listfeed, enter it to avoid the extra requests to the server. If left empty, the &apos;name&apos; and &apos;sheetname&apos; or id are required.'/>");
    buffer.append("<input name=map:*        desc='The column values to add.' required=true />");
    buffer.append(commonItemInfo);
    buffer.append("<output name=rowlink     desc='The link for the new row. This can be used for updating/deleting the row.'/>");
    buffer.append("<output name=success     desc='Indicates the success of the operation.' />");
    buffer.append("</rsb:info>");

    return buffer.toString();
  }
}
