package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The base of the Google Data ops: the rsb:info fragments of their common inputs and outputs, and their
 * requests: Atom bodies with the GData-Version header, authorized by an OAuth 2.0 access token (resolveService),
 * through the firewall inputs if given.
 */
public abstract class GoogleService
{
	public static final String OPERATION_GET = "GET";
	public static final String OPERATION_INSERT = "POST";
	public static final String OPERATION_UPDATE = "PUT";
	public static final String OPERATION_DELETE = "DELETE";
	protected static final String httpClient = OPERATION_GET, service = OPERATION_GET;
	protected static final String httpGet = OPERATION_GET;
	protected static final String httpPut = OPERATION_UPDATE;
	protected static final String FETCH_METHOD = OPERATION_GET;
	protected static final String CREATE_METHOD = OPERATION_INSERT;
	protected static final String UPDATE_METHOD = OPERATION_UPDATE;
	protected static String insertMethod = OPERATION_INSERT;
	protected static String responseListener = OPERATION_UPDATE;
	protected static String deleteVerb = OPERATION_DELETE;

	protected static String namespaceDesc = "<input name=gdataversion default='2' desc='The version of the Google Data protocol the requests ask for.'/>";
	protected static String nsDeclaration = namespaceDesc;
	protected static String userInputDesc = "<input name=email desc='The Google account (for ClientLogin, which Google retired: give authtoken).'/>";
	protected static String emailInputXml = userInputDesc;
	protected static String passwordInputDesc = "<input name=password desc='The password of the Google account.'/>";
	protected static String passwordInputXml = passwordInputDesc;
	protected static String authTokenInputDesc = "<input name=authtoken desc='The OAuth access token the requests are authorized with (GetOAuthAccessToken).'/>";
	protected static String authTokenInputXml = authTokenInputDesc;
	protected static String etagInputXml = "<input name=etag desc='The ETag the entry must still have to be changed; any by default.'/>";
	protected static String firewallInputsXml = "<input name=firewall_type values='NONE,TUNNEL,SOCKS4,SOCKS5' desc='The type of the firewall the requests go through.'/>"
		+ "<input name=firewall_server desc='The firewall host.'/><input name=firewall_port desc='The firewall port.'/>";
	protected static String shareAuthTokenInputXml = "<input name=shareauthtoken default='true' desc='Whether the authtoken is kept for the next requests of the connection.'/>";
	protected static String apiKeyInputXml = "<input name=apikey desc='The API key of the application (from the APIs Console), sent with each request.'/>";
	protected static String timeoutInputXml = "<input name=timeout default='60' desc='The seconds a request may take.'/>";
	protected static String accountInputInfo = userInputDesc + passwordInputDesc, accountInputDoc = accountInputInfo, credentialInputDoc = passwordInputDesc;
	protected static String authInputInfo = authTokenInputDesc, tokenInputInfo = shareAuthTokenInputXml, tokenInputDoc = authTokenInputDesc, scopeInputInfo = apiKeyInputXml;
	protected static String otherInputInfo = namespaceDesc, baseInputDoc = namespaceDesc, commonInputs = namespaceDesc, googleInputs = apiKeyInputXml;
	protected static String proxyInputInfo = timeoutInputXml, proxyInputDoc = firewallInputsXml, firewallInputInfo = firewallInputsXml, connectionInputDoc = shareAuthTokenInputXml, timeoutInputDoc = timeoutInputXml;
	protected static String otherOutputDesc = "<output name=feed_* desc='The elements of the feed, with each of its entries.'/>";
	protected static String maxResultsInfo = "<input name=maxresults desc='The most entries a page of the feed gives.'/>";
	protected static String pagingInputs = maxResultsInfo, maxResultsInputXml = maxResultsInfo;
	protected static String userInputDoc = userInputDesc, passwordInputDoc = passwordInputDesc, authTokenInputDoc = authTokenInputDesc, accessTokenInputDoc = shareAuthTokenInputXml, booleanInputDocEnd = "default='false' values='true,false'/>";
	protected static String contactOutputs = "<output name=success desc='Whether the request succeeded.'/>";
	protected static String sharedInfo = namespaceDesc;
	protected static String baseInputInfo = namespaceDesc;
	protected static String authSchemeInfo = namespaceDesc;
	protected static String authInputs = authTokenInputDesc;
	protected static String accessTokenInfo = authTokenInputDesc;
	protected static String connectionInputs = userInputDesc + passwordInputDesc;
	protected static String userInfo = userInputDesc;
	protected static String passwordInfo = passwordInputDesc;
	protected static String proxyInputs = firewallInputsXml;
	protected static String firewallInputs = firewallInputsXml;
	protected static String settingsInputInfo = firewallInputsXml;
	protected static String otherInputs = etagInputXml;
	protected static String queryInputs = "";
	protected static String feedInputs = "";
	protected static String outputInfo = contactOutputs;

	// the fragments under the names the spreadsheet and docs ops use
	public static final String METHOD_GET = OPERATION_GET, METHOD_POST = OPERATION_INSERT, METHOD_PUT = OPERATION_UPDATE;
	protected static String DESC_H = namespaceDesc, DESC_I = authTokenInputDesc, DESC_K = userInputDesc, DESC_L = passwordInputDesc,
		DESC_INPUTS_H = firewallInputsXml, DESC_INPUTS_F = timeoutInputXml;
	protected static String authSchemeInputDesc = namespaceDesc, accountTypeInputDesc = firewallInputsXml, extraInputDesc = timeoutInputXml;
	protected static String spreadsheetInputInfo = namespaceDesc, credentialInputInfo = authTokenInputDesc, connectionInputInfo = firewallInputsXml, commonItemInfo = timeoutInputXml;
	protected static String describeConnection = namespaceDesc, describeGoogleCredentials = authTokenInputDesc + userInputDesc + passwordInputDesc,
		describeGoogleFeedControls = firewallInputsXml, describeGoogleQueryControls = etagInputXml, describeAdditionalRequestHeaders = timeoutInputXml,
		describeStandardConnectorOutput = "";
	// the spreadsheets service and its feeds
	protected static String AUTH_SERVICE = "wise", serviceName = AUTH_SERVICE, FEEDS_URL = "https://spreadsheets.google.com/feeds/";
	protected static String authInputsDesc = namespaceDesc, tokenInputDesc = authTokenInputDesc, sessionInputDesc = firewallInputsXml, commonInputsDesc = timeoutInputXml;
	// the op's context under its other names (resolveService makes the context it is given the op's)
	protected ExecutionContext currentContext;
	protected ExecutionContext connection;
	protected ExecutionContext executionContext;
	// the verbs of posts and deletes
	protected String transport = OPERATION_INSERT;
	protected String requestMethod = OPERATION_DELETE;
	// the headers of the last response, by name in lower case
	protected Hashtable responseHeaders = new Hashtable();

	// the op's context
	protected ExecutionContext context;
	// the HTTP verb entries are posted with
	protected String client = OPERATION_INSERT;
	// the status line of the last response
	protected String responseStatus;
	// whether the apikey input goes with the requests
	protected boolean useApiKey;
	// what gets the packets of the response's body, if any
	private RequestHandler packetHandler;

	protected void setUseApiKey(boolean useApiKey)
	{
		this.useApiKey = useApiKey;
	}

	protected String getAuthToken(ExecutionContext ctx, String service) throws ServiceException
	{
		return resolveService(ctx, service);
	}

	protected String resolveUrl(ExecutionContext ctx, String service) throws ServiceException
	{
		return resolveService(ctx, service);
	}

	protected String getToken(ExecutionContext ctx, String service) throws ServiceException
	{
		return resolveService(ctx, service);
	}

	// the name of a worksheet column from 0: a, b, ... z, aa, ab, ...
	protected static String columnName(int index)
	{
		String name = "";
		for (int n = index + 1; n > 0; n = (n - 1) / 26)
			name = (char)('a' + (n - 1) % 26) + name;
		return name;
	}

	/**
	 * The token the requests to the service are authorized with: the authtoken input, else the connection's
	 * OAuthAccessToken (Google retired the ClientLogin tokens of email and password per service).
	 */
	protected String resolveService(ExecutionContext ctx, String service) throws ServiceException
	{
		context = ctx;
		String token = ctx.getInput("authtoken");
		if (StringUtil.isEmpty(token))
			token = ctx.getInput("OAuthAccessToken");
		if (StringUtil.isEmpty(token))
			throw new ServiceException("GoogleService", "No authtoken for the service " + service + ": get an OAuth access token with GetOAuthAccessToken and set OAuthAccessToken.");
		return token;
	}

	protected String getParameter(ExecutionContext ctx, String service) throws ServiceException
	{
		return resolveService(ctx, service);
	}

	protected String readInput(ExecutionContext ctx, String service) throws ServiceException
	{
		return resolveService(ctx, service);
	}

	protected String readParameter(ExecutionContext ctx, String service) throws ServiceException
	{
		return resolveService(ctx, service);
	}

	protected String getInput(ExecutionContext ctx, String service) throws ServiceException
	{
		return resolveService(ctx, service);
	}

	// posts the entry to the url: the entry created
	protected String postEntry(String verb, String entry, String authToken, String url) throws ServiceException
	{
		return sendRequest(verb, entry, authToken, url);
	}

	/**
	 * Sends the request and gives the response's body. A response other than 2xx throws ServiceException with
	 * the status code and the body (the status line if the body is empty).
	 */
	protected String sendRequest(String verb, String body, String authToken, String url) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url, null, null, null);
	}

	// the request with the GData version given
	protected String sendRequest(String verb, String body, String authToken, String url, String version) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url, null, version);
	}

	protected String sendFeedRequest(String verb, String body, String authToken, String url, String version) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url, null, version);
	}

	protected String fetchFeed(String verb, String body, String authToken, String url, String version) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url, null, version);
	}

	protected String fetchFeed(String verb, String body, String authToken, String url, String version, RequestHandler handler) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url, version, handler);
	}

	// the request whose response body also goes to the handler as it arrives (handlePacket, direction 1)
	protected String sendRequest(String verb, String body, String authToken, String url, String version, RequestHandler handler) throws ServiceException
	{
		packetHandler = handler;
		try
		{
			return sendRequest(verb, body, authToken, url, null, version);
		}
		finally
		{
			packetHandler = null;
		}
	}

	protected String fetchString(String verb, String body, String authToken, String url) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url);
	}

	protected void addRecord(String title, String description) throws ServiceException
	{
		context.addRecord(title, description);
	}

	protected String fetch(String verb, String body, String authToken, String url, String version) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url, null, version);
	}

	protected String sendRequestWithHeaders(String verb, String body, String authToken, String url, Hashtable headers, String version) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url, headers, version);
	}

	// the request with the GData version given and the headers (they replace those the request has by default)
	protected String sendRequest(String verb, String body, String authToken, String url, Hashtable headers, String version) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url, headers, version, null);
	}

	/**
	 * The request with more headers, the GData version (the gdataversion input if null) and the body's content
	 * type (Atom if null); the API key input is added to the url if the op uses one, the token if given.
	 */
	protected String sendRequest(String verb, String body, String authToken, String url, Hashtable headers, String version, String contentType) throws ServiceException
	{
		if (StringUtil.isEmpty(url))
			throw new ServiceException("GoogleService", "No url to send the " + verb + " request to.");
		try
		{
			if (useApiKey && !StringUtil.isEmpty(context.getInput("apikey")))
				url += (url.indexOf('?') < 0 ? "?" : "&") + "key=" + StringUtil.urlEncode(context.getInput("apikey"));
			HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection(proxy());
			int timeout = StringUtil.toInt(context.getInput("timeout"), 60) * 1000;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(verb);
			conn.setRequestProperty("GData-Version", version != null ? version : StringUtil.defaultIfEmpty(context.getInput("gdataversion"), "2"));
			if (!StringUtil.isEmpty(authToken))
				conn.setRequestProperty("Authorization", "Bearer " + authToken);
			if (verb.equals(OPERATION_UPDATE) || verb.equals(OPERATION_DELETE))
				conn.setRequestProperty("If-Match", StringUtil.defaultIfEmpty(context.getInput("etag"), "*"));
			for (Enumeration e = headers == null ? null : headers.keys(); e != null && e.hasMoreElements(); )
			{
				String name = (String)e.nextElement();
				conn.setRequestProperty(name, (String)headers.get(name));
			}
			if (body != null)
			{
				byte[] data = StringUtil.toBytes(body, "UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", (contentType == null ? "application/atom+xml" : contentType) + "; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int status = conn.getResponseCode();
			responseStatus = conn.getHeaderField(0);
			responseHeaders = new Hashtable();
			for (int i = 1; conn.getHeaderFieldKey(i) != null; i++)
				responseHeaders.put(conn.getHeaderFieldKey(i).toLowerCase(), conn.getHeaderField(i));
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while (in != null && (n = in.read(buffer)) > 0)
			{
				if (packetHandler != null && status < 300)
					packetHandler.handlePacket(1, received.size(), n, java.util.Arrays.copyOf(buffer, n));
				received.write(buffer, 0, n);
			}
			if (in != null)
				in.close();
			String text = StringUtil.fromBytes(received.toByteArray(), "UTF-8");
			if (status < 200 || status >= 300)
				throw new ServiceException(String.valueOf(status), StringUtil.isEmpty(text) ? responseStatus : text);
			return text;
		}
		catch (java.io.IOException e)
		{
			throw new ServiceException("GoogleService", "The " + verb + " request to " + url + " failed: " + e.getMessage(), e);
		}
	}

	// a date input as the RFC 3339 time the feeds' queries take
	protected String formatDate(String value) throws ServiceException
	{
		DateParser date = DateParser.parse(value);
		return date.format("yyyy-MM-dd", true, Locale.ENGLISH) + "T" + date.format("HH:mm:ss", true, Locale.ENGLISH) + "Z";
	}

	// a time of a feed in the default form of dates (yyyy-MM-dd HH:mm:ss)
	protected String formatDateDefault(String value) throws ServiceException
	{
		if (StringUtil.isEmpty(value))
			return value;
		return DateParser.parse(value).format();
	}

	// pushes the op's output item
	protected void forwardOutput() throws ServiceException
	{
		context.pushOutput();
	}

	protected void completeOperation() throws ServiceException
	{
		forwardOutput();
	}

	protected void sendResponse() throws ServiceException
	{
		forwardOutput();
	}

	// the op's rsb:info, under the names the ops give it
	public String getDescription()
	{
		return describe();
	}

	public String describe()
	{
		return getInfo();
	}

	public String getInfo()
	{
		return getXmlDescription();
	}

	public String getXmlDescription()
	{
		return "";
	}

	protected String getCredentials(ExecutionContext ctx, String service) throws ServiceException
	{
		return resolveService(ctx, service);
	}

	protected String getAuthorization(ExecutionContext ctx, String service) throws ServiceException
	{
		return resolveService(ctx, service);
	}

	protected String lookupSpreadsheetUrl(ExecutionContext ctx, String service) throws ServiceException
	{
		return resolveService(ctx, service);
	}

	protected String postEntry(String verb, String entry, String authToken, String url, String version) throws ServiceException
	{
		return sendRequest(verb, entry, authToken, url, null, version);
	}

	protected String sendRequest(String verb, String body, String authToken, String url, Hashtable headers) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url, headers, null);
	}

	protected String sendRequestWithHeaders(String verb, String body, String authToken, String url, Hashtable headers) throws ServiceException
	{
		return sendRequest(verb, body, authToken, url, headers, null);
	}

	// the firewall of the inputs
	private Proxy proxy() throws ServiceException
	{
		String type = StringUtil.defaultIfEmpty(context.getInput("firewall_type"), "NONE").toUpperCase();
		if (type.equals("NONE"))
			return Proxy.NO_PROXY;
		InetSocketAddress address = new InetSocketAddress(context.getInput("firewall_server"), StringUtil.toInt(context.getInput("firewall_port"), type.equals("TUNNEL") ? 80 : 1080));
		return new Proxy(type.equals("TUNNEL") ? Proxy.Type.HTTP : Proxy.Type.SOCKS, address);
	}
}
