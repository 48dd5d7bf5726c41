package AlriNor;

/**
 * A date-time value as the date formatters read it.
 */
public interface DateBase {
	// 0 is Sunday
	public int getDayOfWeek();
}
