package AlriNor;

/**
 * <p>
 * Renders the text represented by the attribute value in bold.
 * </p>
 */
public class BoldFormatter extends BaseFunction
    implements Evaluable
{

    /**
     * Describes how to use the formatter.
     *
     * @return the new instance of {@code String} that contains the help info
     */
    public String getInfo()
    {
        // Builds the help markup. The formatter name in the title comes from
        // StringUtil.nameOf(this).
        StringBuilder docs = new StringBuilder();

        docs.append("<rsb:info title='[rss:attr | ");
        docs.append(StringUtil.nameOf(this));
        docs.append("()]' desc='Renders the text represented by the attribute value in bold typeface.'>");
        docs.append("<ns prefix=HTML             name=http://www.rssbus.com/formatters/html />");
        docs.append("<output desc='The text rendered in bold typeface.' />");
        docs.append("</rsb:info>");
        return docs.toString();
    }

    /**
     * <p>
     * Renders the text represented by the attribute value in bold.
     * </p>
     *
     * @param  str The value of the attribute.
     * @param  params The attribute arguments.
     *
     * @return the new instance of {@code String} that contains the bolded input
     *         string
     *
     * @throws ServiceException
     */
    @Override
    public String format(String str, String[] params)
        throws ServiceException
    {
        // The value is escaped before it is wrapped, so markup inside it stays text. A null value
        // gives "<b></b>".
        return "<b>" + encodeText(str) + "</b>";
    }

    /**
     * Replaces the five markup characters with entities, so "a<b" becomes "a&lt;b". Quotes are
     * escaped as well so the result also fits inside attribute values.
     */
    private static String encodeText(String text)
    {
        if (text == null)
        {
            return "";
        }

        StringBuilder sb = new StringBuilder(text.length());

        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);

            switch (c)
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }

        return sb.toString();
    }
}
