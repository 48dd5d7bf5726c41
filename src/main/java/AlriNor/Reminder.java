package AlriNor;

/**
 * A reminder of a calendar or event: its method (0 email, 1 sms, 2 popup) and the minutes before the start.
 */
public class Reminder
{
	private int method;
	private int minutes;

	public int getMethod()
	{
		return method;
	}

	public void setMethod(int method)
	{
		this.method = method;
	}

	public int getMinutes()
	{
		return minutes;
	}

	public void setMinutes(int minutes)
	{
		this.minutes = minutes;
	}
}
