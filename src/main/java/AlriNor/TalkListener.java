package AlriNor;

/**
 * The events of a TalkClient for GoogleTalkSender: the state (1 connected, 0 disconnected) and errors
 * reach it; the other events are those of the client component it was written against.
 */
public interface TalkListener
{
	public void onState(int state);

	public void onError(int code, String description);

	public void onWarning(int code, String description);

	public void onSslStatus(int code, String message, String detail, boolean done);

	public void onCertificate(String encoded, String subject, String issuer, String status, boolean[] accept);

	public void onConnect(String host, String port, String user, String resource, int code, String jid, String domain, String server, String charset, String description);

	public void onAuth(String user, String mechanism, String realm, int code, String description);

	public void onClose();

	public void onRecord(int type, String action, String recordType, String name, String value, String[] values, String text, long size, boolean[] cancel);

	public void onHeader(String name, String value, boolean[] cancel);

	public void onFlush();

	public void onData(int type, String name, String dataType, long size, int count, byte[] data, boolean[] cancel);
}
