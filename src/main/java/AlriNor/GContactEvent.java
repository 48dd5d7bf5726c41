/*
 * Holds one contact event: a date, normalised to yyyy-MM-dd when it parses, together with its
 * event type. toXml renders the event as a gContact:event element with an escaped gd:when start
 * time. writeTo stores it in an execution context under a key derived from the type.
 */
package AlriNor;

class GContactEvent
{	
	public GContactEvent(String value, EventType l) throws ServiceException
	{
		try
		{
			date = DateParser.parse(value).format("yyyy-MM-dd");
		}
		catch (Exception e)
		{
			// Any parse failure keeps the caller's text unchanged rather than rejecting it.
			date = value;
		}
		label = l;
	}

	public String toXml()
	{
		// An empty date produces no element at all.
		if (StringUtil.isNullOrEmpty(date)) return "";
		// Custom types carry their text in a label attribute, and built-in types use rel.
		if (label.isCustom()) return "<gContact:event label='" + escapeAttribute(label.getLabel()) + "'>" + "<gd:when startTime='" + escapeAttribute(date) + "' />" + "</gContact:event>";
		else
			return "<gContact:event rel='" + escapeAttribute(label.getRel()) + "'>" + "<gd:when startTime='" + escapeAttribute(date) + "' />" + "</gContact:event>";
	}

	/**
	 * Escapes the five XML special characters. Null input returns null.
	 */
	private static String escapeAttribute(String s)
	{
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '\'': sb.append("&apos;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public EventType getLabel()
	{
		return label;
	}

	private String date = "";
	private EventType label = EventType.DEFAULT;

	public void writeTo(ExecutionContext context)
			throws ServiceException
	{
		// Custom events store both the type text and the date under fixed keys. Others are keyed
		// by the lowercased label, so "Anniversary" becomes "event_anniversary#".
		if (label.isCustom())
		{
			context.put("event_customtype#", label.getLabel());
			context.put("event_custom#", date);
		}
		else
		{
			context.put("event_" + label.getLabel().toLowerCase() + "#", date);
		}
	}

}
