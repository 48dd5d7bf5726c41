package AlriNor;

import java.text.Collator;
import java.util.Locale;

/**
 * The collations of the languages Java can sort.
 */
public class Collations {
	/**
	 * The collation named by a language tag (en-US) or a locale name (en_US), in any case; null if there is none.
	 */
	public static Collation find(String name) {
		Locale[] locales = Collator.getAvailableLocales();
		for (int i = 0; i < locales.length; i++) {
			if (locales[i].toLanguageTag().equalsIgnoreCase(name) || locales[i].toString().equalsIgnoreCase(name)) {
				return new Collation(locales[i]);
			}
		}
		return null;
	}
}
