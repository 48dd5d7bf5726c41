package AlriNor;

/** The events TelnetEngine sends its client: status, the text that arrives, errors and warnings. */
public interface TelnetEvents
{
	public void notifyStatus(int code, String desc);

	public void notifyRemoteLine(String direction, int indent, String text);

	public void notifyError(int errorCode, String desc);

	public void notifyWarning(int warnCode, String desc);
}
