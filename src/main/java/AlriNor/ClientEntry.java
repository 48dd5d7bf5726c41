package AlriNor;

/**
 * An item of an XmppClient: a roster item (the contact's name, its JID as the value, the subscription
 * as the type, its groups as the label and its presence code as the flag), or an entry of the messages
 * the next flush sends (the message type as the name, the body as the value).
 */
public class ClientEntry extends ObjectBase
{
	String name = "";
	String value = "";
	String type = "";
	String label = "";
	int flag = 0;

	public ClientEntry()
	{
	}

	public ClientEntry(String type, String body)
	{
		name = (type == null) ? "" : type;
		value = (body == null) ? "" : body;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = (name == null) ? "" : name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = (value == null) ? "" : value;
	}

	public String getType()
	{
		return type;
	}

	public String getLabel()
	{
		return label;
	}

	public int getFlag()
	{
		return flag;
	}
}
