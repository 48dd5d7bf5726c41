/*
 * Formatter that reports whether an attribute value consists only of digits, returning either true
 * and false or two strings the caller supplies.
 */
package AlriNor;

public class IsNumeric extends BaseFunction implements Formatter {
  public String getInfo() {
    return ("<rsb:info title='[rss:attr | " + Utils.getName(this)
        + "([ifnum][, ifnotnum])]' desc='Returns true (or ifnum) if all characters in the attribute value are digits and there is at least one character, false (or ifnotnum) otherwise.'>")
        + "<ns prefix=String         name=http://www.rssbus.com/formatters/string />"
        + "<input name='ifnum' desc='The optional value returned if the attribute value is numeric.' default= 'true' />"
        + "<input name='ifnotnum' desc='The optional value returned if the attribute value is not numeric.' default= 'false' />"
        + "<output desc='The string true/false or ifnum/ifnotnum as described.'/>" + "</rsb:info>";
  }

  @Override
  public String format(String attrValue, String[] parameters) throws ServiceException {
    // The first and second parameters, when given, replace the true and false results; further
    // parameters are ignored.
    String trueValue = (parameters != null && parameters.length > 0) ? parameters[0] : "true";
    String falseValue = (parameters != null && parameters.length > 1) ? parameters[1] : "false";

    if (!Utils.isEmpty(attrValue)) {
      for (int i = 0; i < attrValue.length(); i++) {
        // Character.isDigit accepts any Unicode decimal digit, while a sign or decimal point fails
        // the test, so "-1" and "1.5" give the false value.
        if (!Character.isDigit(attrValue.charAt(i))) {
          return falseValue;
        }
      }

      return trueValue;
    }

    return falseValue;
  }
}
