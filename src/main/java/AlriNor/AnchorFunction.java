/*
 * Formats text as an HTML named anchor, wrapping the input in an a element whose name comes from
 * the first parameter. getInfo returns a markup description of the formatter, its one required
 * input and its output.
 */
package AlriNor;

public class AnchorFunction extends BaseFunction implements Formatter {
	/**
	 * Describes this formatter as markup.
	 */
	public String getInfo() {
		return new StringBuilder()
	    .append("<rsb:info title='[rss:attr | ").append(StringUtil.nameOf(this)).append("(url)]' desc='Creates a named anchor.'>")
	    .append("<ns prefix=HTML             name=http://www.vendor.example/formatters/html />")
	    .append("<input name='url' desc='The location of the resource.' required='true' /> ")
	    .append("<output desc='The named anchor.' />")
	    .append("</rsb:info>").toString();
	}

	/**
	 * Wraps the input in an anchor named by the first parameter.
	 */
	@Override
	public String format(String input, String[] parms) throws ServiceException {
		// Only parms[0] is read, so extra parameters are ignored and an empty array is rejected
		// before indexing.
		if (parms.length < 1) {
			throw new ServiceException(StringUtil.nameOf(this), "You must set one parameter.");
		}

		// Example: input "Top" with parms {"t"} gives <a name="t">Top</a>.
		return "<a name=\"" + parms[0] + "\">" + input + "</a>";
	}
}
