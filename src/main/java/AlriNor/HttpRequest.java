package AlriNor;

public class HttpRequest extends HttpFetcher
{
	public HttpRequest(ExecutionContext context)
	{
		super(context);
	}
}
