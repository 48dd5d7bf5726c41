/*
 * Formatter that turns a date string into an English weekday name. It parses the date with an
 * optional input format and wraps every failure in FeedException2; getInfo returns the XML
 * description of how to use it.
 */
package AlriNor;

public class DayOfWeekFormatter extends BaseFunction implements Evaluable
{
	public String getInfo()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info title='[rss:attr | ");
		sb.append(GdataUtils.getName(this));
		sb.append("([inputformat])]' desc='Returns the day of week for the date represented by the attribute value.'>");
		sb.append("<ns prefix='Date'           name=http://www.vendor.example/formatters/date />");
		sb.append("<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>");
		sb.append("<output desc='The day of the week.' />");
		sb.append("</rsb:info>");
		
		return sb.toString();
	}	
	
	@Override
	public String format(String source,String[] parameters) throws FeedException2
	{
		try
		{
			String result = null;			
		
			String informat = null;
			// parameters may be null or empty; in that case informat stays null and the format is
			// left to the default parser.
			if (parameters != null && parameters.length > 0) 
			{
				informat = parameters[0];
			}

			DateBase datebase = GdataUtils.parseDate(source,DateParser.defaultParser(),informat);
		
			int dow = datebase.getDayOfWeek();
			// Shifts the day number down by one and wraps -1 to 6, so 1 maps to Monday, and 0 and
			// 7 both map to Sunday.
			dow--;
			if (dow < 0) dow = 6;		
							
			switch(dow)
			{
				case 1 : result = "Tuesday"; break;
				case 2 : result = "Wednesday"; break;
				case 3 : result = "Thursday"; break;
				case 4 : result = "Friday"; break;
				case 5 : result = "Saturday"; break;
				case 6 : result = "Sunday"; break;
				case 0 : result = "Monday"; break;
				default : throw new FeedException2(GdataUtils.getName(this), "Unknown day of week.");
			}
		
			return result;
		}
		catch(Exception e)
		{
			throw new FeedException2(GdataUtils.getName(this), GdataUtils.exceptionText(e));			
		}
	}
}
