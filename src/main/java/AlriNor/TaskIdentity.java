package AlriNor;

/**
 * The identity of a task a client waits on: the id of the request it sent.
 */
public class TaskIdentity extends ObjectBase
{
	String name = "";

	public TaskIdentity(String name)
	{
		this.name = (name == null) ? "" : name;
	}

	@Override
	public boolean equals(Object object)
	{
		return (object instanceof TaskIdentity) && name.equals(((TaskIdentity)object).name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
}
