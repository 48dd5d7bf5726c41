/*
 * Callback interface receiving progress totals with percentages, and numbered status messages.
 */
package AlriNor;

public interface StatusListener {

	public void onProgress(long progresstotal, int percent);

	public void onMessage(int messageid, String message);

}
