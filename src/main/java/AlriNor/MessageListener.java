package AlriNor;

/**
 * The events of a message component. Its users know different events, so each one does nothing
 * unless a listener overrides it.
 */
public interface MessageListener
{
	default void onFile(String fileName, int size, String contentType) {}

	default void onStatus(int code, String description) {}

	default void onComplete(int code) {}

	default void onData(int direction, long offset, byte[] data) {}

	default void onStateChange(int state) {}

	default void onNotify(int code, String message) {}

	default void onMessage(int code, String message) {}
}
