/*
 * Formatter that wraps a value in HTML italic tags and describes itself through getInfo.
 */
package AlriNor;

public class ItalicFormatter extends BaseFunction implements Formatter {
	public String getInfo() {
		return "<rsb:info title='[rss:attr | " + StringUtil.functionName(this) + "()]' desc='Renders the text represented by the attribute value in italics.'>" + "<ns prefix=HTML             name=http://www.vendor.example/formatters/html />" + "<output desc='The text rendered in italic typeface.' />" + "</rsb:info>";
	}

	@Override
	public String format(String value, String[] format) throws ServiceException {
		// The format argument is ignored, and a null value yields "<i>null</i>".
		return "<i>" + value + "</i>";
	}
}
