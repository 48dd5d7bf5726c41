/*
 * Turns an epoch timestamp into a formatted date string. evaluate reads the time, an optional
 * format and an optional seconds flag, scales seconds to milliseconds, and toDate builds the date
 * through a GMT calendar; getInfo describes these parameters.
 */
package AlriNor;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FromUnixTimeFunction extends AggregateFunctionBase implements Formatter {
    public FromUnixTimeFunction() {
    }

    public String getInfo() {
        return "<rsb:info title='FROM_UNIXTIME(time, format, issecond)' desc='Returns a representation of the unix_timestamp argument as a value in &apos;YYYY-MM-DD HH:MM:SS&apos; or YYYYMMDDHHMMSS format.  The default format value is expressed in the current time zone'>" + "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" + "<input name='time' desc='The time stamp value from epoch time, milliseconds is accepted.' required='true'/>" + "<input name='format' desc='The format of output.'/>" + "<input name='issecond' desc='Indicate the time stamp value is milliseconds to epoch time.'/>" + "<output desc='Returns a representation of the unix_timestamp argument as a value in &apos;YYYY-MM-DD HH:MM:SS&apos; or YYYYMMDDHHMMSS format.' xsi:type='string'/>" + "</rsb:info>";
    }

    @Override
    public String evaluate(String[] args) throws ServiceException {
        if (args.length < 1) {
            throw Messages.createException("FROM_UNIXTIME", "You must set at least one parameter.", new Object[0]);
        } else {
            // An unparsable time becomes -1, which in seconds mode turns into -1000 ms and still
            // formats as a moment before the epoch.
            long time = StringUtil.parseLong(args[0], -1L);
            String format = "";
            if (args.length > 1) {
                format = args[1];
            }

            boolean isSecond = true;
            if (args.length > 2) {
                // issecond defaults to true, so 1700000000 becomes 1700000000000 ms; pass false
                // for values already in milliseconds.
                isSecond = StringUtil.parseBoolean(args[2], true);
            }

            if (isSecond) {
                time *= 1000L;
            }

            DateParser date = this.toDate(time);
            // A missing or empty format falls back to yyyy-MM-dd HH:mm:ss.
            return StringUtil.isEmpty(format) ? date.format("yyyy-MM-dd HH:mm:ss") : date.format(format);
        }
    }

    public DateParser toDate(long time) throws ServiceException {
        try {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("GMT"));
            cal.setTimeInMillis(time);
            return new DateParser(cal.getTime());
        } catch (Exception e) {
            // Any failure while building the date is wrapped in ConnectorRuntimeException.
            throw new ConnectorRuntimeException(e);
        }
    }
}
