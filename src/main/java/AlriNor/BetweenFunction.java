/*
 * Formatter that checks whether a numeric attribute value lies in an inclusive range and returns
 * one of two strings; getInfo describes its inputs and output.
 */
package AlriNor;

public class BetweenFunction extends BaseFunction implements Formatter
{
  public String getInfo()
  {
    return "<rsb:info " +
               "title='[rss:attr | isbetween(integer_lowvalue, integer_highvalue[, ifbetween][, ifnotbetween])]' " +
               "desc='Returns true (or ifbetween) if the attribute value is greater than or equal to the " +
                      "first parameter value and less than or equal to the second parameter value, false (or ifnotbetween) otherwise.'>" +
               "<ns prefix=Math             name=http://www.rssbus.com/formatters/math />" +
               "<input name='lowvalue' desc='The lower bound of the range to check.' required='true' />" +
               "<input name='highvalue' desc='The higher bound of the range to check.' required='true' />" +
               "<input name='ifbetween'    desc='The optional value returned if the attribute value is greater than or equal to the first parameter value and less than or equal to the second parameter value.' default='true'  />" +
               "<input name='ifnotbetween' desc='The optional value returned if the attribute value is less than the first parameter value or greater than the second parameter value.' default='false' />" +
               "<output desc='The string true/false or ifbetween/ifnotbetween as described.'/>" +
           "</rsb:info>";
  }

  @Override
  public String format(String value, String[] args)
    throws ServiceException
  {
    // Both bounds are required; the result strings are optional.
    if (args.length < 2)
      throw new ServiceException(StringUtil.getShortName(this), "You must set two parameters.");

    // Unparseable text becomes 0.0, so value "abc" with bounds -1 and 1 counts as between. Both
    // ends are inclusive: "5" with bounds 5 and 10 returns ifBetween, and a low bound above the
    // high bound matches nothing.
    double number = StringUtil.toDouble(value, 0.0D);
    double lowvalue = StringUtil.toDouble(args[0], 0.0D);
    double highvalue = StringUtil.toDouble(args[1], 0.0D);
    // A third and fourth argument replace the default "true" and "false" results.
    String ifBetween = (args != null) && (args.length > 2) ? args[2] : "true";
    String ifNotBetween = (args != null) && (args.length > 3) ? args[3] : "false";

    if ((number >= lowvalue) && (number <= highvalue))
      return ifBetween;

    return ifNotBetween;
  }
}
