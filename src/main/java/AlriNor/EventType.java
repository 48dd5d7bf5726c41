package AlriNor;

import java.util.Hashtable;

/**
 * The kind of an event of a contact.
 */
class EventType extends RelType {

    public static final EventType ANNIVERSARY = new EventType("anniversary", "anniversary");
    public static final EventType OTHER = new EventType("other", "other");
    public static final EventType DEFAULT = OTHER;

    private static final EventType[] known = { ANNIVERSARY, OTHER };
    private static Hashtable customs = new Hashtable();

    private EventType(String name, String rel) {
        super(name, rel);
    }

    private EventType(String label) {
        super(label);
    }

    /**
     * The kind whose rel or name is text, else the custom kind labelled text; the default for no text.
     */
    public static EventType parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return DEFAULT;
        }
        EventType type = (EventType)find(known, text);
        if (type == null) {
            synchronized (customs) {
                type = (EventType)customs.get(text);
                if (type == null) {
                    type = new EventType(text);
                    customs.put(text, type);
                }
            }
        }
        return type;
    }

    public static EventType fromName(String text) {
        return parse(text);
    }

    public static EventType from(String text) {
        return parse(text);
    }
}
