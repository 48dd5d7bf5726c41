/*
 * Implements a TOSTRING function that returns its first argument unchanged, and describes itself
 * with an rsb:info fragment that lists one required input and a string output.
 */
package AlriNor;

/**
 * A function that converts its single string value input parameter into the equivalent string.
 */
public class ToStringFunction extends AggregateFunctionBase implements Evaluable {

  public String getInfo() {
    return "<rsb:info title='TOSTRING(string_value1)' desc='Converts the value of this instance to its equivalent string representation.'>" +
           "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
           "<input name='string_value1' desc='The string to be converted.' req=true/>" +
           "<output desc='The string value.' />" +
           "</rsb:info>";
  }

  @Override
  public String evaluate(String[] values)
    throws ServiceException {
    // A null or empty argument array yields the empty string, and arguments after the first are
    // ignored; for example, ["a", "b"] returns "a".
    if ((values == null) || (values.length <= 0))
      return "";

    return values[0];
  }

}
