/*
 * Reads and writes a result as XML. readFrom loads the whole stream into memory and parses it with
 * XmlDocument2, using this object as the callback handler, so each element's text and attributes
 * become numbered context items. writeTo does the reverse: it turns the current feed entry's names
 * and values into one element per value inside an item tag. The static helpers escape and unescape
 * the five XML special characters from one shared table. reset creates output and elementCounts,
 * which the parse callbacks share, so it must have run before parsing.
 */
package AlriNor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Vector;

class XmlResultWriter extends ResultWriter implements XmlHandler {
	/**
	 * Collects character data for the element being parsed. beginElement replaces it and
	 * endElement clears it to null.
	 */
	protected StringBuffer output;
	/**
	 * Holds the exception recorded by a parse callback. readFrom checks it after parse returns and
	 * rethrows its message.
	 */
	private Exception failure;
	XmlDocument2 parser;
	/**
	 * Counts how many times each element name has been seen, which gives the #n suffix of item
	 * names.
	 */
	private Hashtable elementCounts;

	@Override
	public void reset() {
		output = new StringBuffer();
		failure = null;
		parser = null;
		elementCounts = new Hashtable();
	}

	@Override
	public void readFrom(InputStreamReader reader) throws ServiceException {
		ensureReady();

		parser = new XmlDocument2(this, new Object());
		parser.setValidating(false);
		parser.setExpandEntities(false);

		// Reads the full stream into one buffer in 1024-char chunks before parsing. The loop ends
		// when read returns -1 at the end of the stream.
		char[] buff = new char[1024];
		int size = 0;
		StringBuffer xml = new StringBuffer();
		try {
			while ((size = reader.read(buff, 0, 1024)) > 0) {
				xml.append(buff, 0, size);
			}
		} catch (Exception e) {
			// A read error is reported only with this fixed message, and the original exception is
			// dropped.
			throw new ServiceException("rsb:read", "Unable to read from the file.");
		}

		parser.parse(xml.toString());
		// Callbacks cannot throw, so errors they record surface here only after the whole document
		// has been parsed.
		if (failure != null) {
			throw new ServiceException("rsb:read", failure.getMessage());
		}

		ExecutionContext context = getContext();
		context.finish();
	}

	@Override
	public void writeTo(OutputStreamWriter writer) throws ServiceException {
		ensureReady();

		FeedEntry entry = getContext().getEntry();

		try {
			// The prefix selects which names are written. An empty or missing prefix means all
			// names, and a prefix with no colon gets :* appended before matching, so f becomes
			// f:*.
			String prefix = entry.getValue("prefix");
			String prefixes[] = new String[0];
			if (prefix == null || prefix.equals("")) {
				prefixes = entry.getNames();
			} else {
				if (prefix.indexOf(':') == -1) {
					prefix += ":*";
				}
				prefixes = entry.getNamesMatching(prefix);
			}

			StringBuffer tablebf = new StringBuffer();
			output.append("<table>");
			for (int i = 0; i < prefixes.length; i++) {
				String tagName = prefixes[i];
				String tagValue = "";

				output.append("<tr>");
				// A name with more than one value is written once per value as name#1, name#2 and
				// so on; otherwise the bare name is used.
				int count = entry.getCount(tagName);
				if (count > 1) {
					for (int j = 0; j < count; j++) {
						String tName = tagName + "#" + (j + 1);
						tagValue = entry.getValue(tName);
						writeItem(tablebf, tName, tagValue);
					}
				} else {
					tagValue = entry.getValue(tagName);
					writeItem(tablebf, tagName, tagValue);
				}
				output.append("</tr>");
			}
			output.append("</table>");

			// Wraps the elements in the item tag, with writeHeader's output placed before them.
			writer.write("<" + getItemTag() + ">");
			writeHeader(writer);
			writer.write(tablebf.toString());
			writer.write("</" + getItemTag() + ">");
		} catch (Exception e) {
			// Any failure, including an I/O error, is reported with this fixed message.
			throw new ServiceException("rsb:write", "Unable to write to file.");
		}
	}

	/**
	 * Hook for subclasses. The default writes nothing.
	 */
	protected void writeHeader(OutputStreamWriter writer) throws ServiceException, IOException {
	}

	/**
	 * Hook for subclasses. Returning true keeps a name out of the element output.
	 */
	protected boolean isSkipped(String tagName) {
		return false;
	}

	/**
	 * Namespace prefix removed from element names. With the default empty value, only a leading
	 * colon is removed.
	 */
	protected String getNamespace() {
		return "";
	}

	protected void writeItem(StringBuffer tablebf, String tagName, String tagValue) throws IOException {
		output.append("<td>" + tagName + "</td>");
		output.append("<td>" + tagValue + "</td>");

		if (!isSkipped(tagName)) {
			// Derives the element name: @ becomes _, any #n suffix is cut off, and then a leading
			// namespace: is dropped. So ns:cell@row#2 with namespace ns becomes cell_row.
			String element = tagName.replace('@', '_');
			int num = element.indexOf('#');
			if (num > -1) {
				element = element.substring(0, num);
			}

			if (element.startsWith(getNamespace() + ":")) {
				element = element.substring(getNamespace().length() + 1);
			}

			tablebf.append("<" + element + ">");
			// Only the value is escaped; the element name is written unchanged.
			tablebf.append(escapeXml(tagValue));
			tablebf.append("</" + element + ">");
		}
	}

	/**
	 * Returns the original string when no special character occurs, and creates a buffer only at
	 * the first match. For example, a<b yields a&lt;b.
	 */
	protected static String escapeXml(String src) {
		if (src == null) {
			return null;
		}

		StringBuffer output = null;
		int length = src.length();
		int start = 0;
		while (true) {
			int unicodePos = indexOfAny(src, escapedChars, start);
			if (unicodePos == -1) {
				break;
			}
			if (output == null) {
				output = new StringBuffer();
			}
			output.append(src.toCharArray(), start, unicodePos - start); // append non-escaped part of string
			char unicode = src.charAt(unicodePos);
			String entity = entityFor(unicode);
			output.append(entity);
			start = unicodePos + 1; // search next unicode
		}

		if (output == null) {
			return src;
		}

		// append non-escaped suffix
		output.append(src.toCharArray(), start, length - start);
		return output.toString();
	}

	/**
	 * Each & is tried against the entity table. An unknown sequence keeps the & and resumes one
	 * char later, so &x; stays as written while &lt; becomes <.
	 */
	protected static String unescapeXml(String src) {
		if (src == null) {
			return null;
		}

		StringBuffer output = null;
		int length = src.length();
		int start = 0;
		while (true) {
			int index = src.indexOf('&', start);
			if (index == -1) {
				break;
			}
			if (output == null) {
				output = new StringBuffer();
			}
			output.append(src.toCharArray(), start, index - start); // append non-escaped part of string
			// A one-slot array lets matchEntity hand back the resume index along with the
			// replacement text.
			int[] ref = new int[1];
			output.append(matchEntity(src, index, ref));
			start = ref[0]; // search next unescaped start
		}

		if (output == null) {
			return src;
		}

		// append non-escaped suffix
		output.append(src.toCharArray(), start, length - start);
		return output.toString();
	}

	/**
	 * Searches the pairs table in order. A char not in the table is returned as itself.
	 */
	private static String entityFor(char unicode) {
		for (int i = 0, length = entityPairs.length; i < length; i += 2) {
			String character = entityPairs[i];
			String entity = entityPairs[i + 1];
			if (character.charAt(0) == unicode) {
				return entity;
			}
		}
		return new String(new char[] { unicode });
	}

	private static String matchEntity(String src, int start, int[] ref) {
		// Counts the chars left from the &. An entity longer than that cannot match and is
		// skipped.
		int max = src.length() - start;
		for (int i = 0, length = entityPairs.length; i < length; i += 2) {
			String character = entityPairs[i];
			String entity = entityPairs[i + 1];
			int len = entity.length();
			if (len > max) {
				continue;
			}
			if (entity.regionMatches(0, src, start, len)) {
				ref[0] = start + entity.length();
				return character;
			}
		}
		ref[0] = start + 1;
		char ch = src.charAt(start);
		return new String(new char[] { ch });
	}

	/**
	 * Returns the first index at or after start that holds any listed char, or -1. A null or empty
	 * src, or a null list, gives -1, and a start past the end is clamped to the length.
	 */
	private static int indexOfAny(String src, char[] unicodeList, int start) {
		if (src == null || src.equals("") || unicodeList == null) {
			return -1;
		} else {
			int length = src.length();
			if (start > length) {
				start = length;
			}

			int checkCode = 0;
			int lastIndex = length - 1;
			int listLength = unicodeList.length;
			int lastList = listLength - 1;
			for (int i = start; i < length; i++) {
				char unicode = src.charAt(i);
				for (int j = 0; j < listLength; j++) {
					if (unicodeList[j] == unicode) {
						// check surrogates
						if (i >= lastIndex || j >= lastList || unicode < Character.MIN_HIGH_SURROGATE || unicode > Character.MAX_HIGH_SURROGATE)
							return i;
						// low surrogate
						checkCode = unicodeList[j + 1];
						// A high surrogate in the list is paired with the list's next entry and
						// matches only when src has that low surrogate right after it.
						// escapedChars holds no surrogates, so for it the first test always
						// returns.
						if (checkCode == src.charAt(i + 1)) {
							return i;
						}
					}
				}
			}
			return -1;
		}
	}

	public void ignoreText(String text) {
	}

	public void appendText(String text) {
		// Collects text only while an element is open. After endElement sets output to null, text
		// between elements is dropped.
		try {
			if (output != null) {
				output.append(text);
			}
		} catch (Exception e) {
			failure = e;
		}
	}

	public void startTag(String tagName) {
	}

	public void endTag(String tagName) {
	}

	public void beginElement(String message, String elementName, String identifier, boolean boolValue) {
		ExecutionContext context = getContext();
		// Each element start discards text gathered so far. As a result, an element that contains
		// child elements gets no text item of its own.
		output = new StringBuffer();

		// Exceptions in this method are swallowed, whereas endElement records them in failure.
		try {
			if (elementName.toLowerCase().equals("StartTag")) {
			} else {
				// Counts occurrences per element name, so the second cell is 2. Attributes become
				// name_attr#n, so the second cell's row attribute is cell_row#2.
				int count = 1;
				if (elementCounts.containsKey(elementName) == false) {
					elementCounts.put(elementName, new Integer(1));
				} else {
					count = ((Integer) (elementCounts.get(elementName))).intValue();
					count++;
					elementCounts.remove(elementName);
					elementCounts.put(elementName, new Integer(count));
				}
				Vector atts = parser.getAttributes();
				if (atts.size() > 0) {
					for (int idx = 0; idx < atts.size(); idx++) {
						Attribute attrib = (Attribute) (atts.get(idx));
						String exName = elementName + "_" + attrib.getName() + "#" + count;
						context.setItem(exName, attrib.getValue());
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void endElement(String message, String elementName, String identifier, boolean boolValue) {
		ExecutionContext context = getContext();
		int count = 1;

		try {
			// Uses the count that beginElement stored, so the text lands under name#n next to that
			// element's attributes. The text is unescaped before it is stored.
			count = ((Integer) (elementCounts.get(elementName))).intValue();
			String exName = elementName + "#" + count;
			if (output != null) {
				context.setItem(exName, unescapeXml(output.toString()));
			}
			output = null;
		} catch (Exception e) {
			failure = e;
		}
	}

	/**
	 * These remaining callbacks ignore their events.
	 */
	public void onPair(String pairName, String pairValue) {
	}

	public void onProcessing(String message, String messageValue) {
	}

	public void onComment(String messageValue) {
	}

	public void onCdata(String messageValue) {
	}

	public void onAttributes(String tagName, String[] attList) {
	}

	public void onValue(int type, String value) {
	}

	/**
	 * Subclasses can override this to change the wrapping element.
	 */
	protected String getItemTag() {
		return "rsb:item";
	}

	/**
	 * Pairs of a character and its entity, read two at a time. Each char is escaped in a single
	 * pass, so an emitted &amp; is never escaped again.
	 */
	private static String[] entityPairs = new String[] {
		"<",  "&lt;",
		">",  "&gt;",
		"\"", "&quot;",
		"\'", "&apos;",
		"&",  "&amp;",};

	/**
	 * Must list the same characters as entityPairs. A char listed here but missing there would be
	 * copied unchanged by entityFor.
	 */
	private static char[] escapedChars = new char[] { '<', '>', '\"', '\'', '&' };
}
