package AlriNor;

import java.util.Collections;
import java.util.Vector;

/**
 * Builds the URLs of the OAuth 2.0 exchange.
 */
public class OAuthUtils
{
	/**
	 * The authorization URL the user opens: the auth url with client_id, redirect_uri, response_type
	 * (code, or token for the implicit grant) and the request's other parameters, encoded if encode is set.
	 */
	public static String buildSignedUrl(OAuthRequest oRequest, ExecutionContext oConn, boolean encode) throws ServiceException
	{
		StringBuffer url = new StringBuffer(oRequest.getAuthUrl());
		url.append(url.toString().indexOf('?') < 0 ? '?' : '&');
		url.append("client_id=").append(value(oRequest.getClientId(), encode));
		if (!StringUtil.isEmpty(oRequest.getRedirectUri()))
			url.append("&redirect_uri=").append(value(oRequest.getRedirectUri(), encode));
		url.append("&response_type=").append("code".equals(oRequest.getGrantType()) ? "code" : "token");

		Vector names = new Vector(oRequest.getParams().keySet());
		Collections.sort(names);
		for (int i = 0; i < names.size(); i++)
		{
			String name = (String)names.get(i);
			url.append('&').append(name).append('=').append(value((String)oRequest.getParams().get(name), encode));
		}
		return (url.toString());
	}

	// the form body of a token request: name=value pairs, encoded
	public static String buildForm(Vector names, Vector values)
	{
		StringBuffer form = new StringBuffer();
		for (int i = 0; i < names.size(); i++)
		{
			if (form.length() > 0)
				form.append('&');
			form.append(names.get(i)).append('=').append(StringUtil.urlEncode((String)values.get(i)));
		}
		return (form.toString());
	}

	private static String value(String s, boolean encode)
	{
		if (s == null)
			return "";
		return encode ? StringUtil.urlEncode(s) : s;
	}
}
