package AlriNor;

import java.io.File;
import java.util.Locale;

/**
 * Base class for mail sessions: holds the synchronization object, the charset
 * settings and the last and pending errors, and handles configuration properties.
**/

public class MailSessionBase
{
    /**
     * Codes are grouped by number range, not by meaning: ERR_FORBIDDEN is 508 while ACCEPTED_CODE
     * (202) is what setLock and handleConfig throw with.
     */
    public static final int NO_ERROR = 0;               // no error
    public static final int ERR_FORBIDDEN = 508;
    public static final int CREATED_CODE = 201;
    public static final int ACCEPTED_CODE = 202;
    public static final int ERR_UNSUPPORTED = 285;
    public static final int MOVED_PERMANENTLY = 301;
    public static final int SEE_OTHER = 303;
    public static final int NOT_MODIFIED = 304;
    public static final int USE_PROXY = 305;
    public static final int TEMP_REDIRECT = 306;

    public static final int ERR_INVALID_STATE = 699;
    public static final int ERR_ILLEGAL_ARGUMENT = 700;
    public static final int ERR_ILLEGAL_OPERATION = 702;
    public static final int NO_TIMEOUT = -1;


    protected static final int DEFAULT_BUFFER_SIZE = 65536;
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final char[] EMPTY_CHARS = new char[0];
    public static final String EMPTY_STRING = "";

    public static final int CR_CHAR = 13;
    public static final int LF_CHAR = 10;
    public static final String CR_STRING = "\r";
    public static final String LF_STRING = "\n";
    public static final String CRLF_STRING = "\r\n";
    public static final String COLON_STRING = ":";
    
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;
    
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    
    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    
    public static final int DEFAULT_FLAG = 0x0;

    public static final byte[] CR_BYTES = new byte[1];
    public static final byte[] LF_BYTES = new byte[1];
    public static final byte[] CRLF_BYTES = new byte[2];
    public static final byte[] DOUBLE_CRLF_BYTES = new byte[4];

    public static String LINE_SEPARATOR;
    
    public static byte[] LINE_SEPARATOR_BYTES;

    public static String FILE_SEPARATOR;

    /**
     * Whether the platform security API is used; turned off on Dalvik.
     */
    public static boolean useSystemSecurityApi = true;
    public static boolean useAltSecurityApi = false;

    
    /**
     * The final byte arrays are allocated zeroed above and filled only here: CR is 0x0d, LF is
     * 0x0a, and DOUBLE_CRLF_BYTES is CRLF twice (0x0d 0x0a 0x0d 0x0a).
     */
    static
    {
        CR_BYTES[0] = 0x0d;
        LF_BYTES[0] = 0x0a;
        CRLF_BYTES[0] = 0x0d;
        CRLF_BYTES[1] = 0x0a;
        DOUBLE_CRLF_BYTES[0] = 0x0d;
        DOUBLE_CRLF_BYTES[1] = 0x0a;
        DOUBLE_CRLF_BYTES[2] = 0x0d;
        DOUBLE_CRLF_BYTES[3] = 0x0a;
       
        // Falls back to "\r\n" when the property is absent, so LINE_SEPARATOR is never null after
        // class initialization.
        LINE_SEPARATOR = System.getProperty("line.separator", "\r\n");
        LINE_SEPARATOR_BYTES = BinaryUtils2.toBytes(LINE_SEPARATOR);
    
        FILE_SEPARATOR = File.separator;
        // The VM name check is exact apart from case. These flags are static, so they apply to
        // every session in the process.
        String vmName = System.getProperty("java.vm.name");
        if (vmName != null && vmName.equalsIgnoreCase("Dalvik"))
            useSystemSecurityApi = false;
        
        useAltSecurityApi = false;
        
    }


    public boolean initialized = false;

    // protocol settings
    protected SessionSettings settings = new SessionSettings(false);

    // the last asynchronous error and the pending error
    protected ConnectionException lastError = null;
    protected ConnectionException pendingError = null;

    protected boolean aborted = false;

    // this object to synchronize on when sending send/recv commands
    protected Object lock = null;

    // ********** Constructors **********

    /**
     * Create a new MailSessionBase object
    **/
    protected MailSessionBase(Object lockObj)
    {
        // Ensure a valid lock.
        setLock(lockObj);

        // Set the charset mode from the default locale.
        int charsetMode = detectCharsetMode();
        setCharsetMode(charsetMode);
    }

    public Object getLock()
    {
        return lock;
    }

    public void setLock(Object newLock)
    {
        if (newLock == null)
        {
            throw new ConnectionException(ACCEPTED_CODE,
                                          "Synchronization object cannot be null.");
        }

        lock = newLock;
    }

    /**
     *  Returns 1 when the default locale is Japanese, otherwise 0.
     *
     */
    protected int detectCharsetMode()
    {
        // Locale.equals is exact. ja_JP and ja give 1; en_US gives 0; ja_JP with a variant also
        // gives 0.
        int charsetMode = 0;

        Locale locale = Locale.getDefault();

        if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE))
        {
            charsetMode = 1;
        }

        return charsetMode;
    }

    /**
     * Turns on/off protocol logging. Does nothing here; subclasses may override it.
     *
     * @param bTrace  true for logging on, false off
     *
     * @exception ConnectionException thrown on error
    **/
    public void setTrace(boolean bTrace) throws ConnectionException
    {
    }

    /**
     * Sets the charset mode.
     *
     * @param mode 0 by default, 1 for Japanese conventions.
    **/
    public void setCharsetMode(int mode)
    {
        settings.setCharsetMode(mode);
    }

    /**
     * Returns the charset character mode.
     * @return int  the character mode.
    **/
    public int getCharsetMode()
    {
        return settings.getCharsetMode();
    }

    public void setCharset(String charset)
    {
        settings.setCharset(charset);
    }

    public String getCharset()
    {
        return settings.getCharset();
    }

    /**
     * Set an asynchronous error on this object. Only the first error is kept
     * until it is cleared.
     *
     * @param errObj the error, or null to clear it.
    **/
    public void setLastError(Exception errObj)
    {
        // The first error wins. A later non-null error is dropped until null clears it.
        // Non-ConnectionException errors are wrapped.
        synchronized (lock)
        {
            // Allow resetting the error if nothing is passed in.
            if (errObj == null)
            {
                lastError = null;
            }
            else
            {
                if (lastError == null)
                {
                    if (errObj instanceof ConnectionException)
                    {
                        lastError = (ConnectionException)errObj;
                    }
                    else
                    {
                        lastError = new ConnectionException(errObj);
                    }
                }
            }
        }
    }

    /**
     * Gets the last error set on this connection.
    **/
    protected ConnectionException getLastError()
    {
        return lastError;
    }

    /**
     * Throws any pending errors and clears them.
     *
     * The last asynchronous error is thrown before the pending error.
    **/
    protected void throwPendingErrors() throws ConnectionException
    {
        // Each finally clears its field while the throw is leaving. So an error is thrown once
        // only. If lastError is thrown, pendingError stays and is thrown by the next call.
        synchronized(lock)
        {
            if (lastError != null)
            {
                try
                {
                    throw lastError;
                }
                finally
                {
                    lastError = null;
                }
            }

            // the pending error takes lowest precedence.
            if (pendingError != null)
            {
                try
                {
                    throw pendingError;
                }
                finally
                {
                    pendingError = null;
                }
            }
        }
    }

    /**
     * Sets a temporary error, one which is thrown only when the next normal call is called.
     *
     * @param err The pending error to throw.
    **/
    public void setPendingError(ConnectionException err)
    {
        // Replaces any earlier pending error; null clears it. Unlike setLastError, this does not
        // take the lock.
        pendingError = err;
    }

    /**
     * Gets or sets a configuration property.
     *
     * Properties:  UsePlatformSecurityAPI, UseManagedSecurityAPI,
     *              charset (or encoding), charsetmode
    **/
    protected String handleConfig(ConfigEntry cfg) throws ConnectionException
    {
        // Both security names read and write the one static flag with opposite sense, so setting
        // either changes the other for all sessions. Queries return "true"/"false", not
        // marshalBooleanValue's "1"/"0". A set returns "".
        if (cfg.isNamed("UsePlatformSecurityAPI"))
        {
            if (cfg.isQuery())
            {
                return "" + useSystemSecurityApi;
            }

            useSystemSecurityApi = cfg.getBooleanValue();
        }
        else if (cfg.isNamed("UseManagedSecurityAPI"))
        {
            if (cfg.isQuery())
            {
                return "" + !useSystemSecurityApi;
            }

            useSystemSecurityApi = !cfg.getBooleanValue();
        }
        else if (cfg.isNamed("charset") ||
            cfg.isNamed("encoding"))
        {
            if (cfg.isQuery())
            {
                return getCharset();
            }

            setCharset(cfg.getValue());
        }
        else if (cfg.isNamed("charsetmode"))
        {
             if (cfg.isQuery())
            {
                return getCharsetMode() + "";
            }

            setCharsetMode(cfg.getIntValue());
        }
        else
        {
            throw new ConnectionException(ACCEPTED_CODE,
                           "Unknown config property name \"" + cfg.getName() + "\".");
        }

        return "";
    }

    /**
     * Parses the given configuration string and handles it.
     *
     * @return String the property value when queried, otherwise an empty string
    **/
    public String getConfig(String name) throws ConnectionException
    {
        ConfigEntry config = new ConfigEntry(name);
        return handleConfig(config);
    }

    public String config(String setting) throws ConnectionException
    {
        return getConfig(setting);
    }

    public static String marshalBooleanValue(boolean val)
    {
        return (val) ? "1" : "0";
    }

    public static String intToString(int retVal)
    {
        return retVal + "";
    }

    /**
     * A null exception is reported as NO_ERROR with "OK". Nothing is recorded unless a subclass
     * overrides setResult.
     */
    public void reportError(ConnectionException ce)
    {
        if (ce != null)
        {
            setResult(ce.getCode(), ce.getMessage());
        }
        else
        {
            setResult(NO_ERROR, "OK");
        }
    }

    public void setResult(int inCode, String inString)
    {
    }

    //
    // platform-specific string methods
    //

    public static String identity(String input)
    {
        return input;
    }

    public int getLength(String inStr)
    {
        return inStr.length();
    }

    public int compareCase(String s1, String s2)
    {
        return s1.compareTo(s2);
    }

    public int compareIgnoreCase(String s1, String s2)
    {
        // toLowerCase uses the default locale. Under a Turkish locale "TITLE" lowercases with a
        // dotless i and does not compare equal to "title".
        s1 = s1.toLowerCase();
        s2 = s2.toLowerCase();
        return s1.compareTo(s2);
    }

    /**
     * Each string is cut to at most prefixLength chars before comparing. ("abcdef","abcxyz",3)
     * gives 0; ("ab","abc",3) compares "ab" with "abc" and is negative.
     */
    public int comparePrefix(String s1, String s2, int prefixLength)
    {
        int lengthOne = Math.min(s1.length(), prefixLength);
        int lengthTwo = Math.min(s2.length(), prefixLength);
        s1 = BinaryUtils2.substring(s1, 0, lengthOne);
        s2 = BinaryUtils2.substring(s2, 0, lengthTwo);
        return s1.compareTo(s2);
    }

    /**
     * Reads an optional sign and then the leading digits, and ignores the rest. "-12abc" gives
     * -12, "+7" gives 7. "abc", "-", " 5" and values past int range all give 0, because parseInt
     * throws.
     */
    public int parseInteger(String inStr)
    {
        if(inStr == null || inStr.length()==0)
            return 0;

        int startIndex = 0;
        //Skip the [-+] int signs
        if ('-' == inStr.charAt(0)){
            startIndex++;
        }
        else if ('+' == inStr.charAt(0)){
            startIndex++;
        }

        // Take the digits that follow.
        int cutIndex = startIndex;
        while (cutIndex < inStr.length()
               && (inStr.charAt(cutIndex) >= '0') && (inStr.charAt(cutIndex) <= '9'))
        {
            cutIndex++;
        }

        try
        {
            // Keep a leading minus sign.
            int firstIndex = ('-' == inStr.charAt(0))? startIndex-1:startIndex;
            return Integer.parseInt(BinaryUtils2.substring(inStr, firstIndex, cutIndex));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Gets an integer from a string. If it cannot be converted, it is assumed that it is not a
     * numeric string, then returns 0.
     *
     * @param inStr the string to convert to an int.
    **/
    public int toInteger(String inStr)
    {
        return parseInteger(inStr);
    }

}
