/*
 * Named parameter with an optional namespace prefix and a value. matches compares a plain name
 * with name alone, and a prefixed "p:n" with prefix plus name; toString renders the parameter as
 * an attribute.
 */
package AlriNor;

public class Parameter2 extends ObjectBase
{
	String name;
	String namespace;
	String prefix;
	String value;
	
	public Parameter2(String n, String ns, String p, String v)
	{
		name = n;
		namespace = ns;
		prefix = p;
		value = v;
	}
	
	public Parameter2()
	{
		name = "";
		namespace = "";
		prefix = "";
		value = "";
	}
	
	public String getName()
	{ 
		return name;
	}
	
	public String getNamespace()
	{ 
		return namespace;
	}
	
	public String getPrefix()
	{ 
		return prefix;
	}
	
	public String getValue()
	{ 
		return value;
	}
	
	public boolean matches(String n)
	{
		if(n.indexOf(":") > 0)
			return n.equals(prefix + ":" + name);
		return n.equals(name);
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Against a String this uses matches. Two Parameter2 objects are equal when namespace and
		// name match; prefix and value are ignored.
		if(o instanceof String)
			return matches((String)o);
		if(o instanceof Parameter2)
		{
			Parameter2 a = (Parameter2)o;
			return namespace.equals(a.namespace) && name.equals(a.name);
		}
		return super.equals(o);
	}
	
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if(prefix.length() > 0)
			sb.append(prefix + ":");
		// Example: value a"b is written as name='a"b'. A value that starts with a double quote
		// gives indexOf 0, so double quotes are used.
		int quote = value.indexOf("\"") > 0 ? '\'' : '\"';
		sb.append(name + "=" + (char)quote + value + (char)quote);
		return sb.toString();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
