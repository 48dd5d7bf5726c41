package AlriNor;

/**
 Interface for direct dispatch of driver events.
 */
public interface EventSink
{
	/**
	 Receive driver event.
	 @param driver Name of the driver dispatching the event.
	 @param kind The code specifying the type of event.
	 @param message The message sent with the event.
	 */
    void onEvent(String driver, int kind, String message);
	
	/**
	 Receive driver entry.
	 */
    void onEntry(String method, String url, boolean status, long code, String message);
	
	/**
	 Receive driver message.
	 @param kind The code describing the type of message.
	 @param message The message sent from the driver.
	 */
    void onMessage(int kind, String message);
	
	/**
	 Receive driver status.
	 */
    void onStatus(int type);
	
	/**
	 Receive a block of data.
	 */
    void onData(int pipe, long id, int length, byte[] data);
	
	/**
	 Receive a reset event for a pipe.
	 */
    void onReset(int pipe);
	
	/**
	 Receive text for a pipe.
	 */
    void onText(int pipe, String text);
}
