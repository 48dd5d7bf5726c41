package AlriNor;

/**
 * The events of the Sheets component: the entries of the feeds it reads, a refused request, and the
 * events of its HTTP transfers. A listener overrides the events it wants.
 */
public interface FeedListener
{
	default void onSpreadsheetEntry(String id, String etag, String updated, String title, String author) {}

	default void onWorksheetEntry(String id, String etag, String updated, String title, int rowCount, int columnCount) {}

	/** A row of a list feed; the description holds its columns as name:value pairs, joined by commas. */
	default void onListEntry(String id, String etag, String updated, String description) {}

	default void onCellEntry(String id, String etag, String updated, int row, int column, String inputValue, String numericValue) {}

	/** A request the server refused: the operation, its status, the URL, the ETag sent, the error and the server's text. */
	default void onNotification(int operation, int status, String url, boolean changed, String header, String value,
		int errorCode, String reason, String description) {}

	default void onConnected(int statusCode, String description) {}

	default void onDisconnected(int statusCode, String description) {}

	default void onStartTransfer(int direction) {}

	default void onEndTransfer(int direction) {}

	default void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] data) {}

	default void onError(int code, String description) {}

	default void onHeader(String field, String value) {}

	default void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {}

	default void onStatus(String version, int statusCode, String description) {}
}
