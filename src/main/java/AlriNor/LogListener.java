/*
 * Callback contract for log events. Implementers receive entries, messages, status codes, text by
 * direction, level changes, data blocks with an SSL flag, the finish state, errors and leveled log
 * messages, each through its own method.
 */
package AlriNor;

/**
 Interface for receiving log events.
 */
public interface LogListener {
    public void onEntry(String message, int direction, String entry);

    public void onMessage(String message, String entry);

    public void onCode(int depth, String entry, int status);

    public void onText(int direction, String text);

    public void onLevel(int level);

    public void onBlock(int direction, long length, int flag, byte[] data, boolean ssl);

    public void onFinish(int state);

    public void onError(int code, String entry);

    public void onLogMessage(String message, int level);
}
