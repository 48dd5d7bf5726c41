/*
 * Formats an attribute value as its base 64 encoding through StringUtil. Values that
 * StringUtil.isEmpty accepts give an empty string, and the parameters are ignored.
 */
package AlriNor;

public class Base64Formatter extends BaseFunction implements Formatter {

  public Base64Formatter() {
  }
  public String getInfo() {
    return "<rsb:info title = '[rss:attr | base64encode()]' desc='Converts the attribute value to a base 64 encoded string.'><ns prefix=String         name=http://www.vendor.example/formatters/string /><output desc='The result of base 64 encoding.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] parameters) throws ServiceException {
    if (StringUtil.isEmpty(value)) {
      return "";
    } else {
      return StringUtil.base64Encode(value);
    }
  }  
}
