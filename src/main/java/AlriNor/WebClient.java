package AlriNor;

public class WebClient extends HttpFetcher
{
	public WebClient(ExecutionContext context)
	{
		super(context);
	}
}
