package AlriNor;

/**
 * Receives the errors and the progress of a component.
 */
public interface ProgressListener2
{
	void onError(int code, String description);

	void onProgress(long bytesProcessed, int percentComplete);
}
