/*
 * Scalar function that parses year, month and day from string parameters and returns the datetime
 * DateParser formats from them; getInfo supplies the function's descriptor.
 */
package AlriNor;

public class DateFromPartsFunction extends ScalarFunction implements Evaluable
{
	/**
     * Describe this function.
     */
	public String getInfo()
	{
		return "<rsb:info title='DATEFROMPARTS(integer_year, integer_month, integer_day)' desc='Returns the datetime value for the specified year, month, and day.'>" +
            "<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />" +
    		"<input name='year' desc='The integer expression specifying the year.' req='true'/>" +
			"<input name='month' desc='The integer expression specifying the month.' req='true'/>" +
			"<input name='day' desc='The integer expression specifying the day.' req='true'/>" +
			"<output desc='The datetime expression for the specified year, month, and day.' xs:type='datetime'/>" +
			"</rsb:info>";
	}

	/**
     * This procedure returns a DATETIME value for the specified year, month, and day.
     *
     * @param parms An array of strings of length 3
     * @return a DATETIME value for the specified year, month, and day
     */
	@Override
	public String evaluate(String[] parms) throws ServiceException
	{
        // Only counts outside one to three are rejected here. With one or two parameters, reading
        // the missing index throws, and the month or day handler reports it with its own message.
        if (parms.length < 1 || parms.length > 3) 
        {		
		    throw Messages.formatWithSource(StringUtil.describeSource(this), "You must set three parameters.");
		}
        
		int year = 0;
        
        try
        {
            // Integer.parseInt accepts only an optional sign and decimal digits, so "12" gives 12
            // but " 2020" or "2020.0" ends with this message.
            year = Integer.parseInt(parms[0]);
        }
        catch(Exception e)
        {
            throw Messages.formatWithSource(StringUtil.describeSource(this), "Year is not a valid value.");
        }

        int month = 0;
        
        try
        {
            month = Integer.parseInt(parms[1]);
        }
        catch(Exception e)
        {
            throw Messages.formatWithSource(StringUtil.describeSource(this), "Month is not a valid value.");
        }
        
        int day = 0;
        
        try
        {
            day = Integer.parseInt(parms[2]);
        }
        catch(Exception e)
        {
            throw Messages.formatWithSource(StringUtil.describeSource(this), "Day is not a valid value.");
        }
        
        // No range check is done here, so values such as month 13 reach DateParser as given.
        DateParser parser = new DateParser(year, month, day);

        return parser.format();
	}
}
