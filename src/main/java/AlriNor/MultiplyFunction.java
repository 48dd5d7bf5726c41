/*
 * Formatter that multiplies the numeric attribute value by a factor and returns the product as
 * formatted text.
 */
package AlriNor;

public class MultiplyFunction extends BaseFunction implements Evaluable {

    public String getInfo() {
        StringBuilder info = new StringBuilder();
        info.append("<rsb:info title='[rss:attr | ").append(GdataUtils.getFormatterName(this)).append("([value])]' desc='Returns the result of multiplying the numeric attribute value with the specified value of the parameter.'>");
        info.append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />");
        info.append("<input name='value' desc='The optional numeric value to multiply the numeric attribute value by. Default is 2.' default='2'/>");
        info.append("<output desc='The results of multiplying the numeric attribute value with the specified parameter value.'/>");
        info.append("</rsb:info>");
        return info.toString();
    }

    @Override
    public String format(String s, String[] args) throws FeedException2 {
        double attrDouble = GdataUtils.toDouble(s, 0.0);
        double value = 2.0;
        if (args != null && args.length > 0)
            value = GdataUtils.toDouble(args[0], 2.0);
        return GdataUtils.formatNumber((attrDouble * value));
    }
}
