package AlriNor;

/************************************************************************
* <p>FLOOR Function</p>
* 
* <pre>FLOOR ( numeric_expression )</pre>
* 
* <p>Returns the largest integer less than or equal to the numeric expression.</p>
* 
***********************************************************************/
public class FloorFunction extends AggregateFunctionBase implements Evaluable {
	public String getInfo() {
		return "<rsb:info title='FLOOR ( numeric_expression )' desc='Returns the largest integer less than or equal to the numeric expression.'>" +
					"<ns prefix=SqlMath" +
					"        name=http://www.vendor.example/formatters/string" +
                    " />" +
					"<input name='numeric_expression' desc='The expression of an indeterminate numeric data type except for the bit data type.' required='true' />" +
					"<output desc='The largest integer less than or equal to the specified number.' xs:type='int'/>" +
				"</rsb:info>";
	}
	
	@Override
	public String evaluate(String[] values) throws ServiceException {
		
		//===================================================================================================================
		//	Ensure the right inputs are there
		//===================================================================================================================
		
		//	If an input was not sent in, throw an error to the user
		if (values.length != 1) throw Messages.createException("FLOOR", "You must set one parameter.", new Object[]{});
		//	Get the input value.		
		double[] valueBuf = new double[1];
		
		if(!FloatParser.tryParse(values[0], valueBuf))
			FloatParser.invalidNumber("FLOOR", values[0]);
		
		//===================================================================================================================
		//	Do the work
		//===================================================================================================================
		return FloatParser.format(Math.floor(valueBuf[0])) + "";
	}
}
