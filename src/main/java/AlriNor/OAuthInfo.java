package AlriNor;

/**
 * The inputs the Google OAuth 2.0 ops share, for their rsb:info.
 */
public class OAuthInfo
{
	public static final String INFO_AUTH = "<input name='client_secret' desc='The client secret given with the client id in the APIs Console.'/>"
		+ "<input name='timeout' desc='The timeout of the request to Google, in seconds.'/>";
}
