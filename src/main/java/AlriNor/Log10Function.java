/*
 * Implements a SQL-style LOG10 function. evaluate parses the first argument as a float and returns
 * Math.log10 of it as a string. getInfo returns the markup that documents the function.
 */
package AlriNor;

public class Log10Function extends AggregateFunctionBase implements Evaluable {

	public Log10Function(){
	}

	public String getInfo() {
		return "<rsb:info title='LOG10 ( float_expression )' desc='Returns the base-10 logarithm of the specified float expression.'>"+
		"<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />"+
		"<input name='float_expression' desc='The expression of type float.' required='true' />"+
		"<output desc='The base 10 logarithm of the specified float expression.' xs:type='double'/>"+
		"</rsb:info>";
	}

	
	@Override
	public String evaluate(String[] aValues) throws ServiceException {
		// Only the first value is used, and any extra arguments are ignored.
		if (aValues.length < 1)
			throw SqlFunctionErrors.createException("LOG10", "You must set one parameter.");
		
		double[] dRes = new double[1];
		
		if (!FloatParser.tryParse(aValues[0], dRes))
			FloatParser.reportInvalid("LOG10", aValues[0]);
		
		// Math.log10 returns NaN for negative input and -Infinity for zero, which come back as the
		// strings "NaN" and "-Infinity".
		return "" + Math.log10(dRes[0]);
	}
}
