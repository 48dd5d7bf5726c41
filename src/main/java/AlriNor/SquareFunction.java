/*
 * Implements a SQUARE function: getInfo returns an XML description of its one float argument and
 * its double result, and evaluate parses the first argument and returns its square as text.
 */
package AlriNor;

public class SquareFunction extends AggregateFunctionBase implements Evaluable{
  
  public String getInfo(){
    return "<rsb:info title='SQUARE ( float_expression )' desc='Returns the square of the specified float value.'>"+
           "<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />"+
           "<input name='float_expression' desc='The expression of type float.' required='true' />"+
           "<output desc='The square of the specified float value.' xs:type='double'/>"+
           "</rsb:info>";
  }
  
  public String evaluate(String []values)
      throws ServiceException{
    // Only values[0] is read; any extra arguments are ignored.
    if(values.length<1) throw Messages.createException("SQUARE", "You must set one parameter.", new Object[]{});
    double []result = new double[1];
    if(!FloatParser.tryParse(values[0], result))
      FloatParser.reportInvalid("SQUARE", values[0]);
    // Squares by multiplying the value by itself, e.g. "3" gives "9.0", and in double math 1e200
    // gives "Infinity".
    return ""+(result[0]*result[0]);
  }
}
