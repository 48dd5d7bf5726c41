package AlriNor;

/**
 * Provides an interface over which a run time hosting environment
 * communicates information from the client code.
 * 
 */
public interface MessageSink 
{

	/**
	 * Called when informational messages are logged from the client.
	 */
	void onInfo(String value);

	/**
	 * Called when warning messages are logged from the client.
	 */
	void onWarning(String value);

	/**
	 * Called when error messages are logged from the client.
	 */
	void onError(int errorCode, String value);

    /**
     * Called when debugging messages are logged from the client.
     */
    void onDebug(String value);

    /**
     * Called when tracing messages are logged from the client.
     */
    void onTrace(String value);
         
}
