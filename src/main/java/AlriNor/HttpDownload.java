package AlriNor;

public class HttpDownload extends HttpFetcher
{
	public HttpDownload(ExecutionContext context)
	{
		super(context);
	}
}
