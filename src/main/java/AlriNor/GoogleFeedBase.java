package AlriNor;

/**
 * The base of the spreadsheet feed listers: their description fragments and the verb feeds are read with.
 */
public abstract class GoogleFeedBase extends SpreadsheetService
{
	protected static String authKey = productName2;
	protected static String userInput = emailInputXml, passwordInput = passwordInputXml, authTokenInput = authTokenInputXml,
		accountTypeInput = nsDeclaration, proxyInput = firewallInputsXml, errorOutput = "";
	// the verb feeds are read with
	protected String service = OPERATION_GET;
}
