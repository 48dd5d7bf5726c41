package AlriNor;

/**
 * Receives the messages of an engine.
 */
public interface NotificationTarget
{
	void notifyListener(int messageCode, String message);
}
