package AlriNor;

/**
 * The events of an XmppClient: the status (1 connected, 0 disconnected), the messages and presences that
 * arrive, the roster items, errors and the answers to iq requests.
 */
public interface ClientListener
{
	public void onStatus(int status);

	public void onMessage(int messageChatType, String message);

	public void onPresence(String contact, int contactStatusCode, String statusMessage);

	public void onError(int errorCode, String description);

	public void onChat(int type, String userId, String status, boolean abort);

	public void onInfo(int code, String description);

	public void onRosterUpdate(String jid, String nickname, String group, String type, boolean[] abort);

	public void onContact(String cid, String nickname, String email, String url, int maxDays, String name, String address, String zip, String tel, String fax);

	public void onWarning(int errorCode, String description);

	public void onAlert(String alert, String jid, String item, int ii, String mode);

	public void onIdle();

	public void onDetails(int code, String message, String cid, String nickName, String clientName, String[] values, String description, long size, boolean[] abort);

	public void onPair(String nickname, String key, boolean[] abort);

	public void onDone();

	public void onData(int bytesFlag, String url, String agent, long size, int type, byte[] data, boolean[] abort);
}
