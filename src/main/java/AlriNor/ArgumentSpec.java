/*
 * Describes one command argument: its name, alias, type, description, whether it is required and
 * how often it may occur. It also gathers the values found for it; each addValue appends to the
 * list until clearValues empties it.
 */
package AlriNor;

import java.util.Vector;

/**
 * Defines the various attributes/properties of a command argument.
 */
class ArgumentSpec
{
	public static final int NO_INDEX = -1;
	
	private String argName;
	private String argAlias;
	private String argType = "arg";
	private String argDescription;

	private boolean required;
	private boolean multiple;
	/**
	 * Every constructor overwrites this value, and the two-argument constructor sets it to 1.
	 */
	private int maxOccurs = -1;
	
	private Vector<String> values = new Vector<String>();

	ArgumentSpec(String name, String description)
	{
		this(name, 1, description);
	}

	ArgumentSpec(String name, int maxOccurs, String description)
	{
		this(name, null, maxOccurs, description);
	}

	ArgumentSpec(String name, String alias, int maxOccurs, String description)
	{
		this.argName = name;
		this.argAlias = alias;
		this.maxOccurs = maxOccurs;
		this.argDescription = description;
	}
	
	public void addValue(String value)
	{
		values.addElement(value);
	}
	
	public void clearValues()
	{
		values.clear();
	}
	
	public boolean isMultiple()
	{
		return multiple;
	}
	
	public String getName()
	{
		// Falls back to the alias when no long name was given.
		return argName == null ? argAlias : argName;
	}

	public String getType()
	{
		return argType;
	}
	
	public String getLongName()
	{
		return argName;
	}

	public String getAlias()
	{
		return argAlias;
	}

	public Vector<String> getValues()
	{
		return values;
	}
	
	public String getDescription()
	{
		return argDescription;
	}

	public boolean isRepeatable()
	{
		// True for any positive maxOccurs, so the 1 set by the two-argument constructor counts as
		// repeatable, while 0 or negative values do not.
		return maxOccurs > 0;
	}
	
	public boolean hasType()
	{
		// False when the type is null or empty; the type starts as "arg".
		return argType != null && argType.length() > 0;
	}
	
	public boolean hasAlias()
	{
		return argAlias != null;
	}

	public boolean isRequired()
	{
		return required;
	}
	
	public void setAlias(String alias)
	{
		this.argAlias = alias;
	}
	
	public void setMultiple(boolean multiple)
	{
		this.multiple = multiple;
	}
	
	public void setRequired(boolean required)
	{
		this.required = required;
	}
	
	public void setMaxOccurs(int maxOccurs)
	{
		this.maxOccurs = maxOccurs;
	}
	
	public void setType(String newType)
	{
		this.argType = newType;
	}
}
