/*
 * Captures one property element from a SAX attribute list: it keeps the raw attribute text and
 * pulls out the Type and Nullable values.
 */
package AlriNor;

import org.xml.sax.AttributeList;

public class EdmProperty extends XmlNode
{
	private String attributes = "";
	/**
	 * Defaults apply when an attribute is absent, so with no Type attribute isComplexType returns
	 * true.
	 */
	private boolean m_isNullable = true;
	private String m_type = "";
	
	public EdmProperty()
	{
		
	}
	
	public String getAttributes()
	{
		return attributes;
	}
	
	public boolean isNullable()
	{
		return m_isNullable;
	}
	
	public String getType()
	{
		return m_type;
	}

	public boolean isComplexType()
	{
		// "Edm.String" is not complex, while "NS.Address" and the empty default are.
		return !m_type.startsWith("Edm.");
	}

	public EdmProperty(String name, AttributeList attrs)
	{
		super();
		
		int len = attrs.getLength();
		for(int i = 0; i < len; i++)
		{
			String qName = attrs.getName(i);
			String value = attrs.getValue(i);
			// store the original attributes.
			attributes += qName + "=\"" + value + "\"";
			if(i < len - 1)
				attributes += " ";

			if(TextUtil.equalsIgnoreCase(qName, "Type"))
			{
				m_type = value;
			}
			else if(TextUtil.equalsIgnoreCase(qName, "Nullable"))
			{
				// Any value other than "true" (any case) sets nullable to false.
				m_isNullable = TextUtil.equalsIgnoreCase(value, "true");
			}
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		return super.clone();
	}
}
