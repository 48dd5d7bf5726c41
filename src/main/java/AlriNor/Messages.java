package AlriNor;

/**
 * Formats the driver's messages and makes the exceptions that report them.
 */
public class Messages
{
    public static String format(String message, Object... args) {
        return LocalizedMessages.getMessage(null, message, args);
    }

    public static String get(String message) {
        return format(message);
    }

    public static String localize(String message) {
        return format(message);
    }

    public static FeedException2 createException(String source, String message, Object... args) {
        return LocalizedMessages.createException(null, source, message, args);
    }

    public static FeedException2 create(String source, String message, Object... args) {
        return createException(source, message, args);
    }

    public static FeedException2 error(String source, String message, Object... args) {
        return createException(source, message, args);
    }

    public static FeedException2 formatError(String source, String message, Object... args) {
        return createException(source, message, args);
    }

    public static FeedException2 formatWithSource(String source, String message, Object... args) {
        return createException(source, message, args);
    }

    public static FeedException2 functionError(String source, String message, Object... args) {
        return createException(source, message, args);
    }

    public static void raise(String source, String message, Object... args) throws ServiceException {
        throw createException(source, message, args);
    }
}
