/*
 * Builds the OAuth 2.0 authorization URL a user must visit and returns it as the "url" output.
 * buildAuthUrl fills an OAuthRequest from the context's inputs and passes it to
 * OAuthUtils.buildSignedUrl; getDescription lists the accepted inputs.
 */
package AlriNor;

public class OAuthAuthorize implements InfoProvider
{
	public String getDescription()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("<rsb:info desc='Generate user authorization url.'>");

		buff.append(OAuthInfo.INFO_AUTH);

		buff.append("<input name='client_id' required='true' desc='The client id.'/>");
		buff.append("<input name='scope' required='true' desc='Indicates the Google API access your application is requesting. Refer to: http://code.google.com/apis/gdata/faq.html#AuthScopes.'/>");
		buff.append("<input name='redirect_uri' desc='Determines where the response is sent.'/>");
		buff.append("<input name='response_type' values='CODE,TOKEN' default='code' desc='Determines if the Google OAuth 2.0 endpoint returns an authorization code.'/>");
		buff.append("<input name='state' desc='Indicates any state which may be useful to your application upon receipt of the response.'/>");
		buff.append("<input name='access_type' values='ONLINE,OFFLINE' default='online' desc='Indicates if your application needs to access a Google API when the user is not present at the browser.'/>");
		buff.append("<input name='approval_prompt' values='AUTO,FORCE' default='auto' desc='Indicates if the user should be re-prompted for consent.'/>");

		buff.append("<output name='url' desc='The URL used to be user authorization.'/>");

		buff.append("</rsb:info>");

		return (buff.toString());
	}

	public void execute(ExecutionContext oConn) throws ServiceException
	{
		OAuthRequest oRequest = OAuthRequest.fromConnection(oConn);

		oConn.setOutput("url", buildAuthUrl(oRequest, oConn));

		oConn.pushOutput();
	}

	/**
	 * Fixes version and authorization endpoint, copies the inputs into the request, then builds
	 * the URL from it.
	 */
	public static String buildAuthUrl(OAuthRequest oRequest, ExecutionContext oConn) throws ServiceException
	{
		String sOauthVersion = "2.0";
		oRequest.setVersion(sOauthVersion);
		// authorization url
		String sAuthUrl = "https://accounts.google.com/o/oauth2/auth";
		oRequest.setAuthUrl(sAuthUrl);

		// redirect uri optional
		String sRedirectUri = oConn.getInput("redirect_uri");
		oRequest.setRedirectUri(sRedirectUri);

		// authorization response type
		String sResponseType = GdataUtils.defaultIfEmpty(oConn.getInput("response_type"),"code");
		// Case is ignored: "CODE", or an empty input that defaults to "code", selects grant type
		// "code"; any other value, such as "TOKEN", selects "implicit".
		if (sResponseType.toLowerCase().equals("code"))
			oRequest.setGrantType("code");
		else
			oRequest.setGrantType("implicit");

		// scope list
		String sScopeList = oConn.getInput("scope");
		// Scope and state become URL parameters only when non-empty.
		if (!GdataUtils.isEmpty(sScopeList))
			oRequest.getParams().put("scope", sScopeList);

		// state optional
		String sState = oConn.getInput("state");
		if (!GdataUtils.isEmpty(sState))
			oRequest.getParams().put("state", sState);

		// access type
		oRequest.getParams().put("access_type", oConn.getInput("access_type").toLowerCase());

		// approval prompt
		oRequest.getParams().put("approval_prompt", oConn.getInput("approval_prompt").toLowerCase());

		// build the url and return
		return (OAuthUtils.buildSignedUrl(oRequest, oConn, true));
	}

}
