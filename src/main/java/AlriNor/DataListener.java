/*
 * Callback interface for receiving data chunks, status messages and a completion signal.
 */
package AlriNor;

public interface DataListener {
	public void onChunk(byte chunkdata[], String contentType, int more);
	public void onStatus(int processid, String statusMessage);
	public void onComplete();
}
