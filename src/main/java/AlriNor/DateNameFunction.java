/*
 * Implements a DATENAME-style function that returns one named part of a date-time string as a
 * string. A static Hashtable maps each accepted part name and abbreviation to an integer code, and
 * evaluate checks the arguments, parses the date, looks up the code and switches on it. Most parts
 * come from DateParser getters turned into strings by concatenation. Month, weekday, microsecond
 * and nanosecond go through DateParser.format patterns instead.
 */
package AlriNor;

import java.util.Calendar;
import java.util.Hashtable;

public class DateNameFunction extends AggregateFunctionBase implements Formatter {

  private static final int YEAR = 0;
  private static final int QUARTER = 1;
  private static final int MONTH = 2;
  private static final int DAY_OF_YEAR = 3;
  private static final int DAY = 4;
  private static final int WEEK = 5;
  private static final int WEEKDAY = 6;
  private static final int HOUR = 7;
  private static final int MINUTE = 8;
  private static final int SECOND = 9;
  private static final int MILLISECOND = 10;
  private static final int MICROSECOND = 11;
  private static final int NANOSECOND = 12;
  private static final int TIMEZONE_OFFSET = 13;

  /**
   * Filled once in the static block. The keys are lowercase, so lookups must lowercase the input,
   * and several aliases share one code; for example "yy", "yyyy" and "year" all give 0.
   */
  private static Hashtable partCodes = new Hashtable();

  static {
    partCodes.put("year", YEAR);
    partCodes.put("yy", YEAR);
    partCodes.put("yyyy", YEAR);

    partCodes.put("quarter", QUARTER);
    partCodes.put("qq", QUARTER);
    partCodes.put("q", QUARTER);

    partCodes.put("month", MONTH);
    partCodes.put("mm", MONTH);
    partCodes.put("m", MONTH);

    partCodes.put("dayofyear", DAY_OF_YEAR);
    partCodes.put("dy", DAY_OF_YEAR);
    partCodes.put("y", DAY_OF_YEAR);

    partCodes.put("day", DAY);
    partCodes.put("dd", DAY);
    partCodes.put("d", DAY);

    partCodes.put("week", WEEK);
    partCodes.put("wk", WEEK);
    partCodes.put("ww", WEEK);

    partCodes.put("weekday", WEEKDAY);
    partCodes.put("dw", WEEKDAY);

    partCodes.put("hour", HOUR);
    partCodes.put("hh", HOUR);

    partCodes.put("minute", MINUTE);
    partCodes.put("mi", MINUTE);
    partCodes.put("n", MINUTE);

    partCodes.put("second", SECOND);
    partCodes.put("ss", SECOND);
    partCodes.put("s", SECOND);

    partCodes.put("millisecond", MILLISECOND);
    partCodes.put("ms", MILLISECOND);

    partCodes.put("microsecond", MICROSECOND);
    partCodes.put("mcs", MICROSECOND);

    partCodes.put("nanosecond", NANOSECOND);
    partCodes.put("ns", NANOSECOND);

    partCodes.put("tzoffset", TIMEZONE_OFFSET);
    partCodes.put("tz", TIMEZONE_OFFSET);
  }

  public String getInfo() {
    return "<rsb:info title='DATENAME(datepart "
        + ", date)' desc='Returns the character string that represents the specified date part of the specified date.'><ns prefix=SqlDate         name=http://www.rssbus.com/formatters/string />"
        + "<input name='datepart' desc='The part of the date to return. The valid values and abbreviations are year (yy, yyyy), quarter (qq, q), month (mm, m), dayofyear (dy, y), day (dd, d), week (wk, ww), weekday (dw), hour (hh), minute (mi, n), second (ss, s), millisecond (ms), microsecond (mcs), nanosecond (ns), and TZoffset (tz).' req='true'/>"
        + "<input name='date' desc='The datetime expression.' req='true'/>"
        + "<output desc='The string that represents the specified date part of the specified date.' /></rsb:info>";
  }

  @Override
  public String evaluate(String[] parameters) throws ServiceException {
    if (parameters.length != 2) {
      throw Messages.formatWithSource(Utils.getName(this), "Two parameters are required.");
    }

    if ((parameters[0] == null) || (parameters[0].length() <= 0)) {
      throw Messages.formatWithSource(Utils.getName(this), "The date part cannot be null.");
    }

    // The date is parsed before the part name is looked up, so a bad date is reported even when
    // the part name is also unknown.
    String date = parameters[1];

    DateParser dateTime;

    try {
      dateTime = DateParser.parse(date);
    } catch (Exception ex) {
      throw Messages.formatWithSource(Utils.getName(this), "Invalid date-time string.");
    }

    // The value stays -1 when the name is not a key, and -1 falls through to the default case.
    int recode = -1;

    if (partCodes.containsKey(parameters[0].toLowerCase())) {
      recode = (Integer) partCodes.get(parameters[0].toLowerCase());
    }

    switch (recode) {
      case YEAR:
        return dateTime.getYear() + "";

      case QUARTER:
        // Months 1 to 12 map to quarters by integer division; for August, (8 - 1) / 3 + 1 = 2 + 1
        // = 3.
        return ((dateTime.getMonth() - 1) / 3) + 1 + "";

      case MONTH:
        return dateTime.format("MMMM");

      case DAY_OF_YEAR:
        return dateTime.getDayOfYear() + "";

      case DAY:
        return dateTime.getDay() + "";

      case WEEK:
        // A fresh Calendar with Sunday as the first day and one minimal day makes the week holding
        // January 1 week 1; if January 1 is a Saturday, January 2 is already week 2.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        // clear() drops the current time so only the date set next decides the week; the month is
        // reduced by one because Calendar months are 0-based.
        calendar.clear();
        calendar.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay());
        return calendar.get(Calendar.WEEK_OF_YEAR) + "";

      case WEEKDAY:
        return dateTime.format("dddd");

      case HOUR:
        return dateTime.getHour() + "";

      case MINUTE:
        return dateTime.getMinute() + "";

      case SECOND:
        return dateTime.getSecond() + "";

      case MILLISECOND:
        return dateTime.getMillisecond() + "";

      case MICROSECOND:
        return dateTime.format("ffffff");

      case NANOSECOND:
        return dateTime.format("fffffff00");

      case TIMEZONE_OFFSET:
        // Recognised as a part name but always rejected with this error.
        throw Messages.formatWithSource(Utils.getName(this), "TZoffset is not yet supported.");

      default:
        // Unknown part names throw ConnectorRuntimeException rather than the error built by
        // Messages.formatWithSource in the other paths.
        throw new ConnectorRuntimeException(Messages.localize("Invalid date-part string."));
    }
  }
}
