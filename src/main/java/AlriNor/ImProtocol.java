package AlriNor;

import java.util.Hashtable;

/**
 * The protocol of an instant messaging address.
 */
class ImProtocol extends RelType {

    public static final ImProtocol GOOGLE_TALK = new ImProtocol("googletalk", "http://schemas.google.com/g/2005#GOOGLE_TALK");
    public static final ImProtocol AIM = new ImProtocol("aim", "http://schemas.google.com/g/2005#AIM");
    public static final ImProtocol YAHOO = new ImProtocol("yahoo", "http://schemas.google.com/g/2005#YAHOO");
    public static final ImProtocol SKYPE = new ImProtocol("skype", "http://schemas.google.com/g/2005#SKYPE");
    public static final ImProtocol QQ = new ImProtocol("qq", "http://schemas.google.com/g/2005#QQ");
    public static final ImProtocol MSN = new ImProtocol("msn", "http://schemas.google.com/g/2005#MSN");
    public static final ImProtocol ICQ = new ImProtocol("icq", "http://schemas.google.com/g/2005#ICQ");
    public static final ImProtocol JABBER = new ImProtocol("jabber", "http://schemas.google.com/g/2005#JABBER");
    public static final ImProtocol DEFAULT = GOOGLE_TALK;

    private static final ImProtocol[] known = { GOOGLE_TALK, AIM, YAHOO, SKYPE, QQ, MSN, ICQ, JABBER };
    private static Hashtable customs = new Hashtable();

    private ImProtocol(String name, String rel) {
        super(name, rel);
    }

    private ImProtocol(String label) {
        super(label);
    }

    /**
     * The kind whose rel or name is text, else the custom kind labelled text; the default for no text.
     */
    public static ImProtocol parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return DEFAULT;
        }
        ImProtocol type = (ImProtocol)find(known, text);
        if (type == null) {
            synchronized (customs) {
                type = (ImProtocol)customs.get(text);
                if (type == null) {
                    type = new ImProtocol(text);
                    customs.put(text, type);
                }
            }
        }
        return type;
    }

    public static ImProtocol fromName(String text) {
        return parse(text);
    }

    public static ImProtocol from(String text) {
        return parse(text);
    }
}
