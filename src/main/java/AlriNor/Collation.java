package AlriNor;

import java.util.Locale;

/**
 * A collation: the sort order of a language.
 */
public class Collation {
	private Locale locale;

	public Collation(Locale locale) {
		this.locale = locale;
	}

	public String getName() {
		return locale.toLanguageTag();
	}
}
