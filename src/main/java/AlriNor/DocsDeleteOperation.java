/*
 * Deletes a Google Docs document or folder and reports name, id and success as outputs. execute
 * reads the inputs from the execution context and gets an auth token for the document scope. It
 * then builds the request URL from the resolved name and sends a delete request with an If-Match
 * header. getDescription returns the XML info block that lists those same inputs and outputs,
 * built from shared fragments and entries specific to this operation.
 */
package AlriNor;

import java.util.Hashtable;

/**
 * Implements delete document operation for the Google Docs adapter.
 */
public class DocsDeleteOperation extends BaseGoogleCommand implements InfoProvider
{
	/**
	 * Deletes a document from Google Docs.
	 */
	public void execute(ExecutionContext c) throws ServiceException
	{
		if(StringUtil.isTraceEnabled())
			StringUtil.traceInputs(c, (String[]) null);

		connection = c;	
		String id = c.getInput("id");
		String name = c.getInput("name");

		// Fails before any token or network call when both name and id are missing or empty.
		if(StringUtil.isNullOrEmpty(name) && StringUtil.isNullOrEmpty(id))
			throw ErrorMessages2.formatWithSource("DocsDeleteException", "You must specify either name or Id.");
		
		String feed = getAuthToken(c, WRITELY_SCOPE);	
		String user = DEFAULT_FEED_URL;

		// The request URL is built from this resolved name; the id input is only echoed back in
		// the outputs.
		String docName = resolveDocumentPath(c, name, StringUtil.parseBoolean(c.getInput("isfolder"), false));

		String url = user + "/" + StringUtil.urlEncode(docName) + "?delete=true";

		String err = null;
		try
		{
			Hashtable additionalHeaders = new Hashtable();
			// Under HTTP If-Match, "*" deletes whatever the current version is, while a supplied
			// etag lets the server refuse the delete if the document changed after that etag was
			// read.
			if(StringUtil.isNullOrEmpty(c.getInput("etag")))
				additionalHeaders.put("If-Match", "*");
			else
				additionalHeaders.put("If-Match", c.getInput("etag"));
			
			err = sendRequest(OPERATION_DELETE, "", feed, url, additionalHeaders, "3.0");
		}
		catch(FeedException2 xe)
		{
			if(!StringUtil.isNullOrEmpty(err))
				throw new CommandException(err);
			
			throw new CommandException(xe);
		}

		// set outputs
		c.setOutput("name", ""+name);
		c.setOutput("id", ""+id);
		c.setOutput("success", "true");
		c.writeStatus("Document deleted", (String) null);
	}
	
	public String getDescription()
	{
		StringBuffer info = new StringBuffer();
		
		// The shared fragments cover the namespace, auth token, email, password and firewall
		// inputs; the entries after them are the inputs and outputs of this operation.
		info.append("<rsb:info desc='Deletes the specified document from Google Docs.'>");
		info.append(nsDeclaration);
		info.append(authTokenInputXml);
		info.append(emailInputXml);
		info.append(passwordInputXml);
		info.append(firewallInputsXml);
		info.append("<input name='name'          desc='Name of the document to be deleted. Required if &apos;id&apos; is not specified.' />");
		info.append("<input name='id'            desc='The ID of the document to be deleted. Required if &apos;name&apos; is not specified. Providing this reducing the traffic to the Google server.' />");
		info.append("<input name='etag'          desc='The etag value for the document. This prevents deleting a documented updated since the etag value was retreived.' />");
		info.append("<input name='isfolder'      desc='Set if delete a folder.' value='FALSE,TRUE' def='FALSE' />");
		info.append(shareAuthTokenInputXml);
		info.append("<output name=id             desc='The ID of the deleted document. Based on operation input.' />");	
		info.append("<output name=name           desc='The name of the deleted document. Based on operation input.' />");
		info.append("<output name=success        desc='Indication that the operation was successfully completed.'  />");		
		info.append("</rsb:info>");

		return info.toString();
	}
}
