package AlriNor;

/**
 * The base of the Google+ ops: GET requests to the Plus API (https://www.googleapis.com/plus/v1/), with the
 * apikey input and, for private data, the authtoken; the JSON answer is read by path.
 */
public abstract class PlusServiceBase extends GoogleService
{
	public static String baseUrl = "https://www.googleapis.com/plus/v1/";
	public static String apiBaseUrl = baseUrl;
	public static String productName = baseUrl;
	protected static String requestMethod = OPERATION_GET;
	protected static String http = OPERATION_GET;

	protected static String authInputsXml = authTokenInputDesc, authInfo = authTokenInputDesc, authTokenInput = authTokenInputDesc;
	protected static String keyInputs = apiKeyInputXml, keyInfo = apiKeyInputXml, apiKeyInput = apiKeyInputXml;
	protected static String baseInputsXml = namespaceDesc, requestInputs = namespaceDesc;
	protected static String tokenInfo = shareAuthTokenInputXml, shareAuthTokenInput = shareAuthTokenInputXml, connectionInputsXml = shareAuthTokenInputXml, connectionInfo = shareAuthTokenInputXml;
	protected static String proxyInputsXml = firewallInputsXml, settingsInfo = firewallInputsXml;
	protected static String timeoutInputs = timeoutInputXml, outputOptionsXml = otherOutputDesc, responseInputs = otherOutputDesc;

	// the answer, as each op names it
	protected JsonDocument json;
	protected JsonDocument parser;
	protected JsonDocument navigator;
	protected JsonDocument jsonReader;

	public PlusServiceBase()
	{
		setUseApiKey(true);
	}

	protected String request(String verb, String body, String authToken, String url) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url);
	}

	// the text at path of the answer read last, "" if there is none
	protected String readValue(String path)
	{
		JsonDocument doc = json != null ? json : parser != null ? parser : navigator != null ? navigator : jsonReader;
		try
		{
			doc.setXPath(path);
			return doc.getText();
		}
		catch (Exception e)
		{
		}
		return "";
	}

	protected String readJsonValue(String path)
	{
		return readValue(path);
	}

	protected String extractValue(String path)
	{
		return readValue(path);
	}

	/**
	 * Throws the error of a failed request: the fields of Google's JSON error ("error: code:400 message:..."),
	 * else the exception itself.
	 */
	protected void handleError(Exception ex) throws ServiceException
	{
		String error = ex.getMessage() == null ? "" : ex.getMessage().trim();
		if (error.startsWith("{") && error.endsWith("}"))
		{
			JsonDocument doc = new JsonDocument();
			try
			{
				doc.config("CacheContent=true");
				doc.parse(error);
				doc.setXPath("/json/error");
			}
			catch (ClientRuntimeException e)
			{
				throw new ConnectorRuntimeException(ex);
			}
			StringBuffer msg = new StringBuffer();
			for (int i = 0; i < doc.getChildCount(); i++)
			{
				String value = doc.getChildValue(i);
				if (!StringUtil.isEmpty(value))
					msg.append(" ").append(doc.getChildName(i)).append(":").append(value);
			}
			throw new ConnectorRuntimeException("error:" + msg.toString());
		}
		throw new ConnectorRuntimeException(ex);
	}

	protected void handleRequestError(Exception ex) throws ServiceException
	{
		handleError(ex);
	}

	protected void handleFailure(Exception ex) throws ServiceException
	{
		handleError(ex);
	}

	protected void handleException(Exception ex) throws ServiceException
	{
		handleError(ex);
	}
}
