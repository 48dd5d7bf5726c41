/*
 * Formatter that returns, as a string, the last index of a substring in the attribute value,
 * searching backward from an optional start index.
 */
package AlriNor;

public class ReverseFindFormatter extends BaseFunction implements Evaluable
{
	public String getInfo()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='[rss:attr | ");
	  	sb.append("rfind(substring[, integer_startindex]) ]' desc='Returns the highest zero-based index at which the substring is found in the attribute value.'>");
	  	sb.append("<ns prefix=String         name=http://www.vendor.example/formatters/string />");
	  	sb.append("<input name='substring' desc='The string to search for in the original value.' required='true' />");
	  	sb.append("<input name='startindex' desc='The optional index at which to start the search.' />");
	  	sb.append("<output desc='The index at which the substring is found.  If the substring is not found, -1 is returned.'/>");
	  	sb.append("</rsb:info>");
		
		return sb.toString();
	}	
	
	@Override
	public String format(String source,String[] parameters) throws FeedException2
	{
		String result = null;
		
		if(parameters.length<1)
		{
			throw new FeedException2(GdataUtils.getName(this), "You must set at least one parameter.");
		}

		// The start index defaults to the last character, with that default also passed to
		// parseIntOr as its fallback, and is then clamped to the range 0 to length-1.
		int defaultStart = source.length() - 1; 
  		int fromIndex = parameters.length > 1 ? GdataUtils.parseIntOr(parameters[1],defaultStart) : defaultStart;
        fromIndex = Math.min(fromIndex,source.length() - 1);
        fromIndex = Math.max(fromIndex,0);        
        
        // For "abcabc" and "bc": start 10 clamps to 5 and gives 4, start 2 gives 1, and no match
        // gives -1.
        int i = source.lastIndexOf(parameters[0],fromIndex);
		
		result = GdataUtils.toStringValue(i);
		
		return result;
	}
}
