package AlriNor;

/**
 * An attendee of a calendar event. Response status: 0 needsAction, 1 declined, 2 tentative, 3 accepted.
 */
public class Attendee extends Person
{
	private String comment = "";
	private boolean organizer;
	private boolean resource;
	private boolean optional;
	private int responseStatus;
	private int additionalGuests;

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
