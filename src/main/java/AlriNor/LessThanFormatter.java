/*
 * Formatter that compares the attribute value numerically with a required parameter and returns
 * "true"/"false" or caller-supplied alternatives; getInfo returns its XML usage description.
 */
package AlriNor;

public class LessThanFormatter extends BaseFunction implements Evaluable
{
	public String getInfo()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='[rss:attr | ");
		sb.append(GdataUtils.getName(this));
		sb.append("(value[, ifless][, ifnotless])]' desc='Returns true (or ifless) if the attribute value is less than the parameter value, false (or ifnotless) otherwise.'>");
		sb.append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />");
		sb.append("<input name='value' desc='The numeric value to compare with the attribute value.' required='true' />");
		sb.append("<input name='ifless'    desc='The optional value returned if the attribute value is less than the parameter value.' default='true'  />");
		sb.append("<input name='ifnotless' desc='The optional value returned if the attribute value is not less than the parameter value.' default='false' />");
		sb.append("<output desc='The string true/false or ifless/ifnotless as described.'/>");
		sb.append("</rsb:info>");
		
		return sb.toString();
	}	
	
	@Override
	public String format(String source,String[] parameters) throws FeedException2
	{
		String result = null;
		
		// At least one parameter, the comparison value, is required.
		if(parameters.length<1)
		{
			throw new FeedException2(GdataUtils.getName(this), "You must set one parameter.");
		}

		// Both sides are parsed as doubles, with 0 passed as the fallback value.
		double i = GdataUtils.parseDoubleOr(source, (double)0);
		double k = GdataUtils.parseDoubleOr(parameters[0], (double)0);
		String ifTrue = parameters != null && parameters.length>1 ? parameters[1] : "true";
		String ifFalse = parameters != null && parameters.length>2 ? parameters[2] : "false";
		
		// The comparison is strict: source "3" with ["5"] gives "true", source "7" with ["5",
		// "yes", "no"] gives "no", and equal values give the ifnotless result.
		result = i < k ? ifTrue : ifFalse;
		
		return result;
	}
}
