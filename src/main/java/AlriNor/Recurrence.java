package AlriNor;

/**
 * The recurrence of a calendar event: its RRULE, EXRULE, RDATE and EXDATE values (without the prefixes).
 */
public class Recurrence
{
	private static final String[] PREFIXES = { "RRULE:", "EXRULE:", "RDATE:", "EXDATE:" };
	private String[] values = { "", "", "", "" };

	public void reset()
	{
		values = new String[] { "", "", "", "" };
	}

	public String getRRule()
	{
		return values[0];
	}

	public void setRRule(String value)
	{
		values[0] = value;
	}

	public String getExRule()
	{
		return values[1];
	}

	public void setExRule(String value)
	{
		values[1] = value;
	}

	public String getRDate()
	{
		return values[2];
	}

	public void setRDate(String value)
	{
		values[2] = value;
	}

	public String getExDate()
	{
		return values[3];
	}

	public void setExDate(String value)
	{
		values[3] = value;
	}

	// the values as iCalendar lines, "RRULE:FREQ=DAILY\r\nEXDATE:..."
	public String getText()
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] != null && values[i].length() > 0)
			{
				if (text.length() > 0)
					text.append("\r\n");
				text.append(PREFIXES[i]).append(values[i]);
			}
		}
		return text.toString();
	}

	public void setText(String text)
	{
		reset();
		String[] lines = (text == null ? "" : text).split("\r?\n");
		for (int i = 0; i < lines.length; i++)
		{
			for (int p = 0; p < PREFIXES.length; p++)
			{
				if (lines[i].toUpperCase().startsWith(PREFIXES[p]))
					values[p] = lines[i].substring(PREFIXES[p].length()).trim();
			}
		}
	}
}
