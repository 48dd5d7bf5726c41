package AlriNor;

/**
 * The events of DriveFileTransfer: an entry of each list (resources, parents, changes, permissions, children),
 * a fragment of a resumable upload sent, and the events of its HTTP requests under JsonFeedRequest's names.
 */
public interface TransferListener
{
	// a resource listed: id, etag, title, description, folder flag (1 a folder), file extension
	public void relayEntry(String id, String etag, String title, String description, int folder, String extension);

	// a parent listed: id, whether it is the root
	public void relayFlag(String id, boolean root);

	// a child listed: id, self link
	public void relayPair(String id, String selfLink);

	// a change listed: change id, file id, whether the file was deleted
	public void relayNamedFlag(String changeId, String fileId, boolean deleted);

	// a permission listed: id, etag, role, type, value
	public void relayProgress(String id, String etag, int role, int type, String value);

	// a fragment of an upload sent; cancel[0] set to true stops the upload
	public void relayFragment(int fragment, int fragmentCount, boolean[] cancel);

	public void onIntString(int code, String text);

	public void onIntStringAfter(int code, String text);

	public void onInt(int direction);

	public void onIntStringC(int code, String text);

	public void onStringPair(String name, String value);

	public void onFiveStrings(String name, String value, String expires, String domain, String path, boolean secure);

	public void onIntOnly(int direction);

	public void onStringIntString(String version, int status, String description);

	public void onLongBytes(int direction, long bytes, int percent, byte[] data);

	public void onString(String message);

	public void onBytesFlags(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
}
