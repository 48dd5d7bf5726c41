/*
 * Stores a namespace declaration as two strings and renders it as an xmlns attribute: uri is
 * written as the part after xmlns: and prefix as the quoted value. equals also accepts a plain
 * String.
 */
package AlriNor;

public class NamespaceDecl extends XmlAttributeBase
{
	private String prefix;
	private String uri;

	public NamespaceDecl()
	{
		this("","");
	}

	public NamespaceDecl(String prefix, String uri)
	{
		this.prefix = prefix;
		this.uri = uri;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getUri()
	{
		return uri;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	@Override
	public boolean equals(Object obj)
	{
		// For a String argument, both branches come out true exactly when the string equals
		// prefix, because the uri plus colon part is the same on each side.
		if (obj instanceof String)
		{
            String s = (String) obj;

            if (s.indexOf(":") > 0)
            {
                String fullpath1 = uri+":"+s;
                String fullpath2 = uri+":"+prefix;

                return (fullpath1.equals(fullpath2));
            }
            else
            {
    			return (s.equals(prefix));
            }
		}
		else
		{
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public String toString()
	{
		StringBuffer xmlnsBuffer = new StringBuffer();
		
		xmlnsBuffer.append("xmlns");

		// A uri of xmlns produces the default form, e.g. xmlns="v", while a uri of ns gives
		// xmlns:ns="v".
		if (!uri.equals("xmlns"))
		{
			xmlnsBuffer.append(":" + uri);
		}
		
		xmlnsBuffer.append("=\"" + prefix + "\"");
		
		return xmlnsBuffer.toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
