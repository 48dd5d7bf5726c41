package AlriNor;

import java.util.Hashtable;

/**
 * The base of the Google Docs ops (Documents List API v3): the documents feed, finding a document or folder
 * by name, the ACL and rename entries, downloads. Their requests throw FeedException2; an empty body is none,
 * and a local file is sent as UTF-8 text.
 */
public abstract class BaseGoogleCommand extends GoogleService
{
	public static final String WRITELY_SCOPE = "writely";
	public static final String DEFAULT_FEED_URL = "https://docs.google.com/feeds/default/private/full";

	protected static String sharedInputInfo = nsDeclaration;
	protected static String trailingInputInfo = "<input name=timeout default='60' desc='The seconds a request may take.'/>";
	protected static String INFO_AUTH = nsDeclaration, INFO_USER = emailInputXml, INFO_PASSWORD = passwordInputXml, INFO_TOKEN = authTokenInputXml;
	protected static String INFO_RESOURCE = "<input name=aclid desc='The ACL entry to update (its edit link).' required=true/>"
		+ "<input name=role desc='The new role of the scope: reader, writer or owner.'/>";
	protected static String INFO_OUTPUT = "<output name=aclid desc='The ACL entry.'/><output name=role desc='The role of the scope.'/>"
		+ "<output name=scope desc='The user or group the role is given to.'/><output name=type desc='The type of the scope.'/>"
		+ "<output name=updated desc='When the entry was updated.'/><output name=success desc='Whether the ACL entry was updated.'/>";
	protected static String OUTPUT_ID_DESC = "<output name=id desc='The ID of the document.'/>";
	protected static String OUTPUT_TITLE_DESC = "<output name=title desc='The title of the document.'/>";
	protected static String commonInputsXml = nsDeclaration;
	protected static String commonOutputsXml = "<output name=id desc='The ID of the document.'/>";
	protected static String productName = "";
	// the verb of downloads
	protected static String serviceType = "";

	// the request, its failures as FeedException2
	protected String sendRequest(String verb, String body, String authToken, String url, String version) throws FeedException2
	{
		return sendRequest(verb, body, authToken, url, null, "", null, version);
	}

	protected String sendRequest(String verb, String body, String authToken, String url, Hashtable headers, String version) throws FeedException2
	{
		return sendRequest(verb, body, authToken, url, headers, "", null, version);
	}

	/**
	 * The request with a body of the local file's content, if one is named, else of the text (none if empty),
	 * sent as the content type given (Atom if empty). The response's headers are in responseHeaders.
	 */
	protected String sendRequest(String verb, String body, String authToken, String url, Hashtable headers, String localFile, String contentType, String version) throws FeedException2
	{
		try
		{
			if (!StringUtil.isEmpty(localFile))
				body = StringUtil.fromBytes(java.nio.file.Files.readAllBytes(new java.io.File(localFile).toPath()), "UTF-8");
			return super.sendRequest(verb, StringUtil.isEmpty(body) ? null : body, authToken, url, headers, version, StringUtil.isEmpty(contentType) ? null : contentType);
		}
		catch (FeedException2 e)
		{
			throw e;
		}
		catch (ServiceException e)
		{
			throw new FeedException2(e.getCode(), e.getMessage(), e);
		}
		catch (java.io.IOException e)
		{
			throw new FeedException2("GoogleService", "The file " + localFile + " cannot be read: " + e.getMessage(), e);
		}
	}

	// the content of the url
	protected String downloadUrl(String verb, String body, String authToken, String url, String version) throws FeedException2
	{
		return sendRequest(OPERATION_GET, body, authToken, url, version);
	}

	// the resource id ("document:abc") of the document or folder named, or of the id input if no name is given
	protected String resolveDocumentPath(ExecutionContext ctx, String name, boolean isFolder) throws ServiceException
	{
		if (StringUtil.isEmpty(name))
		{
			String id = StringUtil.valueOrDefault(ctx.getInput("id"), "");
			id = id.substring(id.lastIndexOf('/') + 1);
			return java.net.URLDecoder.decode(id.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
		}
		String url = DEFAULT_FEED_URL + (isFolder ? "/-/folder" : "") + "?showfolders=" + isFolder + "&title-exact=true&title=" + StringUtil.urlEncode(name);
		ResponseParser2 feed = new ResponseParser2(ctx, sendRequest(OPERATION_GET, null, resolveService(ctx, WRITELY_SCOPE), url, "3.0"));
		if (feed.count("/feed/entry") == 0)
			return "";
		return feed.getValue("/feed/entry[1]/gd:resourceId", null);
	}

	// the same, creating the folder if there is none of the name
	protected String findOrCreateDocument(ExecutionContext ctx, String name, boolean isFolder) throws ServiceException
	{
		String id = resolveDocumentPath(ctx, name, isFolder);
		if (!StringUtil.isEmpty(id) || !isFolder)
		{
			if (StringUtil.isEmpty(id))
				throw ErrorMessages2.formatWithSource("DocsException", "The document {0} cannot be found.", name);
			return id;
		}
		String entry = "<?xml version='1.0' encoding='UTF-8'?><entry xmlns='http://www.w3.org/2005/Atom'>"
			+ "<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/docs/2007#folder'/>"
			+ "<title>" + StringUtil.escapeXml(name) + "</title></entry>";
		ResponseParser2 created = new ResponseParser2(ctx, sendRequest(OPERATION_INSERT, entry, resolveService(ctx, WRITELY_SCOPE), DEFAULT_FEED_URL, "3.0"));
		return created.getValue("/entry/gd:resourceId", null);
	}

	// the entry giving the scope the role
	protected String buildAclEntry(String role, String scope, String type)
	{
		return "<?xml version='1.0' encoding='UTF-8'?><entry xmlns='http://www.w3.org/2005/Atom' xmlns:gAcl='http://schemas.google.com/acl/2007'>"
			+ "<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/acl/2007#accessRule'/>"
			+ "<gAcl:role value='" + StringUtil.escapeXml(role) + "'/>"
			+ "<gAcl:scope type='" + StringUtil.escapeXml(type) + "' value='" + StringUtil.escapeXml(scope) + "'/></entry>";
	}

	// the entry renaming a document that has the etag
	protected String buildEntryWithEtag(String etag, String title)
	{
		return "<?xml version='1.0' encoding='UTF-8'?><entry xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005' gd:etag='"
			+ StringUtil.escapeXml(etag) + "'><title>" + StringUtil.escapeXml(title) + "</title></entry>";
	}
}
