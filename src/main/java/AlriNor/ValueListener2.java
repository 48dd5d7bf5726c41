/*
 * Callbacks receiving raw bytes, text, indexed named text, labels and header names.
 */
package AlriNor;

public interface ValueListener2 {
    void onData(byte[] data);

    void onText(String text);

    void onNamedText(int index, String name);

    void onLabel(String label);

    void onHeader(String name);
}
