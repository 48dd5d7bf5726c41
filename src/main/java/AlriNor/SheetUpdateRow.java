/*
 * Updates one row of a Google worksheet through its row URL. execute takes the row URL from the
 * rowlink input or looks it up from row plus id or name and sheetname, then GETs the current row.
 * The map:* inputs become a column-to-value table, merged with the row's existing columns when the
 * reply is an entry element. The resulting XML is sent back with PUT and an If-Match header. An
 * XML reply counts as success and its edit link becomes the rowlink output; any other reply is
 * thrown as the error.
 */
package AlriNor;

import java.util.Hashtable;

/**
* Updates a row.
*/
public class SheetUpdateRow extends SpreadsheetService implements CommandHandler
{
  public static String sheetupdaterow = "sheetupdaterow";
  
  /**
  * Describes this command.
  */
  public String describe()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<rsb:info desc='Update an exisitng row in a Google worksheet. Note that this only works with worksheets containing column headers.'>");
    sb.append(describeConnection);
    sb.append(describeGoogleCredentials);
    sb.append(describeGoogleFeedControls);
    sb.append(describeGoogleQueryControls);
    sb.append(describeAdditionalRequestHeaders);
    sb.append("<input name=rowlink     desc='The link for the row to be updated. If you know the rowlink, enter it to avoid extra requests to the server. This can be obtained by a call to googleSheetsQuery. If left empty, the spreadsheet, worksheet and row are required.'/>");
    sb.append("<input name=name        desc='The spreadsheet name.' />");
    sb.append("<input name=sheetname   desc='The worksheet name.' default='sheet1' />");
    sb.append("<input name=id          desc='The ID of the worksheet that you are updating. This can be obtained from the googleSheetListWorksheets operation. Not needed if specifying &apos;id&apos; or &apos;rowlink&apos;. Otherwise, if you know the ID, enter it to avoid the extra requests to the server. If left empty, the &apos;name&apos; and &apos;sheetname&apos; are required.'/>");
    sb.append("<input name=row         desc='The row # of data to be updated. The column headers cannot be deleted so the first row of data is row 1.'/>");
    sb.append("<input name=etag        desc='The ETag value for the row to be deleted. If provided, this will ensure that the row has not been subsequently updated. This can be obtained from the googleSheetQuery operation.' />");
    sb.append("<input name=map:*       desc='The column values to be updated.' required='true' />");
    sb.append(describeStandardConnectorOutput);
    sb.append("<output name=rowlink    desc='The link for the updated row. This can be used for updating/deleting the row.'/>");
    sb.append("<output name=success    desc='Indicates the success of the operation.' />");
    sb.append("</rsb:info>");
    return sb.toString();  
  }
  
  /**
  * Executes the update operation.
  */
  public void execute(ExecutionContext ec) throws ServiceException
  {
    if(StringUtil.isTraceEnabled())StringUtil.trace(ec,(String[])null);
    context = ec;
  
    // Whatever getAuthorization returns is passed as the third argument to the lookup and to both
    // requests.
    String url = getAuthorization(ec, serviceName);
    String row = ec.getValue("row");
    String rowLink = ec.getValue("rowlink");
    String name = ec.getValue("name");
    String sheetname = ec.getValue("sheetname");
    String id = ec.getValue("id");
    String rowUrl = "";
    
    // Find the link to the row. If rowlink is supplied, assume that it is correct. Otherwise, look up the row.
    if(!StringUtil.isEmpty(rowLink))
    {
      // A supplied rowlink is used as is, with no lookup request.
      rowUrl = rowLink;
    }
    else
    {
      // Need to validate the required args
      if(StringUtil.isEmpty(row) || (StringUtil.isEmpty(id) && (StringUtil.isEmpty(name) || StringUtil.isEmpty(sheetname))))
      {
        // Thrown when row is missing, or when neither id nor both name and sheetname are given.
        throw new ConnectorRuntimeException("You must specify either rowlink or specify row and either both name, sheetname or id.");
      }
      
      rowUrl = lookupRowEditUrl(ec, url);
      // An empty lookup result means the spreadsheet, worksheet or row was not found.
      if(StringUtil.isEmpty(rowUrl))
        throw new ConnectorRuntimeException("Specified spreadsheet, worksheet or row was not found.");
    }
    
    // Get the current row
    String response = null;
    try{ response = sendRequest(httpGet, null, url, rowUrl, "3.0"); }
    catch(ServiceException e){ if(!StringUtil.isEmpty(response)) throw new ConnectorRuntimeException(response); else throw new ConnectorRuntimeException(e); }
    ResponseParser2 xml = new ResponseParser2(ec, response);

    // Build the row xml from the map entries when the response is not an entry
    String rowXml = null;
    // A reply that is not an entry has no current values to keep, so the row is built from the map
    // inputs alone.
    if(!xml.getRootName().toLowerCase().equals("entry"))
    {
      // Build up the row xml from map entries
      Hashtable map = new Hashtable();
      String[] keys = ec.getAttributes().getNames("map:*");
      for(int i=0; i<keys.length; i++)
      {
        // Each map:x input names a column and the plain x input holds its value, substring(4)
        // dropping the map: prefix; e.g. map:qty = Qty and qty = 5 give column qty with value 5.
        String colKey = ec.getValue(keys[i]).toLowerCase();
        String colVal = ec.getValue(keys[i].substring(4));
        map.put(colKey, colVal);
      }
      rowXml = buildRowXml(map);
    }
    else
    {      
      // Otherwise, merge the mapped values into the existing row values
      Hashtable map = new Hashtable();
      String[] keys = ec.getAttributes().getNames("map:*");
      xml.selectPath("/entry");
      for(int i=0; i<keys.length; i++)
      {
        String colKey = ec.getValue(keys[i]).toLowerCase();
        // A column mapped as _id is matched against the id element.
        if(colKey.equals("_id"))
          colKey = "id";
        String colVal = ec.getValue(keys[i].substring(4));
        
        // Need to run the rows to check if this exists
        int cols = xml.getChildCount();
        // The loop counts from 1 while the child accessors count from 0, hence iCol-1.
        for(int iCol = 1; iCol<=cols; iCol++)
        {
          String colname = xml.getChildName(iCol-1);
          
          // Only do elements
          if(colname.indexOf(":") == -1) continue;
          
          // Only prefixed child names are treated as columns, and their local part is compared
          // with the mapped column.
          String shortname = xml.getLocalName(colname);
          if(shortname.equals(colKey))
          {
            map.put(shortname, colVal);
          }
          else
          {
            // Other columns keep their current value only if nothing is stored yet, so an earlier
            // key's new value survives later passes while a later matching key still replaces an
            // old value.
            if(!map.containsKey(shortname))
            {
              map.put(shortname, xml.getChildValue(iCol-1));
            }
          }
        }  
      }
      
      rowXml = buildRowXml(map);
    }

    // Now update the row                                                                                        
    String responseText = "";
    try
    {
      Hashtable additionalHeaders = new Hashtable();
      // Without an etag, If-Match is *, so the update applies whatever the row's current version;
      // with one, the request names that version.
      if(StringUtil.isEmpty(ec.getValue("etag")))
        additionalHeaders.put("If-Match", "*");
      else
        additionalHeaders.put("If-Match", ec.getValue("etag"));
      responseText = sendRequestWithHeaders(httpPut, rowXml, url, rowUrl, additionalHeaders);
    }
    catch(ServiceException e){ if(!StringUtil.isEmpty(responseText)) throw new ConnectorRuntimeException(responseText); else throw new ConnectorRuntimeException(e); }

    // Only a reply starting with an XML declaration counts as success; anything else is thrown as
    // the error text.
    if(responseText.startsWith("<?xml"))
    {
      xml = new ResponseParser2(ec,responseText);
      rowLink = xml.getAttribute("/entry/link[@rel='edit']", "href");
      ec.setOutput("rowlink", rowLink);
      ec.setOutput("success", "true");
      ec.push("Row updated.", (String)null);
    }
    else
    {
      throw new ConnectorRuntimeException(responseText);
    }
  
  }

  
}
