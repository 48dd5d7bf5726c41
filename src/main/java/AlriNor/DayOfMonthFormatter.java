/*
 * Formats a date as its day of the month. format parses attrValue with the default date parser and
 * the optional input format in params[0], returning the day, 1 to 31, as a string. Any failure is
 * wrapped in a ServiceException named after this formatter, and evaluate treats params[0] as the
 * date with an autodetected format.
 */
package AlriNor;

/**
* Extracts the day of month value from a date.
*/
public class DayOfMonthFormatter extends BaseFunction implements Formatter
{

  public String getInfo()
  {
    return "<rsb:info title='[rss:attr | " + StringUtil.getName(this) + "([inputformat])]' desc='Returns the day component, expressed as a value between 1 and 31, of the date represented by the attribute value.'>"+
           "<ns prefix='Date'           name=http://www.rssbus.com/formatters/date />"+
           "<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>"+
           "<output desc='The number representation of the day of the month.'/>"+
           "</rsb:info>";
  }

  @Override
  public String format(String attrValue, String[] params) throws ServiceException
  {
    try
    {
      String format = null;
      if(params != null && params.length > 0)
      {
        format = params[0];
      }

      return StringUtil.numberToString(StringUtil.parseDate(attrValue, DateParser.getDefault(), format).getDayOfMonth());
    } 
    catch(Exception e)
    {
      throw new ServiceException(StringUtil.getName(this), StringUtil.getMessage(e));
    }
  }

  public String evaluate(String[] params) throws ServiceException
  {
    return this.format(params[0], new String[0]);
  }

}
