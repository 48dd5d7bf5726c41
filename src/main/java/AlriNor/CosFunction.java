/*
 * Implements a COS function: getInfo returns an XML description of its one float argument and its
 * double result, and evaluate parses the first argument and returns its cosine as text.
 */
package AlriNor;

public class CosFunction extends AggregateFunctionBase implements Evaluable{
  
  public String getInfo(){
    return "<rsb:info title='COS ( float_expression )' desc='Returns the trigonometric cosine of the specified angle in radians in the specified expression.'>"+
           "<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />"+
           "<input name='float_expression' desc='The float expression of the specified angle in radians.' required='true' />"+
           "<output desc='The trigonometric cosine of the angle.' xs:type='double'/>"+
           "</rsb:info>";
  }
  
  public String evaluate(String []values)
      throws ServiceException{
    // Only values[0] is read; any extra arguments are ignored.
    if(values.length<1)throw Messages.createException("COS", "You must set one parameter.", new Object[]{});
    // One-element array that tryParse fills with the parsed number on success.
    double []result = new double[1];
    if(!FloatParser.tryParse(values[0], result)) 
      FloatParser.reportInvalid("COS", values[0]);
    // Concatenation gives Double's text form, so an argument of "0" yields "1.0".
    return ""+Math.cos(result[0]);
  }
}
