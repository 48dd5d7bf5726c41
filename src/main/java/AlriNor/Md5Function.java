/*
 * Formatter that replaces an attribute value with the Base64 text of the MD5 digest of its UTF-8
 * bytes; getInfo supplies its description markup.
 */
package AlriNor;

import java.security.MessageDigest;

public class Md5Function extends BaseFunction implements Formatter {

	public Md5Function() {
		super();
	}

	public String getInfo() {
		return "<rsb:info "
				+ "title='[rss:attr | md5hash()]' "
				+ "desc='Computes the MD5 hash of the attribute value.'>"
				+ "<ns prefix=Miscellaneous    name=http://www.vendor.example/formatters/misc />"
				+ "<output desc='The base 64 encoded MD5 hash.'/>"
				+ "</rsb:info>";
	}

	@Override
	public String format(String value, String[] arguments)
			throws ServiceException {
		try {
			// could check for null and blank values, but errors will be thrown
			// either way
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] input = value.getBytes("utf-8");
			byte[] hashBytes = md.digest(input);
			String output = StringUtil
					.toBase64(hashBytes);

			return output;
		} catch (Exception e) {
			// Any failure, such as a null value, surfaces as a ServiceException named after this
			// class, carrying the cause's message.
			throw new ServiceException(StringUtil
					.nameOf(this), e.getMessage());
		}
	}
}
