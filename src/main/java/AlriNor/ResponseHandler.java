package AlriNor;

/**
 * What ResponseParser passes on: data, the telnet commands (DO as length, DONT as count, WILL as
 * flag, WONT as mode, subnegotiation as block, other commands as status) and the connection events.
 */
public interface ResponseHandler
{
	public void onStatus(int status);

	public void onMessage(int size, String file);

	public void onReply(String messageType, int status, String text);

	public void onInfo(int size, String file);

	public void onData(byte[] data);

	public void onLength(int length);

	public void onCount(int count);

	public void onAction(int action, String actionResult);

	public void onEnd();

	public void onBlock(byte[] block);

	public void onFlag(int flag);

	public void onMode(int flag);
}
