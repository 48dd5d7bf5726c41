/*
 * Formatter that tells whether the path in the attribute value names an existing file, returning
 * caller-chosen strings in place of true and false when arguments are given.
 */
package AlriNor;

public class FileExistsFunction extends BaseFunction implements Evaluable
{
	public String getInfo()
	{
		StringBuilder info = new StringBuilder();
		info.append("<rsb:info title='[rss:attr | fileexists([ifexist][, ifnotexist])]' desc='Returns true (or ifexist) if the file exists, false (or ifnotexist) otherwise.'>");
		info.append("<ns prefix='Path'           name='http://www.vendor.example/formatters/path' />");
		info.append("<input name='ifexist' desc='The optional value returned if the file exists.' default= 'true' />");
		info.append("<input name='ifnotexist' desc='The optional value returned if the file does not exist.' default= 'false' />");
		info.append("<output desc='The string true/false or ifexist/ifnotexist as described.'/>");
		info.append("</rsb:info>");
		return info.toString();
	}
	
	/**
	 * The first argument replaces the result for an existing file and the second the result for a
	 * missing one; an empty or null path gives the missing result without checking the file
	 * system.
	 */
	@Override
	public String format(String s, String[] args) throws FeedException2
	{
		String exist = "true";
		String notexist = "false";

		if((args != null) && args.length > 0)
			exist = args[0];

		if((args != null) && args.length > 1)
			notexist = args[1];

		if(GdataUtils.isNullOrEmpty(s))
			return notexist;

		if(GdataUtils.fileExists(s))
			return exist;
		else
			return notexist;
	}
}
