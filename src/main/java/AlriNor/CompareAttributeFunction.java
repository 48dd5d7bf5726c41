/*
 * Formatter that tests whether the attribute value equals the first argument and returns one of
 * two strings for the outcome; getInfo describes the call, its inputs and their defaults as
 * markup.
 */
package AlriNor;

public class CompareAttributeFunction extends BaseFunction implements Formatter {

    public String getInfo() {
        return new StringBuilder().append("<rsb:info title='[rss:attr | ").append(StringUtil.getFunctionName(this)).append("(value[, ifequals][, ifnotequals])]' ")
            .append("desc='Compares the attribute value with the first parameter value and returns true (or ifequals) if they are equal and false (or ifnotequals) if they are not.'>")
            .append("<ns prefix=String         name=http://www.vendor.example/formatters/string />")
            .append("<input name='value' desc='The string to compare with the attribute value.' required='true' />")
            .append("<input name='ifequals' desc='The optional value returned if the attribute value equals the value represented by the first parameter.' default= 'true' />")
            .append("<input name='ifnotequals' desc='The optional value returned if the attribute value does not equal the value represented by the first parameter.' default= 'false' />")
            .append("<output desc='The string true/false or equals/notequals as described.'/>")
            .append("</rsb:info>").toString();
    }

    @Override
    public String format(String val, String[] args) throws ServiceException {

        // The value to compare with is required, so an empty args array fails here rather than at
        // args[0].
        if (args.length < 1) {
            throw new ServiceException(StringUtil.getFunctionName(this), "You must set at least one parameter.");
        }

        // These defaults apply when ifequals or ifnotequals are omitted. args[1] and args[2]
        // replace them in that order, so ifnotequals can only be given together with ifequals.
        String eq = "true";
        String nEq = "false";

        if (args.length > 1) {
            eq = args[1];
        }

        if (args.length > 2) {
            nEq = args[2];
        }

        // The comparison is case-sensitive, and val must be non-null. Example: val "red" with args
        // {"red","yes","no"} gives "yes", and with args {"blue"} gives "false".
        return val.equals(args[0]) ? eq : nEq;
    }
}
