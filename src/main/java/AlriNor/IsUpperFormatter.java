/*
 * Formatter that tells whether a value is entirely uppercase and returns caller-supplied strings
 * for each outcome, "true" and "false" by default; getInfo describes the syntax and arguments.
 */
package AlriNor;

public class IsUpperFormatter extends BaseFunction implements Evaluable
{

	public java.lang.String getInfo()
	{
		return "<rsb:info title='[rss:attr | isupper([ifupper][, ifnotupper])]'" +
		  "desc='Returns true (or ifupper) if all letters in the attribute " +
		  "value are uppercase and there is at least one character that is a letter, " +
		  "false (or ifnotupper) otherwise.'>" + 
		  "<ns prefix=String         name=http://www.vendor.example/formatters/string />" + 
		  "<input name='ifupper' desc='The optional value returned if the attribute value is uppercase.' default= 'true' />" + 
		  "<input name='ifnotupper' desc='The optional value returned if the attribute value is not uppercase.' default= 'false' />" + 
		  "<output desc='The string true/false or ifupper/ifnotupper as described.'/>" + 
		  "</rsb:info>";
	}
	
	/**
	 * Examples: "AB1" gives ifupper, "Ab" gives ifnotupper as soon as 'b' is reached, and "123"
	 * gives ifnotupper because it has no letter. Null or empty input also gives ifnotupper.
	 * Characters that are not letters only count toward the no-letter case.
	 */
	@Override
	public java.lang.String format(java.lang.String v, java.lang.String[] s) throws FeedException2
	{ 
		String ifupper = "true";
		String ifnotupper = "false";
		if(s != null && s.length > 0)
			ifupper = s[0];
		if(s != null && s.length > 1)
			ifnotupper = s[1];
		
		if(StringUtil.isNullOrEmpty(v))
			return ifnotupper;
		
		boolean hasLetter = false;
		for(int i = 0; i < v.length(); i++)
		{
			if(Character.isLetter(v.charAt(i)) && !Character.isUpperCase(v.charAt(i)))
				return ifnotupper;
			hasLetter |= Character.isLetter(v.charAt(i));
		}
		
		return hasLetter ? ifupper : ifnotupper;
	}
}
