/*
 * Uploads a document to Google Docs in two requests and turns the reply into command outputs.
 * execute builds the upload URL, optionally scoped to a folder given by id or by name, and derives
 * a content type and a convert flag from the type input or a file extension. It then opens an
 * upload session, takes the session URL from the location response header and sends the local file
 * or inline data there. Fields of the returned entry become outputs such as title, id and links;
 * describe lists the inputs and outputs.
 */
package AlriNor;

import java.io.IOException;
import java.util.Hashtable;

public class DocsUploadCommand extends BaseGoogleCommand implements InfoProvider {

	public void execute(ExecutionContext conn) throws ServiceException {

		if (GdataUtils.isDebugEnabled())
			GdataUtils.logInputs(conn, (String[]) null);

		connection = conn;
		String uploadUrl = "https://docs.google.com/feeds/upload/create-session/default/private/full";

		String auth = getAuthToken(conn, WRITELY_SCOPE);

		String parentFolderID = conn.getInput("folderid");
		String parentFolderName = conn.getInput("foldername");

		// A folder id is used in preference to a folder name. Only the text after its last slash
		// is kept, so "a/b/folder:xyz" becomes "folder:xyz", and it goes into the path without
		// encoding.
		if (!GdataUtils.isNullOrEmpty(parentFolderID)) {
			if (parentFolderID.contains("/"))
				parentFolderID = parentFolderID.substring(parentFolderID.lastIndexOf("/") + 1);

			uploadUrl = uploadUrl + "/" + parentFolderID + "/contents";
		} else {
			if (!GdataUtils.isNullOrEmpty(parentFolderName)) {
				// A folder name is resolved through findOrCreateDocument with true, and the
				// returned value is URL-encoded before it goes into the path.
				String parFolder = findOrCreateDocument(conn, parentFolderName, true);
				uploadUrl = uploadUrl + "/" + GdataUtils.encodeUrl(parFolder) + "/contents";
			}
		}

		String type = conn.getInput("type");
		String localFile = conn.getInput("localfile");
		String data = conn.getInput("data");
		String name = conn.getInput("name");

		// Without an explicit type, the extension comes from localfile, else from name. With no
		// dot, lastIndexOf gives -1 and the whole string becomes the type, which then falls to the
		// plain-text default.
		if (GdataUtils.isNullOrEmpty(type)) {
			if (!GdataUtils.isNullOrEmpty(localFile)) {
				type = localFile.substring(localFile.lastIndexOf('.') + 1);
			}
			else if (!GdataUtils.isNullOrEmpty(name)) {
				type = name.substring(name.lastIndexOf('.') + 1);
			}
		}

		String contentType = "text/plain";
		String convert = "true";

		// Matching is case-insensitive, so "PDF" counts as pdf. convert stays "true" for the
		// spreadsheet, word-processing, presentation, rtf and delimited-text types; txt, htm,
		// html, pdf, sxw and any unknown type send "false", and unknown or missing types go as
		// text/plain.
		if (!GdataUtils.isNullOrEmpty(type)) {
			if (type.toLowerCase().equals("xls")) {
				contentType = "application/vnd.ms-excel";
			}
			else if (type.toLowerCase().equals("xlsx")) {
				contentType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			}
			else if (type.toLowerCase().equals("txt")) {
				contentType = "text/plain";
				convert = "false";
			}
			else if (type.toLowerCase().equals("doc")) {
				contentType = "application/msword";
			}
			else if (type.toLowerCase().equals("docx")) {
				contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			}
			else if (type.toLowerCase().equals("htm") || type.toLowerCase().equals("html")) {
				contentType = "text/html";
				convert = "false";
			}
			else if (type.toLowerCase().equals("pdf")) {
				contentType = "application/pdf";
				convert = "false";
			}
			else if (type.toLowerCase().equals("ppt") || type.toLowerCase().equals("pps")) {
				contentType = "application/vnd.ms-powerpoint";
			}
			else if (type.toLowerCase().equals("odt")) {
				contentType = "application/vnd.oasis.opendocument.text";
			}
			else if (type.toLowerCase().equals("ods")) {
				contentType = "application/vnd.oasis.opendocument.spreadsheet";
			}
			else if (type.toLowerCase().equals("rtf")) {
				contentType = "application/rtf";
			}
			else if (type.toLowerCase().equals("csv")) {
				contentType = "text/csv";
			}
			else if (type.toLowerCase().equals("tsv") || type.toLowerCase().equals("tab")) {
				contentType = "text/tab-separated-values";
			}
			else if (type.toLowerCase().equals("sxw")) {
				contentType = "application/vnd.sun.xml.writer";
				convert = "false";
			}
			else {
				contentType = "text/plain";
				convert = "false";
			}
		}
		else {
			convert = "false";
			contentType = "text/plain";
		}

		FileService fs = (FileService) conn.getService("file.service");

		// A missing name is taken from the local file through the file service; with neither name
		// nor localfile the command fails before either upload request.
		if (GdataUtils.isNullOrEmpty(name)) {
			if (GdataUtils.isNullOrEmpty(localFile)) {
				throw ErrorMessages2.formatWithSource("DocsUploadException",
						"Provide a name for the document.");
			}
			try {
				name = fs.getFileName(localFile);
			} catch (IOException e) {
				throw new CommandException(e);
			}
		}

		uploadUrl = uploadUrl + "?convert=" + convert;
		
		Hashtable addHeaders = new Hashtable();
		addHeaders.put("Slug", name);
		addHeaders.put("X-Upload-Content-Type", contentType);
		// This request only opens the upload session: it sends no body, and its Slug and
		// X-Upload-Content-Type headers carry the document name and the content type.
		String result = sendRequest(OPERATION_INSERT, "", auth, uploadUrl, addHeaders, "", contentType, "3.0");

		//the upload url is taken from the response's location header
		String relUrl = "";

		// Without a session URL in the location header the content has nowhere to go, so the
		// command fails here.
		if (responseHeaders.containsKey("location")) {
			relUrl = (String) responseHeaders.get("location");
		} else
			throw ErrorMessages2.formatWithSource("DocsUploadException",
					"The files could not be uploaded.");

		// localfile is checked first, so when both are given the file is sent and data is ignored;
		// data may be an empty string, since only null is refused.
		if (!GdataUtils.isNullOrEmpty(localFile))
			result = sendRequest(OPERATION_UPDATE, "", auth, relUrl, addHeaders, localFile, contentType, "3.0");
		else if (data != null)
			result = sendRequest(OPERATION_UPDATE, data, auth, relUrl, addHeaders, "", contentType, "3.0");
		else
			throw ErrorMessages2.formatWithSource("DocsUploadException", "Either LocalFile or FileData must be specified.");

		// Every output below is read from paths under the entry element of the content request's
		// reply.
		String docType = "/entry";

		FeedReader reader = new FeedReader(connection, result);

		conn.setOutput("title", reader.getValue(docType + "/title", null));
		conn.setOutput("id", reader.getValue(docType + "/id", null));
		conn.setOutput("rss:guid", reader.getValue(docType + "/id", null));
		conn.setOutput("pdflink", reader.getValue(docType + "/content", "src"));
		// Labels go through setOutputs under the label name, which is what the label# output in
		// describe refers to.
		reader.setOutputs("label", docType + "/category[@scheme='http://schemas.google.com/g/2005/labels']", "@label");
		conn.setOutput("kind", reader.getValue(docType + "/category[@scheme='http://schemas.google.com/g/2005#kind']", "label"));
		conn.setOutput("acllink", reader.getValue(docType + "/gd:feedLink[@rel='http://schemas.google.com/acl/2007#accessControlList']", "href"));
		conn.setOutput("weblink", reader.getValue(docType + "/link[@rel='alternate']", "href"));
		conn.setOutput("rss:link", reader.getValue(docType + "/link[@rel='alternate']", "href"));

		String SpreadsheetId = reader.getValue(docType + "/link[@rel='http://schemas.google.com/spreadsheets/2006#tablesfeed']",
				"href");

		// The spreadsheet id is the tables-feed link cut just before "/tables", so a link ending
		// in ".../abc/tables" yields ".../abc"; it is set only when such a link exists.
		if (!GdataUtils.isNullOrEmpty(SpreadsheetId)) {
			SpreadsheetId = SpreadsheetId.substring(0, SpreadsheetId.indexOf("/tables"));
			conn.setOutput("spreadsheetid", SpreadsheetId);
		}

		conn.setOutput("success", "true");
		conn.setStatus("Document uploaded", (String) null);
	}

	/**
	 * Returns the XML description of this command, joining shared auth, product and firewall
	 * fragments with the inputs and outputs specific to the upload.
	 */
	public String describe() {

		StringBuffer spec = new StringBuffer();

		spec.append("<rsb:info desc='Uploads a document to Google Docs.'>");
		spec.append(nsDeclaration);
		spec.append(authTokenInputXml);
		spec.append(emailInputXml);
		spec.append(passwordInputXml);
		spec.append(productName);
		spec.append(serviceType);
		spec.append(firewallInputsXml);
		spec.append("<input name='localfile'     desc='Path to the local file to upload.' />");
		spec.append("<input name='data'          desc='The data to upload, overrides localfile.' />");
		spec.append("<input name='name'          desc='Name assigned to the new document on Google. If not specified the name of the local file will be used.' />");
		spec.append("<input name='type'          desc='Type of document. If not specified the file extension is used.' values='CSV,DOC,DOCX,HTM,HTML,ODS,ODT,PDF,PPS,PPT,RTF,SXW,TAB,TSV,TXT,XLS,XLSX' />");
		spec.append("<input name='folderid'      desc='The ID of the folder where the document is to be located. This can be obtained by a call to googleDocsListDocs with showfolders true. This should appear as folder:XXXXXXX and not the entire http:// url. You may also have to replace %3A with a : ' />");
		spec.append("<input name='foldername'    desc='Name of the folder where the document is to be located.' />");
		spec.append(shareAuthTokenInputXml);
		spec.append("<output name=acllink        desc='Link to the document&apos;s ACL feed.' />");
		spec.append("<output name=id             desc='The ID assigned to the document.' />");
		spec.append("<output name=kind           desc='The type of document (document, spreadsheet, presentation, pdf).' />");
		spec.append("<output name=label#         desc='Label associated with the document (i.e. starred, etc.).' />");
		spec.append("<output name=pdflink        desc='Link to the PDF version of the file.' />");
		spec.append("<output name=success        desc='Indication that the operation was successfully completed.'  />");
		spec.append("<output name=title          desc='The title for the document.' />");
		spec.append("<output name=weblink        desc='The URL that represents a web link to this document.' />");
		spec.append("</rsb:info>");

		return spec.toString();
	}
}
