package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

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
	protected static String otherOutputDesc = "<output name=feed_* desc='The elements of the feed, with each of its entries.'/>";

	// the op's context
	protected ExecutionContext context;
	// the HTTP verb entries are posted with
	protected String client = OPERATION_INSERT;
	// the status line of the last response
	protected String responseStatus;

	/**
	 * The token the requests to the service are authorized with: the authtoken input, else the connection's
	 * OAuthAccessToken (Google retired the ClientLogin tokens of email and password per service).
	 */
	protected String resolveService(ExecutionContext ctx, String service) throws ServiceException
	{
		String token = ctx.getInput("authtoken");
		if (StringUtil.isEmpty(token))
			token = ctx.getInput("OAuthAccessToken");
		if (StringUtil.isEmpty(token))
			throw new ServiceException("GoogleService", "No authtoken for the service " + service + ": get an OAuth access token with GetOAuthAccessToken and set OAuthAccessToken.");
		return token;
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
		if (StringUtil.isEmpty(url))
			throw new ServiceException("GoogleService", "No url to send the " + verb + " request to.");
		try
		{
			HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection(proxy());
			int timeout = StringUtil.toInt(context.getInput("timeout"), 60) * 1000;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(verb);
			conn.setRequestProperty("GData-Version", StringUtil.defaultIfEmpty(context.getInput("gdataversion"), "2"));
			conn.setRequestProperty("Authorization", "Bearer " + authToken);
			if (verb.equals(OPERATION_UPDATE) || verb.equals(OPERATION_DELETE))
				conn.setRequestProperty("If-Match", StringUtil.defaultIfEmpty(context.getInput("etag"), "*"));
			if (body != null)
			{
				byte[] data = StringUtil.toBytes(body, "UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/atom+xml; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int status = conn.getResponseCode();
			responseStatus = conn.getHeaderField(0);
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while (in != null && (n = in.read(buffer)) > 0)
				received.write(buffer, 0, n);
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
