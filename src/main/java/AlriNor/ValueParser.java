package AlriNor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * This class implements a class to parse the value of a string.
 */
public class ValueParser {

	/**
	 * This method has the responsability to get a integer object from a
	 * <code>String</code>.
	 * 
	 * @param 	s
	 * 			the <code>String</code> that with the value.
	 * 
	 * @return	the value of the <code>String</code>
	 * 
	 * @exception <code>ServiceException</code>
	 * if an error occured 
	 */
	public static int parseInteger(/*in*/String s) throws ServiceException{
		try{
			// Null yields 0 instead of an error, and surrounding whitespace is ignored: " 42 "
			// gives 42. Bad text or an out-of-range value becomes a ServiceException.
			return (s==null) ? 0:Integer.parseInt(s.trim());
		}catch(Exception e){
			throw new ServiceException("rsb:StrFormat",
					"Error parsing integer value [" + s + "]");
		}
	}
	
	/**
	 * This method has the responsability to get a long object from a
	 * <code>String</code>.
	 * 
	 * @param 	s
	 * 			the <code>String</code> that with the value.
	 * 
	 * @return	the value of the <code>String</code>
	 * 
	 * @exception <code>ServiceException</code>
	 * if an error occured 
	 */
	public static long parseLong(/*in*/String s) throws ServiceException{
		try{
			// Same rules as parseInteger but with long range. Null gives 0.
			return (s==null) ? 0:Long.parseLong(s.trim());
		}catch(Exception e){
			throw new ServiceException("rsb:StrFormat",
					"Error parsing long value [" + s + "]");
		}
	}

	/**
	 * This method has the responsability to get a boolean
	 * object from a <code>String</code>.
	 * 
	 * @param 	s
	 * 			the <code>String</code> that with the value.
	 * 
	 * @return	the value of the <code>String</code>
	 * 
	 * @exception <code>ServiceException</code>
	 * if an error occured 
	 */
	public static boolean parseBoolean(/*in*/String s) throws ServiceException{
		try{
			// Null or empty is false, not an error. Whitespace-only input is trimmed to "" below
			// and throws.
			if(s==null || s.length()<=0){
				return false;
			}

			String val = s.trim();
			// Accepts "1", "yes" or "true", ignoring case. "0", "no" or "false" give false.
			// Anything else throws.
			if(val.equals("1") ||
			   val.toLowerCase().equals("yes")||
			   val.toLowerCase().equals("true"))
			{
				return true;
			}else if(val.equals("0")||
			   val.toLowerCase().equals("no")||
			   val.toLowerCase().equals("false"))
			{
				return false;
			}
			
			throw new Exception("Not a boolean " + val);
		}catch(Exception e){
			// s is never null here, because null returned false above.
			throw new ServiceException("rsb:StrFormat",
					"Error parsing boolean value [" + s.trim() + "]");
		}
	}

	// the value of a command-line argument, without the quotes around it
	public static String parse(/*in*/String s) {
		// Strips the quotes only when both ends are quoted. A single "\"" is returned unchanged.
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length() - 1);
		return s;
	}

	// true for 1, yes or true; any other value is false
	public static boolean isTrue(/*in*/String s) {
		try {
			// Unrecognized text is treated as false instead of being reported.
			return parseBoolean(s);
		} catch (ServiceException e) {
			return false;
		}
	}

	/** 
	 * This is a helper method to convert a standard date into this type of
	 * date including the day and time. The method uses a simpledate format to
	 * convert the date; if the conversion fails the input is returned.
	 * 
	 * @param sDate the date to be converted.
	 * @return a <code>String</code> that contains the normalized value
	 *
	 */
	public static String normalizeDate(/*in*/String sDate)throws ServiceException{

        if (sDate == null) {
            // A null date is treated as empty, so it fails to parse and "" is returned.
            sDate = "";
        }

		try{
            // The pattern has no year, so only text in exactly this form is parsed, and the result
            // carries no year.
            String format= "EEE, dd MMM HH:mm:ss z";		
    		// A new formatter is made on each call. SimpleDateFormat is not thread-safe, so it
    		// must not be shared between threads.
    		DateFormat formatter = new SimpleDateFormat(format);
			return formatter.format(formatter.parse(sDate));
		}catch(IllegalArgumentException ex){
			return sDate;
		}catch(ParseException ex){
			return sDate;
		}
	}
}
