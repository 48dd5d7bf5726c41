package AlriNor;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Class for generating localized messages
 */
public class LocalizedMessages {
	public static String LANG_EN = "en";
	public static String LANG_JP = "jp";

	private static String currentLanguage = LANG_EN;
	private static Locale currentLocale = Locale.ENGLISH;

	public static void setLanguage(String lang) {
		synchronized (currentLanguage) {
			currentLanguage = lang;
			// Only "jp" changes the locale; any other language keeps the locale set earlier.
			if (currentLanguage.equals("jp")) {
				currentLocale = Locale.JAPANESE;
			}
		}
	}

	private static String formatMessage(String message, Object values[]) {
		// An empty message formats to an empty string, whatever the values.
		String formattedMessage = "";
		if (!StringUtil.isEmpty(message)) {			
			// the single quote is a special character that requires escaping
			message = message.replaceAll("'", "''");
			MessageFormat mf = new MessageFormat(message, currentLocale);
			formattedMessage = mf.format(values);
		}
		return formattedMessage;
	}
	
	/**
	 * Get a localized message with substitution values
	 * @param bundle Resource bundle
	 * @param key the key for the message
	 * @param values the substitution values
	 * @return the localized message
	 */
	public static String getMessage(MessageBundle bundle, String key, Object values[]) {
		String msg = key;
		// English keys are used as the message text itself; a translation is looked up only for
		// other languages when a bundle is given.
		if (bundle != null && !currentLanguage.equals(LANG_EN)) {
			msg = bundle.translate(currentLanguage, msg);
		}
		// values must not be null. With an empty array the text is returned unformatted, so braces
		// and quotes stay literal.
		if (values.length > 0) {
			msg = formatMessage(msg, values);
		}
		return msg;
	}
	
	/**
	 * Create a localized FeedException2
	 * @param bundle Resource bundle
	 * @param errCode the error code
	 * @param key the error message or a resource key
	 * @param values the formatting substitution values
	 * @return a FeedException2
	 */
	public static FeedException2 createException(MessageBundle bundle, String errCode, String key, Object values[]) {
		return createExceptionWithCause(bundle, errCode, key, null, values);
	}

	/**
	 * Create a localized FeedException2 with a cause
	 * @param bundle Resource bundle
	 * @param errCode the error code
	 * @param key the error message or a resource key
	 * @param cause the associated throwable
	 * @param values the formatting substitution values
	 * @return a FeedException2
	 */
	public static FeedException2 createExceptionWithCause(MessageBundle bundle, String errCode, String key, Throwable cause, Object values[]) {
		String msg = getMessage(bundle, key, values);
		FeedException2 fe = new FeedException2(errCode, msg, cause);
		// The cause's stack trace is attached as details only when a cause is given.
		if (cause != null) {
			fe.setDetails(StringUtil.getStackTrace(cause));
		}
		return fe;
	}
}
