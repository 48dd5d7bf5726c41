/*
 * Returns a default for a missing attribute: a null attr yields the first parameter (or an empty
 * string), otherwise the second parameter replaces attr if given, else attr itself is returned.
 */
package AlriNor;

public class AttributeDefaultFunction extends FormatterBase implements Formatter {

  public String getInfo() {
    return "<rsb:info title='[rss:attr | def([notexists][, exists])]' desc='Checks for the existence of an attribute and returns the specified parameter value if it does not.'>" + "<ns prefix=String         name=http://www.product.example/formatters/string />" + "<input name='notexists'    desc='The optional value to return if the attribute value does not exist.' default=''/>" + "<input name='exists' desc='The optional value to return if the original attribute exists. If not specified, the original value of the attribute is returned.'/>" + "<output desc='Returns the first parameter if the attribute does not exist, the second parameter if it does.'/>" + "</rsb:info>";
  }  
  
  @Override
  public String format(String attr, String[] params) throws ServiceException {
    String exists, notexists;
    // With params {"x","y"} and attr "a" the result is "y"; with fewer than two params it stays
    // "a".
    exists = params.length < 2 ? attr : params[1];
    if(attr == null) {
      notexists = params.length < 1 ? "" : params[0];
      return notexists;
    }
    return exists;
  }

}
