package AlriNor;

/**
 * The string helpers, with the checks of arguments.
 */
public class ArgumentChecks extends StringUtil {

  // fails unless value is one of values (case-insensitive)
  public static void checkContains(String value, String[] values) throws ServiceException {
    for (int i = 0; i < values.length; i++) {
      if (values[i].equalsIgnoreCase(value)) {
        return;
      }
    }
    throw new ServiceException("argument", "The value '" + value + "' is not one of " + String.join(", ", values) + ".");
  }
}
