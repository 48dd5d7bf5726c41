package AlriNor;

/**
 * What the calendar engine (CalendarItem) reports to its owner: each calendar, event and ACL rule loaded, and
 * the events of its HTTP requests.
 */
public interface CalendarEventSink
{
	public void fireAclEntry(String id, String etag, int scopeType, String scopeValue, int role);

	public void fireCalendarEntry(String id, String etag, String summary, String description, String location, String timeZone);

	public void fireConnected(int statusCode, String description);

	public void fireDisconnected(int statusCode, String description);

	public void fireEndTransfer(int direction);

	public void fireError(int errorCode, String description);

	public void fireEventEntry(String id, String etag, String summary, String description, String location, String startDateTime, String endDateTime);

	public void fireHeader(String field, String value);

	public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure);

	public void fireSslServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept);

	public void fireSslStatus(String message);

	public void fireStartTransfer(int direction);

	public void fireStatus(String httpVersion, int statusCode, String description);

	public void fireTransfer(int direction, long bytesTransferred, int percentDone, byte[] text);
}
