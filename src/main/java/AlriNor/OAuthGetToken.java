package AlriNor;

import java.util.Hashtable;

/**
 * googleAuth: exchanges an authorization code (grant_type CODE) or a refresh token (REFRESH) for an access token.
 */
public class OAuthGetToken implements InfoProvider
{
	public String getDescription()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("<rsb:info desc='Get an access token from Google.'>");

		buff.append(OAuthInfo.INFO_AUTH);

		buff.append("<input name='client_id' required='true' desc='The client id.'/>");
		buff.append("<input name='grant_type' values='CODE,REFRESH' default='CODE' desc='Exchange an authorization code, or refresh an access token.'/>");
		buff.append("<input name='code' desc='The authorization code returned by Google (grant_type CODE).'/>");
		buff.append("<input name='redirect_uri' desc='The redirect uri given when the code was requested (grant_type CODE).'/>");
		buff.append("<input name='refresh_token' desc='The refresh token (grant_type REFRESH).'/>");

		buff.append("<output name='OAuthAccessToken' desc='The access token.'/>");
		buff.append("<output name='OAuthRefreshToken' desc='The token that gets a new access token.'/>");
		buff.append("<output name='ExpiresIn' desc='The lifetime of the access token, in seconds.'/>");

		buff.append("</rsb:info>");

		return (buff.toString());
	}

	public void execute(ExecutionContext oConn) throws ServiceException
	{
		OAuthRequest oRequest = OAuthRequest.fromConnection(oConn);
		oRequest.setVersion("2.0");

		String sRefreshToken = oConn.getInput("refresh_token");
		if (GdataUtils.defaultIfEmpty(oConn.getInput("grant_type"), "CODE").equalsIgnoreCase("REFRESH"))
		{
			if (GdataUtils.isEmpty(sRefreshToken))
				throw new ServiceException("OAuth", "The refresh token is missing.");
			oRequest.setGrantType("refresh_token");
			oRequest.getParams().put("refresh_token", sRefreshToken);
		}
		else
		{
			String sCode = oConn.getInput("code");
			if (GdataUtils.isEmpty(sCode))
				throw new ServiceException("OAuth", "The verifier (the authorization code) is missing.");
			oRequest.setGrantType("authorization_code");
			oRequest.setRedirectUri(oConn.getInput("redirect_uri"));
			oRequest.getParams().put("code", sCode);
		}

		Hashtable token = oRequest.getAccessToken();
		oConn.setOutput("OAuthAccessToken", (String)token.get("access_token"));
		// a refresh answers no new refresh token: the one given stays good
		oConn.setOutput("OAuthRefreshToken", GdataUtils.defaultIfEmpty((String)token.get("refresh_token"), sRefreshToken));
		oConn.setOutput("ExpiresIn", (String)token.get("expires_in"));
		oConn.pushOutput();
	}
}
