package AlriNor;

/**
 * An attendee of a calendar event. Response status: 0 needsAction, 1 declined, 2 tentative, 3 accepted.
 */
public class Attendee
{
	private String id = "";
	private String email = "";
	private String displayName = "";
	private String comment = "";
	private boolean organizer;
	private boolean self;
	private boolean resource;
	private boolean optional;
	private int responseStatus;
	private int additionalGuests;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public boolean isOrganizer()
	{
		return organizer;
	}

	public void setOrganizer(boolean organizer)
	{
		this.organizer = organizer;
	}

	public boolean isSelf()
	{
		return self;
	}

	public void setSelf(boolean self)
	{
		this.self = self;
	}

	public boolean isResource()
	{
		return resource;
	}

	public void setResource(boolean resource)
	{
		this.resource = resource;
	}

	public boolean isOptional()
	{
		return optional;
	}

	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}

	public int getResponseStatus()
	{
		return responseStatus;
	}

	public void setResponseStatus(int responseStatus)
	{
		this.responseStatus = responseStatus;
	}

	public int getAdditionalGuests()
	{
		return additionalGuests;
	}

	public void setAdditionalGuests(int additionalGuests)
	{
		this.additionalGuests = additionalGuests;
	}
}
