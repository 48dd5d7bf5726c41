package AlriNor;

import java.util.Hashtable;

/**
 * The kind of a relation of a contact to a person.
 */
class RelationType extends RelType {

    public static final RelationType ASSISTANT = new RelationType("assistant", "assistant");
    public static final RelationType BROTHER = new RelationType("brother", "brother");
    public static final RelationType CHILD = new RelationType("child", "child");
    public static final RelationType DOMESTIC_PARTNER = new RelationType("domesticpartner", "domestic-partner");
    public static final RelationType FATHER = new RelationType("father", "father");
    public static final RelationType FRIEND = new RelationType("friend", "friend");
    public static final RelationType MANAGER = new RelationType("manager", "manager");
    public static final RelationType MOTHER = new RelationType("mother", "mother");
    public static final RelationType PARENT = new RelationType("parent", "parent");
    public static final RelationType PARTNER = new RelationType("partner", "partner");
    public static final RelationType REFERRED_BY = new RelationType("referredby", "referred-by");
    public static final RelationType RELATIVE = new RelationType("relative", "relative");
    public static final RelationType SISTER = new RelationType("sister", "sister");
    public static final RelationType SPOUSE = new RelationType("spouse", "spouse");
    public static final RelationType DEFAULT = RELATIVE;

    private static final RelationType[] known = { ASSISTANT, BROTHER, CHILD, DOMESTIC_PARTNER, FATHER, FRIEND, MANAGER, MOTHER, PARENT, PARTNER, REFERRED_BY, RELATIVE, SISTER, SPOUSE };
    private static Hashtable customs = new Hashtable();

    private RelationType(String name, String rel) {
        super(name, rel);
    }

    private RelationType(String label) {
        super(label);
    }

    /**
     * The kind whose rel or name is text, else the custom kind labelled text; the default for no text.
     */
    public static RelationType parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return DEFAULT;
        }
        RelationType type = (RelationType)find(known, text);
        if (type == null) {
            synchronized (customs) {
                type = (RelationType)customs.get(text);
                if (type == null) {
                    type = new RelationType(text);
                    customs.put(text, type);
                }
            }
        }
        return type;
    }

    public static RelationType fromName(String text) {
        return parse(text);
    }

    public static RelationType from(String text) {
        return parse(text);
    }
}
