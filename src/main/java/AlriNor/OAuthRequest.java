package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An OAuth 2.0 request to Google: the client, the grant and its parameters; posts the grant to the token url.
 */
public class OAuthRequest
{
	public static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";

	private String version;
	private String authUrl;
	private String tokenUrl = TOKEN_URL;
	private String redirectUri;
	private String grantType;
	private String clientId;
	private String clientSecret;
	private int timeout;
	private Hashtable params = new Hashtable();

	// the client of the op's inputs client_id and client_secret
	public static OAuthRequest fromConnection(ExecutionContext oConn) throws ServiceException
	{
		OAuthRequest oRequest = new OAuthRequest();
		oRequest.clientId = oConn.getInput("client_id");
		if (StringUtil.isEmpty(oRequest.clientId))
			throw new ServiceException("OAuth", "The client id is missing: set the OAuthClientId connection property.");
		oRequest.clientSecret = oConn.getInput("client_secret");
		oRequest.timeout = StringUtil.toInt(oConn.getInput("timeout"), 60);
		return (oRequest);
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public void setAuthUrl(String authUrl)
	{
		this.authUrl = authUrl;
	}

	public String getAuthUrl()
	{
		return authUrl;
	}

	public void setRedirectUri(String redirectUri)
	{
		this.redirectUri = redirectUri;
	}

	public String getRedirectUri()
	{
		return redirectUri;
	}

	public void setGrantType(String grantType)
	{
		this.grantType = grantType;
	}

	public String getGrantType()
	{
		return grantType;
	}

	public String getClientId()
	{
		return clientId;
	}

	public Hashtable getParams()
	{
		return params;
	}

	/**
	 * Posts the grant (grant_type, client_id, client_secret, redirect_uri and the params) to the token url
	 * and gives the fields of the JSON answer: access_token, refresh_token, expires_in, token_type.
	 * An answer with an error is thrown with its description.
	 */
	public Hashtable getAccessToken() throws ServiceException
	{
		Vector names = new Vector();
		Vector values = new Vector();
		names.add("grant_type");
		values.add(grantType);
		names.add("client_id");
		values.add(clientId);
		if (!StringUtil.isEmpty(clientSecret))
		{
			names.add("client_secret");
			values.add(clientSecret);
		}
		if (!StringUtil.isEmpty(redirectUri))
		{
			names.add("redirect_uri");
			values.add(redirectUri);
		}
		for (Enumeration e = params.keys(); e.hasMoreElements(); )
		{
			String name = (String)e.nextElement();
			names.add(name);
			values.add(params.get(name));
		}

		String answer;
		try
		{
			HttpURLConnection conn = (HttpURLConnection)new URL(tokenUrl).openConnection();
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(StringUtil.toBytes(OAuthUtils.buildForm(names, values), "UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while (in != null && (n = in.read(buffer)) > 0)
				body.write(buffer, 0, n);
			if (in != null)
				in.close();
			answer = StringUtil.fromBytes(body.toByteArray(), "UTF-8");
			if (!answer.trim().startsWith("{"))
				throw new ServiceException("OAuth", "The token request failed: " + conn.getResponseCode() + " " + conn.getResponseMessage());
		}
		catch (java.io.IOException ex)
		{
			throw new ServiceException("OAuth", "The token request to " + tokenUrl + " failed: " + ex.getMessage(), ex);
		}

		Hashtable token = new Hashtable();
		String[] fields = {"access_token", "refresh_token", "expires_in", "token_type", "error", "error_description"};
		for (int i = 0; i < fields.length; i++)
		{
			Vector found = JsonUtils.selectValues(new String[] {answer, "$." + fields[i]});
			if (found.size() > 0 && found.get(0) != null)
				token.put(fields[i], found.get(0));
		}
		if (token.get("error") != null)
			throw new ServiceException("OAuth", token.get("error") + (token.get("error_description") == null ? "" : ": " + token.get("error_description")));
		return (token);
	}
}
