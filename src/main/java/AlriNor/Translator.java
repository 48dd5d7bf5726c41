package AlriNor;

/**
 * Translates the driver's messages; the messages are written in the default language.
 */
class Translator
{
    static String translate(String text)
    {
        return text;
    }
}
