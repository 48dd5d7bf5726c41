/*
 * SQL-style CEILING function that parses its first argument as a number and returns its ceiling as
 * text.
 */
package AlriNor;

public class CeilingFunction extends AggregateFunctionBase implements Formatter
{
  public String getInfo()
  {
    return "<rsb:info " +
           "title='CEILING ( numeric_expression )' " +
           "desc='Returns the smallest integer greater than or equal to the specified numeric expression.'>" +
           "<ns prefix=SqlMath        name=http://www.rssbus.com/formatters/string />" +
           "<input name='numeric_expression' desc='The expression of an indeterminate numeric " +
           "data type except for the bit data type.' required='true' />" +
           "<output desc='The smallest integer greater than or equal to the specified numeric expression.' xs:type='int'/>" +
           "</rsb:info>";
  }

  @Override
  public String evaluate(String[] args)
    throws ServiceException
  {
    // Only the first argument is used; any further ones are ignored.
    if (args.length < 1)
      throw Messages.formatError("CEILING", "At least one parameter is required.", new Object[0]);

    double[] d = new double[1];

    // The one-element array acts as an out parameter that tryParse fills with the parsed number; a
    // parse failure is handed to reportInvalid with the raw text.
    if (!FloatParser.tryParse(args[0], d))
      FloatParser.reportInvalid("CEILING", args[0]);

    return "" + FloatParser.ceil(d[0]);
  }
}
