/*
 * Formatter that returns the 1-based position of a search string in a string array as text, or
 * "-1" when it is absent.
 */
package AlriNor;

public class ArrayFindFunction implements Evaluable {

	public String getInfo()
	{
		return "<rsb:info title='[rss:attr | arrayfind(substring)]' desc='Returns the index at which the string is found in the attribute array. The index is 1 based.'><ns prefix=String         name=http://www.vendor.example/formatters/string /><input name='searchstring' desc='The string to search for in the original value.' required='true' /><output desc='The index at which the string is found.  If the string is not found, -1 is returned.'/></rsb:info>";
	}

	/**
	 * Scans params in order for the first non-null element equal to values[0], case-sensitive. For
	 * example, {"a","b"} with "b" gives "2". Values after the first are ignored.
	 */
	public String arrayFind(String[] params, String[] values) throws ServiceException
	{
		if(values.length < 1)
			throw new ServiceException(StringUtil.getSourceName(this), "You must set one parameter.");
		for(int i = 0; i < params.length; i++)
		{
			if(params[i] != null && params[i].equals(values[0]))
				return StringUtil.fromInt(i+1);
		}
		return StringUtil.fromInt(-1);
	}

	// a value is an array of one
	public String format(String value, String[] values) throws ServiceException
	{
		// Result is "1" on an exact match and "-1" otherwise.
		return arrayFind(new String[] { value }, values);
	}
}
