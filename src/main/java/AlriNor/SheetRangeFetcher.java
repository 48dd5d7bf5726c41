/*
 * Reads a block of cells from a spreadsheet worksheet through its cells feed. execute turns the
 * range, minrow and maxrow inputs into start and end bounds, works out the feed URL, and sends one
 * GET request with itself as the RequestHandler. handlePacket adds each body chunk to packetBuffer
 * and hands it to the FeedReader, and parseCell records one feed entry's value in cellValues,
 * widening maxRow and maxCol when no fixed bounds were given. After the request, execute walks the
 * bounds and emits one output item per row with one output per column. cellValues, the bounds,
 * fetchAllRows and pendingError are shared between these methods, so an instance carries state
 * from one call of execute into the next.
 */
package AlriNor;

import java.util.Hashtable;

public class SheetRangeFetcher extends SpreadsheetService
                               implements Operation,CommandHandler,RequestHandler
{
  
  public static String sheetRangeName = "sheetrange";
  
  /**
   * Cell texts keyed as "R<row>C<col>", e.g. "R2C3" for row 2, column 3, filled by parseCell and
   * read by execute.
   */
  protected Hashtable cellValues = new Hashtable();
  
  protected boolean showFormula = false;
  /**
   * When true, parseCell raises maxRow and maxCol to the largest row and column seen in the feed.
   */
  protected boolean fetchAllRows = false;
  
  /**
   * -1 means no bound, so the output loop emits nothing until a range sets the bounds or parseCell
   * raises them.
   */
  protected int maxRow = -1;
  protected int maxCol = -1;
  
  private ResponseBuffer packetBuffer = null;
  private FeedReader feedReader = null;
  /**
   * Holds a parse failure caught in handlePacket, which cannot throw it, so that execute can throw
   * it after the request returns.
   */
  private ServiceException pendingError = null;
  
  public void execute(ExecutionContext calloc)
                    throws ServiceException
  {
    if(StringUtil.isLogEnabled())
      StringUtil.logInputs(calloc, (String[])null);
    context = calloc;
    
    String token = getToken(calloc, productName2);
    String range = calloc.getInput("range");
    String minrow = calloc.getInput("minrow");
    String maxrow = calloc.getInput("maxrow");
    
    int startRow = 1, startCol = 1;
    
    boolean useRowLimits = false;
    
    showFormula = StringUtil.toBoolean(calloc.getInput("showformula"), false); 
    
    // A range is read only when neither minrow nor maxrow is given; with no range either, every
    // cell is fetched and the bounds grow from the data.
    if(StringUtil.isEmpty(maxrow) && StringUtil.isEmpty(minrow)){
      if (StringUtil.isEmpty(range)) 
        fetchAllRows = true;
      else {
        
        // "A1:C4" sets the start bounds from A1 and the end bounds from C4; checkRangeFormat runs
        // first so both corners reach the number parsers only as letters followed by digits.
        if (range.indexOf(':') > -1) {
          String []tmp = range.split(":");
          char []startTmp = tmp[0].toUpperCase().toCharArray();
          char []endTmp = tmp[1].toUpperCase().toCharArray();
          checkRangeFormat(startTmp);
          checkRangeFormat(endTmp);
          
          startRow = parseRowNumber(startTmp);
          startCol = parseColumnNumber(startTmp);
          
          maxRow = parseRowNumber(endTmp);
          maxCol = parseColumnNumber(endTmp);
        } else {
          checkRangeFormat(range.toCharArray());
          
          startRow = parseRowNumber(range.toCharArray());
          startCol = parseColumnNumber(range.toCharArray());
          
          // A single cell such as "B2" is both start and end, so exactly one output is produced.
          maxRow = startRow;
          maxCol = startCol;
        }
      } 
    }else{
      // With row limits, startRow falls back to 1 and maxRow to -1 when the input is missing;
      // maxCol stays -1 here and is raised by parseCell.
      useRowLimits = true;
      
      startRow = StringUtil.toInt(minrow, 1);
      maxRow = StringUtil.toInt(maxrow, -1);
    }
    

    String url = "";
    String id = calloc.getInput("id");
    String name = calloc.getInput("name");
    String sSheetName = calloc.getInput("sheetname");
    String feedUrl = calloc.getInput("cellsfeed");
    String feedLink = calloc.getInput("feedlink");
    
    // URL precedence: cellsfeed as given, else the id with "/worksheets/" turned into "/cells/"
    // plus "/private/full", else a lookup by sheet name together with either name or feedlink.
    if(!StringUtil.isEmpty(feedUrl))
      url = feedUrl;
    else if (!StringUtil.isEmpty(id))
      url = id.replaceAll("/worksheets/", "/cells/") + "/private/full";
    else
    {    
      if (StringUtil.isEmpty(sSheetName) || (StringUtil.isEmpty(name) && StringUtil.isEmpty(feedLink))){
        throw ErrorMessages2.formatWithSource("GetRangeException",
                                    "You must specify (a) Id, (b) sheetname and name,  or (c) sheetname and feedlink.", new Object[0]);
      }
      
      url = buildTokenKey(calloc, token);
      
      if (StringUtil.isEmpty(url))
      {
        throw ErrorMessages2.formatWithSource("GetRangeException", 
                                    "The specified spreadsheet or worksheet cannot be found.", new Object[0]);
      }
    }
    
    // A maxrow above rowCount is lowered to it in both the query and maxRow, e.g. maxrow 500 with
    // rowCount 120 requests max-row=120.
    if(useRowLimits){
      if(StringUtil.toInt(maxrow, 0) > 
          StringUtil.toInt(rowCount, 0)) {
        maxrow = rowCount;
        maxRow = StringUtil.toInt(rowCount, -1);
      }
      
      if(!StringUtil.isEmpty(minrow) && !StringUtil.isEmpty(maxrow))
        url += "?min-row=" + minrow + "&max-row=" + maxrow;
      else if(!StringUtil.isEmpty(minrow))
        url += "?min-row=" + minrow;
      else
        url += "?max-row=" + maxrow;
        
      // Set so that parseCell widens maxCol, which no row-limit input provides.
      fetchAllRows = true;
    }
    else if (!StringUtil.isEmpty(range))
      url += "?range=" + StringUtil.urlEncode(range);
    
    // handlePacket uses feedReader and packetBuffer, so both are created before sendRequest gets
    // this object as its handler.
    feedReader = new FeedReader(calloc);
    feedReader.setHandler(this);
    feedReader.addPath(null, "/feed/entry/", true);
    feedReader.setIncremental(true);
    
    packetBuffer = new ResponseBuffer();
    
    String report = null;
    
    try
    {
      report = sendRequest(httpGet, null, token, url, "3.0", this);
    }
    catch (ServiceException ex)
    {
      // A failed request is passed on as a ConnectorRuntimeException.
      if(!StringUtil.isEmpty(report))
        throw new ConnectorRuntimeException(report);
      else throw new ConnectorRuntimeException(ex);
    }
    
    // Checked before finish, so a parse failure from packet handling reaches the caller as the
    // original ServiceException.
    if(pendingError!=null)
      throw pendingError;
    
    feedReader.finish();
    
    //field output
    for(int i=startRow; i<=maxRow; i++){
      for(int j=startCol; j<=maxCol; j++){
        String key = "R"+i+"C"+j;
        Object val = cellValues.get(key);
        
        calloc.setOutput(columnName(j-1), val==null?"":val.toString());
      }
      
      calloc.pushItem("row: "+i, (String)null);
    }
  }
  
  public void parseCell(ExecutionContext calloc)
                 throws ServiceException
  {
    // Reads the current feed entry from the context, using the gs:cell row and col attributes as
    // its position.
    FeedEntry record = calloc.getCurrentEntry();
    
    String row = record.getValue("gs:cell@row");
    String col = record.getValue("gs:cell@col");
 
    if(fetchAllRows){
      int rowTmp = StringUtil.parseInt(row);
      int colTmp = StringUtil.parseInt(col);
      
      maxRow = rowTmp > maxRow?rowTmp:maxRow;
      maxCol = colTmp > maxCol?colTmp:maxCol;
    }
    
    // The key is built from the raw attribute text, so it matches execute's lookup only when the
    // feed writes plain decimal numbers such as 2 and 3.
    String key = "R"+row+"C"+col;
    
    String value = "";
    
    // With showFormula on, a cell with a non-empty inputValue stores that value and any other cell
    // stores ""; with it off, the cell's text is stored.
    if(!StringUtil.isEmpty(record.getValue("gs:cell@inputValue"))
       && showFormula)
      value = record.getValue("gs:cell@inputValue");
    else if(!showFormula)
      value = record.getValue("gs:cell");
    
    cellValues.put(key, value);
    
    // Clears the entry's values after they have been copied into cellValues.
    record.remove("*");
  }
  
  /**
   * Accepts letters followed by digits: "B12" passes, while "B1C" fails at C and "$B1" fails at $.
   * Text with only letters, only digits, or no characters at all also passes.
   */
  private void checkRangeFormat(char []text)
                         throws ServiceException{
    boolean needNumber = true;
    char c;
    
    for(int i = 0; i<text.length; i++){
      c = text[i];
      
      if(needNumber){
        if(Character.isDigit(c)){
          needNumber = false; continue;
        }
        
        if(!Character.isLetter(c))
            throw ErrorMessages2.formatWithSource("GetRangeException", 
                                      "The range format was invalid. Use the format A1:C4 to specify a range.", new Object[0]); 
      }else{
        if(!Character.isDigit(c))
            throw ErrorMessages2.formatWithSource("GetRangeException", 
                                      "The range format was invalid. Use the format A1:C4 to specify a range.", new Object[0]);
      }
    }
  }
  
  /**
   * Only handlePacket does work; the other RequestHandler callbacks are left empty.
   */
  public void handleStatus(int errorNo, String msg){}
  
  public void handleEntry(String line, int position, String sectionText){  
  }  
  
  public void handleMessage(int warningCode, String warningDescription) 
  {}
  
  public void handleTimeout(int packetSize){}
    
  public void handleCode(int errorCode, String errorDescription){}
  
  public void handleProperty(String header, String value){}
  
  public void handleFlags(String junk, boolean[] list){};
  
  public void handleData(byte[] content, String body, String footer, String name, boolean[] details){}
  
  public void handleName(String sectionText){
  }  
  
  public void handleConnectionInfo(String host, String port, String database, String connString, String subscription, boolean cancel){}
  
  public void handleCancel(int terminate){}
  
  public void handleCount(String name, int attributeCount, String recordText){}
  
  /**
   * Only operation 1 is handled; each chunk is appended and the whole buffer so far is passed to
   * the FeedReader, which was put in incremental mode in execute.
   */
  public void handlePacket(int operation, long offsetOfPayload, int payloadSize, byte[] packet){
    if(operation==1){
      try
      {
        packetBuffer.append(packet);
        feedReader.parse(packetBuffer.getData());
      }
      catch (ServiceException ex)
      {
        pendingError = ex;
      }      
    }
    
  }
  
  /**
   * Builds the XML description of this operation's inputs and output from the shared input texts
   * and fixed input entries.
   */
  public String getDescription()
  {
      StringBuffer sb = new StringBuffer();
      sb.append("<rsb:info desc='Get a specified range of cells from a Google worksheet.'>");
      sb.append(userInputDoc);
      sb.append(passwordInputDoc); 
      sb.append(authTokenInputDoc);
      sb.append(accessTokenInputDoc);
      sb.append(timeoutInputDoc);
      sb.append("<input name=name        desc='The spreadsheet name.' />");
      sb.append("<input name=sheetname   desc='The worksheet name.' default='sheet1' />");
      sb.append("<input name=id          desc='The ID of this worksheet. This can be obtained from the googleSheetListWorksheets operation. If you know the ID, enter it to avoid the extra requests to the server. If left empty, the spreadsheet and worksheet names are required.' />");
      sb.append("<input name=cellsfeed   desc='The cells feed of the worksheet. This can be obtained from the googleSheetListWorksheets operation. If you know the cellsfeed, enter it to avoid the extra requests to the server. If left empty, the &apos;name&apos; and &apos;sheetname&apos; or id are required.'/>");
      sb.append("<input name=range       desc='The cell range you want to get (i.e. &apos;A1:C4&apos;, &apos;A1&apos). If the range is not specified, all cells will be returned.' />");
      sb.append("<input name=minrow      desc='Specifies a minumum row number to return.'/>");
      sb.append("<input name=maxrow      desc='Specifies a maximum row number to return.'/>");
      sb.append("<input name=showformula desc='Whether to return the formula in a cell, or the cell&apos;s value.' "); 
      sb.append(booleanInputDocEnd);
      sb.append("<output name=*          desc='Values of the cells within the specified range. Names of the output parameters will be the columns (i.e. a,b,c...aa,ab,ab...).' />");
      sb.append("</rsb:info>");
      return sb.toString();
  }
}
