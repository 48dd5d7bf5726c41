package AlriNor;

/**
 * A formatter of script values, [attr | name(args)]: the attribute value and the arguments give the result.
 */
public interface Formatter {
	public String getInfo();

	public String format(String value, String[] args) throws ServiceException;
}
