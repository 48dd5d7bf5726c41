/*
 * Exposes an HTTP session's attributes as strings through AttributeStore.
 */
package AlriNor;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

class SessionAttributes
	implements AttributeStore
{
	private HttpSession session;
	
	public SessionAttributes(HttpSession session)
	{
		this.session = session;
	}
	
	public String[] getAttributeNames()
	{
		// The first pass only counts names to size the array, and the second pass fills it from a
		// fresh enumeration.
		int x = 0;
		String[] names;
		Enumeration e = session.getAttributeNames();

		while (e.hasMoreElements())
		{
			e.nextElement();
			x++;
		}
		
		e = session.getAttributeNames();
		names = new String[x];
		x = 0;

		while (e.hasMoreElements())
		{
			names[x] = (String)e.nextElement();
			x++;
		}
		
		return names;
	}
	
	public String getAttribute(String name)
	{
		Object value = session.getAttribute(name);
		
		// Non-string values come back through toString(), and a missing attribute gives null.
		return value == null ? null : value.toString();
	}
	
	public void setAttribute(String name, String value)
	{
		session.setAttribute(name, value);
	}
}
