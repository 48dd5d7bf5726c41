/*
 * Evaluates QUOTENAME. It takes one or two string parameters, wraps the first in a delimiter pair
 * chosen from the second, and doubles each closing delimiter found inside. getInfo returns the
 * markup that describes the function.
 */
package AlriNor;

public class QuoteName extends ScalarFunction implements Evaluable
{
   public QuoteName()
   {
      super();
   }

   public String getInfo()
   {
      return "<rsb:info title='QUOTENAME(character_string [, quote_character])' desc='Returns a valid SQL Server-delimited identifier by adding the necessary delimiters to the specified Unicode string.'>" +
             "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
             "<input name='character_string' desc='The string of Unicode character data. The string is limited to 128 characters. Inputs greater than 128 characters return null.' req='true' />" +
             "<input name='quote_character' desc='The optional single character to be used as the delimiter. Can be a single quotation mark, a left or right bracket, or a double quotation mark. If quote_character is not specified brackets are used.' />" +
             "<output desc='The quoted string.'/>" +
             "</rsb:info>";
   }

   /**
    * Returns a valid SQL Server-delimited identifier by adding the necessary delimiters to the specified Unicode string.
    * 
    * QUOTENAME(character_string [, quote_character])
    * 
    * @param params     input parameters: the character string and the optional quote character.
    * @return           the quoted name, or null if the character string is empty or longer than 128 characters
    */
   @Override
   public String evaluate(String[] params) throws ServiceException
   {
      if (params.length < 1)
         throw Messages.createException(StringUtil.getName(this), "At least one parameter is required.");

      // Zero or more than two parameters raise an error, even though the second message mentions
      // two.
      if (params.length > 2)
         throw Messages.createException(StringUtil.getName(this), "You must set two parameters.");

      // A null, empty or over-128-character name yields null before the quote parameter is looked
      // at.
      if (params[0] == null || params[0].length() <= 0 || params[0].length() > 128)
         return null;

      String name                       = params[0];
      // Only the first character of the quote parameter is used; a missing, null or empty one
      // means brackets.
      char quote = (params.length > 1 ? (params[1] == null || params[1].length() <= 0 ? ']' : params[1].charAt(0)) : ']');
      // '[' and ']' both select the bracket pair.
      if (quote == '[') 
        quote = ']';

      StringBuffer encodedName = new StringBuffer();
      // Brackets open with '[' and close with ']'; any other character delimits both ends.
      if (quote == ']') 
        encodedName.append('[');
      else
        encodedName.append(quote);

      char nameChar;
      for(int i = 0; i < name.length(); i++)
      {
        nameChar = name.charAt(i);
        // Only the closing character is doubled, so 'a]b' becomes '[a]]b]' while '[' inside is
        // copied once.
        if (nameChar == quote)
          encodedName.append(nameChar).append(nameChar);
        else
          encodedName.append(nameChar);
      }

      encodedName.append(quote);     
      return encodedName.toString();
    }
}
