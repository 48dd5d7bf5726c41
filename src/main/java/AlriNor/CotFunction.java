/*
 * Implements the COT scalar function: it parses the first argument as a double and returns cos(x)
 * / sin(x) as a string.
 */
package AlriNor;

public class CotFunction extends ScalarFunction implements Evaluable {
	@Override
	public String getInfo() {
		return "<rsb:info title='COT ( float_expression )' desc='Returns the trigonometric cotangent of the angle in radians specified by float_expression.'><ns prefix=SqlMath        name=http://www.vendor.example/formatters/string /><input name='float_expression' desc='The float expression of the angle in radians.' required='true' /><output desc='Returns the trigonometric cotangent of the angle in radians.' xs:type='double'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws ServiceException {
		if (args.length < 1) {
			throw SqlErrors.createException("COT", "You must set one parameter.", new Object[0]);
		}
		double[] value = new double[1];
		// FloatParser.parse writes the number into value[0] through the one-element array and
		// returns whether parsing succeeded.
		if (!FloatParser.parse(args[0], value)) {
			FloatParser.reject("COT", args[0]);
		}
		// When sin(x) is zero the double division gives Infinity, e.g. x = 0 returns "Infinity".
		return "" + Math.cos(value[0]) / Math.sin(value[0]);
	}
}
