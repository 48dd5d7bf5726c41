package AlriNor;

import java.util.Hashtable;

/**
 * The kind of a website of a contact.
 */
class WebsiteType extends RelType {

    public static final WebsiteType HOME_PAGE = new WebsiteType("homepage", "home-page");
    public static final WebsiteType BLOG = new WebsiteType("blog", "blog");
    public static final WebsiteType PROFILE = new WebsiteType("profile", "profile");
    public static final WebsiteType HOME = new WebsiteType("home", "home");
    public static final WebsiteType WORK = new WebsiteType("work", "work");
    public static final WebsiteType FTP = new WebsiteType("ftp", "ftp");
    public static final WebsiteType OTHER = new WebsiteType("other", "other");
    public static final WebsiteType DEFAULT = HOME_PAGE;

    private static final WebsiteType[] known = { HOME_PAGE, BLOG, PROFILE, HOME, WORK, FTP, OTHER };
    private static Hashtable customs = new Hashtable();

    private WebsiteType(String name, String rel) {
        super(name, rel);
    }

    private WebsiteType(String label) {
        super(label);
    }

    /**
     * The kind whose rel or name is text, else the custom kind labelled text; the default for no text.
     */
    public static WebsiteType parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return DEFAULT;
        }
        WebsiteType type = (WebsiteType)find(known, text);
        if (type == null) {
            synchronized (customs) {
                type = (WebsiteType)customs.get(text);
                if (type == null) {
                    type = new WebsiteType(text);
                    customs.put(text, type);
                }
            }
        }
        return type;
    }

    public static WebsiteType fromName(String text) {
        return parse(text);
    }

    public static WebsiteType from(String text) {
        return parse(text);
    }
}
