package AlriNor;

public class HttpRequester extends HttpFetcher
{
	public HttpRequester(ExecutionContext context)
	{
		super(context);
	}
}
