/*
 * Implements EXP: evaluate requires exactly one argument, parses it as a float and returns e
 * raised to that value as a string. getInfo returns the XML that describes the function.
 */
package AlriNor;

public class ExpFunction extends AggregateFunctionBase implements Formatter
{
	public String getInfo()
	{
		return "<rsb:info title='EXP ( float_expression )' "+ 
		"desc='Returns the exponential value of the specified float expression. For example, EXP(LOG(20)) is 20.'>"+
		"<ns prefix=SqlMath        name=http://www.formatters.example/formatters/string />"+
		"<input name='float_expression' desc='The float expression.' req=true />" +
		"<output desc='The exponent of the float expression.' xs:type='float''/>"+
		"</rsb:info>";
	}

	@Override
    public String evaluate(String[] parms) throws ServiceException
	{
		if (parms.length != 1)
			throw Messages.error("EXP", "You must set one parameter.");

		// This one-element array receives the value parsed by tryParse.
		float[] floatValue = new float[1];

		if (!FloatParser.tryParse(parms[0], floatValue))
			FloatParser.reportInvalid("EXP", parms[0]);

		// For example, "1" gives "2.718281828459045".
		return ""+Math.pow(Math.E, floatValue[0]);
	}
}
