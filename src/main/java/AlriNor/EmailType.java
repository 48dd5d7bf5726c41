package AlriNor;

import java.util.Hashtable;

/**
 * The kind of an email address or a postal address.
 */
class EmailType extends RelType {

    public static final EmailType HOME = new EmailType("home", "http://schemas.google.com/g/2005#home");
    public static final EmailType WORK = new EmailType("work", "http://schemas.google.com/g/2005#work");
    public static final EmailType OTHER = new EmailType("other", "http://schemas.google.com/g/2005#other");
    public static final EmailType DEFAULT = HOME;

    private static final EmailType[] known = { HOME, WORK, OTHER };
    private static Hashtable customs = new Hashtable();

    private EmailType(String name, String rel) {
        super(name, rel);
    }

    private EmailType(String label) {
        super(label);
    }

    /**
     * The kind whose rel or name is text, else the custom kind labelled text; the default for no text.
     */
    public static EmailType parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return DEFAULT;
        }
        EmailType type = (EmailType)find(known, text);
        if (type == null) {
            synchronized (customs) {
                type = (EmailType)customs.get(text);
                if (type == null) {
                    type = new EmailType(text);
                    customs.put(text, type);
                }
            }
        }
        return type;
    }

    public static EmailType fromName(String text) {
        return parse(text);
    }

    public static EmailType from(String text) {
        return parse(text);
    }
}
