/*
 * Parses and formats dates with US-locale SimpleDateFormat patterns, and wraps a mutable Calendar
 * for instance arithmetic and formatting. Static parsing tries each DATE_FORMATS entry in order
 * and returns the first success, and failures surface as ClientException 202. normalizeDateString
 * chains three steps: it strips a parenthesized part, parses leniently, then reformats to
 * MM/dd/yyyy HH:mm:ss. Instances start from a Date, which is now by default. addMillis and
 * addSeconds change the shared calendar and return this for chaining, while format2, toString and
 * formatGmt read it.
 */
package AlriNor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DateUtil2 {
    /**
     * Order matters: parseAnyFormat takes the first pattern that parses, and
     * SimpleDateFormat.parse need not consume the whole string, so an earlier pattern can win over
     * a more exact later one.
     */
    public final static String[] DATE_FORMATS = {
        "EEE, d MMM yy HH:mm:ss z",
        "EEE, d MMM yyyy HH:mm:ss z",
        "d MMM yy HH:mm:ss z",
        "d MMM yyyy HH:mm:ss z",
        "M/d/yyyy hh:mm:ss a",
        "MM/dd/yyyy HH:mm:ss",
        "EEEE, MMMM dd, yyyy h:mm:ss a",
        "yyyy'-'MM'-'dd'T'HH':'mm':'ss",
        "yyyy'-'MM'-'dd HH':'mm':'ss'Z'",
        "M/d/yyyy hh:mm a",
        "EEEE, MMMM dd, yyyy h:mm:ss a",
        "EEEE, MMMM dd yyyy h:mm a",
        "yyMMddHHmmssZ",
        "yyyyMMddHHmmssZ",
        "yyyyMMddHHmmss'Z'",
        "yyMMddHHmmss'Z'",
        "yyMMddHHmmsszzzz",
        "yyyyMMddHHmmsszzzz",
        "yyyyMMddHHmmssSSSS",
        "dd-MMM-yyyy HH:mm:ss"
    };
    
    private static Locale LOCALE = Locale.US;
    
    private Calendar m_oCalendar = null;
    
    /**
     * Any failure yields null instead of an exception, which lets parseAnyFormat move on to the
     * next pattern.
     */
    static Date parseDate(String pattern, String dateString) {
       try{
           SimpleDateFormat oSdf = new SimpleDateFormat(pattern,LOCALE);
           return oSdf.parse(dateString);
       }catch(Exception e){
           return null;
       }
    }
    
    public static String formatNow(String pattern) {
        DateUtil2 du = new DateUtil2();
        String formatted = du.format2(pattern);
        return(formatted);
    }

    static Date parseDateLenient(String dateString) {
        return(parseAnyFormat(dateString,true));
    }
    
    
    /**
     * When no pattern yields a date, this throws ClientException 202. A null dateString makes
     * every parseDate call return null, so it ends in that exception too.
     */
    static Date parseAnyFormat(String dateString,boolean lenient) {
       try {
           Date date = null;
           for (int i = 0; i < DATE_FORMATS.length; i++) {
               if ((date = parseDate(DATE_FORMATS[i], dateString)) != null) {
                   return date;
               }
           }
           
       } catch (Exception e) {
       }
       throw new ClientException(202, "Date string is in an unknown format.");
   }

    static String formatDate(Date date,String pattern) {
        try
        {
        SimpleDateFormat oSdf = new SimpleDateFormat(pattern,LOCALE);
        return oSdf.format(date);
        }
        catch(Exception e)
        {
            throw new ClientException(202,
			  "Could not understand date format string.");
        }
    }

    /**
     * Parses an ASN.1 time in UTC: UTCTime (yyMMddHHmmssZ) or GeneralizedTime (yyyyMMddHHmmssZ).
     */
    static Date parseTime(String time) {
        // A 13-character string selects the two-digit-year UTCTime pattern, and any other length
        // is read as GeneralizedTime.
        SimpleDateFormat oSdf = new SimpleDateFormat(time.length() == 13 ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'", LOCALE);
        // The trailing 'Z' is a quoted literal rather than a zone field, so without this the
        // digits would be read in the default zone.
        oSdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        try {
            return oSdf.parse(time);
        }
        catch (Exception e) {
            throw new ClientException(202, "Date string is in an unknown format.");
        }
    }

    static String normalizeDateString (String sDate) throws ClientException {

       
        Date dateVal = null;

        int leftParen = sDate.indexOf ('(');
        int rightParen = sDate.indexOf (')');

        // Remove a parenthesized part before parsing.
        if (leftParen > -1 && rightParen > leftParen)
        {
            // Only the first '(' and first ')' are used. For example, "a (b) c" becomes "a  c",
            // and a ')' before the '(' leaves the string unchanged.
            sDate = sDate.substring (0, leftParen) + sDate.substring (rightParen + 1);
        }

        // This throws ClientException when nothing parses, so formatDate is never handed a null
        // date here.
        dateVal = DateUtil2.parseDateLenient(sDate);

        sDate = DateUtil2.formatDate(dateVal, "MM/dd/yyyy HH:mm:ss");

        return sDate;

    }

    //This method returns the current timestamp.

    public static String currentTimestamp()
    {
        return(formatNow("EEE, d MMM yyyy HH:mm:ss z"));
    }
    
    
    public static DateUtil2 newInstance(){
        return(new DateUtil2());
    }
    
    
    public DateUtil2(){
        this(new Date());
    }
    
    public DateUtil2(Date dTmstmp){    
        
        // The calendar uses the default zone, so getDayOfMonth, toString and format2 reflect local
        // time.
        m_oCalendar = Calendar.getInstance();
        m_oCalendar.setTime( dTmstmp );
        
    }
    
    
    @Override
    public String toString(){
        
        return format2("MM/dd/yyyy HH:mm:ss");
        
    }
    
    public String format2(String sPatern){
        return formatDate(getDate(), sPatern); 
    }
    
    public Date getDate(){
        return m_oCalendar.getTime();
    }
    
    
    
    public String formatGmt(String srPattern)
    {
        // The clone lets the zone change without altering m_oCalendar. The output zone comes from
        // the formatter, because a Date carries no zone.
        Calendar oSpareCal = (Calendar)m_oCalendar.clone();
        
        oSpareCal.setTime( getDate() );
        
        oSpareCal.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        
        SimpleDateFormat oDateFormat = 
                new SimpleDateFormat( srPattern, LOCALE );
                 
        
        oDateFormat.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        
        return oDateFormat.format( oSpareCal.getTime() );
        
    }
    
    
    
    public int getDayOfMonth(){
        return m_oCalendar.get( Calendar.DAY_OF_MONTH );
    }


    public DateUtil2 addMillis( long lAddMillis ){
        
        m_oCalendar.setTimeInMillis(  m_oCalendar.getTimeInMillis() + lAddMillis );
        
        return this;
        
    }

    public DateUtil2 addSeconds( int iSeconds ){
        
        // Calendar.add carries overflow into minutes, hours and days, and a negative count moves
        // the time back.
        m_oCalendar.add( Calendar.SECOND, iSeconds );
        
        return this;
    }
    
    /**
     * This returns a negative number, zero or a positive number as this instant is before, equal
     * to or after the other one.
     */
    public int compareTo2( DateUtil2 oDateUtil2 )
    {
        return( this.getDate().compareTo( oDateUtil2.getDate() ) );
    }


}
