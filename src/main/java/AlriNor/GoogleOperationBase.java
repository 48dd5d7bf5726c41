package AlriNor;

/** The Tasks ops' base as ListTasks uses it: the answer read by path, and the verb of its requests. */
public abstract class GoogleOperationBase extends TasksServiceClient
{
	protected static String requestMethod = OPERATION_GET;
	protected static String sslInputs = shareAuthTokenInputXml, timeoutInputs = timeoutInputXml;

	protected JsonDocument json;

	protected String resolveClient(ExecutionContext ctx, String service) throws ServiceException
	{
		return getAuthToken(ctx, service);
	}

	// the text at path of the answer, "" if there is none
	protected String readValue(String path)
	{
		try
		{
			json.setXPath(path);
			return json.getText();
		}
		catch (Exception e)
		{
		}
		return "";
	}
}
