/*
 * Formatter that replaces each tab in the attribute value with a fixed number of spaces, 8 unless
 * an argument gives another width.
 */
package AlriNor;

public class TabExpandFormatter extends BaseFunction implements Evaluable
{
	public String getInfo()
	{
		StringBuilder info = new StringBuilder();
		info.append("<rsb:info title='[rss:attr | extendtabs([integer_width])]' desc='Replaces all tab characters found in the attribute value with spaces. If the tab size specified by the parameter is not given, a default tab size of 8 characters is used.'>");
		info.append("<ns prefix=String         name=http://www.vendor.example/formatters/string />");
		info.append("<input name='width' desc='The optional tab width, defaults to 8 if not specified.' default='8' />");
		info.append("<output desc='The original string value with tabs replaced by space characters.'/>");
		info.append("</rsb:info>");
		return info.toString();
	}
	
	@Override
	public String format(String s, String[] args) throws FeedException2
	{
		int width = 8;
		if ((args != null) && (args.length > 0)) {
			width = GdataUtils.toInt(args[0], 8);
		}
		
		// Every tab becomes exactly width spaces whatever its column, so "a\tb" with width 4 gives
		// "a    b"; a width of 0 or less simply removes the tabs.
		String replaceBy = "";
		for(int i = 0; i < width; i++) {
			replaceBy += " ";
		}
		return s.replaceAll("\t", replaceBy);
	}

}
