package AlriNor;

/**
 * Translates the driver's messages into a language.
 */
public interface MessageBundle {
    public String translate(String language, String text);
}
