package AlriNor;

/**
 * An exception that indicates that a method parameter is null,
 * when it is explicitly specified to be non-null.
 */
public class NullParameterException extends IllegalArgumentException {

    /**
     * Constructs a <code>NullParameterException</code>
     * indicating that the specified parameter name was null.
     *
     * @param paramName The name of the null parameter.
     */
    public NullParameterException(String paramName) {
        // For paramName "key" the message reads "Parameter key cannot be null."
        super("Parameter " + paramName + " cannot be null.");
    }

}
