/*
 * Describes one property read from an XML element. The constructor walks every attribute once,
 * building a space-separated name="value" text and picking out Type and Nullable.
 */
package AlriNor;

public class EdmAttributeInfo extends PropertyBase {
	
	private String attributes = ""; 
	private boolean nullable  = true;
	private String type = "";
	
	
	public EdmAttributeInfo()
	{
		
	}
		
	public String getAttributes() {
		return attributes;
	}

	public boolean isNullable() {
		return nullable;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Any type without the "Edm." prefix counts as complex, including the empty default.
	 */
	public boolean isComplexType()
	{
		return !type.startsWith("Edm.");
	}

	public EdmAttributeInfo(String name, XmlAttributes attMap) 
	{
		super(name, attMap);
		
		int i = 0;
		int count = attMap.getCount();
		String aName;
		String aValue;
		
        while (i < count)
        {
            aName = attMap.getName(i);
            aValue = attMap.getValue(i);
            
            attributes += aName + "=\"" + aValue +"\"";

            if (i < (count -1))
            	attributes += " ";

            // Example: Type="Edm.Int32" Nullable="false" gives type Edm.Int32 and nullable false;
            // any Nullable value other than "true" also gives false, and without the attribute it
            // stays true.
            if (StringHelper.isEqual(aName, "Type"))
            	type = aValue;
            else if (StringHelper.isEqual(aName, "Nullable"))
            	nullable = StringHelper.isEqual(aValue, "true");

            i++;
        }
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
