/*
 * SQL-style LTRIM that accepts exactly one argument and delegates the trimming to a shared
 * LtrimFormatter called with no extra arguments.
 */
package AlriNor;

public class LtrimFunction extends AggregateFunctionBase
	implements Formatter
{
/**
 * A single static instance serves every LtrimFunction object.
 */
private static final LtrimFormatter stringHelper = new LtrimFormatter();

public String getInfo()
{
	return "<rsb:info " +
			"title='LTRIM(character_expression)' " +
			"desc='Returns the character expression with leading blanks removed.'>" +
			"<ns prefix=SqlString         name=http://www.rssbus.com/formatters/string />" +
			"<input name='character_expression' desc='The character expression.' req='true'/>" +
			"<output desc='The character expression with leading blanks removed.'/>" +
			"</rsb:info>";
}


@Override
public String evaluate(String[] args) throws ServiceException
{
	// Calls with zero arguments and with two or more both fail here.
	if (args.length != 1)
		throw Messages.formatError(StringUtil.getShortName(this), "You must set one parameter.", new Object[0]);
	
		return stringHelper.evaluate(args[0], new String[0]);

}
}
