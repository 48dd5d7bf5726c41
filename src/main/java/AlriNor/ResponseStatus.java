package AlriNor;

/**
 * Represents the status of an operation, together with its identity
 * and the listener notified of status changes.
 **/
public class ResponseStatus extends ObjectBase
{
	/**
	 * The task identity.
	 */
	TaskIdentity identity = null;

	/**
	 * A descriptive message for this request status.
	 */
	String message = "";

	/**
	 * A description of this task.
	 */
	String description = "";

	/**
	 * A status code, if any.
	 */
	int code = 0;

	/**
	 * Any reason text for description why this request is in
	 * the state described by this object.
	 */
	String reason = "";

	/**
	 * The detail information level for this task.
	 */
	int level = 0;

	/**
	 * The status of this task.
	 */
	String status = "";

	/**
	 * The status text.
	 */
	String statusText = "Available.";

	/**
	 * The listener that needs to be notified of status changes.
	 */
	TalkClient listener = null;

	/**
	 * Compare this object to another.
	 */
	@Override
	public boolean equals(Object object)
	{
		if (object instanceof ResponseStatus)
		{
			// Equality depends only on identity. A TaskIdentity compares equal too, so a status
			// can be found by its identity alone.
			return identity.equals(((ResponseStatus)object).identity);
		}

		if (object instanceof TaskIdentity)
		{
			return identity.equals(object);
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		// Consistent with equals; a null identity hashes to 0.
		return identity == null ? 0 : identity.hashCode();
	}

	/**
	 * Gets the status of the task.
	 **/
	public String getStatus()
	{
		return status;
	}

	/**
	 * Gets the name of this identity.
	 */
	public  String getIdentityName()
	{
		return identity.name;
	}

	/**
	 * Gets the status description.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Gets the status message, if any.
	 */
	public  String getMessage()
	{
		return message;
	}


	/**
	 * Gets the status code, if any.
	 */
	public  int getCode()
	{
		return code;
	}

	/**
	 * Set the status of this task.
	 */
	public void setStatus(String status)
	{
		this.status = status;
		// The listener is called after the field is updated, so it sees the new status. Only
		// status changes notify; description changes do not.
		if (listener != null)
		{
			listener.statusChanged(this);
		}
	}

	/**
	 * Sets the description for this task.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Constructs a new task status object.
	 */
	public ResponseStatus()
	{
		// A status built this way has no listener, so status changes notify no one.
		this(null);
	}

	/**
	 * Constructs a new status object with the specified listener.
	 */
	public ResponseStatus(TalkClient listener)
	{
		status = "";
		identity = null;
		description = "";
		message = "";
		code = 0;

		this.listener = listener;
	}

	/**
	 * Clone the status.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
