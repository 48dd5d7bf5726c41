package AlriNor;

/**
 * Receives error reports with a code and text, and record-count updates.
 */
public interface ValueListener {
	void onError(final int errorCode, final String errorString);

	void onUpdate(final long recNum, final int linesAvailable);

}
