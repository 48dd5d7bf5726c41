/*
 * Compares a numeric attribute value with a numeric parameter and returns the first label when the
 * value is strictly greater, and the second label otherwise. The labels default to "true" and
 * "false".
 */
package AlriNor;

public class IfGreaterFormatter extends BaseFunction implements Evaluable {

  public String getInfo() {
    return
        "<rsb:info " +
        "title='[rss:attr | " + StringUtil.nameOf(this) + "(value[, ifgreater][, ifnotgreater])]' " +
        "desc='Returns true (or ifgreater) if the attribute value is greater than the parameter value, false (or ifnotgreater) otherwise.'>" +
        "<ns prefix=Math             name=http://www.vendor.example/formatters/math />" +
        "<input name='value' desc='The numeric value to compare with the attribute value.' required='true' />" +
        "<input name='ifgreater'    desc='The optional value returned if the attribute value is greater than the parameter value.' default='true'  />" +
        "<input name='ifnotgreater' desc='The optional value returned if the attribute value is not greater than the parameter value.' default='false' />" +
        "<output desc='The string true/false or ifgreater/ifnotgreater as described.'/>" +
        "</rsb:info>";
  }

  @Override
  public String format(String value, String[] parameters) throws ServiceException {
    // Only the comparison value is required, so an empty parameter array raises an error.
    if (parameters.length < 1) {
      throw new ServiceException(StringUtil.nameOf(this), "You must set one parameter.");
    }
    double attributeVal = StringUtil.toDouble(value, 0.0);
    double parameterVal = StringUtil.toDouble(parameters[0], 0.0);

    String ifGreater = "true";
    if (parameters != null && parameters.length > 1) {
      ifGreater = parameters[1];
    }
    String ifNotGreater = "false";
    if (parameters != null && parameters.length > 2) {
      ifNotGreater = parameters[2];
    }

    // The comparison is strict. For example, "5" with parameters ["5"] returns "false", and "7"
    // with ["3", "yes", "no"] returns "yes".
    if (attributeVal > parameterVal) {
      return ifGreater;
    } else {
      return ifNotGreater;
    }
  }
}
