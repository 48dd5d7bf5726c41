package AlriNor;

import java.util.Hashtable;

/**
 * The kind of a phone number.
 */
class PhoneType extends RelType {

    public static final PhoneType HOME = new PhoneType("home", "http://schemas.google.com/g/2005#home");
    public static final PhoneType WORK = new PhoneType("work", "http://schemas.google.com/g/2005#work");
    public static final PhoneType MOBILE = new PhoneType("mobile", "http://schemas.google.com/g/2005#mobile");
    public static final PhoneType GOOGLE_VOICE = new PhoneType("googlevoice", "http://schemas.google.com/g/2005#grandcentral");
    public static final PhoneType HOME_FAX = new PhoneType("homefax", "http://schemas.google.com/g/2005#home_fax");
    public static final PhoneType WORK_FAX = new PhoneType("workfax", "http://schemas.google.com/g/2005#work_fax");
    public static final PhoneType PAGER = new PhoneType("pager", "http://schemas.google.com/g/2005#pager");
    public static final PhoneType OTHER = new PhoneType("other", "http://schemas.google.com/g/2005#other");
    public static final PhoneType DEFAULT = MOBILE;

    private static final PhoneType[] known = { HOME, WORK, MOBILE, GOOGLE_VOICE, HOME_FAX, WORK_FAX, PAGER, OTHER };
    private static Hashtable customs = new Hashtable();

    private PhoneType(String name, String rel) {
        super(name, rel);
    }

    private PhoneType(String label) {
        super(label);
    }

    /**
     * The kind whose rel or name is text, else the custom kind labelled text; the default for no text.
     */
    public static PhoneType parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return DEFAULT;
        }
        PhoneType type = (PhoneType)find(known, text);
        if (type == null) {
            synchronized (customs) {
                type = (PhoneType)customs.get(text);
                if (type == null) {
                    type = new PhoneType(text);
                    customs.put(text, type);
                }
            }
        }
        return type;
    }

    public static PhoneType fromName(String text) {
        return parse(text);
    }

    public static PhoneType from(String text) {
        return parse(text);
    }
}
