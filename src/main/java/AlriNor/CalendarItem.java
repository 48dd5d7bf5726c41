/*
 * Wraps the calendar, event and access-rule resources of the Google Calendar v3 REST API behind
 * flat getters, setters and operation methods. Each resource has its own JsonFeedRequest, and an
 * index selects that request's current entry. Simple properties read and write the current entry's
 * JSON directly. Times, people, reminders, attendees and recurrence are copied into local objects
 * whenever the event index is set, and are written back into the JSON just before an event create,
 * import or update. Every operation method first records its resource in resourceType, which
 * getActiveResource and onEntryLoaded use to route inherited request handling and per-entry
 * results. Event and ACL URLs are built from the current calendar id, so that id must be set
 * before any event or ACL call.
 */
package AlriNor;

import java.util.Vector;

/**
 * Inherited listener callbacks are overridden further down, and each one relays its arguments
 * unchanged to one fire method of the delegate.
 */
public class CalendarItem extends ResultListener
{
    // common fields
    private CalendarEventSink delegate = null;
    /**
     * Holds calendar or calendar-list entries. Its entry URL is switched by setOperationScope, so
     * the same request serves both endpoints.
     */
    private JsonFeedRequest calendarFields;
    /**
     * Holds event entries. Its URL is rebuilt from the current calendar id by prepareEventUrl
     * before every event operation.
     */
    private JsonFeedRequest eventFields;
    /**
     * Holds access-rule entries. Its URL is rebuilt from the current calendar id by prepareAclUrl
     * before every ACL operation.
     */
    private JsonFeedRequest aclFields;
    /**
     * Either 0 or 1, as enforced by setOperationScope. A value of 1 targets the user's calendar
     * list, and 0 targets the calendars collection.
     */
    private int operationScope;

    // composite types
    private NameTable originalStart = new NameTable();
    private NameTable start = new NameTable();
    private NameTable end = new NameTable();
    private Person organizer = new Person();
    private Person creator = new Person();
    /**
     * Reminder objects read from the current calendar entry's defaultReminders array each time the
     * calendar index is set.
     */
    private Vector defaultReminders = new Vector();
    /**
     * Reminder objects read from the current event's reminders.overrides array, and written back
     * there by writeReminderOverrides.
     */
    private Vector reminderOverrides = new Vector();
    /**
     * writeAttendees casts every element to Attendee, so only Attendee objects may be added to
     * this list.
     */
    private Vector attendees = new Vector();
    private Recurrence recurrence = new Recurrence();

    // state fields
    private boolean patchUpdateEvent;
    /**
     * When true, writing reminder overrides sets reminders.useDefault to true exactly when the
     * local override list is empty.
     */
    private boolean useEventReminders;
    /**
     * When true, setEventDescription turns every CR and LF character into a two-character
     * backslash escape before storing the text.
     */
    private boolean escapeCrLf;

    // resource types
    private static final int CALENDAR = 0;
    private static final int EVENT = 1;
    private static final int ACL = 2;

    public CalendarItem(Object oParentParam, Object clientObject)
    {
        super(oParentParam, clientObject);

        // A parent that is not a CalendarEventSink leaves delegate null, which silences every
        // relay in this class.
        if (oParentParam instanceof CalendarEventSink)
            delegate = (CalendarEventSink) oParentParam;

        try
        {
            // create sub objects
            calendarFields = new JsonFeedRequest(oParentParam, clientObject, this);
            eventFields = new JsonFeedRequest(oParentParam, clientObject, this);
            aclFields = new JsonFeedRequest(oParentParam, clientObject, this);
            requests.add(calendarFields);
            requests.add(eventFields);
            requests.add(aclFields);

            // reset all state
            reset();

            // initialize fields
            patchUpdateEvent = true;
            useEventReminders = true;
            escapeCrLf = true;
        }
        catch (FeedException e) { }
    }
    
    // calendar properties
    
    public int getCalendarSequence()
    {
        // Returns the number of entries the calendar request currently holds.
        return calendarFields.getEntryCount();
    }

    public String getCalendarId()
    {
        return calendarFields.getString("id");
    }

    public void setCalendarId(String calendarId)
    {
        calendarFields.setString("id", calendarId, true);
    }

    public int getCalendarIndex()
    {
        return calendarFields.getIndex();
    }

    public void setCalendarIndex(int index)
    {
        setCalendarIndex(index, false);
    }

    /**
     * Moving the calendar index also refreshes defaultReminders from the newly selected entry, so
     * the local list follows the current calendar.
     */
    public void setCalendarIndex(int index, boolean force)
    {
        calendarFields.setIndex(index, force);
        readDefaultReminders();
    }

    public String getCalendarEtag()
    {
        return calendarFields.getEtag();
    }

    public void setCalendarEtag(String calendarEtag)
    {
        calendarFields.setEtag(calendarEtag);
    }

    public String getCalendarLink()
    {
        return calendarFields.getNextLink();
    }

    public void setCalendarLink(String calendarLink)
    {
        calendarFields.setNextLink(calendarLink);
    }

    public int getAccessRole()
    {
        // Maps the entry's accessRole text to 0 through 3 via parseCalendarAccessRole. A missing
        // or unknown role also yields 0, the same value as freeBusyReader.
        return parseCalendarAccessRole(calendarFields.getString("accessRole"));
    }

    public String getSummary()
    {
        return calendarFields.getString("summary");
    }

    public void setSummary(String calendarTitle)
    {
        calendarFields.setString("summary", calendarTitle, true);
    }

    public String getTimeZone()
    {
        return calendarFields.getString("timeZone");
    }

    public void setTimeZone(String timeZone)
    {
        calendarFields.setString("timeZone", timeZone, true);
    }

    public String getDescription()
    {
        return calendarFields.getString("description");
    }

    public void setDescription(String calendarDescription)
    {
        calendarFields.setString("description", calendarDescription, true);
    }

    public String getLocation()
    {
        return calendarFields.getString("location");
    }

    public void setLocation(String calendarLocation)
    {
        calendarFields.setString("location", calendarLocation, true);
    }

    public boolean isPrimary()
    {
        return calendarFields.getBoolean("primary");
    }

    public int getOperationScope()
    {
        return operationScope;
    }

    public void setOperationScope(int operationScope)
    {
        // Accepts only 0 or 1 and throws FeedException 614 for anything else. The chosen scope
        // also repoints the calendar request's entry URL: 1 selects the user's calendar list and 0
        // the calendars collection.
        if (operationScope < 0 || operationScope > 1)
            throw new FeedException(614, "Invalid CalendarOperationScope value.");

        this.operationScope = operationScope;
        if (this.operationScope == 1)
            calendarFields.setEntryUrl("https://www.googleapis.com/calendar/v3/users/me/calendarList");
        else
            calendarFields.setEntryUrl("https://www.googleapis.com/calendar/v3/calendars");
    }

    public String getSummaryOverride()
    {
        return calendarFields.getString("summaryOverride");
    }

    public void setSummaryOverride(String summaryOverride)
    {
        calendarFields.setString("summaryOverride", summaryOverride, true);
    }

    public boolean isEventTransparent()
    {
        // Only the text transparent, compared with compareText, counts as transparent. A missing
        // value or opaque gives false.
        if (compareText(eventFields.getString("transparency"), "transparent") == 0)
            return true;
        return false;
    }

    public void setEventTransparent(boolean transparent)
    {
        // The API field takes one of two strings, not a boolean, so the flag is translated to
        // transparent or opaque.
        if (transparent)
            eventFields.setString("transparency", "transparent", true);
        else
            eventFields.setString("transparency", "opaque", true);
    }

    public String getVisibility()
    {
        return eventFields.getString("visibility");
    }

    public void setVisibility(String visibility)
    {
        eventFields.setString("visibility", visibility, true);
    }

    // event properties

    public String getEventLink()
    {
        return eventFields.getNextLink();
    }

    public void setEventLink(String eventLink)
    {
        eventFields.setNextLink(eventLink);
    }

    public String getICalUid()
    {
        return eventFields.getString("iCalUID");
    }

    public void setICalUid(String iCalUID)
    {
        eventFields.setString("iCalUID", iCalUID, true);
    }

    public int getEventSequence()
    {
        // Returns the number of entries the event request currently holds.
        return eventFields.getEntryCount();
    }

    public String getEventUpdated()
    {
        return eventFields.getString("updated");
    }

    public String getEventEtag()
    {
        return eventFields.getEtag();
    }

    public void setEventEtag(String eventEtag)
    {
        eventFields.setEtag(eventEtag);
    }

    public int getEventIndex()
    {
        return eventFields.getIndex();
    }

    public void setEventIndex(int eventIndex)
    {
        setEventIndex(eventIndex, false);
    }

    public void setEventIndex(int eventIndex, boolean resetBuffers)
    {
        // Besides moving the event request's cursor, this reloads every local composite from the
        // newly selected entry, which replaces any unsaved local edits.
        eventFields.setIndex(eventIndex, resetBuffers);
        // load all required props into local state
        readEventTime(originalStart, "originalStartTime");
        readEventTime(start, "start");
        readEventTime(end, "end");
        readPerson(organizer, "organizer");
        readPerson(creator, "creator");
        readReminderOverrides();
        readAttendees();
        readRecurrence();
    }

    public String getEventLocation()
    {
        return eventFields.getString("location");
    }

    public void setEventLocation(String location)
    {
        eventFields.setString("location", location, true);
    }

    public String getCreated()
    {
        return eventFields.getString("created");
    }

    public String getEventDescription()
    {
        return eventFields.getString("description");
    }

    public void setEventDescription(String description)
    {
        // The text passes through escapeNewlines before it is stored. With escapeCrLf true, a
        // description made of a, CR, LF, b is stored as six characters: a, backslash, r,
        // backslash, n, b.
        TextBuffer temp = new TextBuffer();
        temp.setText(description);
        escapeNewlines(temp);
        eventFields.setString("description", temp.getText(), true);
    }

    public String getEventId()
    {
        return eventFields.getString("id");
    }

    public void setEventId(String eventId)
    {
        eventFields.setString("id", eventId, true);
    }

    public String getColorId()
    {
        return eventFields.getString("colorId");
    }

    public void setColorId(String colorId)
    {
        eventFields.setString("colorId", colorId, true);
    }

    public boolean isEndTimeUnspecified()
    {
        return eventFields.getBoolean("endTimeUnspecified");
    }
    
    public void setEndTimeUnspecified(boolean endTimeUnspecified)
    {
        eventFields.setBoolean("endTimeUnspecified", endTimeUnspecified);
    }

    public boolean isEventLocked()
    {
        return eventFields.getBoolean("locked");
    }

    public String getEventRecurringEventId()
    {
        return eventFields.getString("recurringEventId");
    }

    public String getEventSummary()
    {
        return eventFields.getString("summary");
    }

    public void setEventSummary(String summary)
    {
        eventFields.setString("summary", summary, true);
    }

    public boolean usesDefaultReminders()
    {
        // Reads the nested boolean reminders.useDefault of the current event rather than a
        // top-level field.
        return eventFields.getChildBoolean("reminders", "useDefault");
    }

    public void setUseDefaultReminders(boolean useDefault)
    {
        eventFields.setChildBoolean("reminders", "useDefault", useDefault, true);
    }

    public int getEventStatus()
    {
        // Maps the status text to 0 for confirmed, 1 for tentative and 2 for cancelled. Any other
        // text, including a missing status, becomes 0.
        return parseEventStatus(eventFields.getString("status"));
    }

    public void setEventStatus(int eventStatus)
    {
        // Inverse of getEventStatus. Any number other than 1 or 2 is written as confirmed.
        TextBuffer temp = new TextBuffer();
        formatEventStatus(eventStatus, temp);
        eventFields.setString("status", temp.getText(), true);
    }

    // ACL properties

    public int getAclSequence()
    {
        // Returns the number of ACL entries currently held.
        return aclFields.getEntryCount();
    }

    public String getAclEtag()
    {
        return aclFields.getEtag();
    }

    public String getAclId()
    {
        return aclFields.getString("id");
    }

    public void setAclId(String aclId)
    {
        aclFields.setString("id", aclId, true);
    }

    public String getAclLink()
    {
        return aclFields.getNextLink();
    }

    public int getAclIndex()
    {
        return aclFields.getIndex();
    }

    public void setAclIndex(int aclIndex)
    {
        setAclIndex(aclIndex, false);
    }

    public void setAclIndex(int aclIndex, boolean resetBuffers)
    {
        aclFields.setIndex(aclIndex, resetBuffers);
    }

    public int getAclRole()
    {
        // Maps the role text to 1 for freeBusyReader, 2 for reader, 3 for writer and 4 for owner.
        // Anything else gives 0.
        return parseAclRole(aclFields.getString("role"));
    }

    public void setAclRole(int aclRole)
    {
        // An unrecognised role number is written as the text none.
        TextBuffer temp = new TextBuffer();
        formatAclRole(aclRole, temp);
        aclFields.setString("role", temp.getText(), true);
    }

    public int getAclScopeType()
    {
        // Reads scope.type, giving 1 for user, 2 for group and 3 for domain. The value default, or
        // any other text, gives 0.
        return parseAclScopeType(aclFields.getChildString("scope", "type"));
    }

    public void setAclScopeType(int aclScopeType)
    {
        // Any number outside 1 to 3 is written as default.
        TextBuffer temp = new TextBuffer();
        formatAclScopeType(aclScopeType, temp);
        aclFields.setChildString("scope", "type", temp.getText(), true);
    }

    public String getAclScopeValue()
    {
        return aclFields.getChildString("scope", "value");
    }

    public void setAclScopeValue(String aclScopeValue)
    {
        aclFields.setChildString("scope", "value", aclScopeValue, true);
    }

    // composite types

    public NameTable getEventOriginalStart()
    {
        // The getters return the live local objects. Changes made through them reach the server at
        // the next event write without any setter call.
        return originalStart;
    }

    public void setEventOriginalStart(NameTable originalStart)
    {
        // Setters replace the local reference outright, and the replacement object is what the
        // next event write sends.
        this.originalStart = originalStart;
    }

    public Person getEventOrganizer()
    {
        return organizer;
    }

    public NameTable getEventStart()
    {
        return start;
    }

    public void setEventStart(NameTable start)
    {
        this.start = start;
    }

    public NameTable getEventEnd()
    {
        return end;
    }

    public void setEventEnd(NameTable end)
    {
        this.end = end;
    }

    public Person getCreator()
    {
        return creator;
    }

    public Vector getDefaultReminders()
    {
        return defaultReminders;
    }

    public Vector getEventReminders()
    {
        return reminderOverrides;
    }

    public Vector getAttendeeEntries()
    {
        return attendees;
    }

    public Recurrence getRecurrence()
    {
        return recurrence;
    }

    public void setRecurrence(Recurrence recurrence)
    {
        this.recurrence = recurrence;
    }

    public void setEventOrganizer(Person organizer)
    {
        this.organizer = organizer;
    }

    public void setEventRecurringEventId(String recurringEventId)
    {
        eventFields.setString("recurringEventId", recurringEventId, true);
    }

    public String getEventRecurrence()
    {
        // Recurrence text lives only in the local Recurrence object. It reaches the event JSON
        // when writeRecurrence runs during an event write.
        return recurrence.getText();
    }

    public void setEventRecurrence(String recurrenceText)
    {
        recurrence.setText(recurrenceText);
    }

    public int getEventColorId()
    {
        // Parses the colorId string with parseNumber, so it depends on the stored id being numeric
        // text.
        return parseNumber(getColorId());
    }

    public String getEventHtmlLink()
    {
        return eventFields.getString("htmlLink");
    }

    // the server's times of the event, as date-times
    public NameTable getEventCreated()
    {
        // Both getters wrap the entry's created or updated string as the dateTime of a fresh
        // NameTable. They therefore reflect the server entry and not the local composites.
        return serverTime(getCreated());
    }

    public NameTable getEventModified()
    {
        return serverTime(getEventUpdated());
    }

    private NameTable serverTime(String dateTime)
    {
        NameTable time = new NameTable();
        time.setDateTime(dateTime);
        return time;
    }

    // an all-day event has dates, not date-times
    public boolean isEventAllDay()
    {
        // Looks only at the local start object: it is all-day when it has a date and no dateTime.
        return textLength(start.getDate()) > 0 && textLength(start.getDateTime()) == 0;
    }

    public void setEventAllDay(boolean allDay)
    {
        // Start and end are converted together so both stay in the same form.
        setAllDay(start, allDay);
        setAllDay(end, allDay);
    }

    private void setAllDay(NameTable time, boolean allDay)
    {
        // Switching to all-day keeps the first ten characters of dateTime, so YYYY-MM-DDThh:mm:ss
        // becomes YYYY-MM-DD and dateTime is emptied. Switching back appends T00:00:00 to the
        // date. A dateTime shorter than ten characters, or an empty date, leaves the table
        // unchanged.
        if (allDay && textLength(time.getDateTime()) >= 10)
        {
            time.setDate(time.getDateTime().substring(0, 10));
            time.setDateTime("");
        }
        else if (!allDay && textLength(time.getDate()) > 0)
        {
            time.setDateTime(time.getDate() + "T00:00:00");
            time.setDate("");
        }
    }

    // Result forwarding

    public void forwardSixStrings(
        String string1,
        String string2,
        String string3,
        String string4,
        String string5,
        String string6)
    {
        // Relays one calendar entry to fireCalendarEntry. onEntryLoaded supplies its arguments in
        // the order id, etag, summary, description, location, time zone.
        if (delegate != null)
        {
            delegate.fireCalendarEntry(
                string1,
                string2,
                string3,
                string4,
                string5,
                string6);
        }
    }

    public void forwardSevenStrings(
        String string1,    
		String string2,    
		String string3,    
		String string4,    
		String string5,    
		String string6,    
		String string7)    
    {
        // Relays one event entry to fireEventEntry. The arguments are id, etag, summary,
        // description and location, followed by getValues of the local start and end tables.
        if (delegate != null)
        {
            delegate.fireEventEntry(
                string1,
                string2,
                string3,
                string4,
                string5,
                string6,
                string7);
        }
    }

    public void forwardMixedValues(
		String string1,
		String string2,
		int intparam1, 
		String string3,
		int intparam2) 
    {
        // Relays one ACL entry to fireAclEntry. The arguments are id, etag, the numeric scope
        // type, the scope value and the numeric role.
        if (delegate != null)
        {
            delegate.fireAclEntry(
                string1,
                string2,
                intparam1,
                string3,
                intparam2);
        }
    }

		/**
		 * The callbacks from here on follow one pattern: each passes its arguments unchanged to a
		 * single delegate fire method and does nothing when there is no delegate.
		 */
		@Override
		public void onIntString(int intparam, String string1)
		{
            if (delegate != null)
                delegate.fireConnected(intparam, string1);
		}

		@Override
		public void onIntStringAfter(int intparam, String string1)
    {
        if (delegate != null)
        {
            delegate.fireDisconnected(intparam, string1);
        }
    }

    @Override
    public void onInt(int intparam)
    {
        if (delegate != null)
        {
            delegate.fireEndTransfer(intparam);
        }
    }

    @Override
    public void onIntStringC(int intparam, String string1)
    {
        if (delegate != null)
        {
            delegate.fireError(intparam, string1);
        }
    }

    @Override
    public void onStringPair(String string1, String string2)
    {
        if (delegate != null)
        {
            delegate.fireHeader(string1,string2);
        }
    }

    @Override
    public void onFiveStrings(
		String string1,  
		String string2,  
		String string3,  
		String string4,  
		String string5,  
		boolean boolparam)
    {
        if (delegate != null)
        {
            delegate.fireSetCookie(
                string1,  
                string2,  
                string3,  
                string4,  
                string5,  
                boolparam
            );
        }
    }

    @Override
    public void onIntOnly(
		int intparam)
    {
        if (delegate != null)
            delegate.fireStartTransfer(intparam);
    }

    @Override
    public void onStringIntString(
        String string1,
        int intparam,
        String string2
    )
    {
        if (delegate != null)
            delegate.fireStatus(
                string1,
                intparam,
                string2);
    }

    @Override
    public void onLongBytes(
        int intparam1,
        long longparam,
        int intparam2,
        byte[] bytes)
    {
        if (delegate != null)
            delegate.fireTransfer(
                intparam1,
                longparam,
                intparam2,
                bytes);
}

	@Override
	public void onString(String s)
	{
	    if (delegate != null)
	        delegate.fireSslStatus(s);
	}

	@Override
	public void onBytesFlags(
		byte[] bytes,
		String s1,
		String s2,
		String s3,
		boolean[] flags)
	{
	    if (delegate != null)
	        delegate.fireSslServerAuthentication(
	            bytes,
	            s1,
	            s2,
	            s3,
	            flags);
	}

    // insertion and update methods
    public String createCalendar()
    {
        // resourceType is set first so that callbacks raised during the request are routed to
        // calendar handling.
        resourceType = CALENDAR;

        if (getOperationScope() != 1)
        {
            // In calendars scope the id is removed before the insert, so the new calendar's id
            // comes back in the response. In calendar-list scope the id stays in the body, and
            // default reminders are written too.
            if (textLength(calendarFields.getString("id")) > 0)
                calendarFields.removeNode("id");

            calendarFields.setString("kind", "calendar#calendar", true);
        }
        else
        {
            calendarFields.setString("kind", "calendar#calendarListEntry", true);
            writeDefaultReminders();
        }

        // After the insert, entry 0 is selected with force, and its id is what this method
        // returns.
        calendarFields.addEntryToDefaultUrl(requestParams, requestBody);
        setCalendarIndex(0, true);

        return getCalendarId();
    }

    public void deleteCalendar()
    {
        resourceType = CALENDAR;
        calendarFields.deleteCurrent();
    }

    public void clearCalendar()
    {
        resourceType = CALENDAR;

        // Clearing is allowed only in scope 0 and only for a calendar whose primary flag is true.
        // Otherwise it throws 614 or 618 before any request is made.
        if (getOperationScope() == 1)
            throw new FeedException(614, "ClearCalendar is not supported when CalendarOperationScope is set to CalendarList.");

        if (!isPrimary())
            throw new FeedException(618, "Specified calendar is not the primary calendar. ClearCalendar is only supported for the primary calendar.");

        TextBuffer temp = new TextBuffer();
        // The URL is the entry path for the current calendar id with /clear appended, and the
        // request is sent with an empty body.
        calendarFields.buildEntryPath(
            calendarFields.getString("id"), temp);
        temp.append("/clear");

        calendarFields.sendText(temp.getText(), 6, 2, "");
    }
    
    public void getCalendar(String patchContent)
    {
        resourceType = CALENDAR;
        // After fetching, entry 0 is selected with force so the fetched calendar's fields are
        // readable.
        calendarFields.fetchEntry(patchContent);
        setCalendarIndex(0, true);
    }
   
    // Calendar v3 lists calendars through the user's calendar list
    public void listCalendars()
    {
        listCalendarListEntries();
    }

    public void listCalendarListEntries()
    {
        resourceType = CALENDAR;

        // Listing always goes through the calendar-list endpoint. The scope is switched to 1 for
        // the fetch and then set back to the value the caller had.
        int operationScope = getOperationScope();
        setOperationScope(1);

        calendarFields.fetchFeedWithParams(requestParams, getAlternateBody());
        setCalendarIndex(0, true);

        setOperationScope(operationScope);
    }

    public void updateCalendar()
    {
        resourceType = CALENDAR;

        // In calendar-list scope, default reminders are written into the body before patching.
        if (getOperationScope() == 1)
            writeDefaultReminders();

        calendarFields.patchCurrentEntry(requestParams, requestBody);
        setCalendarIndex(0, true);
    }

    public void listEvents()
    {
        resourceType = EVENT;
        // prepareEventUrl throws 615 when no calendar id is set, before any request is made.
        prepareEventUrl();
        // insert the event
        eventFields.fetchFeedWithParams(requestParams, getAlternateBody());
        // Selecting entry 0 with force also loads that event's times, people, reminders, attendees
        // and recurrence into the local objects.
        setEventIndex(0, true);
    }
    
    public void getEvent(String patchContent)
    {
        resourceType = EVENT;
        prepareEventUrl();
        eventFields.fetchEntry(patchContent);
        setEventIndex(0, true);
    }

    public void importEvent()
    {
        resourceType = EVENT;

        // Import needs an iCalUID. An empty one throws 619 before any URL is touched.
        if (textLength(getICalUid()) == 0)
            throw new FeedException(619, "ICalUID must be specified when calling ImportEvent.");

        prepareEventUrl();

        // point the request at the import endpoint
        TextBuffer tbUrl = new TextBuffer();
        // The suffix is appended only for this insert. The second prepareEventUrl call below
        // restores the plain events URL for later calls.
        tbUrl.setText(eventFields.getEntryUrl());
        tbUrl.append("/import");
        eventFields.setEntryUrl(tbUrl.getText());

        eventFields.setString("kind", "calendar#event", true);

        // The local composites are written into the JSON in this order before sending. Recurrence,
        // times and people leave their nodes unchanged when their local data is empty, while
        // attendees and reminder overrides are always rebuilt.
        writeAttendees();
        writeRecurrence();
        writeEventTime(originalStart, "originalStartTime");
        writeEventTime(start, "start");
        writeEventTime(end, "end");
        writePerson(organizer, "organizer");
        writePerson(creator, "creator");
        writeReminderOverrides();

        eventFields.addEntryToDefaultUrl(requestParams, requestBody);

        // restore the regular events URL
        prepareEventUrl();
        setEventIndex(0, true);
    }

    public void moveEvent(String destinationCalendarId)
    {
        resourceType = EVENT;

        // Both the destination id and the current event id must be non-empty, or the method throws
        // 620 or 621.
        if (textLength(destinationCalendarId) == 0)
            throw new FeedException(620, "Destination calendar Id must not be empty.");

        if (textLength(eventFields.getString("id")) == 0)
            throw new FeedException(621, "Invalid event index.");

        prepareEventUrl();

        TextBuffer tbUrl = new TextBuffer();
        TextBuffer tbContent = new TextBuffer();

        // The URL is the current event's entry path with /move appended.
        eventFields.buildEntryPath(eventFields.getString("id"), tbUrl);
        tbUrl.append("/move");

        // The body is form-encoded: destination= followed by the URL-encoded calendar id.
        tbContent.append("destination=");
        tbContent.appendUrlEncoded(destinationCalendarId);

        eventFields.setRequestType(0);

        // The content type is form-encoded only for this send and is set back to JSON afterwards,
        // so later JSON requests are unaffected.
        eventFields.contentType.setText("application/x-www-form-urlencoded");
        eventFields.sendText(tbUrl.getText(), 7, 2, tbContent.getText());
        eventFields.contentType.setText("application/json");

        setEventIndex(0, true);
    }

    public void listEventInstances()
    {
        resourceType = EVENT;

        // Requires a selected event id (error 621) and a recurrence node on that event (error
        // 622).
        if (textLength(eventFields.getString("id")) == 0)
            throw new FeedException(621, "Invalid event index.");

        if (eventFields.getNode("recurrence") == null)
            throw new FeedException(622, "Current event is not a recurring event.");

        prepareEventUrl();

        TextBuffer tbUrl = new TextBuffer();

        // The URL is the event's entry path with /instances appended, and the request is sent with
        // an empty body.
        eventFields.buildEntryPath(eventFields.getString("id"), tbUrl);
        tbUrl.append("/instances");

        eventFields.setRequestType(1);

        // send request to HTTP api
        eventFields.sendText(tbUrl.getText(), 1, 1, "");
        setEventIndex(0, true);
    }

    public String quickAddEvent(String quickAddText)
    {
        resourceType = EVENT;

        prepareEventUrl();

        TextBuffer tbUrlEncoded = new TextBuffer();
        TextBuffer tbUrl = new TextBuffer();

        // The form body carries the free text and the current calendar id, both URL-encoded and
        // joined with an ampersand.
        tbUrlEncoded.append("text=");
        tbUrlEncoded.appendUrlEncoded(quickAddText);
        tbUrlEncoded.append("&calendarId=");
        tbUrlEncoded.appendUrlEncoded(calendarFields.getString("id"));

        tbUrl.setText(eventFields.getEntryUrl());
        tbUrl.append("/quickAdd");

        eventFields.setRequestType(0);

        eventFields.contentType.setText("application/x-www-form-urlencoded");
        eventFields.sendText(tbUrl.getText(), 2, 2, tbUrlEncoded.getText());
        eventFields.contentType.setText("application/json");

        // The created event is read back from entry 0, and its id is returned.
        setEventIndex(0, true);

        return getEventId();
    }

    public String createEvent()
    {
        resourceType = EVENT;
        prepareEventUrl();

        // The kind is fixed before the composites are written, using the same write order as
        // importEvent.
        eventFields.setString("kind", "calendar#event", true);

        writeAttendees();
        writeRecurrence();
        writeEventTime(originalStart, "originalStartTime");
        writeEventTime(start, "start");
        writeEventTime(end, "end");
        writePerson(organizer, "organizer");
        writePerson(creator, "creator");
        writeReminderOverrides();

        // insert into the entry feed
        eventFields.addEntryToDefaultUrl(requestParams, requestBody);
        setEventIndex(0, true);

        return getEventId();
    }

    public void updateEvent()
    {
        resourceType = EVENT;
        prepareEventUrl();

        // Uses the same writers as createEvent but sets no kind, and the existing JSON of the
        // selected entry is modified in place.
        writeAttendees();
        writeRecurrence();
        writeEventTime(originalStart, "originalStartTime");
        writeEventTime(start, "start");
        writeEventTime(end, "end");
        writePerson(organizer, "organizer");
        writePerson(creator, "creator");
        writeReminderOverrides();

        // update the feed
        eventFields.updateCurrentEntry(patchUpdateEvent, requestParams, requestBody);
        setEventIndex(0, true);
    }

    public void deleteEvent()
    {
        resourceType = EVENT;
        prepareEventUrl();
        eventFields.deleteCurrent();
    }

    public void listAclRules()
    {
        resourceType = ACL;
        prepareAclUrl();
        // ACL listing uses plain fetchFeed, without requestParams or an alternate body.
        aclFields.fetchFeed();
        setAclIndex(0, true);
    }

    public String createAclRule()
    {
        resourceType = ACL;
        prepareAclUrl();

        // The kind is fixed before the insert, and the id of entry 0 in the response is returned.
        aclFields.setString("kind", "calendar#aclRule", true);
        aclFields.addEntryToDefaultUrl(requestParams, requestBody);
        setAclIndex(0, true);

        return getAclId();
    }

    public void deleteAclRule()
    {
        resourceType = ACL;
        prepareAclUrl();
        aclFields.deleteCurrent();
    }

    public void getAclRule(String patchContent)
    {
        resourceType = ACL;
        prepareAclUrl();
        aclFields.fetchEntry(patchContent);
        setAclIndex(0, true);
    }

    public void updateAclRule()
    {
        resourceType = ACL;
        prepareAclUrl();

        // Patches the current ACL entry, then selects entry 0 with force.
        aclFields.patchCurrentEntry(requestParams, requestBody);
        setAclIndex(0, true);
    }

    @Override
    public void onEntryLoaded(int faultedRequest)
    {
        // Called with the index of each loaded entry. It selects that entry on the request
        // matching resourceType, which for events also reloads the local composites, and then
        // reports the entry through the matching forward method.
        if (resourceType == CALENDAR)
        {
            setCalendarIndex(faultedRequest);
            forwardSixStrings(
                getCalendarId(),
                getCalendarEtag(),
                getSummary(),
                getDescription(),
                getLocation(),
                getTimeZone());
        }
        else if (resourceType == EVENT)
        {
            setEventIndex(faultedRequest);
            // The start and end values come from the local tables that setEventIndex has just
            // refilled for this entry.
            forwardSevenStrings(
                getEventId(),
                getEventEtag(),
                getEventSummary(),
                getEventDescription(),
                getEventLocation(),
                start.getValues(),
                end.getValues()
            );
        }
        else if (resourceType == ACL)
        {
            setAclIndex(faultedRequest);
            forwardMixedValues(
                getAclId(),
                getAclEtag(),
                getAclScopeType(),
                getAclScopeValue(),
                getAclRole()
            );
        }
    }

    public void reset()
    {
        // Clears all three requests, the local times, people and lists, and sets scope 0, which
        // also resets the calendar entry URL.
        resourceType = CALENDAR;
        calendarFields.reset();
        eventFields.reset();
        aclFields.reset();
        originalStart.reset();
        start.reset();
        end.reset();
        organizer.reset();
        creator.reset();
        defaultReminders.clear();
        reminderOverrides.clear();
        attendees.clear();
        setOperationScope(0);
    }

    @Override
    protected String resolveParameter(ConfigReader rp) throws FeedException
    {
        if (rp.matches("CalendarSummaryOverride"))
        {
            if (rp.isGetter())
                return getSummaryOverride();
            setSummaryOverride(rp.getStringValue());
        }
        else if (rp.matches("EventEndTimeSpecified"))
        {
            if (rp.isGetter())
                return "" + isEndTimeUnspecified();
            setEndTimeUnspecified(rp.getBooleanValue());
        }
        else if (rp.matches("EventVisibility"))
        {
            if (rp.isGetter())
                return getVisibility();
            setVisibility(rp.getStringValue());
        }
        else if (rp.matches("EventColorId"))
        {
            if (rp.isGetter())
                return getColorId();
            setColorId(rp.getStringValue());
        }
        else if (rp.matches("ExtendedPropertiesPrivateCount"))
        {
            // The count settings read the number of children under extendedProperties.private or
            // shared, and set that count through setNumberAt. On set they return early.
            if (rp.isGetter())
                return "" + eventFields.getChildCount("extendedProperties", "private");
            eventFields.setNumberAt("extendedProperties", "private", rp.getIntValue());
            return "";
        }
        else if (rp.matches("ExtendedPropertiesSharedCount"))
        {
            if (rp.isGetter())
                return "" + eventFields.getChildCount("extendedProperties", "shared");
            eventFields.setNumberAt("extendedProperties", "shared", rp.getIntValue());
            return "";
        }
        else if (rp.matches("ExtendedPropertiesPrivateKey"))
        {
            // The key and value settings use the configured index to select one property. Keys are
            // read with getValueAt and values with getRawValueAt, and writes go to the same index.
            int index = rp.getIndex();
            if (rp.isGetter())
                return "" + eventFields.getValueAt("extendedProperties", "private", index);
            eventFields.setValueAt("extendedProperties", "private", index, rp.getStringValue());
            return "";
        }
        else if (rp.matches("ExtendedPropertiesPrivateValue"))
        {
            int index = rp.getIndex();
            if (rp.isGetter())
                return "" + eventFields.getRawValueAt("extendedProperties", "private", index);
            eventFields.setChildValueAt("extendedProperties", "private", index, rp.getStringValue());
            return "";
        }
        else if (rp.matches("ExtendedPropertiesSharedKey"))
        {
            int index = rp.getIndex();
            if (rp.isGetter())
                return "" + eventFields.getValueAt("extendedProperties", "shared", index);
            eventFields.setValueAt("extendedProperties", "shared", index, rp.getStringValue());
            return "";
        }
        else if (rp.matches("ExtendedPropertiesSharedValue"))
        {
            int index = rp.getIndex();
            if (rp.isGetter())
                return "" + eventFields.getRawValueAt("extendedProperties", "shared", index);
            eventFields.setChildValueAt("extendedProperties", "shared", index, rp.getStringValue());
            return "";
        }
        else if (rp.matches("PatchUpdateEvent"))
        {
            if (rp.isGetter())
                return "" + patchUpdateEvent;
            patchUpdateEvent = rp.getBooleanValue();
        }
        else if (rp.matches("UseEventReminders"))
        {
            if (rp.isGetter())
                return "" + useEventReminders;
            useEventReminders = rp.getBooleanValue();
        }
        else if (rp.matches("m_EscapeCrLf"))
        {
            if (rp.isGetter())
                return "" + escapeCrLf;
            escapeCrLf = rp.getBooleanValue();
        }
        else
        {
            return super.resolveParameter(rp);
        }
        return "";
    }

    // ********** private methods **********

    private void writeRecurrence()
    {
        // When all four recurrence parts are empty, the existing recurrence node is left as it is
        // and is not cleared.
        if (textLength(recurrence.getRDate()) == 0 &&
            textLength(recurrence.getExDate()) == 0 &&
            textLength(recurrence.getRRule()) == 0 &&
            textLength(recurrence.getExRule()) == 0
            )
            return;

        // The node is forced to an array and emptied, then refilled in the fixed order RRULE,
        // EXRULE, RDATE, EXDATE, each part as one prefixed string. For example, an RRule of
        // FREQ=DAILY becomes the item RRULE:FREQ=DAILY.
        JsonNode recurrenceNode = eventFields.getOrCreateNode("recurrence", true);
        recurrenceNode.setType(1); // array
        recurrenceNode.clearChildren();

        TextBuffer temp = new TextBuffer();

        if (textLength(recurrence.getRRule()) > 0)
        {
            JsonNode item = new JsonNode();
            temp.clear();
            temp.append("RRULE:");
            temp.append(recurrence.getRRule());
            item.setValue(temp.getText());
            recurrenceNode.addChild(item);
        }

        if (textLength(recurrence.getExRule()) > 0)
        {
            JsonNode item = new JsonNode();
            temp.clear();
            temp.append("EXRULE:");
            temp.append(recurrence.getExRule());
            item.setValue(temp.getText());
            recurrenceNode.addChild(item);
        }

        if (textLength(recurrence.getRDate()) > 0)
        {
            JsonNode item = new JsonNode();
            temp.clear();
            temp.append("RDATE:");
            temp.append(recurrence.getRDate());
            item.setValue(temp.getText());
            recurrenceNode.addChild(item);
        }

        if (textLength(recurrence.getExDate()) > 0)
        {
            JsonNode item = new JsonNode();
            temp.clear();
            temp.append("EXDATE:");
            temp.append(recurrence.getExDate());
            item.setValue(temp.getText());
            recurrenceNode.addChild(item);
        }
    }

    private void readRecurrence()
    {
        JsonNode recurrenceNode = eventFields.getNode("recurrence");
        // The local recurrence is reset first, so an event without a recurrence node ends up with
        // empty parts.
        recurrence.reset();

        if (recurrenceNode != null)
        {
            int count = recurrenceNode.getChildCount();
            for (int index = 0; index < count; index++)
            {
                JsonNode item = recurrenceNode.getChild(index);
                TextBuffer temp = new TextBuffer();
                temp.setText(item.getValue());

                // Prefixes are stripped by their length. When the same prefix appears twice the
                // later item wins, and items with no known prefix are ignored.
                if (temp.startsWith("RRULE:"))
                {
                    temp.deleteLeading(textLength("RRULE:"));
                    recurrence.setRRule(temp.getText());
                }
                else if (temp.startsWith("EXRULE:"))
                {
                    temp.deleteLeading(textLength("EXRULE:"));
                    recurrence.setExRule(temp.getText());
                }
                else if (temp.startsWith("RDATE:"))
                {
                    temp.deleteLeading(textLength("RDATE:"));
                    recurrence.setRDate(temp.getText());
                }
                else if (temp.startsWith("EXDATE:"))
                {
                    temp.deleteLeading(textLength("EXDATE:"));
                    recurrence.setExDate(temp.getText());
                }
            }
        }
    }

    private void writeAttendees()
    {
        // The array is rebuilt from the local list on every write, so an empty list produces an
        // empty attendees array.
        JsonNode attendeesNode = eventFields.getOrCreateNode("attendees", true);
        attendeesNode.setType(1); // array
        attendeesNode.clearChildren();

        for (int index = 0; index < attendees.size(); index++)
        {
            Attendee attendee = (Attendee) attendees.get(index);
            JsonNode personNode = new JsonNode();
            personNode.setType(2); // object

            if (textLength(attendee.getId()) > 0)
                personNode.addProperty("id", attendee.getId());

            // A missing email throws 617, but only after the array has been cleared and the
            // earlier attendees have been added to it.
            if (textLength(attendee.getEmail()) <= 0)
                throw new FeedException(617, "Email is required for EventAttendees.");

            personNode.addProperty("email", attendee.getEmail());

            if (textLength(attendee.getDisplayName()) > 0)
                personNode.addProperty("displayName", attendee.getDisplayName());

            // The four flags and the comment are always written, even when false or empty.
            // responseStatus is the text from formatAttendeeStatus, and additionalGuests is the
            // number written as text.
            personNode.addProperty("organizer", attendee.isOrganizer());
            personNode.addProperty("self", attendee.isSelf());
            personNode.addProperty("resource", attendee.isResource());
            personNode.addProperty("optional", attendee.isOptional());
            personNode.addProperty("comment", attendee.getComment());

            TextBuffer tbStatus = new TextBuffer();
            TextBuffer tbCount = new TextBuffer();

            tbCount.appendNumber(attendee.getAdditionalGuests());
            formatAttendeeStatus(attendee.getResponseStatus(), tbStatus);

            personNode.addProperty("responseStatus", tbStatus.getText());
            personNode.addProperty("additionalGuests", tbCount.getText());

            attendeesNode.addChild(personNode);
        }
    }

    private void readAttendees()
    {
        // The local list is cleared first, so an event without an attendees node ends up with no
        // attendees.
        attendees.clear();
        JsonNode attendeesNode = eventFields.getNode("attendees");

        if (attendeesNode == null)
            return;

        int count = attendeesNode.getChildCount();
        for (int index = 0; index < count; index++)
        {
            JsonNode item = attendeesNode.getChild(index);

            Attendee attendee = new Attendee();

            for (int i = 0; i < item.getChildCount(); i++)
            {
                JsonNode field = item.getChild(i);

                // Fields are matched by name with compareText. Unknown names are skipped, and a
                // missing field keeps the new Attendee's initial value.
                if (compareText(field.getName(), "id") == 0)
                    attendee.setId(field.getValue());
                else if (compareText(field.getName(), "email") == 0)
                    attendee.setEmail(field.getValue());
                else if (compareText(field.getName(), "displayName") == 0)
                    attendee.setDisplayName(field.getValue());
                else if (compareText(field.getName(), "organizer") == 0)
                    attendee.setOrganizer(field.getBooleanValue());
                else if (compareText(field.getName(), "self") == 0)
                    attendee.setSelf(field.getBooleanValue());
                else if (compareText(field.getName(), "resource") == 0)
                    attendee.setResource(field.getBooleanValue());
                else if (compareText(field.getName(), "optional") == 0)
                    attendee.setOptional(field.getBooleanValue());
                else if (compareText(field.getName(), "responseStatus") == 0)
                    attendee.setResponseStatus(parseAttendeeStatus(field.getValue()));
                else if (compareText(field.getName(), "comment") == 0)
                    attendee.setComment(field.getValue());
                else if (compareText(field.getName(), "additionalGuests") == 0)
                    attendee.setAdditionalGuests(parseNumber(field.getValue()));
            }

            attendees.add(attendee);
        }
    }

    private int parseEventStatus(String eventStatus)
    { 
        // Any text other than cancelled or tentative, including a missing status, is treated as 0.
        if (compareText(eventStatus, "cancelled") == 0)
            return 2;
        else if (compareText(eventStatus, "tentative") == 0)
            return 1;
        return 0; // confirmed
    }

    private void formatEventStatus(int eventStatus, TextBuffer text)
    {
        if (eventStatus == 2)
            text.setText("cancelled");
        else if (eventStatus == 1)
            text.setText("tentative");
        else
            text.setText("confirmed");
    }

    private int parseAttendeeStatus(String attendeeStatus)
    {
        // Maps to 0 for needsAction, 1 for declined, 2 for tentative and 3 for accepted. Unknown
        // text gives 0.
        if (compareText(attendeeStatus, "tentative") == 0)
            return 2;
        else if (compareText(attendeeStatus, "declined") == 0)
            return 1;
        else if (compareText(attendeeStatus, "accepted") == 0)
            return 3;
        return 0; // needsAction
    }

    private int formatAttendeeStatus(int attendeeStatus, TextBuffer text)
    {
        // Returns whatever text.setText returns for the chosen status word. Numbers outside 1 to 3
        // give needsAction.
        switch (attendeeStatus)
        {
            case 2:
                return text.setText("tentative");
            case 1:
                return text.setText("declined");
            case 3:
                return text.setText("accepted");
            default:
                return text.setText("needsAction");
        }
    }

    private int parseAclScopeType(String aclScopeType)
    {
        // The value default, and any unknown text, give 0.
        if (compareText(aclScopeType, "domain") == 0)
            return 3;
        else if (compareText(aclScopeType, "user") == 0)
            return 1;
        else if (compareText(aclScopeType, "group") == 0)
            return 2;
        return 0;
    }

    private void formatAclScopeType(int aclScopeType, TextBuffer text)
    {
        if (aclScopeType == 3)
            text.setText("domain");
        else if (aclScopeType == 1)
            text.setText("user");
        else if (aclScopeType == 2)
            text.setText("group");
        else
            text.setText("default");
    }

    private void readEventTime(NameTable nameTable, String field)
    {
        // The table is reset, then date, dateTime and timeZone are each read from the named child
        // object of the current event.
        nameTable.reset();
        nameTable.setDate(eventFields.getChildString(field, "date"));
        nameTable.setDateTime(eventFields.getChildString(field, "dateTime"));
        nameTable.setTimeZone(eventFields.getChildString(field, "timeZone"));
    }

    private void writeEventTime(NameTable nameTable, String field)
    {
        // Skipped entirely when keys, values and types are all empty, which leaves the JSON node
        // unchanged. Otherwise those three slots go into date, dateTime and timeZone, and an empty
        // slot calls setNodeContent for that child.
        if (textLength(nameTable.getKeys()) <= 0 &&
            textLength(nameTable.getValues()) <= 0 &&
            textLength(nameTable.getTypes()) <= 0)
            return;

        if (textLength(nameTable.getKeys()) > 0)
            eventFields.setChildString(field, "date", nameTable.getKeys(), true);
        else
            eventFields.setNodeContent(field, "date");

        if (textLength(nameTable.getValues()) > 0)
            eventFields.setChildString(field, "dateTime", nameTable.getValues(), true);
        else
            eventFields.setNodeContent(field, "dateTime");

        // Without a time zone on the table, the calendar's own timeZone is used as a fallback.
        // setNodeContent is called only when both are empty.
        if (textLength(nameTable.getTypes()) > 0)
            eventFields.setChildString(field, "timeZone", nameTable.getTypes(), true);
        else if (textLength(getTimeZone()) > 0)
            eventFields.setChildString(field, "timeZone", getTimeZone(), true);
        else
            eventFields.setNodeContent(field, "timeZone");
    }

    private void readPerson(Person person, String field)
    {
        // The person is reset, then id, email, displayName and self are read from the named child
        // object.
        person.reset();
        person.setId(eventFields.getChildString(field, "id"));
        person.setEmail(eventFields.getChildString(field, "email"));
        person.setDisplayName(eventFields.getChildString(field, "displayName"));
        person.setSelf(eventFields.getChildBoolean(field, "self"));
    }

    private void writePerson(Person person, String field)
    {
        // email and display name are both required
        if (textLength(person.getEmail()) > 0 &&
            textLength(person.getDisplayName()) > 0)
        {
            // id, email, displayName and self are written together. If either email or display
            // name is empty, nothing is written and the existing node stays.
            eventFields.setChildString(field, "id", person.getId(), true);
            eventFields.setChildString(field, "email", person.getEmail(), true);
            eventFields.setChildString(field, "displayName", person.getDisplayName(), true);
            eventFields.setChildBoolean(field, "self", person.isSelf(), true);
        }
    }

    private void readReminders(JsonNode nodeParam, Vector reminders)
    {
        // The target list is cleared first, so a null node leaves it empty.
        reminders.clear();

        if (nodeParam == null)
        {
            return;
        }

        int count = nodeParam.getChildCount();
        for (int index = 0; index < count; index++)
        {
            JsonNode item = nodeParam.getChild(index);
            // Only items with exactly two children are taken. Their method and minutes fields are
            // read by name, and an unknown method maps to 0.
            if (item.getChildCount() == 2)
            {
                Reminder reminder = new Reminder();
                for (int i = 0; i < item.getChildCount(); i++)
                {
                    JsonNode field = item.getChild(i);

                    if (compareText(field.getName(), "method") == 0)
                        reminder.setMethod(parseReminderMethod(field.getValue()));
                    else if (compareText(field.getName(), "minutes") == 0)
                        reminder.setMinutes(parseNumber(field.getValue()));
                }
                reminders.add(reminder);
            }
        }
    }

    private void readReminderOverrides()
    {
        JsonNode reminders = eventFields.getNode("reminders");
        // Overrides sit under reminders.overrides on the event, not at its top level.
        readReminders(eventFields.findChildNode(reminders, "overrides"), reminderOverrides);
    }

    private void readDefaultReminders()
    {
        JsonNode reminders = calendarFields.getNode("defaultReminders");
        // When the calendar entry has no defaultReminders node, the list is simply cleared.
        if (reminders != null)
            readReminders(reminders, defaultReminders);
        else
            defaultReminders.clear();
    }

    private void writeReminders(JsonNode parent, Vector reminders)
    {
        // The parent is made an empty array and refilled. Only reminders whose method text is
        // non-empty become items, and formatReminderMethod writes text only for methods 0, 1 and
        // 2.
        parent.setType(1); // array
        parent.clearChildren();

        for (int index = 0; index < reminders.size(); index++)
        {
            Reminder reminder = (Reminder) reminders.get(index);
            JsonNode item = new JsonNode();
            JsonNode method = new JsonNode();
            JsonNode minutes = new JsonNode();
            TextBuffer methodText = new TextBuffer();
            TextBuffer minutesText = new TextBuffer();

            formatReminderMethod(reminder.getMethod(), methodText);
            minutesText.appendNumber(reminder.getMinutes());

            if (methodText.length() > 0)
            {
                method.setName("method");
                method.setValue(methodText.getText());

                minutes.setName("minutes");
                minutes.setValue(minutesText.getText());

                item.addChild(method);
                item.addChild(minutes);

                parent.addChild(item);
            }
        }
    }

    private void writeReminderOverrides()
    {
        JsonNode reminders = eventFields.getOrCreateNode("reminders", true);
        JsonNode overrides = eventFields.findOrCreateChildNode(reminders, "overrides", true);
        
        // With useEventReminders on, useDefault becomes true exactly when there are no overrides;
        // for example, two overrides give false. The value is then written again and the overrides
        // array is rebuilt.
        if (useEventReminders)
            setUseDefaultReminders(reminderOverrides.size() == 0);

        eventFields.setChildBoolean("reminders", "useDefault", usesDefaultReminders(), true);
        writeReminders(overrides, reminderOverrides);
    }

    private void writeDefaultReminders()
    {
        // An empty list leaves the calendar's defaultReminders node as it is.
        if (defaultReminders.size() == 0)
            return;
        JsonNode defaultReminderNode = calendarFields.getOrCreateNode("defaultReminders", true);
        writeReminders(defaultReminderNode, defaultReminders);
    }

    private int parseCalendarAccessRole(String role)
    {
        // freeBusyReader and unknown text both map to 0.
        if (compareText(role, "freeBusyReader") == 0)
            return 0;
        else if (compareText(role, "reader") == 0)
            return 1;
        else if (compareText(role, "writer") == 0)
            return 2;
        else if (compareText(role, "owner") == 0)
            return 3;
        return 0;
    }

    private int parseAclRole(String aclRole)
    {
        if (compareText(aclRole, "owner") == 0)
            return 4;
        else if (compareText(aclRole, "freeBusyReader") == 0)
            return 1;
        else if (compareText(aclRole, "reader") == 0)
            return 2;
        else if (compareText(aclRole, "writer") == 0)
            return 3;
        return 0;
    }

    private void formatAclRole(int aclRole, TextBuffer text)
    {
        if (aclRole == 4)
            text.setText("owner");
        else if (aclRole == 1)
            text.setText("freeBusyReader");
        else if (aclRole == 2)
            text.setText("reader");
        else if (aclRole == 3)
            text.setText("writer");
        else
            text.setText("none");
    }

    private int parseReminderMethod(String reminderMethod)
    {
        // email and unknown text both map to 0.
        if (compareText(reminderMethod, "email") == 0)
            return 0;
        else if (compareText(reminderMethod, "sms") == 0)
            return 1;
        else if (compareText(reminderMethod, "popup") == 0)
            return 2;
        return 0;
    }

    private void formatReminderMethod(int method, TextBuffer text)
    {
        if (method == 0)
            text.setText("email");
        else if (method == 1)
            text.setText("sms");
        else if (method == 2)
            text.setText("popup");
    }

    @Override
    protected JsonFeedRequest getActiveResource()
    {
        // Any resourceType value other than the three constants falls back to calendarFields.
        if (resourceType == ACL)
            return aclFields;
        if (resourceType == CALENDAR)
            return calendarFields;
        if (resourceType == EVENT)
            return eventFields;
        return calendarFields;
    }

    private void prepareEventUrl()
    {
        // The calendar id is URL-encoded into the path, so an id containing @ stays within a
        // single path segment.
        if (textLength(calendarFields.getString("id")) == 0)
            throw new FeedException(615, "Calendar Id not specified.");

        // build primary event URL
        TextBuffer temp = new TextBuffer();
        temp.append("https://www.googleapis.com/calendar/v3/calendars");
        temp.append("/");
        temp.appendUrlEncoded(calendarFields.getString("id"));
        temp.append("/events");

        eventFields.setEntryUrl(temp.getText());
    }

    private void prepareAclUrl()
    {
        // Uses the same calendar-id check and path encoding as prepareEventUrl, with /acl in place
        // of /events.
        if (textLength(calendarFields.getString("id")) == 0)
            throw new FeedException(615, "Calendar Id not specified.");

        // build ACL URL
        TextBuffer temp = new TextBuffer();
        temp.append("https://www.googleapis.com/calendar/v3/calendars");
        temp.append("/");
        temp.appendUrlEncoded(calendarFields.getString("id"));
        temp.append("/acl");

        aclFields.setEntryUrl(temp.getText());
    }

    private void escapeNewlines(TextBuffer text)
    {
        // When escaping is off, the text is left exactly as given.
        if (escapeCrLf == false)
            return;

        // The text is copied out, the buffer is cleared and then rebuilt character by character. A
        // CR LF pair grows from two characters to four.
        TextBuffer tmp = new TextBuffer();
        tmp.append(text.getText());

        char c;
        text.clear();
        for (int index = 0; index < tmp.length(); index++)
        {
            c = tmp.charAt(index);
            if (c == '\r')
            {
                text.appendChar('\\');
                text.appendChar('r');
            }
            else if (c == '\n')
            {
                text.appendChar('\\');
                text.appendChar('n');
            }
            else
            {
                text.appendChar(c);
            }
        }
    }
}
