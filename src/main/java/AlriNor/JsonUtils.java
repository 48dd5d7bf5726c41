package AlriNor;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Selects values from a JSON document by a JSONPath, for the JSON_* functions. The path is made of
 * $ (the document), .name, ['name'], [n] (from 0), [x] or [*] (all), [a..b], [a..] and [..b] (a to b, both kept);
 * an array the path ends on gives its items.
 */
public class JsonUtils {
	/**
	 * The values the path (args[1], the whole document if absent) selects in the JSON document (args[0]):
	 * strings and numbers as their text, true/false, null as null (an object or array inside as its Java text).
	 */
	public static Vector selectValues(String[] args) throws FeedException2 {
		Reader reader = new Reader(args[0]);
		Object doc = reader.readValue();
		reader.skipSpace();
		if (reader.pos < reader.text.length()) {
			throw reader.error();
		}
		Vector nodes = new Vector();
		nodes.add(doc);
		if (args.length > 1 && args[1] != null) {
			nodes = select(nodes, args[1].trim());
		}
		Vector values = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			Object node = nodes.get(i);
			if (node instanceof Vector) {
				for (int j = 0; j < ((Vector)node).size(); j++) {
					values.add(toText(((Vector)node).get(j)));
				}
			} else {
				values.add(toText(node));
			}
		}
		return values;
	}

	private static String toText(Object node) {
		return node == null ? null : node.toString();
	}

	private static Vector select(Vector nodes, String path) throws FeedException2 {
		int i = path.startsWith("$") ? 1 : 0;
		while (i < path.length()) {
			Vector next = new Vector();
			char c = path.charAt(i);
			if (c == '.') {
				int end = i + 1;
				while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '[') {
					end++;
				}
				String name = path.substring(i + 1, end);
				for (int j = 0; j < nodes.size(); j++) {
					Object node = nodes.get(j);
					if (name.equals("*")) {
						addAll(next, node);
					} else if (node instanceof LinkedHashMap && ((LinkedHashMap)node).containsKey(name)) {
						next.add(((LinkedHashMap)node).get(name));
					}
				}
				i = end;
			} else if (c == '[') {
				int end = path.indexOf(']', i);
				if (end < 0) {
					throw new FeedException2("JSONPath", "The path " + path + " is not valid.");
				}
				String step = path.substring(i + 1, end).trim();
				for (int j = 0; j < nodes.size(); j++) {
					selectStep(next, nodes.get(j), step, path);
				}
				i = end + 1;
			} else {
				throw new FeedException2("JSONPath", "The path " + path + " is not valid.");
			}
			nodes = next;
		}
		return nodes;
	}

	private static void selectStep(Vector next, Object node, String step, String path) throws FeedException2 {
		if (step.equals("x") || step.equals("*")) {
			addAll(next, node);
		} else if (step.startsWith("'") || step.startsWith("\"")) {
			String name = step.substring(1, step.length() - 1);
			if (node instanceof LinkedHashMap && ((LinkedHashMap)node).containsKey(name)) {
				next.add(((LinkedHashMap)node).get(name));
			}
		} else if (node instanceof Vector) {
			Vector items = (Vector)node;
			try {
				int range = step.indexOf("..");
				int from = range < 0 ? Integer.parseInt(step) : range == 0 ? 0 : Integer.parseInt(step.substring(0, range).trim());
				int to = range < 0 ? from : range + 2 == step.length() ? items.size() - 1 : Integer.parseInt(step.substring(range + 2).trim());
				for (int k = Math.max(from, 0); k <= to && k < items.size(); k++) {
					next.add(items.get(k));
				}
			}
			catch (NumberFormatException e) {
				throw new FeedException2("JSONPath", "The path " + path + " is not valid.");
			}
		}
	}

	private static void addAll(Vector next, Object node) {
		if (node instanceof Vector) {
			next.addAll((Vector)node);
		} else if (node instanceof LinkedHashMap) {
			next.addAll(((LinkedHashMap)node).values());
		}
	}

	// reads a JSON document
	private static class Reader {
		private String text;
		private int pos;

		Reader(String text) {
			this.text = text;
		}

		// objects are LinkedHashMaps, arrays Vectors, strings and numbers their text, true/false Booleans
		private Object readValue() throws FeedException2 {
			skipSpace();
			if (pos >= text.length()) {
				throw error();
			}
			char c = text.charAt(pos);
			if (c == '{') {
				LinkedHashMap map = new LinkedHashMap();
				pos++;
				skipSpace();
				if (peek() == '}') {
					pos++;
					return map;
				}
				while (true) {
					skipSpace();
					if (peek() != '"') {
						throw error();
					}
					String name = readString();
					skipSpace();
					if (peek() != ':') {
						throw error();
					}
					pos++;
					map.put(name, readValue());
					skipSpace();
					c = peek();
					pos++;
					if (c == '}') {
						return map;
					}
					if (c != ',') {
						throw error();
					}
				}
			}
			if (c == '[') {
				Vector list = new Vector();
				pos++;
				skipSpace();
				if (peek() == ']') {
					pos++;
					return list;
				}
				while (true) {
					list.add(readValue());
					skipSpace();
					c = peek();
					pos++;
					if (c == ']') {
						return list;
					}
					if (c != ',') {
						throw error();
					}
				}
			}
			if (c == '"') {
				return readString();
			}
			int start = pos;
			while (pos < text.length() && "{}[],: \t\r\n\"".indexOf(text.charAt(pos)) < 0) {
				pos++;
			}
			String word = text.substring(start, pos);
			if (word.equals("null")) {
				return null;
			}
			if (word.equals("true") || word.equals("false")) {
				return Boolean.valueOf(word);
			}
			try {
				Double.parseDouble(word);
			}
			catch (NumberFormatException e) {
				pos = start;
				throw error();
			}
			return word;
		}

		private String readString() throws FeedException2 {
			StringBuffer sb = new StringBuffer();
			pos++;
			while (pos < text.length()) {
				char c = text.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c == '\\' && pos < text.length()) {
					c = text.charAt(pos++);
					switch (c) {
						case 'n': sb.append('\n'); break;
						case 't': sb.append('\t'); break;
						case 'r': sb.append('\r'); break;
						case 'b': sb.append('\b'); break;
						case 'f': sb.append('\f'); break;
						case 'u':
							if (pos + 4 > text.length()) {
								throw error();
							}
							try {
								sb.append((char)Integer.parseInt(text.substring(pos, pos + 4), 16));
							}
							catch (NumberFormatException e) {
								throw error();
							}
							pos += 4;
							break;
						default: sb.append(c);
					}
				} else {
					sb.append(c);
				}
			}
			throw error();
		}

		private char peek() {
			return pos < text.length() ? text.charAt(pos) : 0;
		}

		private void skipSpace() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private FeedException2 error() {
			return new FeedException2("JSON", "The JSON document is not valid at position " + pos + ".");
		}
	}
}
