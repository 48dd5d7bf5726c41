/*
 * Receiver for string key-value pairs that can be set or removed.
 */
package AlriNor;

interface StringPairSink {
	void setValue(String key, String value);
	void removeValue(String key, String value);
}
