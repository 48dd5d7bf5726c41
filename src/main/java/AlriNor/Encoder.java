package AlriNor;

/** EncodingEngine under the name FirewallSettings uses; process runs execute. */
public class Encoder extends EncodingEngine
{
	public Encoder(Object events, Object lock)
	{
		super(events, lock);
	}

	public void process(int mode) throws ConnectionException
	{
		try
		{
			execute(mode);
		}
		catch (ClientException e)
		{
			throw new ConnectionException(e);
		}
	}
}
