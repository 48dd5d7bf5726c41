package AlriNor;

/**
 * The events a TalkClient gives the component that owns it (XmppClient), which passes them on to its
 * ClientListener.
 */
public interface ClientInterface
{
	public void notifyStatus(int status);

	public void notifyMessage(int messageChatType, String message);

	public void notifyPresence(String contact, int contactStatusCode, String statusMessage);

	public void notifyError(int errorCode, String description);

	public void notifyChat(int type, String userId, String status, boolean abort);

	public void notifyInfo(int code, String description);

	public void notifyRosterUpdate(String jid, String nickname, String group, String type, boolean[] abort);

	public void notifyContact(String cid, String nickname, String email, String url, int maxDays, String name, String address, String zip, String tel, String fax);

	public void notifyWarning(int errorCode, String description);

	public void notifyAlert(String alert, String jid, String item, int ii, String mode);

	public void notifyIdle();

	public void notifyDetails(int code, String message, String cid, String nickName, String clientName, String[] values, String description, long size, boolean[] abort);

	public void notifyPair(String nickname, String key, boolean[] abort);

	public void notifyDone();

	public void notifyData(int bytesFlag, String url, String agent, long size, int type, byte[] data, boolean[] abort);
}
