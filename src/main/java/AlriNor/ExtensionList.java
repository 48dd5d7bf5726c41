package AlriNor;

import java.util.Vector;

/**
 * Extensions ::= SEQUENCE OF Extension
 */
class ExtensionList
{
	private Vector extensions = new Vector();

	public void decode(byte[] data)
	{
		DerNode list = new DerNode(data);
		list.parse();
		for (int i = 0; i < list.count(); i++)
			extensions.add(new Extension(list.get(i)));
	}

	public int count()
	{
		return extensions.size();
	}

	public Object get(int index)
	{
		return extensions.get(index);
	}
}
