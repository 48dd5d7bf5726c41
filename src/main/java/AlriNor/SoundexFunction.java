/*
 * Implements the SQL SOUNDEX formatter. It keeps the uppercased first character, appends digit
 * codes for later consonants, and skips a code equal to the previous one. H and W do not break a
 * run, and vowels do. The result is cut at four characters and padded with zeros.
 */
package AlriNor;

public class SoundexFunction extends AggregateFunctionBase implements Formatter {

	public String getInfo() { 
		return "<rsb:info title='SOUNDEX(character_expression)' desc='Returns the four-character Soundex code, based on how the string sounds when spoken.'><ns prefix=SqlString         name=http://www.publisher.example/formatters/string /><input name='character_expression' desc='The alphanumeric expression of character data.' req=true /><output desc='The four-character Soundex code.'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws ServiceException {
		if (args.length != 1) {
			throw Messages.createException(StringUtil.nameOf(this), "You must set one parameter.", new Object[0]);
		}

		// first letter, then the digit codes of the following consonants,
		// padded with zeros to four characters

		if (args[0] == null || args[0].isEmpty()) {
			// A null or empty argument yields "0000" rather than an error.
			return "0000";
		}

		args[0] = args[0].toUpperCase();
		String sx = args[0].charAt(0) + "";
		char last = 0;
		// The loop starts at the first character, so its code seeds last without being appended.
		// In "PFISTER" the F (1) is dropped after P (1).
		for (int i = 0; i < args[0].length(); i++) {
			if (sx.length() == 4) {
				break;
			}
			char code = 0;
			switch (args[0].charAt(i)) {
			case 'B':
			case 'F':
			case 'P':
			case 'V':
				code = '1';
				break;
			case 'C':
			case 'G':
			case 'J':
			case 'K':
			case 'Q':
			case 'S':
			case 'X':
			case 'Z':
				code = '2';
				break;
			case 'D':
			case 'T':
				code = '3';
				break;
			case 'L':
				code = '4';
				break;
			case 'M':
			case 'N':
				code = '5';
				break;
			case 'R':
				code = '6';
				break;
			default:
				break;
			}
			// Traced for "ROBERT": R seeds 6, O resets it to 0, then B, R and T add 1, 6 and 3,
			// giving "R163".
			if (i > 0 && code != 0 && code != last) {
				sx += code;
			}
			// H and W leave last unchanged, so in "ASHCRAFT" the C (2) after S (2) and H is
			// skipped, giving "A261".
			if (code != 0 || (args[0].charAt(i) != 'H' && args[0].charAt(i) != 'W')) {
				last = code;
			}
		}

		// Short results are padded, so "LEE" becomes "L000".
		while (sx.length() < 4) {
			sx += '0';
		}

		return sx;
	}
}
