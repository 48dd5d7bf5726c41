/*
 * Exports a stored document in a requested format and writes it to a local file. The document is
 * resolved to a "type:id" resource identifier, and an export URL is built for that type. The file
 * is then downloaded with an auth token for the matching service. execute reads its inputs from
 * the ExecutionContext and sets the outputs size, format, localfile and success. getDescription
 * returns the XML descriptor declaring those inputs and outputs.
 */
package AlriNor;

public class DocsExporter extends BaseGoogleCommand implements InfoProvider
{

	public void execute(ExecutionContext conn) throws ServiceException
	{
		if(GdataUtils.isAppEngine())
			throw ErrorMessages2.format("DocsExportException","This operation is not supported in the GAE platform.", new Object[0]);
		
		String uriSpreadsheets = "https://spreadsheets.google.com/feeds/download/spreadsheets/Export?key=";
		String uriPresentations = "https://docs.google.com/feeds/download/presentations/Export?id=";
		String uriDocuments = "https://docs.google.com/feeds/download/documents/export/Export?id=";
		String uriDrawings = "https://docs.google.com/feeds/download/drawings/Export?id=";
		
		connection = conn;
		// Only the spreadsheet branch replaces this with "wise", so every other type, pdf links
		// included, gets a token for WRITELY_SCOPE.
		String service = WRITELY_SCOPE;
		String exportUri = null;
		
		String id = conn.getInput("id");
		String name = conn.getInput("name");
		// Lowercased once so the comparisons below ignore case; the format output later echoes the
		// raw input instead.
		String format = conn.getInput("format").toLowerCase();
		String charset = conn.getInput("charset");
				
		// Rejects only when both are null or empty; either one alone passes.
		if (GdataUtils.isNullOrEmpty(name) && GdataUtils.isNullOrEmpty(id)) 
			throw ErrorMessages2.format("DocsExportException","You must specify either name or Id.", new Object[0]);		
	
		// get docId in format "document:xx", "spreadsheet:xx", "presentation:xx"
		String resourceId = findOrCreateDocument(conn,name,false);
		// A usable identifier has exactly one colon: "document:abc" splits into "document" and
		// "abc", while "abc" or "a:b:c" is rejected.
		String[] tempArray = resourceId.split(":");
		if (tempArray.length != 2) throw ErrorMessages2.format("DocsExportException","The Id specified is invalid.", new Object[0]);

		if (tempArray[0].toLowerCase().equals("spreadsheet"))
		{
			service = "wise";
			exportUri = uriSpreadsheets + tempArray[1];
						
			// Only csv, pdf, tsv and html add a URL-encoded gid from the sheet input. For example,
			// format "CSV" with sheet "2" and id "spreadsheet:k1" yields the spreadsheet base plus
			// "k1&exportFormat=csv&gid=2". A format outside the six adds nothing.
			if(format.equals("xls"))
				exportUri += "&exportFormat=xls";
			else if(format.equals("csv"))
				exportUri += "&exportFormat=csv&gid=" + GdataUtils.urlEncode(conn.getInput("sheet"));
			else if(format.equals("pdf"))
				exportUri += "&exportFormat=pdf&gid=" + GdataUtils.urlEncode(conn.getInput("sheet"));
			else if(format.equals("ods"))
				exportUri += "&exportFormat=ods";
			else if(format.equals("tsv"))
				exportUri += "&exportFormat=tsv&gid=" + GdataUtils.urlEncode(conn.getInput("sheet"));
			else if(format.equals("html"))
				exportUri += "&exportFormat=html&gid=" + GdataUtils.urlEncode(conn.getInput("sheet"));
		}
		else if (tempArray[0].toLowerCase().equals("document"))
		{
			exportUri = uriDocuments + GdataUtils.urlEncode(tempArray[1]);
			// Documents send the format twice, as exportFormat and as format.
			exportUri += "&exportFormat=" + GdataUtils.urlEncode(format) + "&format=" + GdataUtils.urlEncode(format);
		}
		else if (tempArray[0].toLowerCase().equals("presentation"))
		{
			exportUri = uriPresentations + GdataUtils.urlEncode(tempArray[1]);
			exportUri += "&exportFormat=" + GdataUtils.urlEncode(format);
		}
		else if (tempArray[0].toLowerCase().equals("drawing"))
		{
			exportUri = uriDrawings + GdataUtils.urlEncode(tempArray[1]);
			exportUri += "&exportFormat=" + GdataUtils.urlEncode(format);
		}
		else if (tempArray[0].toLowerCase().equals("pdf") || tempArray[0].toLowerCase().equals("file"))
		{
			// For pdf and file types the URL is the pdflink input as given; the part after the
			// colon is not used.
			String pdfLink = conn.getInput("pdflink");
			if(GdataUtils.isNullOrEmpty(pdfLink))
				throw ErrorMessages2.format("DocsExportException","The PDF link must be specified for downloading a file.", new Object[0]);
			else
				exportUri = pdfLink;
		}
		
		// Must follow the type branches, since the token is requested for the service chosen
		// there.
		String authToken = getAuthToken(conn, service);
		String data = "";
		String outputFile = "";
		
		data = downloadUrl(serviceType,"",authToken, exportUri, "3.0");
				
		byte[] bytes = null;
		
		if(GdataUtils.isNullOrEmpty(charset))
			bytes = GdataUtils.toBytes(data);
		else
			bytes = GdataUtils.toBytesWithCharset(data,charset);
					
		// An empty download is an error even when localfile is blank; otherwise the bytes are
		// written only when localfile is given.
		if(bytes.length == 0)
			throw ErrorMessages2.format("DocsExportException","No data was returned from the export.", new Object[0]);		
		else
			if(!GdataUtils.isNullOrEmpty(conn.getInput("localfile")))
				GdataUtils.writeToFile(conn, bytes, conn.getInput("localfile"));

		// set up the output values
		conn.setOutput("size",""+data.length());
		conn.setOutput("format",conn.getInput("format"));
		conn.setOutput("localfile",conn.getInput("localfile") );
			
		// return success
		conn.setOutput("success","true" );
		conn.reportStatus("Document exported",null);
	}
	
	public String getDescription()
	{
		StringBuffer sb = new StringBuffer();
		// Attribute values are single-quoted, so apostrophes inside descriptions are written as
		// &apos; entities.
		sb.append("<rsb:info desc='Export a document in a specific format.'>");
		sb.append(authTokenInputXml);
		sb.append(emailInputXml);
		sb.append(passwordInputXml);
		sb.append(firewallInputsXml);
		sb.append(commonInputsXml);
		sb.append("<input name='name'          desc='The name of the document. Required if &apos;id&apos; is not specified.' />");
		sb.append("<input name='id'            desc='The ID of the document to be exported. This value is returned from call to &apos;googleDocsListDocs&apos; and &apos;googleDocsUpload&apos;. Providing this instead of &apos;name&apos; saves on traffic to the Google server.' />");
		sb.append("<input name='localfile'     desc='The path where the downloaded file will be stored.' required='true' />");
		sb.append("<input name='format'        desc='The export format of the downloaded file.' required='true' />");
		sb.append("<input name='sheet'         desc='The # of the sheet to be exported. This is required when exporting a spreadsheet in &apos;HTML&apos;, &apos;PDF&apos;, &apos;CSV&apos; or &apos;TSV&apos; format. This is a 0-based index.' default='0' />");
		sb.append("<input name='pdflink'       desc='Link to download a PDF version of the document.' />");
		sb.append(commonOutputsXml);
		sb.append("<output name='format'       desc='The format of the downloaded file.' />");
		sb.append("<output name='localfile'    desc='The path where the downloaded file is stored.' />");
		sb.append("<output name='size'         desc='The size of the downloaded document.' />");
		sb.append("<output name='success'      desc='Indication that the operation was successfully completed.'  />");
		sb.append("</rsb:info>");
		return sb.toString(); 
	}
}
