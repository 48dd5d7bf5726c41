/*
 * Exposes a calendar client as a flat set of properties, indexed list accessors and operations.
 * Every getter reads from the single CalendarItem in client. Most setters and operations forward
 * to it and turn its checked FeedException into an unchecked FeedRuntimeException. Integer codes
 * for roles, scopes, statuses, proxy, firewall and certificate-store settings come with Name
 * methods that translate them to and from fixed upper-case strings. The fire methods at the end
 * relay callbacks to an optional CalendarListener, which can be replaced at any time with
 * setListener.
 */
package calendar;

import AlriNor.*;

/**
 * The CalendarEventSink side of the class is the group of fire methods at the end; each one
 * forwards its arguments to the listener only when a listener is set.
 */
public class CalendarComponent implements CalendarEventSink {
	/**
	 * The one client that every property, list and operation in this class goes through; it is
	 * assigned only in the constructor and never replaced afterwards.
	 */
	private CalendarItem client;
	/**
	 * Receiver for fired events; it may be null, and then each fire method returns without doing
	 * anything.
	 */
	private CalendarListener listener;

	/**
	 * Role codes read by getLockMode and written by setAclRole; getLockModeName and setAclRoleName
	 * map 0 through 4 to NONE, FREE_BUSY_READER, READER, WRITER and OWNER in this order.
	 */
	public static final int ROLE_NONE = 0;
	public static final int ROLE_FREE_BUSY_READER = 1;
	public static final int ROLE_READER = 2;
	public static final int ROLE_WRITER = 3;
	public static final int ROLE_OWNER = 4;
	/**
	 * Scope codes for getAclScopeType and setAclScopeType; the Name methods map 0 through 3 to
	 * DEFAULT, USER, GROUP and DOMAIN.
	 */
	public static final int SCOPE_DEFAULT = 0;
	public static final int SCOPE_USER = 1;
	public static final int SCOPE_GROUP = 2;
	public static final int SCOPE_DOMAIN = 3;
	/**
	 * Access codes are shifted by one against the role codes because access has no NONE entry:
	 * READER is 1 here but ROLE_READER is 2, so a value from one set must not be passed where the
	 * other is expected.
	 */
	public static final int ACCESS_FREE_BUSY_READER = 0;
	public static final int ACCESS_READER = 1;
	public static final int ACCESS_WRITER = 2;
	public static final int ACCESS_OWNER = 3;
	/**
	 * Operation scope codes; setOperationScopeName accepts only CALENDARS for 0 and CALENDAR_LIST
	 * for 1.
	 */
	public static final int OPERATION_CALENDARS = 0;
	public static final int OPERATION_CALENDAR_LIST = 1;
	/**
	 * Event status codes, matching getEventStatusName: 0 is CONFIRMED, 1 is TENTATIVE and 2 is
	 * CANCELED.
	 */
	public static final int STATUS_CONFIRMED = 0;
	public static final int STATUS_TENTATIVE = 1;
	public static final int STATUS_CANCELED = 2;

	/**
	 * Builds a component with no listener, so fired events are dropped until setListener is
	 * called.
	 */
	public CalendarComponent() {
		this(null);
	}

	/**
	 * Creates the client with this component as both constructor arguments, then applies the
	 * start-up defaults: not hidden, an empty proxy host, a timeout of 60 and an empty page token.
	 */
	public CalendarComponent(CalendarListener listener) {
		client = null;
		this.listener = null;
		this.listener = listener;
		try {
			// The client is created inside the try, so a FeedException from its constructor is
			// swallowed together with any failure from the default setters below.
			client = new CalendarItem(this, this);
			// defaults are applied while the initializing flag is set
			client.initializing = true;
			// The default setters run in this order; if one throws, the ones after it are skipped
			// and their properties keep whatever the client holds.
			client.setHidden(false);
			client.setProxyHost("");
			client.setTimeout(60);
			client.setPageToken("");
		} catch (FeedException e) {
			// initialization errors are ignored
		}
		// Cleared outside the try, so the flag drops even when one of the default setters above
		// threw and the catch swallowed it.
		client.initializing = false;
	}

	/**
	 * Replaces the listener; later fire calls go to the new one, and passing null silences them.
	 */
	public void setListener(CalendarListener listener) {
		this.listener = listener;
	}

	/**
	 * ACL sequence is read-only in this class.
	 */
	public int getAclSequence() {
		return client.getAclSequence();
	}

	/**
	 * Returns the ACL etag held by the client; no other ACL etag accessor exists here.
	 */
	public String getFormattedHost() {
		return client.getAclEtag();
	}

	/**
	 * Returns the ACL id, the same value setAclId writes.
	 */
	public String getHost() {
		return client.getAclId();
	}

	/**
	 * Forwards the id without checks; a FeedException from the client reaches the caller as
	 * FeedRuntimeException, so callers need no throws clause.
	 */
	public void setAclId(String value) {
		try {
			client.setAclId(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Returns the ACL index, the value setAclIndex writes.
	 */
	public int getPort() {
		return client.getAclIndex();
	}

	/**
	 * The index is passed on as given; this class applies no range check, so any limit is enforced
	 * only by the client.
	 */
	public void setAclIndex(int index) {
		try {
			client.setAclIndex(index);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Returns the ACL link held by the client; there is no setter for it here.
	 */
	public String getUser() {
		return client.getAclLink();
	}

	/**
	 * Returns the raw ACL role code, which the Name methods interpret with the ROLE_ constants.
	 */
	public int getLockMode() {
		return client.getAclRole();
	}

	/**
	 * Maps the role code to its name. A code outside 0 to 4 raises a FeedException that the catch
	 * below rethrows as FeedRuntimeException, so callers only ever see the unchecked type.
	 */
	public String getLockModeName() {
		try {
			int lockMode = getLockMode();
			switch (lockMode) {
				case 0: 
					return "NONE";
				case 1: 
					return "FREE_BUSY_READER";
				case 2: 
					return "READER";
				case 3: 
					return "WRITER";
				case 4: 
					return "OWNER";
			}
			// Reached only when no case matched; for example, a stored code of 7 produces the
			// message The Enum value '7' is invalid.
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(lockMode).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Stores a raw role code through the client; pairing it with the ROLE_ constants keeps it
	 * consistent with getLockModeName.
	 */
	public void setAclRole(int role) {
		try {
			client.setAclRole(role);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Parses a role name case-insensitively and stores its code through setAclRole; for example,
	 * writer or Writer both store 3.
	 */
	public void setAclRoleName(String lockModeString) {
		try {
			// Null is rejected before equalsIgnoreCase is called, so a null name ends in the same
			// FeedRuntimeException as an unknown name instead of a NullPointerException.
			if (lockModeString == null)
				throw new FeedException("The Enum string value can't be null.");
			if (lockModeString.equalsIgnoreCase("NONE"))
				setAclRole(0);
			else if (lockModeString.equalsIgnoreCase("FREE_BUSY_READER"))
				setAclRole(1);
			else if (lockModeString.equalsIgnoreCase("READER"))
				setAclRole(2);
			else if (lockModeString.equalsIgnoreCase("WRITER"))
				setAclRole(3);
			else if (lockModeString.equalsIgnoreCase("OWNER"))
				setAclRole(4);
			else
				throw new FeedException((new StringBuilder()).append("The Enum string value '").append(lockModeString).append("' is invalid.").toString());
		} catch (FeedException e) {
			// Wraps both the null case and the unknown-name case thrown above into the unchecked
			// exception.
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Raw scope code; getAclScopeTypeName translates it.
	 */
	public int getAclScopeType() {
		return client.getAclScopeType();
	}

	/**
	 * Same mapping pattern as getLockModeName, over 0 to 3; a stored 3 yields DOMAIN, and 4 or
	 * more throws.
	 */
	public String getAclScopeTypeName() {
		try {
			int aclScopeType = getAclScopeType();
			switch (aclScopeType) {
				case 0: 
					return "DEFAULT";
				case 1: 
					return "USER";
				case 2: 
					return "GROUP";
				case 3: 
					return "DOMAIN";
			}
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(aclScopeType).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Writes a raw scope code; use the SCOPE_ constants to stay within the range that
	 * getAclScopeTypeName can name.
	 */
	public void setAclScopeType(int scopeType) {
		try {
			client.setAclScopeType(scopeType);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Case-insensitive, so group and GROUP both store 2; anything outside the four names throws.
	 */
	public void setAclScopeTypeName(String scopeTypeString) {
		try {
			if (scopeTypeString == null)
				throw new FeedException("The Enum string value can't be null.");
			if (scopeTypeString.equalsIgnoreCase("DEFAULT"))
				setAclScopeType(0);
			else if (scopeTypeString.equalsIgnoreCase("USER"))
				setAclScopeType(1);
			else if (scopeTypeString.equalsIgnoreCase("GROUP"))
				setAclScopeType(2);
			else if (scopeTypeString.equalsIgnoreCase("DOMAIN"))
				setAclScopeType(3);
			else
				throw new FeedException((new StringBuilder()).append("The Enum string value '").append(scopeTypeString).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The scope value is a free-form string kept beside the scope type.
	 */
	public String getAclScopeValue() {
		return client.getAclScopeValue();
	}

	/**
	 * Forwarded as given; this class does not relate the value to the chosen scope type.
	 */
	public void setAclScopeValue(String value) {
		try {
			client.setAclScopeValue(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * This proxy host is a top-level client property, set to an empty string at construction, and
	 * it is separate from the server field reached through getProxy.
	 */
	public String getProxyHost() {
		return client.getProxyHost();
	}

	/**
	 * Changes only the top-level proxy host, not the Proxy object that resetProxy and setProxy
	 * replace.
	 */
	public void setProxyHost(String value) {
		try {
			client.setProxyHost(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Access role is read-only here: there is a getter and a name mapping but no setter.
	 */
	public int getAccessRole() {
		return client.getAccessRole();
	}

	/**
	 * Maps 0 through 3 to FREE_BUSY_READER, READER, WRITER and OWNER; code 0 here means
	 * FREE_BUSY_READER, whereas role code 0 means NONE.
	 */
	public String getAccessRoleName() {
		try {
			int accessRole = getAccessRole();
			switch (accessRole) {
				case 0: 
					return "FREE_BUSY_READER";
				case 1: 
					return "READER";
				case 2: 
					return "WRITER";
				case 3: 
					return "OWNER";
			}
			// For example, an access code of 4 is valid as a role but has no access name, so it
			// ends here.
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(accessRole).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Calendar sequence is read-only.
	 */
	public int getCalendarSequence() {
		return client.getCalendarSequence();
	}

	/**
	 * The index must lie between 0 and getDefaultReminderCount minus 1. No try is needed because
	 * this list call throws no FeedException.
	 */
	public void removeDefaultReminder(int index) {
		client.getDefaultReminders().removeElementAt(index);
	}

	/**
	 * Empties the default reminder list in one call instead of removing entries one index at a
	 * time.
	 */
	public void clearDefaultReminders() {
		client.getDefaultReminders().clear();
	}

	/**
	 * Adds a Reminder built with its no-argument constructor; its method and minutes are then set
	 * through the index-based setters.
	 */
	public void addDefaultReminder() {
		client.getDefaultReminders().add(new Reminder());
	}

	/**
	 * Gives the bound for the index parameters of all default reminder accessors.
	 */
	public int getDefaultReminderCount() {
		return client.getDefaultReminders().size();
	}

	/**
	 * Casts the element at index to Reminder and reads its method code.
	 */
	public int getDefaultReminderMethod(int index) {
		return ((Reminder)client.getDefaultReminders().elementAt(index)).getMethod();
	}

	/**
	 * Calls setMethod on the element object taken from the list, so the change lands on the object
	 * the client's list holds.
	 */
	public void setDefaultReminderMethod(int index, int value) {
		try {
			((Reminder)client.getDefaultReminders().elementAt(index)).setMethod(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Reads the minutes value of the reminder at index.
	 */
	public int getDefaultReminderMinutes(int index) {
		return ((Reminder)client.getDefaultReminders().elementAt(index)).getMinutes();
	}

	/**
	 * Same in-place update as setDefaultReminderMethod, for the minutes value.
	 */
	public void setDefaultReminderMinutes(int index, int value) {
		try {
			((Reminder)client.getDefaultReminders().elementAt(index)).setMinutes(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Calendar-level description; the event description further down is a separate property.
	 */
	public String getDescription() {
		return client.getDescription();
	}

	/**
	 * Forwards the text; the client's FeedException comes back as FeedRuntimeException.
	 */
	public void setDescription(String value) {
		try {
			client.setDescription(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The calendar etag is settable here, unlike the event etag, which only has a getter.
	 */
	public String getCalendarEtag() {
		return client.getCalendarEtag();
	}

	public void setCalendarEtag(String value) {
		try {
			client.setCalendarEtag(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Calendar id, kept separately from the calendar index below.
	 */
	public String getCalendarId() {
		return client.getCalendarId();
	}

	public void setCalendarId(String value) {
		try {
			client.setCalendarId(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The calendar index is an int property forwarded without range checks in this class.
	 */
	public int getCalendarIndex() {
		return client.getCalendarIndex();
	}

	public void setCalendarIndex(int index) {
		try {
			client.setCalendarIndex(index);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Calendar-level location, separate from getEventLocation.
	 */
	public String getLocation() {
		return client.getLocation();
	}

	public void setLocation(String value) {
		try {
			client.setLocation(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Calendar link, distinct from the ACL link returned by getUser.
	 */
	public String getCalendarLink() {
		return client.getCalendarLink();
	}

	public void setCalendarLink(String value) {
		try {
			client.setCalendarLink(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Raw operation scope code, named by getOperationScopeName.
	 */
	public int getOperationScope() {
		return client.getOperationScope();
	}

	/**
	 * Only 0 and 1 have names; any other stored code throws FeedRuntimeException.
	 */
	public String getOperationScopeName() {
		try {
			int operationScope = getOperationScope();
			switch (operationScope) {
				case 0: 
					return "CALENDARS";
				case 1: 
					return "CALENDAR_LIST";
			}
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(operationScope).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Accepts any int; only 0 and 1 can be named back by getOperationScopeName.
	 */
	public void setOperationScope(int value) {
		try {
			client.setOperationScope(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Accepts only the two names, case-insensitively; calendar_list stores 1.
	 */
	public void setOperationScopeName(String enumString) {
		try {
			if (enumString == null)
				throw new FeedException("The Enum string value can't be null.");
			if (enumString.equalsIgnoreCase("CALENDARS"))
				setOperationScope(0);
			else if (enumString.equalsIgnoreCase("CALENDAR_LIST"))
				setOperationScope(1);
			else
				throw new FeedException((new StringBuilder()).append("The Enum string value '").append(enumString).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The primary flag is read-only.
	 */
	public boolean isPrimary() {
		return client.isPrimary();
	}

	/**
	 * Calendar summary, separate from the event summary.
	 */
	public String getSummary() {
		return client.getSummary();
	}

	public void setSummary(String value) {
		try {
			client.setSummary(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Calendar time zone; the event start, end, created, modified and original start each carry
	 * their own time zone field.
	 */
	public String getTimeZone() {
		return client.getTimeZone();
	}

	public void setTimeZone(String value) {
		try {
			client.setTimeZone(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The attendee methods in this group work on the list returned by getCookies and on its Cookie
	 * elements, not on the attendee entries further down; index refers to that list.
	 */
	public void removeAttendee(int index) {
		client.getCookies().removeElementAt(index);
	}

	/**
	 * Clears the Cookie list only; the attendee entries are untouched.
	 */
	public void clearAttendees() {
		client.getCookies().clear();
	}

	/**
	 * Adds a Cookie built with no arguments; its name and value are then set by index.
	 */
	public void addAttendee() {
		client.getCookies().add(new Cookie());
	}

	/**
	 * Builds the Cookie from the two strings in the order given and adds it to the same list.
	 */
	public void addAttendee(String cmd, String arg) {
		client.getCookies().add(new Cookie(cmd, arg));
	}

	/**
	 * Count of the Cookie list, which bounds the index of every attendee accessor in this group.
	 */
	public int getAttendeeCount() {
		return client.getCookies().size();
	}

	/**
	 * Domain, expiration, path and the secure flag are read-only here; only name and value have
	 * setters.
	 */
	public String getAttendeeDomain(int index) {
		return ((Cookie)client.getCookies().elementAt(index)).getDomain();
	}

	public String getAttendeeExpiration(int index) {
		return ((Cookie)client.getCookies().elementAt(index)).getExpiration();
	}

	public String getAttendeeName(int index) {
		return ((Cookie)client.getCookies().elementAt(index)).getName();
	}

	/**
	 * Renames the Cookie object at index in place.
	 */
	public void setAttendeeName(int index, String value) {
		try {
			((Cookie)client.getCookies().elementAt(index)).setName(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getAttendeePath(int index) {
		return ((Cookie)client.getCookies().elementAt(index)).getPath();
	}

	public boolean isAttendeeSecure(int index) {
		return ((Cookie)client.getCookies().elementAt(index)).isSecure();
	}

	/**
	 * Reads the value of the Cookie at index.
	 */
	public String getAttendeeValue(int index) {
		return ((Cookie)client.getCookies().elementAt(index)).getValue();
	}

	/**
	 * Sets the value on the Cookie at index; an out-of-range index fails inside the list before
	 * any FeedException can arise.
	 */
	public void setAttendeeValue(int index, String value) {
		try {
			((Cookie)client.getCookies().elementAt(index)).setValue(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Attendee entries form a separate list of Attendee objects; its bound is
	 * getAttendeeEntryCount, not getAttendeeCount.
	 */
	public void removeAttendeeEntry(int index) {
		client.getAttendeeEntries().removeElementAt(index);
	}

	/**
	 * Clears only the Attendee list, leaving the Cookie list of the earlier group as it was.
	 */
	public void clearAttendeeList() {
		client.getAttendeeEntries().clear();
	}

	/**
	 * Adds an Attendee built with no arguments; its fields are filled in by index afterwards.
	 */
	public void addAttendeeEntry() {
		client.getAttendeeEntries().add(new Attendee());
	}

	public int getAttendeeEntryCount() {
		return client.getAttendeeEntries().size();
	}

	/**
	 * The number of additional guests for the entry at index, as an int.
	 */
	public int getAttendeeAdditionalGuests(int index) {
		return ((Attendee)client.getAttendeeEntries().elementAt(index)).getAdditionalGuests();
	}

	/**
	 * Each Attendee setter from here on casts the element at index, calls the matching setter on
	 * it and rethrows FeedException unchecked.
	 */
	public void setAttendeeAdditionalGuests(int index, int value) {
		try {
			((Attendee)client.getAttendeeEntries().elementAt(index)).setAdditionalGuests(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getAttendeeComment(int index) {
		return ((Attendee)client.getAttendeeEntries().elementAt(index)).getComment();
	}

	public void setAttendeeComment(int index, String value) {
		try {
			((Attendee)client.getAttendeeEntries().elementAt(index)).setComment(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getAttendeeDisplayName(int index) {
		return ((Attendee)client.getAttendeeEntries().elementAt(index)).getDisplayName();
	}

	public void setAttendeeDisplayName(int index, String value) {
		try {
			((Attendee)client.getAttendeeEntries().elementAt(index)).setDisplayName(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Attendee email, distinct from the organizer email further down.
	 */
	public String getAttendeeEmail(int index) {
		return ((Attendee)client.getAttendeeEntries().elementAt(index)).getEmail();
	}

	public void setAttendeeEmail(int index, String value) {
		try {
			((Attendee)client.getAttendeeEntries().elementAt(index)).setEmail(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getAttendeeId(int index) {
		return ((Attendee)client.getAttendeeEntries().elementAt(index)).getId();
	}

	public void setAttendeeId(int index, String value) {
		try {
			((Attendee)client.getAttendeeEntries().elementAt(index)).setId(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Optional, organizer and resource are three independent booleans on each Attendee.
	 */
	public boolean isAttendeeOptional(int index) {
		return ((Attendee)client.getAttendeeEntries().elementAt(index)).isOptional();
	}

	public void setAttendeeOptional(int index, boolean value) {
		try {
			((Attendee)client.getAttendeeEntries().elementAt(index)).setOptional(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public boolean isAttendeeOrganizer(int index) {
		return ((Attendee)client.getAttendeeEntries().elementAt(index)).isOrganizer();
	}

	public void setAttendeeOrganizer(int index, boolean value) {
		try {
			((Attendee)client.getAttendeeEntries().elementAt(index)).setOrganizer(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public boolean isAttendeeResource(int index) {
		return ((Attendee)client.getAttendeeEntries().elementAt(index)).isResource();
	}

	public void setAttendeeResource(int index, boolean value) {
		try {
			((Attendee)client.getAttendeeEntries().elementAt(index)).setResource(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Response status is a raw int; this class offers no name mapping for it.
	 */
	public int getAttendeeResponseStatus(int index) {
		return ((Attendee)client.getAttendeeEntries().elementAt(index)).getResponseStatus();
	}

	public void setAttendeeResponseStatus(int index, int value) {
		try {
			((Attendee)client.getAttendeeEntries().elementAt(index)).setResponseStatus(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The all-day flag is a top-level client property, not a field of the start or end objects.
	 */
	public boolean isEventAllDay() {
		return client.isEventAllDay();
	}

	public void setEventAllDay(boolean value) {
		try {
			client.setEventAllDay(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The event color id is read-only here.
	 */
	public int getEventColorId() {
		return client.getEventColorId();
	}

	/**
	 * Created time lives in a nested object whose date, date-time and time zone are separate
	 * string fields.
	 */
	public String getEventCreatedDateTime() {
		return client.getEventCreated().getDateTime();
	}

	/**
	 * Changes a field of the current created object; unlike start, end and original start, created
	 * has no reset method.
	 */
	public void setEventCreatedDateTime(String value) {
		try {
			client.getEventCreated().setDateTime(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventCreatedDate() {
		return client.getEventCreated().getDate();
	}

	public void setEventCreatedDate(String value) {
		try {
			client.getEventCreated().setDate(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventCreatedTimeZone() {
		return client.getEventCreated().getTimeZone();
	}

	public void setEventCreatedTimeZone(String value) {
		try {
			client.getEventCreated().setTimeZone(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Event reminders use their own list, independent of the default reminders, although both hold
	 * Reminder objects.
	 */
	public void removeEventReminder(int index) {
		client.getEventReminders().removeElementAt(index);
	}

	public void clearEventReminders() {
		client.getEventReminders().clear();
	}

	/**
	 * Adds a blank Reminder to the event list only.
	 */
	public void addEventReminder() {
		client.getEventReminders().add(new Reminder());
	}

	/**
	 * Bounds the index for the event reminder accessors.
	 */
	public int getEventReminderCount() {
		return client.getEventReminders().size();
	}

	public int getEventReminderMethod(int index) {
		return ((Reminder)client.getEventReminders().elementAt(index)).getMethod();
	}

	public void setEventReminderMethod(int index, int value) {
		try {
			((Reminder)client.getEventReminders().elementAt(index)).setMethod(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public int getEventReminderMinutes(int index) {
		return ((Reminder)client.getEventReminders().elementAt(index)).getMinutes();
	}

	public void setEventReminderMinutes(int index, int value) {
		try {
			((Reminder)client.getEventReminders().elementAt(index)).setMinutes(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Event etag and HTML link are read-only.
	 */
	public String getEventEtag() {
		return client.getEventEtag();
	}

	public String getEventHtmlLink() {
		return client.getEventHtmlLink();
	}

	/**
	 * Event description, separate from the calendar description.
	 */
	public String getEventDescription() {
		return client.getEventDescription();
	}

	public void setEventDescription(String value) {
		try {
			client.setEventDescription(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Swaps in a fresh NameTable, discarding any date, date-time and time zone set on the end so
	 * far.
	 */
	public void resetEventEnd() {
		try {
			client.setEventEnd(new NameTable());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Reads from whichever NameTable the client holds for the end at the time of the call, so a
	 * reset between calls changes what is returned.
	 */
	public String getEventEndDate() {
		return client.getEventEnd().getDate();
	}

	/**
	 * Sets the date field on the current end object; combine it with resetEventEnd to avoid
	 * leaving an earlier date-time in place.
	 */
	public void setEventEndDate(String value) {
		try {
			client.getEventEnd().setDate(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventEndDateTime() {
		return client.getEventEnd().getDateTime();
	}

	public void setEventEndDateTime(String value) {
		try {
			client.getEventEnd().setDateTime(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventEndTimeZone() {
		return client.getEventEnd().getTimeZone();
	}

	public void setEventEndTimeZone(String value) {
		try {
			client.getEventEnd().setTimeZone(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The ICal uid methods forward to getICalUid and setICalUid on the client.
	 */
	public String getEventICalUid() {
		return client.getICalUid();
	}

	public void setEventICalUid(String value) {
		try {
			client.setICalUid(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Event id, separate from the recurring event id below.
	 */
	public String getEventId() {
		return client.getEventId();
	}

	public void setEventId(String value) {
		try {
			client.setEventId(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventLocation() {
		return client.getEventLocation();
	}

	public void setEventLocation(String value) {
		try {
			client.setEventLocation(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The event index is an int forwarded without a range check here.
	 */
	public int getEventIndex() {
		return client.getEventIndex();
	}

	public void setEventIndex(int value) {
		try {
			client.setEventIndex(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Recurrence is held as a single string.
	 */
	public String getEventRecurrence() {
		return client.getEventRecurrence();
	}

	public void setEventRecurrence(String value) {
		try {
			client.setEventRecurrence(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The locked flag is read-only.
	 */
	public boolean isEventLocked() {
		return client.isEventLocked();
	}

	public String getEventRecurringEventId() {
		return client.getEventRecurringEventId();
	}

	public void setEventRecurringEventId(String value) {
		try {
			client.setEventRecurringEventId(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Modified time uses the same nested date, date-time and time zone layout as created, also
	 * without a reset method.
	 */
	public String getEventModifiedDateTime() {
		return client.getEventModified().getDateTime();
	}

	public void setEventModifiedDateTime(String value) {
		try {
			client.getEventModified().setDateTime(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventModifiedDate() {
		return client.getEventModified().getDate();
	}

	public void setEventModifiedDate(String value) {
		try {
			client.getEventModified().setDate(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventModifiedTimeZone() {
		return client.getEventModified().getTimeZone();
	}

	public void setEventModifiedTimeZone(String value) {
		try {
			client.getEventModified().setTimeZone(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Replaces the original start with a fresh NameTable, clearing its three fields together.
	 */
	public void resetEventOriginalStart() {
		try {
			client.setEventOriginalStart(new NameTable());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Reads from the original-start object currently held by the client.
	 */
	public String getEventOriginalStartDate() {
		return client.getEventOriginalStart().getDate();
	}

	public void setEventOriginalStartDate(String value) {
		try {
			client.getEventOriginalStart().setDate(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventOriginalStartDateTime() {
		return client.getEventOriginalStart().getDateTime();
	}

	public void setEventOriginalStartDateTime(String value) {
		try {
			client.getEventOriginalStart().setDateTime(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventOriginalStartTimeZone() {
		return client.getEventOriginalStart().getTimeZone();
	}

	public void setEventOriginalStartTimeZone(String value) {
		try {
			client.getEventOriginalStart().setTimeZone(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Replaces the organizer with a new Person, clearing display name, email, id and link in one
	 * step.
	 */
	public void resetEventOrganizer() {
		try {
			client.setEventOrganizer(new Person());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Organizer fields are read from the current Person; after resetEventOrganizer they start from
	 * that Person's defaults.
	 */
	public String getEventOrganizerDisplayName() {
		return client.getEventOrganizer().getDisplayName();
	}

	public void setEventOrganizerDisplayName(String value) {
		try {
			client.getEventOrganizer().setDisplayName(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventOrganizerEmail() {
		return client.getEventOrganizer().getEmail();
	}

	/**
	 * Changes the email on the existing organizer object rather than replacing it.
	 */
	public void setEventOrganizerEmail(String value) {
		try {
			client.getEventOrganizer().setEmail(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventOrganizerId() {
		return client.getEventOrganizer().getId();
	}

	public void setEventOrganizerId(String value) {
		try {
			client.getEventOrganizer().setId(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventOrganizerLink() {
		return client.getEventOrganizer().getLink();
	}

	public void setEventOrganizerLink(String value) {
		try {
			client.getEventOrganizer().setLink(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The updated time is a read-only string.
	 */
	public String getEventUpdated() {
		return client.getEventUpdated();
	}

	/**
	 * Replaces the start with a fresh NameTable, the same way resetEventEnd does for the end.
	 */
	public void resetEventStart() {
		try {
			client.setEventStart(new NameTable());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventStartDate() {
		return client.getEventStart().getDate();
	}

	/**
	 * Sets the date on the current start object; any date-time set earlier on that object stays
	 * unless the start is reset first.
	 */
	public void setEventStartDate(String value) {
		try {
			client.getEventStart().setDate(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventStartDateTime() {
		return client.getEventStart().getDateTime();
	}

	public void setEventStartDateTime(String value) {
		try {
			client.getEventStart().setDateTime(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getEventStartTimeZone() {
		return client.getEventStart().getTimeZone();
	}

	public void setEventStartTimeZone(String value) {
		try {
			client.getEventStart().setTimeZone(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Raw status code, named by getEventStatusName.
	 */
	public int getEventStatus() {
		return client.getEventStatus();
	}

	/**
	 * Maps 0 through 2 to the three status names; any other code throws.
	 */
	public String getEventStatusName() {
		try {
			int status = getEventStatus();
			switch (status) {
				case 0: 
					return "CONFIRMED";
				case 1: 
					return "TENTATIVE";
				case 2: 
					return "CANCELED";
			}
			// For example, a stored 5 produces The Enum value '5' is invalid.
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(status).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Writes the raw status; the STATUS_ constants give the three codes the name methods
	 * understand.
	 */
	public void setEventStatus(int status) {
		try {
			client.setEventStatus(status);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Parses case-insensitively, so canceled stores 2; the spelling CANCELLED with two Ls is not
	 * accepted and throws.
	 */
	public void setEventStatusName(String status) {
		try {
			if (status == null)
				throw new FeedException("The Enum string value can't be null.");
			if (status.equalsIgnoreCase("CONFIRMED"))
				setEventStatus(0);
			else if (status.equalsIgnoreCase("TENTATIVE"))
				setEventStatus(1);
			else if (status.equalsIgnoreCase("CANCELED"))
				setEventStatus(2);
			else
				throw new FeedException((new StringBuilder()).append("The Enum string value '").append(status).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Event summary, separate from the calendar summary.
	 */
	public String getEventSummary() {
		return client.getEventSummary();
	}

	public void setEventSummary(String value) {
		try {
			client.setEventSummary(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The transparent flag is a boolean on the client.
	 */
	public boolean isEventTransparent() {
		return client.isEventTransparent();
	}

	public void setEventTransparent(boolean value) {
		try {
			client.setEventTransparent(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Replaces the firewall settings with a new FirewallSettings2, clearing type, host, port, user
	 * and password together.
	 */
	public void resetFirewall() {
		try {
			client.setFirewall(new FirewallSettings2());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Raw firewall type code from the current settings object.
	 */
	public int getFirewallType() {
		return client.getFirewall().getType();
	}

	/**
	 * Maps 0 through 3 to NONE, TUNNEL, SOCKS4 and SOCKS5; other codes raise FeedRuntimeException.
	 */
	public String getFirewallTypeName() {
		try {
			int proxyKind = getFirewallType();
			switch (proxyKind) {
				case 0: 
					return "NONE";
				case 1: 
					return "TUNNEL";
				case 2: 
					return "SOCKS4";
				case 3: 
					return "SOCKS5";
			}
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(proxyKind).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Sets the type on the current firewall object; the other firewall fields keep their values.
	 */
	public void setFirewallType(int value) {
		try {
			client.getFirewall().setType(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Case-insensitive inverse of getFirewallTypeName; socks5 stores 3.
	 */
	public void setFirewallTypeName(String enumString) {
		try {
			if (enumString == null)
				throw new FeedException("The Enum string value can't be null.");
			if (enumString.equalsIgnoreCase("NONE"))
				setFirewallType(0);
			else if (enumString.equalsIgnoreCase("TUNNEL"))
				setFirewallType(1);
			else if (enumString.equalsIgnoreCase("SOCKS4"))
				setFirewallType(2);
			else if (enumString.equalsIgnoreCase("SOCKS5"))
				setFirewallType(3);
			else
				throw new FeedException((new StringBuilder()).append("The Enum string value '").append(enumString).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Host, port, user and password below are fields of the current firewall object and are reset
	 * together by resetFirewall.
	 */
	public String getFirewallHost() {
		return client.getFirewall().getHost();
	}

	public void setFirewallHost(String value) {
		try {
			client.getFirewall().setHost(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getFirewallPassword() {
		return client.getFirewall().getPassword();
	}

	public void setFirewallPassword(String value) {
		try {
			client.getFirewall().setPassword(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public int getFirewallPort() {
		return client.getFirewall().getPort();
	}

	/**
	 * The port is forwarded as an int with no range check in this class.
	 */
	public void setFirewallPort(int value) {
		try {
			client.getFirewall().setPort(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getFirewallUser() {
		return client.getFirewall().getUser();
	}

	public void setFirewallUser(String value) {
		try {
			client.getFirewall().setUser(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The idle state is read-only.
	 */
	public boolean isIdle() {
		return client.isIdle();
	}

	/**
	 * Local host is a plain string property on the client.
	 */
	public String getLocalHost() {
		return client.getLocalHost();
	}

	public void setLocalHost(String value) {
		try {
			client.setLocalHost(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Other headers are kept as one string, not as a list.
	 */
	public String getOtherHeaders() {
		return client.getOtherHeaders();
	}

	public void setOtherHeaders(String value) {
		try {
			client.setOtherHeaders(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Parsed headers can be read and edited by index, but this class has no add, remove or clear
	 * for them, so their count is whatever the client holds.
	 */
	public int getParsedHeaderCount() {
		return client.getParsedHeaders().size();
	}

	public String getParsedHeaderField(int index) {
		return ((Header)client.getParsedHeaders().elementAt(index)).getField();
	}

	/**
	 * Edits the field of the Header at index in place.
	 */
	public void setParsedHeaderField(int index, String value) {
		try {
			((Header)client.getParsedHeaders().elementAt(index)).setField(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getParsedHeaderValue(int index) {
		return ((Header)client.getParsedHeaders().elementAt(index)).getValue();
	}

	/**
	 * Edits the value of the Header at index in place.
	 */
	public void setParsedHeaderValue(int index, String value) {
		try {
			((Header)client.getParsedHeaders().elementAt(index)).setValue(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Replaces the proxy with a default Proxy, dropping server, port, user, password, SSL mode and
	 * auth scheme together.
	 */
	public void resetProxy() {
		try {
			client.setProxy(new Proxy());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Builds a new Proxy from two arguments and installs it, so fields set earlier through
	 * setProxyPort and the like are lost.
	 */
	public void setProxy(String data, int dataType) {
		try {
			client.setProxy(new Proxy(data, dataType));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Four-argument form of the same replacement; the Proxy constructor decides how its arguments
	 * are used.
	 */
	public void setProxy(String data, int dataType, String name, String species) {
		try {
			client.setProxy(new Proxy(data, dataType, name, species));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Raw auth scheme code of the current proxy.
	 */
	public int getProxyAuthScheme() {
		return client.getProxy().getAuthScheme();
	}

	/**
	 * Maps 0 through 5 to BASIC, DIGEST, PROPRIETARY, NONE, NTLM and NEGOTIATE; NONE is 3 here,
	 * whereas as a firewall type it is 0.
	 */
	public String getProxyAuthSchemeName() {
		try {
			int authMethod = getProxyAuthScheme();
			switch (authMethod) {
				case 0: 
					return "BASIC";
				case 1: 
					return "DIGEST";
				case 2: 
					return "PROPRIETARY";
				case 3: 
					return "NONE";
				case 4: 
					return "NTLM";
				case 5: 
					return "NEGOTIATE";
			}
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(authMethod).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setProxyAuthScheme(int value) {
		try {
			client.getProxy().setAuthScheme(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Case-insensitive inverse of getProxyAuthSchemeName; ntlm stores 4.
	 */
	public void setProxyAuthSchemeName(String enumString) {
		try {
			if (enumString == null)
				throw new FeedException("The Enum string value can't be null.");
			if (enumString.equalsIgnoreCase("BASIC"))
				setProxyAuthScheme(0);
			else if (enumString.equalsIgnoreCase("DIGEST"))
				setProxyAuthScheme(1);
			else if (enumString.equalsIgnoreCase("PROPRIETARY"))
				setProxyAuthScheme(2);
			else if (enumString.equalsIgnoreCase("NONE"))
				setProxyAuthScheme(3);
			else if (enumString.equalsIgnoreCase("NTLM"))
				setProxyAuthScheme(4);
			else if (enumString.equalsIgnoreCase("NEGOTIATE"))
				setProxyAuthScheme(5);
			else
				throw new FeedException((new StringBuilder()).append("The Enum string value '").append(enumString).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Proxy user and password sit on the Proxy object, separate from the firewall user and
	 * password.
	 */
	public String getProxyPassword() {
		return client.getProxy().getPassword();
	}

	public void setProxyPassword(String value) {
		try {
			client.getProxy().setPassword(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public int getProxyPort() {
		return client.getProxy().getPort();
	}

	public void setProxyPort(int value) {
		try {
			client.getProxy().setPort(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The proxy server field is distinct from the top-level proxy host property.
	 */
	public String getProxyServer() {
		return client.getProxy().getServer();
	}

	public void setProxyServer(String value) {
		try {
			client.getProxy().setServer(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Raw SSL mode code of the current proxy.
	 */
	public int getProxySsl() {
		return client.getProxy().getSsl();
	}

	/**
	 * Maps 0 through 3 to AUTOMATIC, ALWAYS, NEVER and TUNNEL; TUNNEL is 3 here but 1 as a
	 * firewall type.
	 */
	public String getProxySslName() {
		try {
			int proxyVersion = getProxySsl();
			switch (proxyVersion) {
				case 0: 
					return "AUTOMATIC";
				case 1: 
					return "ALWAYS";
				case 2: 
					return "NEVER";
				case 3: 
					return "TUNNEL";
			}
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(proxyVersion).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setProxySsl(int value) {
		try {
			client.getProxy().setSsl(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Case-insensitive inverse of getProxySslName; never stores 2.
	 */
	public void setProxySslName(String enumString) {
		try {
			if (enumString == null)
				throw new FeedException("The Enum string value can't be null.");
			if (enumString.equalsIgnoreCase("AUTOMATIC"))
				setProxySsl(0);
			else if (enumString.equalsIgnoreCase("ALWAYS"))
				setProxySsl(1);
			else if (enumString.equalsIgnoreCase("NEVER"))
				setProxySsl(2);
			else if (enumString.equalsIgnoreCase("TUNNEL"))
				setProxySsl(3);
			else
				throw new FeedException((new StringBuilder()).append("The Enum string value '").append(enumString).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getProxyUser() {
		return client.getProxy().getUser();
	}

	public void setProxyUser(String value) {
		try {
			client.getProxy().setUser(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Query parameters are a list of NameValuePair2 objects addressed by index.
	 */
	public void removeQueryParam(int index) {
		client.getQueryParams().removeElementAt(index);
	}

	public void clearQueryParams() {
		client.getQueryParams().clear();
	}

	/**
	 * Adds an empty pair whose name and value are set afterwards by index.
	 */
	public void addQueryParam() {
		client.getQueryParams().add(new NameValuePair2());
	}

	/**
	 * Adds a pair that is complete without further setter calls.
	 */
	public void addQueryParam(String itemName, String itemValue) {
		client.getQueryParams().add(new NameValuePair2(itemName, itemValue));
	}

	/**
	 * Bounds the index of the query parameter accessors.
	 */
	public int getQueryParamCount() {
		return client.getQueryParams().size();
	}

	public String getQueryParamName(int index) {
		return ((NameValuePair2)client.getQueryParams().elementAt(index)).getName();
	}

	public void setQueryParamName(int index, String value) {
		try {
			((NameValuePair2)client.getQueryParams().elementAt(index)).setName(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getQueryParamValue(int index) {
		return ((NameValuePair2)client.getQueryParams().elementAt(index)).getValue();
	}

	public void setQueryParamValue(int index, String value) {
		try {
			((NameValuePair2)client.getQueryParams().elementAt(index)).setValue(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Replaces the accepted server certificate with an empty Certificate.
	 */
	public void resetSslAcceptServerCert() {
		try {
			client.setSslAcceptServerCert(new Certificate());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Builds the certificate from one string; the Certificate constructor decides how the string
	 * is read.
	 */
	public void setSslAcceptServerCert(String value) {
		try {
			client.setSslAcceptServerCert(new Certificate(value));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Clones a non-null array before handing it over, so later changes to the caller's array do
	 * not reach the stored certificate; null is passed on as null.
	 */
	public void setSslAcceptServerCert(byte value[]) {
		try {
			client.setSslAcceptServerCert(new Certificate(value != null ? (byte[])value.clone() : null));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Selects a certificate by index, issuer, subject filter and fingerprint, all passed
	 * unchanged.
	 */
	public void setSslAcceptServerCert(int certificateIndex, String issuer, String subjectFilter, String fingerprint) {
		try {
			client.setSslAcceptServerCert(new Certificate(certificateIndex, issuer, subjectFilter, fingerprint));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Same selection with a byte serial number, which is cloned first, as in the single-array
	 * form.
	 */
	public void setSslAcceptServerCert(int certificateIndex, String issuer, String subjectFilter, byte serialNumber[]) {
		try {
			client.setSslAcceptServerCert(new Certificate(certificateIndex, issuer, subjectFilter, serialNumber != null ? (byte[])serialNumber.clone() : null));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Overloads differ by the types of the SHA1 and SHA256 arguments; only the byte arrays are
	 * cloned, and the strings are passed as they are.
	 */
	public void setSslAcceptServerCert(int certificateIndex, byte thumbprintSHA1[], String thumbprintMD5, String thumbprintSHA256) {
		try {
			client.setSslAcceptServerCert(new Certificate(certificateIndex, thumbprintSHA1 != null ? (byte[])thumbprintSHA1.clone() : null, thumbprintMD5, thumbprintSHA256));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslAcceptServerCert(int certificateIndex, byte thumbprintSHA1[], String thumbprintMD5, byte thumbprintSHA256[]) {
		try {
			client.setSslAcceptServerCert(new Certificate(certificateIndex, thumbprintSHA1 != null ? (byte[])thumbprintSHA1.clone() : null, thumbprintMD5, thumbprintSHA256 != null ? (byte[])thumbprintSHA256.clone() : null));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The accessors from here to the next reset read or change fields of the current accepted
	 * server certificate.
	 */
	public String getSslAcceptServerCertEffectiveDate() {
		return client.getSslAcceptServerCert().getEffectiveDate();
	}

	/**
	 * Returns the array the Certificate gives back; this method makes no copy of its own.
	 */
	public byte[] getSslAcceptServerCertEncoded() {
		return client.getSslAcceptServerCert().getEncoded();
	}

	/**
	 * Clones the array before setting it, as the constructor overloads do.
	 */
	public void setSslAcceptServerCertEncoded(byte value[]) {
		try {
			client.getSslAcceptServerCert().setEncoded(value != null ? (byte[])value.clone() : null);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Hands BinaryUtils.subArray the array with offset and count rather than passing the whole
	 * array on.
	 */
	public void setSslAcceptServerCertEncoded(byte data[], int offset, int count) {
		try {
			client.getSslAcceptServerCert().setEncoded(BinaryUtils.subArray(data, offset, count));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Converts the string with String.getBytes in the platform default charset; a null string
	 * throws NullPointerException before the client is reached.
	 */
	public void setSslAcceptServerCertEncoded(String value) {
		try {
			client.getSslAcceptServerCert().setEncoded(value.getBytes());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslAcceptServerCertExpirationDate() {
		return client.getSslAcceptServerCert().getExpirationDate();
	}

	public String getSslAcceptServerCertExtendedKeyUsage() {
		return client.getSslAcceptServerCert().getExtendedKeyUsage();
	}

	public void setSslAcceptServerCertExtendedKeyUsage(String value) {
		try {
			client.getSslAcceptServerCert().setExtendedKeyUsage(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Fingerprint, its SHA1 form and the thumbprints below are read-only.
	 */
	public String getSslAcceptServerCertFingerprint() {
		return client.getSslAcceptServerCert().getFingerprint();
	}

	public String getSslAcceptServerCertFingerprintSha1() {
		return client.getSslAcceptServerCert().getFingerprintSha1();
	}

	public String getSslAcceptServerCertIssuer() {
		return client.getSslAcceptServerCert().getIssuer();
	}

	public void setSslAcceptServerCertIssuer(String value) {
		try {
			client.getSslAcceptServerCert().setIssuer(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Returns the private key as text; isSslAcceptServerCertPrivateKeyAvailable reports separately
	 * whether one is present.
	 */
	public String getSslAcceptServerCertPrivateKey() {
		return client.getSslAcceptServerCert().getPrivateKeyText();
	}

	public boolean isSslAcceptServerCertPrivateKeyAvailable() {
		return client.getSslAcceptServerCert().isPrivateKeyAvailable();
	}

	public String getSslAcceptServerCertPrivateKeyContainer() {
		return client.getSslAcceptServerCert().getPrivateKeyContainer();
	}

	public String getSslAcceptServerCertPublicKey() {
		return client.getSslAcceptServerCert().getPublicKeyText();
	}

	public String getSslAcceptServerCertPublicKeyAlgorithm() {
		return client.getSslAcceptServerCert().getPublicKeyAlgorithm();
	}

	public void setSslAcceptServerCertPublicKeyAlgorithm(String value) {
		try {
			client.getSslAcceptServerCert().setPublicKeyAlgorithm(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The public key length is read-only and returned as an int.
	 */
	public int getSslAcceptServerCertPublicKeyLength() {
		return client.getSslAcceptServerCert().getPublicKeyLength();
	}

	public String getSslAcceptServerCertSerialNumber() {
		return client.getSslAcceptServerCert().getSerialNumber();
	}

	public String getSslAcceptServerCertSignatureAlgorithm() {
		return client.getSslAcceptServerCert().getSignatureAlgorithm();
	}

	/**
	 * Returns the raw store bytes that the store type and store password describe.
	 */
	public byte[] getSslAcceptServerCertStore() {
		return client.getSslAcceptServerCert().getStore();
	}

	public void setSslAcceptServerCertStore(byte value[]) {
		try {
			client.getSslAcceptServerCert().setStore(value != null ? (byte[])value.clone() : null);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Same offset and count slicing as setSslAcceptServerCertEncoded.
	 */
	public void setSslAcceptServerCertStore(byte data[], int offset, int count) {
		try {
			client.getSslAcceptServerCert().setStore(BinaryUtils.subArray(data, offset, count));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Stores the platform-charset bytes of the string; a null string throws NullPointerException
	 * here.
	 */
	public void setSslAcceptServerCertStore(String value) {
		try {
			client.getSslAcceptServerCert().setStore(value.getBytes());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslAcceptServerCertStorePassword() {
		return client.getSslAcceptServerCert().getStorePassword();
	}

	public void setSslAcceptServerCertStorePassword(String value) {
		try {
			client.getSslAcceptServerCert().setStorePassword(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Raw store type code, named by getSslAcceptServerCertStoreTypeName.
	 */
	public int getSslAcceptServerCertStoreType() {
		return client.getSslAcceptServerCert().getStoreType();
	}

	/**
	 * Store type names 0 through 17 come in a fixed order shared by all three certificate slots;
	 * for example, 4 is JKSFILE and 17 is XMLBLOB.
	 */
	public String getSslAcceptServerCertStoreTypeName() {
		try {
			int keyStoreType = getSslAcceptServerCertStoreType();
			switch (keyStoreType) {
				case 0: 
					return "USER";
				case 1: 
					return "MACHINE";
				case 2: 
					return "PFXFILE";
				case 3: 
					return "PFXBLOB";
				case 4: 
					return "JKSFILE";
				case 5: 
					return "JKSBLOB";
				case 6: 
					return "PEMKEY_FILE";
				case 7: 
					return "PEMKEY_BLOB";
				case 8: 
					return "PUBLIC_KEY_FILE";
				case 9: 
					return "PUBLIC_KEY_BLOB";
				case 10: 
					return "SSHPUBLIC_KEY_BLOB";
				case 11: 
					return "P7BFILE";
				case 12: 
					return "P7BBLOB";
				case 13: 
					return "SSHPUBLIC_KEY_FILE";
				case 14: 
					return "PPKFILE";
				case 15: 
					return "PPKBLOB";
				case 16: 
					return "XMLFILE";
				case 17: 
					return "XMLBLOB";
			}
			// Any code above 17 or below 0 ends here.
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(keyStoreType).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslAcceptServerCertStoreType(int value) {
		try {
			client.getSslAcceptServerCert().setStoreType(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Case-insensitive inverse of the name mapping above; pfxfile stores 2 and xmlblob stores 17.
	 */
	public void setSslAcceptServerCertStoreTypeName(String enumString) {
		try {
			if (enumString == null)
				throw new FeedException("The Enum string value can't be null.");
			if (enumString.equalsIgnoreCase("USER"))
				setSslAcceptServerCertStoreType(0);
			else if (enumString.equalsIgnoreCase("MACHINE"))
				setSslAcceptServerCertStoreType(1);
			else if (enumString.equalsIgnoreCase("PFXFILE"))
				setSslAcceptServerCertStoreType(2);
			else if (enumString.equalsIgnoreCase("PFXBLOB"))
				setSslAcceptServerCertStoreType(3);
			else if (enumString.equalsIgnoreCase("JKSFILE"))
				setSslAcceptServerCertStoreType(4);
			else if (enumString.equalsIgnoreCase("JKSBLOB"))
				setSslAcceptServerCertStoreType(5);
			else if (enumString.equalsIgnoreCase("PEMKEY_FILE"))
				setSslAcceptServerCertStoreType(6);
			else if (enumString.equalsIgnoreCase("PEMKEY_BLOB"))
				setSslAcceptServerCertStoreType(7);
			else if (enumString.equalsIgnoreCase("PUBLIC_KEY_FILE"))
				setSslAcceptServerCertStoreType(8);
			else if (enumString.equalsIgnoreCase("PUBLIC_KEY_BLOB"))
				setSslAcceptServerCertStoreType(9);
			else if (enumString.equalsIgnoreCase("SSHPUBLIC_KEY_BLOB"))
				setSslAcceptServerCertStoreType(10);
			else if (enumString.equalsIgnoreCase("P7BFILE"))
				setSslAcceptServerCertStoreType(11);
			else if (enumString.equalsIgnoreCase("P7BBLOB"))
				setSslAcceptServerCertStoreType(12);
			else if (enumString.equalsIgnoreCase("SSHPUBLIC_KEY_FILE"))
				setSslAcceptServerCertStoreType(13);
			else if (enumString.equalsIgnoreCase("PPKFILE"))
				setSslAcceptServerCertStoreType(14);
			else if (enumString.equalsIgnoreCase("PPKBLOB"))
				setSslAcceptServerCertStoreType(15);
			else if (enumString.equalsIgnoreCase("XMLFILE"))
				setSslAcceptServerCertStoreType(16);
			else if (enumString.equalsIgnoreCase("XMLBLOB"))
				setSslAcceptServerCertStoreType(17);
			else
				throw new FeedException((new StringBuilder()).append("The Enum string value '").append(enumString).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The subject is settable on the current certificate object.
	 */
	public String getSslAcceptServerCertSubject() {
		return client.getSslAcceptServerCert().getSubject();
	}

	public void setSslAcceptServerCertSubject(String value) {
		try {
			client.getSslAcceptServerCert().setSubject(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslAcceptServerCertThumbprintMd5() {
		return client.getSslAcceptServerCert().getThumbprintMd5();
	}

	public String getSslAcceptServerCertThumbprintSha1() {
		return client.getSslAcceptServerCert().getThumbprintSha1();
	}

	public String getSslAcceptServerCertThumbprintSha256() {
		return client.getSslAcceptServerCert().getThumbprintSha256();
	}

	public String getSslAcceptServerCertUsage() {
		return client.getSslAcceptServerCert().getUsage();
	}

	public void setSslAcceptServerCertUsage(String value) {
		try {
			client.getSslAcceptServerCert().setUsage(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Usage flags are an int, separate from the usage string above.
	 */
	public int getSslAcceptServerCertUsageFlags() {
		return client.getSslAcceptServerCert().getUsageFlags();
	}

	public void setSslAcceptServerCertUsageFlags(int value) {
		try {
			client.getSslAcceptServerCert().setUsageFlags(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslAcceptServerCertVersion() {
		return client.getSslAcceptServerCert().getVersion();
	}

	/**
	 * The client's own certificate slot is separate from the accepted server certificate; reset
	 * installs an empty Certificate.
	 */
	public void resetSslCert() {
		try {
			client.setSslCert(new Certificate());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The following setSslCert overloads mirror those for the accepted server certificate,
	 * including cloning each byte array argument.
	 */
	public void setSslCert(String value) {
		try {
			client.setSslCert(new Certificate(value));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * A null array stays null; a non-null one is copied before the Certificate sees it.
	 */
	public void setSslCert(byte value[]) {
		try {
			client.setSslCert(new Certificate(value != null ? (byte[])value.clone() : null));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslCert(int certificateIndex, String issuer, String subjectFilter, String fingerprint) {
		try {
			client.setSslCert(new Certificate(certificateIndex, issuer, subjectFilter, fingerprint));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslCert(int certificateIndex, String issuer, String subjectFilter, byte serialNumber[]) {
		try {
			client.setSslCert(new Certificate(certificateIndex, issuer, subjectFilter, serialNumber != null ? (byte[])serialNumber.clone() : null));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslCert(int certificateIndex, byte thumbprintSHA1[], String thumbprintMD5, String thumbprintSHA256) {
		try {
			client.setSslCert(new Certificate(certificateIndex, thumbprintSHA1 != null ? (byte[])thumbprintSHA1.clone() : null, thumbprintMD5, thumbprintSHA256));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslCert(int certificateIndex, byte thumbprintSHA1[], String thumbprintMD5, byte thumbprintSHA256[]) {
		try {
			client.setSslCert(new Certificate(certificateIndex, thumbprintSHA1 != null ? (byte[])thumbprintSHA1.clone() : null, thumbprintMD5, thumbprintSHA256 != null ? (byte[])thumbprintSHA256.clone() : null));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslCertEffectiveDate() {
		return client.getSslCert().getEffectiveDate();
	}

	/**
	 * Returns the encoded bytes without copying them in this class.
	 */
	public byte[] getSslCertEncoded() {
		return client.getSslCert().getEncoded();
	}

	public void setSslCertEncoded(byte value[]) {
		try {
			client.getSslCert().setEncoded(value != null ? (byte[])value.clone() : null);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslCertEncoded(byte data[], int offset, int count) {
		try {
			client.getSslCert().setEncoded(BinaryUtils.subArray(data, offset, count));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Converts with the platform default charset; null input throws NullPointerException.
	 */
	public void setSslCertEncoded(String value) {
		try {
			client.getSslCert().setEncoded(value.getBytes());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslCertExpirationDate() {
		return client.getSslCert().getExpirationDate();
	}

	public String getSslCertExtendedKeyUsage() {
		return client.getSslCert().getExtendedKeyUsage();
	}

	public void setSslCertExtendedKeyUsage(String value) {
		try {
			client.getSslCert().setExtendedKeyUsage(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslCertFingerprint() {
		return client.getSslCert().getFingerprint();
	}

	public String getSslCertFingerprintSha1() {
		return client.getSslCert().getFingerprintSha1();
	}

	public String getSslCertIssuer() {
		return client.getSslCert().getIssuer();
	}

	public void setSslCertIssuer(String value) {
		try {
			client.getSslCert().setIssuer(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Private key text of the client certificate.
	 */
	public String getSslCertPrivateKey() {
		return client.getSslCert().getPrivateKeyText();
	}

	public boolean isSslCertPrivateKeyAvailable() {
		return client.getSslCert().isPrivateKeyAvailable();
	}

	public String getSslCertPrivateKeyContainer() {
		return client.getSslCert().getPrivateKeyContainer();
	}

	public String getSslCertPublicKey() {
		return client.getSslCert().getPublicKeyText();
	}

	public String getSslCertPublicKeyAlgorithm() {
		return client.getSslCert().getPublicKeyAlgorithm();
	}

	public void setSslCertPublicKeyAlgorithm(String value) {
		try {
			client.getSslCert().setPublicKeyAlgorithm(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public int getSslCertPublicKeyLength() {
		return client.getSslCert().getPublicKeyLength();
	}

	public String getSslCertSerialNumber() {
		return client.getSslCert().getSerialNumber();
	}

	public String getSslCertSignatureAlgorithm() {
		return client.getSslCert().getSignatureAlgorithm();
	}

	/**
	 * Store bytes of the client certificate.
	 */
	public byte[] getSslCertStore() {
		return client.getSslCert().getStore();
	}

	public void setSslCertStore(byte value[]) {
		try {
			client.getSslCert().setStore(value != null ? (byte[])value.clone() : null);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslCertStore(byte data[], int offset, int count) {
		try {
			client.getSslCert().setStore(BinaryUtils.subArray(data, offset, count));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslCertStore(String value) {
		try {
			client.getSslCert().setStore(value.getBytes());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslCertStorePassword() {
		return client.getSslCert().getStorePassword();
	}

	public void setSslCertStorePassword(String value) {
		try {
			client.getSslCert().setStorePassword(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public int getSslCertStoreType() {
		return client.getSslCert().getStoreType();
	}

	/**
	 * Uses the same 0 through 17 table as the other two certificate slots.
	 */
	public String getSslCertStoreTypeName() {
		try {
			int keyStoreType = getSslCertStoreType();
			switch (keyStoreType) {
				case 0: 
					return "USER";
				case 1: 
					return "MACHINE";
				case 2: 
					return "PFXFILE";
				case 3: 
					return "PFXBLOB";
				case 4: 
					return "JKSFILE";
				case 5: 
					return "JKSBLOB";
				case 6: 
					return "PEMKEY_FILE";
				case 7: 
					return "PEMKEY_BLOB";
				case 8: 
					return "PUBLIC_KEY_FILE";
				case 9: 
					return "PUBLIC_KEY_BLOB";
				case 10: 
					return "SSHPUBLIC_KEY_BLOB";
				case 11: 
					return "P7BFILE";
				case 12: 
					return "P7BBLOB";
				case 13: 
					return "SSHPUBLIC_KEY_FILE";
				case 14: 
					return "PPKFILE";
				case 15: 
					return "PPKBLOB";
				case 16: 
					return "XMLFILE";
				case 17: 
					return "XMLBLOB";
			}
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(keyStoreType).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslCertStoreType(int value) {
		try {
			client.getSslCert().setStoreType(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Case-insensitive; jksblob stores 5.
	 */
	public void setSslCertStoreTypeName(String enumString) {
		try {
			if (enumString == null)
				throw new FeedException("The Enum string value can't be null.");
			if (enumString.equalsIgnoreCase("USER"))
				setSslCertStoreType(0);
			else if (enumString.equalsIgnoreCase("MACHINE"))
				setSslCertStoreType(1);
			else if (enumString.equalsIgnoreCase("PFXFILE"))
				setSslCertStoreType(2);
			else if (enumString.equalsIgnoreCase("PFXBLOB"))
				setSslCertStoreType(3);
			else if (enumString.equalsIgnoreCase("JKSFILE"))
				setSslCertStoreType(4);
			else if (enumString.equalsIgnoreCase("JKSBLOB"))
				setSslCertStoreType(5);
			else if (enumString.equalsIgnoreCase("PEMKEY_FILE"))
				setSslCertStoreType(6);
			else if (enumString.equalsIgnoreCase("PEMKEY_BLOB"))
				setSslCertStoreType(7);
			else if (enumString.equalsIgnoreCase("PUBLIC_KEY_FILE"))
				setSslCertStoreType(8);
			else if (enumString.equalsIgnoreCase("PUBLIC_KEY_BLOB"))
				setSslCertStoreType(9);
			else if (enumString.equalsIgnoreCase("SSHPUBLIC_KEY_BLOB"))
				setSslCertStoreType(10);
			else if (enumString.equalsIgnoreCase("P7BFILE"))
				setSslCertStoreType(11);
			else if (enumString.equalsIgnoreCase("P7BBLOB"))
				setSslCertStoreType(12);
			else if (enumString.equalsIgnoreCase("SSHPUBLIC_KEY_FILE"))
				setSslCertStoreType(13);
			else if (enumString.equalsIgnoreCase("PPKFILE"))
				setSslCertStoreType(14);
			else if (enumString.equalsIgnoreCase("PPKBLOB"))
				setSslCertStoreType(15);
			else if (enumString.equalsIgnoreCase("XMLFILE"))
				setSslCertStoreType(16);
			else if (enumString.equalsIgnoreCase("XMLBLOB"))
				setSslCertStoreType(17);
			else
				throw new FeedException((new StringBuilder()).append("The Enum string value '").append(enumString).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslCertSubject() {
		return client.getSslCert().getSubject();
	}

	public void setSslCertSubject(String value) {
		try {
			client.getSslCert().setSubject(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslCertThumbprintMd5() {
		return client.getSslCert().getThumbprintMd5();
	}

	public String getSslCertThumbprintSha1() {
		return client.getSslCert().getThumbprintSha1();
	}

	public String getSslCertThumbprintSha256() {
		return client.getSslCert().getThumbprintSha256();
	}

	public String getSslCertUsage() {
		return client.getSslCert().getUsage();
	}

	public void setSslCertUsage(String value) {
		try {
			client.getSslCert().setUsage(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public int getSslCertUsageFlags() {
		return client.getSslCert().getUsageFlags();
	}

	public void setSslCertUsageFlags(int value) {
		try {
			client.getSslCert().setUsageFlags(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslCertVersion() {
		return client.getSslCert().getVersion();
	}

	/**
	 * The server certificate slot has field getters and setters but no reset and no whole-object
	 * setter in this class, so it can be changed only field by field.
	 */
	public String getSslServerCertEffectiveDate() {
		return client.getSslServerCert().getEffectiveDate();
	}

	public byte[] getSslServerCertEncoded() {
		return client.getSslServerCert().getEncoded();
	}

	/**
	 * Clones the array before setting the encoded form of the server certificate.
	 */
	public void setSslServerCertEncoded(byte value[]) {
		try {
			client.getSslServerCert().setEncoded(value != null ? (byte[])value.clone() : null);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Slices with BinaryUtils.subArray, as for the other two slots.
	 */
	public void setSslServerCertEncoded(byte data[], int offset, int count) {
		try {
			client.getSslServerCert().setEncoded(BinaryUtils.subArray(data, offset, count));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Platform-charset bytes of the string; null throws NullPointerException.
	 */
	public void setSslServerCertEncoded(String value) {
		try {
			client.getSslServerCert().setEncoded(value.getBytes());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslServerCertExpirationDate() {
		return client.getSslServerCert().getExpirationDate();
	}

	public String getSslServerCertExtendedKeyUsage() {
		return client.getSslServerCert().getExtendedKeyUsage();
	}

	public void setSslServerCertExtendedKeyUsage(String value) {
		try {
			client.getSslServerCert().setExtendedKeyUsage(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslServerCertFingerprint() {
		return client.getSslServerCert().getFingerprint();
	}

	public String getSslServerCertFingerprintSha1() {
		return client.getSslServerCert().getFingerprintSha1();
	}

	public String getSslServerCertIssuer() {
		return client.getSslServerCert().getIssuer();
	}

	public void setSslServerCertIssuer(String value) {
		try {
			client.getSslServerCert().setIssuer(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslServerCertPrivateKey() {
		return client.getSslServerCert().getPrivateKeyText();
	}

	public boolean isSslServerCertPrivateKeyAvailable() {
		return client.getSslServerCert().isPrivateKeyAvailable();
	}

	public String getSslServerCertPrivateKeyContainer() {
		return client.getSslServerCert().getPrivateKeyContainer();
	}

	public String getSslServerCertPublicKey() {
		return client.getSslServerCert().getPublicKeyText();
	}

	public String getSslServerCertPublicKeyAlgorithm() {
		return client.getSslServerCert().getPublicKeyAlgorithm();
	}

	public void setSslServerCertPublicKeyAlgorithm(String value) {
		try {
			client.getSslServerCert().setPublicKeyAlgorithm(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public int getSslServerCertPublicKeyLength() {
		return client.getSslServerCert().getPublicKeyLength();
	}

	public String getSslServerCertSerialNumber() {
		return client.getSslServerCert().getSerialNumber();
	}

	public String getSslServerCertSignatureAlgorithm() {
		return client.getSslServerCert().getSignatureAlgorithm();
	}

	/**
	 * Server certificate store bytes, returned without a copy in this class.
	 */
	public byte[] getSslServerCertStore() {
		return client.getSslServerCert().getStore();
	}

	public void setSslServerCertStore(byte value[]) {
		try {
			client.getSslServerCert().setStore(value != null ? (byte[])value.clone() : null);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslServerCertStore(byte data[], int offset, int count) {
		try {
			client.getSslServerCert().setStore(BinaryUtils.subArray(data, offset, count));
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslServerCertStore(String value) {
		try {
			client.getSslServerCert().setStore(value.getBytes());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslServerCertStorePassword() {
		return client.getSslServerCert().getStorePassword();
	}

	public void setSslServerCertStorePassword(String value) {
		try {
			client.getSslServerCert().setStorePassword(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public int getSslServerCertStoreType() {
		return client.getSslServerCert().getStoreType();
	}

	/**
	 * Same store type table, applied to the server certificate.
	 */
	public String getSslServerCertStoreTypeName() {
		try {
			int keyStoreType = getSslServerCertStoreType();
			switch (keyStoreType) {
				case 0: 
					return "USER";
				case 1: 
					return "MACHINE";
				case 2: 
					return "PFXFILE";
				case 3: 
					return "PFXBLOB";
				case 4: 
					return "JKSFILE";
				case 5: 
					return "JKSBLOB";
				case 6: 
					return "PEMKEY_FILE";
				case 7: 
					return "PEMKEY_BLOB";
				case 8: 
					return "PUBLIC_KEY_FILE";
				case 9: 
					return "PUBLIC_KEY_BLOB";
				case 10: 
					return "SSHPUBLIC_KEY_BLOB";
				case 11: 
					return "P7BFILE";
				case 12: 
					return "P7BBLOB";
				case 13: 
					return "SSHPUBLIC_KEY_FILE";
				case 14: 
					return "PPKFILE";
				case 15: 
					return "PPKBLOB";
				case 16: 
					return "XMLFILE";
				case 17: 
					return "XMLBLOB";
			}
			throw new FeedException((new StringBuilder()).append("The Enum value '").append(keyStoreType).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void setSslServerCertStoreType(int value) {
		try {
			client.getSslServerCert().setStoreType(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Case-insensitive; ppkfile stores 14.
	 */
	public void setSslServerCertStoreTypeName(String enumString) {
		try {
			if (enumString == null)
				throw new FeedException("The Enum string value can't be null.");
			if (enumString.equalsIgnoreCase("USER"))
				setSslServerCertStoreType(0);
			else if (enumString.equalsIgnoreCase("MACHINE"))
				setSslServerCertStoreType(1);
			else if (enumString.equalsIgnoreCase("PFXFILE"))
				setSslServerCertStoreType(2);
			else if (enumString.equalsIgnoreCase("PFXBLOB"))
				setSslServerCertStoreType(3);
			else if (enumString.equalsIgnoreCase("JKSFILE"))
				setSslServerCertStoreType(4);
			else if (enumString.equalsIgnoreCase("JKSBLOB"))
				setSslServerCertStoreType(5);
			else if (enumString.equalsIgnoreCase("PEMKEY_FILE"))
				setSslServerCertStoreType(6);
			else if (enumString.equalsIgnoreCase("PEMKEY_BLOB"))
				setSslServerCertStoreType(7);
			else if (enumString.equalsIgnoreCase("PUBLIC_KEY_FILE"))
				setSslServerCertStoreType(8);
			else if (enumString.equalsIgnoreCase("PUBLIC_KEY_BLOB"))
				setSslServerCertStoreType(9);
			else if (enumString.equalsIgnoreCase("SSHPUBLIC_KEY_BLOB"))
				setSslServerCertStoreType(10);
			else if (enumString.equalsIgnoreCase("P7BFILE"))
				setSslServerCertStoreType(11);
			else if (enumString.equalsIgnoreCase("P7BBLOB"))
				setSslServerCertStoreType(12);
			else if (enumString.equalsIgnoreCase("SSHPUBLIC_KEY_FILE"))
				setSslServerCertStoreType(13);
			else if (enumString.equalsIgnoreCase("PPKFILE"))
				setSslServerCertStoreType(14);
			else if (enumString.equalsIgnoreCase("PPKBLOB"))
				setSslServerCertStoreType(15);
			else if (enumString.equalsIgnoreCase("XMLFILE"))
				setSslServerCertStoreType(16);
			else if (enumString.equalsIgnoreCase("XMLBLOB"))
				setSslServerCertStoreType(17);
			else
				throw new FeedException((new StringBuilder()).append("The Enum string value '").append(enumString).append("' is invalid.").toString());
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslServerCertSubject() {
		return client.getSslServerCert().getSubject();
	}

	public void setSslServerCertSubject(String value) {
		try {
			client.getSslServerCert().setSubject(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslServerCertThumbprintMd5() {
		return client.getSslServerCert().getThumbprintMd5();
	}

	public String getSslServerCertThumbprintSha1() {
		return client.getSslServerCert().getThumbprintSha1();
	}

	public String getSslServerCertThumbprintSha256() {
		return client.getSslServerCert().getThumbprintSha256();
	}

	public String getSslServerCertUsage() {
		return client.getSslServerCert().getUsage();
	}

	public void setSslServerCertUsage(String value) {
		try {
			client.getSslServerCert().setUsage(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public int getSslServerCertUsageFlags() {
		return client.getSslServerCert().getUsageFlags();
	}

	public void setSslServerCertUsageFlags(int value) {
		try {
			client.getSslServerCert().setUsageFlags(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSslServerCertVersion() {
		return client.getSslServerCert().getVersion();
	}

	/**
	 * The timeout is set to 60 by the constructor unless that default setter failed.
	 */
	public int getTimeout() {
		return client.getTimeout();
	}

	public void setTimeout(int value) {
		try {
			client.setTimeout(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Entries are read-only results: only their count, id and title are exposed.
	 */
	public int getEntryCount() {
		return client.getEntries().size();
	}

	/**
	 * Casts the element at index to Entry; index must be below getEntryCount.
	 */
	public String getEntryId(int index) {
		return ((Entry)client.getEntries().elementAt(index)).getId();
	}

	public String getEntryTitle(int index) {
		return ((Entry)client.getEntries().elementAt(index)).getTitle();
	}

	/**
	 * The next page token and next sync token are read-only.
	 */
	public String getNextPageToken() {
		return client.getNextPageToken();
	}

	public String getNextSyncToken() {
		return client.getNextSyncToken();
	}

	/**
	 * The page token is settable and starts as an empty string from the constructor.
	 */
	public String getPageToken() {
		return client.getPageToken();
	}

	public void setPageToken(String value) {
		try {
			client.setPageToken(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String getSyncToken() {
		return client.getSyncToken();
	}

	/**
	 * Total results is returned as a String, not as a number.
	 */
	public String getTotalResults() {
		return client.getTotalResults();
	}

	/**
	 * Passes a name and value to the client's property store and wraps any failure.
	 */
	public void addProperty(String itemName, String itemValue) {
		try {
			client.addProperty(itemName, itemValue);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Runs the client's clear operation for the calendar; this class checks nothing beforehand.
	 */
	public void clearCalendar() {
		try {
			client.clearCalendar();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Passes the text to client.config and returns its string result; failures come back
	 * unchecked.
	 */
	public String config(String itemName) {
		try {
			return client.config(itemName);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The create methods return the string the client produces.
	 */
	public String createCalendar() {
		try {
			return client.createCalendar();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String createEvent() {
		try {
			return client.createEvent();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public String createAclRule() {
		try {
			return client.createAclRule();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The delete methods return nothing, and failures surface as FeedRuntimeException.
	 */
	public void deleteCalendar() {
		try {
			client.deleteCalendar();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void deleteEvent() {
		try {
			client.deleteEvent();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void deleteAclRule() {
		try {
			client.deleteAclRule();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Despite the get prefix this returns void; the argument goes to client.getCalendar and no
	 * value comes back from this method.
	 */
	public void getCalendar(String value) {
		try {
			client.getCalendar(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Also void; the argument is passed unchanged to client.getEvent.
	 */
	public void getEvent(String value) {
		try {
			client.getEvent(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void getAclRule(String value) {
		try {
			client.getAclRule(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The list methods take no arguments and return nothing; results, if any, are read back
	 * through getters such as getEntryCount.
	 */
	public void listCalendars() {
		try {
			client.listCalendars();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void listAclRules() {
		try {
			client.listAclRules();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void listEvents() {
		try {
			client.listEvents();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void listEventInstances() {
		try {
			client.listEventInstances();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void listCalendarListEntries() {
		try {
			client.listCalendarListEntries();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Passes its single string to client.moveEvent.
	 */
	public void moveEvent(String value) {
		try {
			client.moveEvent(value);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Returns the string the client produces for the given text.
	 */
	public String quickAddEvent(String itemName) {
		try {
			return client.quickAddEvent(itemName);
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * Calls the client's reset; the listener field of this component is not touched.
	 */
	public void reset() {
		try {
			client.reset();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void updateEvent() {
		try {
			client.updateEvent();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	public void updateCalendar() {
		try {
			client.updateCalendar();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The null check lets dispose run even when construction never produced a client.
	 */
	public void dispose() {
		try {
			if (client != null)
				client.dispose();
		} catch (FeedException e) {
			throw new FeedRuntimeException(e);
		}
	}

	/**
	 * The fire methods pass their parameters positionally to the listener method of the same
	 * event; this class reads none of them.
	 */
	public void fireAclEntry(String transferId, String localFile, int headersOffset, String headers, int headersLen) {
		if (listener != null)
			listener.onAclEntry(transferId, localFile, headersOffset, headers, headersLen);
	}

	/**
	 * Forwarded only when a listener is set, like every other fire method.
	 */
	public void fireCalendarEntry(String transferId, String connectionEvent, String logLevel, String message, String logType, String timestamp) {
		if (listener != null)
			listener.onCalendarEntry(transferId, connectionEvent, logLevel, message, logType, timestamp);
	}

	/**
	 * The count and name are passed through unchanged.
	 */
	public void fireConnected(int itemCount, String itemName) {
		if (listener != null)
			listener.onConnected(itemCount, itemName);
	}

	public void fireDisconnected(int itemCount, String itemName) {
		if (listener != null)
			listener.onDisconnected(itemCount, itemName);
	}

	/**
	 * The error code reaches the listener unchanged.
	 */
	public void fireEndTransfer(int errorCode) {
		if (listener != null)
			listener.onEndTransfer(errorCode);
	}

	public void fireError(int itemCount, String itemName) {
		if (listener != null)
			listener.onError(itemCount, itemName);
	}

	/**
	 * All seven strings are relayed in their given order.
	 */
	public void fireEventEntry(String transferId, String scheme, String host, String port, String username, String authentication, String localFile) {
		if (listener != null)
			listener.onEventEntry(transferId, scheme, host, port, username, authentication, localFile);
	}

	public void fireHeader(String transferId, String reason) {
		if (listener != null)
			listener.onHeader(transferId, reason);
	}

	public void fireSetCookie(String transferId, String keyAlgorithm, String fingerprint, String keyBits, String topLevelCertEncoded, boolean topLevelCertStatusCode) {
		if (listener != null)
			listener.onSetCookie(transferId, keyAlgorithm, fingerprint, keyBits, topLevelCertEncoded, topLevelCertStatusCode);
	}

	/**
	 * The accept array is passed by reference, so a listener that writes into it changes the
	 * caller's array.
	 */
	public void fireSslServerAuthentication(byte serverPublicKeyBlob[], String fingerprintSHA1, String fingerprintSHA256, String publicKeyInfo, boolean accept[]) {
		if (listener != null)
			listener.onSslServerAuthentication(serverPublicKeyBlob, fingerprintSHA1, fingerprintSHA256, publicKeyInfo, accept);
	}

	public void fireSslStatus(String transferId) {
		if (listener != null)
			listener.onSslStatus(transferId);
	}

	/**
	 * The status int is relayed as given.
	 */
	public void fireStartTransfer(int status) {
		if (listener != null)
			listener.onStartTransfer(status);
	}

	public void fireStatus(String transferId, int certHandle, String certChainInfo) {
		if (listener != null)
			listener.onStatus(transferId, certHandle, certChainInfo);
	}

	/**
	 * The comments array is passed by reference without a copy, and keySize stays a long.
	 */
	public void fireTransfer(int privateKeyHandle, long keySize, int type, byte comments[]) {
		if (listener != null)
			listener.onTransfer(privateKeyHandle, keySize, type, comments);
	}
}
