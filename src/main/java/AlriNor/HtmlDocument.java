package AlriNor;

/**
 * An HTML text and its plain-text reading: tags dropped (scripts and styles with their content),
 * line breaks for br, p, div, li, tr and headings, entities resolved, blank runs collapsed.
 */
public class HtmlDocument
{
	private String html = "";

	public void setHtml(String html)
	{
		this.html = (html == null) ? "" : html;
	}

	public String getText()
	{
		String s = html.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1\\s*>", "");
		s = s.replaceAll("(?s)<!--.*?-->", "");
		s = s.replaceAll("\\s+", " ");
		s = s.replaceAll("(?i)<br\\s*/?>", "\n");
		s = s.replaceAll("(?i)</?(p|div|li|tr|h[1-6]|table|ul|ol)(\\s[^>]*)?>", "\n");
		s = s.replaceAll("<[^>]*>", "");
		s = decodeEntities(s);
		s = s.replaceAll("[ \\t]*\n[ \\t]*", "\n").replaceAll("\n{3,}", "\n\n");
		return s.trim().replaceAll("\n", "\r\n");
	}

	private static String decodeEntities(String s)
	{
		StringBuffer out = new StringBuffer();
		int pos = 0;
		while (pos < s.length())
		{
			int amp = s.indexOf('&', pos);
			int semi = (amp < 0) ? -1 : s.indexOf(';', amp);
			if (amp < 0 || semi < 0 || semi - amp > 10)
			{
				out.append(s.substring(pos, amp < 0 ? s.length() : amp + 1));
				pos = (amp < 0) ? s.length() : amp + 1;
				continue;
			}
			out.append(s.substring(pos, amp));
			String name = s.substring(amp + 1, semi);
			String value = null;
			if (name.startsWith("#x") || name.startsWith("#X"))
			{
				value = codePoint(name.substring(2), 16);
			}
			else if (name.startsWith("#"))
			{
				value = codePoint(name.substring(1), 10);
			}
			else if (name.equals("amp"))
			{
				value = "&";
			}
			else if (name.equals("lt"))
			{
				value = "<";
			}
			else if (name.equals("gt"))
			{
				value = ">";
			}
			else if (name.equals("quot"))
			{
				value = "\"";
			}
			else if (name.equals("apos"))
			{
				value = "'";
			}
			else if (name.equals("nbsp"))
			{
				value = " ";
			}
			if (value == null)
			{
				out.append(s.substring(amp, semi + 1));
			}
			else
			{
				out.append(value);
			}
			pos = semi + 1;
		}
		return out.toString();
	}

	private static String codePoint(String digits, int radix)
	{
		try
		{
			return new String(Character.toChars(Integer.parseInt(digits, radix)));
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}
}
