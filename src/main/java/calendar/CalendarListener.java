package calendar;

/**
 * The events of a CalendarComponent: each ACL rule, calendar and event listed or loaded, and those of its HTTP
 * requests.
 */
public interface CalendarListener
{
	public void onAclEntry(String id, String etag, int scopeType, String scopeValue, int role);

	public void onCalendarEntry(String id, String etag, String summary, String description, String location, String timeZone);

	public void onConnected(int statusCode, String description);

	public void onDisconnected(int statusCode, String description);

	public void onEndTransfer(int direction);

	public void onError(int errorCode, String description);

	public void onEventEntry(String id, String etag, String summary, String description, String location, String startDateTime, String endDateTime);

	public void onHeader(String field, String value);

	public void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure);

	public void onSslServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept);

	public void onSslStatus(String message);

	public void onStartTransfer(int direction);

	public void onStatus(String httpVersion, int statusCode, String description);

	public void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] text);
}
