package AlriNor;

/**
 * Class <code>CalendarAlarm</code> holds the data of a calendar alarm (VALARM)
 * and converts it to iCalendar text.
 * 
 * Supports methods for <code>parse(ICalDocument v, String path)</code>, <code>toIcal()</code>, <code>clone()</code>
 * and simple accessor and mutator methods.
 *
 */

public class CalendarAlarm implements Cloneable
{	
	/// Calendar Alarm data objects.
	private String attachment;
	private String formatType;
	private String duration;
	private String description;
	private String attendee;	
	private String summary;
	private String trigger;	
	/**
	 * 0 means no action, 1 AUDIO, 2 DISPLAY and 3 EMAIL. setAction rejects anything outside 0..3.
	 */
	private int action = 0;
	private int repeat = 0;	

	/**
	 * The Default Constructor for class object <code>CalendarAlarm</code>.
	 * 
	 */
	public CalendarAlarm()
	{		
	clear();	
	}
	
	/**
	 * Parameterized constructor for class object <code>CalendarAlarm</code>.
	 * 
	 * @param t
	 * 		The TRIGGER data.
	 * @param a
	 * 		The ACTION data. 
	 */
	public CalendarAlarm(String t, int a)
	{
	clear();
	setTrigger(t);
	setAction(a);		
	}
	
	/**
	 * Sets / clears the Calendar Alarm data objects to empty values.
	 */
	public void clear()
	{
	attachment = "";
	formatType = "";
	duration = "";
	description = "";
	attendee = "";
	summary = "";	
	trigger = "";
	action = 0;
	repeat = 0;
	}
	
	/**
	 * The range check keeps action within the four codes that toIcal handles.
	 */
	public void setAction(int a) throws AsnException
	{	
		if((a < 0) || (a >= 4))
			throw new AsnException(222, "Invalid value for AlarmAction.");
		action = a;
	}	
	
	public void setAttachment(String a) throws AsnException
	{	
		attachment = a;
	}	

	public void setFormatType(String f) throws AsnException
	{	
		formatType = f;
	}	

	public void setDuration(String d) throws AsnException
	{	
		duration = d;
	}	

	public void setDescription(String d) throws AsnException
	{	
		description = d;
	}	

	public void setAttendee(String a) throws AsnException
	{	
		attendee = a;
	}	

	public void setSummary(String s) throws AsnException
	{	
		summary = s;
	}	

	public void setTrigger(String t) throws AsnException
	{	
		trigger = t;
	}	

	public void setRepeat(int r) throws AsnException
	{
		repeat = r;
	}	

	public int getAction()
	{
		return this.action;
	}	
	
	public String getAttachment()
	{
		return this.attachment;
	}	

	public String getFormatType()
	{
		return this.formatType;
	}	

	public String getDuration()
	{
		return this.duration;
	}	

	public String getDescription()
	{
		return this.description;
	}	

	public String getAttendee()
	{
		return this.attendee;		
	}	

	public String getSummary()
	{
		return this.summary;		
	}	

	public String getTrigger()
	{
		return this.trigger;		
	}	

	public int getRepeat()
	{
		return this.repeat;
	}		

	public void parse(ICalDocument vh, String path) throws AsnException
	{	

		ICalPropertyReader helper = new ICalPropertyReader();
		String v;
		
		// ACTION is read first but applied last. An unrecognised or missing value becomes 0, and
		// toIcal then returns an empty string.
		v = helper.readValue(vh, path, "/ACTION");
		setDuration(helper.readValue(vh, path, "/DURATION"));
		setDescription(helper.readValue(vh, path, "/DESCRIPTION"));
		setAttendee(helper.readValue(vh, path, "/ATTENDEE"));
		setSummary(helper.readValue(vh, path, "/SUMMARY"));
		setTrigger(helper.readValue(vh, path, "/TRIGGER"));
		setAttachment(helper.readValue(vh, path, "/ATTACH"));		
		setRepeat(helper.toInt(helper.readValue(vh, path, "/REPEAT")));	


		if (v.equals("AUDIO"))
			setAction(1);
		else if (v.equals("DISPLAY"))
			setAction(2);
		else if (v.equals("EMAIL"))
			setAction(3);
		else
			setAction(0);	
		
		
		// FMTTYPE is a parameter on the ATTACH property. If that node cannot be selected, the
		// AsnException is swallowed and formatType keeps its current value.
		path = path + "/ATTACH";
		try
		{
			vh.selectNode(path);
			setFormatType(vh.getAttribute("FMTTYPE"));
		}
		catch (AsnException aa)
		{			
		}			
	}
	
	/**
	 * Builds the iCalendar VALARM component for this alarm.
	 * 
	 * @return	The VALARM text, or an empty string if no action is set.
	 * @exception AsnException
	 * If the trigger is missing, if only one of duration and repeat has a value,
	 * or if the action is not Audio, Display or Email.
 	 */	
	public String toIcal()
	{	
		ICalBuilder ical = new ICalBuilder();
		String fmt = "";
		
		// An alarm without an action produces no output at all, so its other fields are never
		// checked.
		if (getAction() == 0)
			return "";
		
		if (trigger.length() == 0)
			throw new AsnException(702, "A Trigger is required for each alarm.");
		
		// DURATION and REPEAT must be set together. For example, duration "PT5M" with repeat 0 is
		// rejected, while an empty duration with repeat 0 passes.
		if ((duration.length() > 0) && (repeat == 0))
			throw new AsnException(703, "Alarm Duration and Repeat must both have a value, or both be 0.");
		if ((duration.length() == 0) && (repeat > 0))
			throw new AsnException(703, "Alarm Duration and Repeat must both have a value, or both be 0.");		
		
		
		// The parameter text is built once here and then reused for ATTACH in both the AUDIO and
		// EMAIL branches.
		if (getFormatType().length() > 0)
			fmt = "FMTTYPE=" + getFormatType().trim(); 
		
		ICalWriter.writeLine(ical, "BEGIN", "VALARM");		
		ICalWriter.writeLine(ical, "TRIGGER", getTrigger());
		ICalWriter.writeLine(ical, "DURATION", getDuration());
		ICalWriter.writeIntLine(ical, "REPEAT", getRepeat());
		
		// Each action writes only its own properties. DISPLAY has no ATTACH, and only EMAIL writes
		// SUMMARY and ATTENDEE.
		switch (getAction())
		{
			case 1:	
				ICalWriter.writeLine(ical, "ACTION", "AUDIO");
				ICalWriter.writeLineWithParams(ical, "ATTACH", getAttachment(), fmt);
				break;

			case 2:	
				ICalWriter.writeLine(ical, "ACTION", "DISPLAY"); 
				ICalWriter.writeLine(ical, "DESCRIPTION", getDescription());
				break;

			case 3:
				ICalWriter.writeLine(ical, "ACTION", "EMAIL");
				ICalWriter.writeLine(ical, "SUMMARY", getSummary());
				ICalWriter.writeLine(ical, "DESCRIPTION", getDescription());
				ICalWriter.writeLine(ical, "ATTENDEE", getAttendee());
				ICalWriter.writeLineWithParams(ical, "ATTACH", getAttachment(), fmt);
				break;

		default:  
			throw new AsnException(222, "Invalid action encountered when building an alarm.");
		}	
		
		ICalWriter.writeLine(ical, "END", "VALARM");		
		return ical.getText();
		
	}
	
	/**
	 * Clones a Calendar Alarm object.
	 * 
	 * @return Returns object data type of all Calendar Alarm data items.
	 * @exception CloneNotSupportedException
	 */		
	@Override
	public Object clone() throws CloneNotSupportedException
	{
	// This is a shallow copy, but every field is a String or an int, so the copy shares only
	// immutable values.
	return super.clone();
	}

	public static CalendarAlarm copyOf(Object o)
	{
	if (o == null)
		return null;

	// A non-null object that is not a CalendarAlarm gives a freshly cleared alarm, not null.
	CalendarAlarm n = new CalendarAlarm();
	if (o instanceof CalendarAlarm)
		{
		CalendarAlarm p = (CalendarAlarm) o;
		n.attachment = p.attachment;
		n.formatType = p.formatType;
		n.duration = p.duration;
		n.description = p.description;
		n.attendee = p.attendee;
		n.summary = p.summary;
		n.trigger = p.trigger;
		n.action = p.action;
		n.repeat = p.repeat;
		}
	
	return n;
	}

	public static boolean equalsAlarms(Object o1, Object o2)
	{
	// A null argument compares as a cleared alarm, so null equals new CalendarAlarm(). Any other
	// non-CalendarAlarm type throws ClassCastException.
	CalendarAlarm p1 = (o1 == null) ? new CalendarAlarm() : (CalendarAlarm)o1;
	CalendarAlarm p2 = (o2 == null) ? new CalendarAlarm() : (CalendarAlarm)o2;
	return p1.attachment.equals(p2.attachment) &&
			p1.formatType.equals(p2.formatType) &&
			p1.duration.equals(p2.duration) &&
			p1.description.equals(p2.description) &&
			p1.attendee.equals(p2.attendee) &&
			p1.summary.equals(p2.summary) &&
			p1.trigger.equals(p2.trigger) &&
			(p1.action == p2.action) &&
			(p1.repeat == p2.repeat) ;
	}

}
