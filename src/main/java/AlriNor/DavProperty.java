package AlriNor;

/**
 * Represents a property and its status and status messages,.
 * 
 */
public class DavProperty extends PropertyBase
{
	private String name;
	private int status;
	private String lang;
	private String type;
	private String namespace;
	private String value;

    // Constructor
	
	/**
	 * Default constructor, the namespace will be "DAV:" and the property name will be empty;
	 */
	public DavProperty()
    {
    	// Status defaults to 0 and every text field to an empty string rather than null.
    	this("DAV:", "", 0, "", "", "");
    }
		
	/**
	 * Constructor which takes a property name. The namespace will be "DAV:".
	 */
	public DavProperty(String name)
    {
    	this("DAV:", name, 0, "","","");
    }

	/**
	 * Constructor which takes all property data.
	 */
	public DavProperty(String namespace, String name, int status, String lang, String type, String value)
    {
    	// Arguments are stored exactly as passed; nothing is checked, so null values stay null
    	// until a getter returns them.
    	this.namespace = namespace;
    	this.name = name;
    	this.status = status;
    	this.lang = lang;
    	this.type = type;
    	this.value = value;
    }
	
	/**
	 * Returns the property value.
	 */
	public String getValue()
    {
    	return value;
    }
	
	/**
	 * Returns the property name.
	 */
	public String getName()
    { 
    	return name;
    }
	
	/**
	 * Returns the property namespace.
	 */
	public String getNamespace()
    {
    	return namespace;
    }

	/**
	 * Returns the property status.
	 */
	public int getStatus()
    { 
    	return status;
    }
	
	/**
	 * Returns the property language.
	 */
	public String getLang()
    { 
    	return lang;
    }	

	/**
	 * Returns the property type.
	 */
	public String getType()
    { 
    	return type;
    }	

	/**
	 * Set the property value.
	 * @param value The passed value is a string that depends on the property type being set.
	 */
	public void setValue(String value)
    { 
    	// Nothing here checks the value against the current type, so changing the type later does
    	// not convert or clear the value.
    	this.value = value;
    }
	
	/**
	 * Set the property name.
	 */
	public void setName(String name)
    {
    	this.name = name;
    }

	/**
	 * Set the namespace.
	 */
	public void setNamespace(String namespace)
    {
    	this.namespace = namespace;
    }

	/**
	 * Set the property status.
	 */
	public void setStatus(int status)
    {
    	this.status = status;
    }

	/**
	 * Set the property language.
	 */
	public void setLang(String lang)
    { 
    	this.lang = lang;
    }	

	/**
	 * Set the property type.
	 */
	public void setType(String type)
    { 
    	this.type = type;
    }	
	
	/**
	 * Every field declared here is a String or an int, so the copy super.clone makes shares no
	 * mutable state from this class.
	 */
	@Override
	public Object clone()
    	throws CloneNotSupportedException
    {
    	return super.clone();
    }	
}
