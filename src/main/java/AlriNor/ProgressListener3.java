/*
 * Callback that receives an integer progress value through onProgress.
 */
package AlriNor;

public interface ProgressListener3
{
	void onProgress(int progress);
}
