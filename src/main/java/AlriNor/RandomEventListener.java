package AlriNor;

/**
 * Receives the error events of a random generator.
 */
public interface RandomEventListener
{
	void onEvent(int eventId, String message);
}
