package AlriNor;

/**
 * The events of the connections a listener owns, each with the tag of its connection.
 */
public interface ConnectionListener
{
	public void onNotify(Object tag, int code, String message);

	public void onClose(String tag);

	public void onData(Object tag, byte[] data, boolean last);

	public void onStatus(Object tag, int code, String message);

	public void onResponse(Object tag, int code, String message);

	public void onPart(String tag, byte[] data, String name, String contentType, String encoding, boolean[] flags);

	public void onLine(String tag, String line);
}
