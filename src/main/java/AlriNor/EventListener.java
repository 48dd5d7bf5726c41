/*
 * Declares callbacks, on top of DataListener2, for status details, error, warning and info
 * messages, bare codes, name/value pairs, flagged items, count changes, indexed named values and
 * binary data chunks.
 */
package AlriNor;

public interface EventListener extends DataListener2 {
    void onStatusDetails(String part1, String part2, String part3, String part4, String part5, String part6, String part7);

    void onErrorMessage(int code, String message);

    void onWarningMessage(int code, String message);

    void onCode(int code);

    void onInfoMessage(int code, String message);

    void onPair(String name, String value);

    void onFlaggedItem(String id, String name, String type, String value, String description, boolean flagged);

    void onCountChanged(int count);

    void onNamedValue(String name, int index, String value);

    void onBinaryData(int id, long offset, int length, byte[] data);
}
