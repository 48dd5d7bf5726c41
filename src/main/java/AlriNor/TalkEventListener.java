package AlriNor;

/**
 * The events of a TalkClient for GmailContactsConnector: the status (1 connected, 0 disconnected),
 * errors and the messages that arrive reach it; the other events are those of the client component
 * it was written against.
 */
public interface TalkEventListener
{
	public void onDetail(String id, String name, String group, String nickname, int subscription, String status, String show, String resource, String priority, String message);

	public void onFlags(String id, String name, boolean[] flags);

	public void onStatus(int status);

	public void onError(int code, String description);

	public void onWarning(int code, String description);

	public void onItem(int index, String id, String name, boolean flag);

	public void onGroup(int index, String id, String name, String group, String nickname, String[] members, String status, long timestamp, boolean[] flags);

	public void onRecord(String id, String name, String group, String nickname, boolean[] flags);

	public void onData(int index, String id, String name, long offset, int length, byte[] data, boolean[] flags);

	public void onStart();

	public void onEnd();

	public void onNotification(String from, String to, String type, int code, String text);
}
