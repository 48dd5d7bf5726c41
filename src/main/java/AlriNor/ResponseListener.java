package AlriNor;

/**
 * Receives response events and response codes.
 */
public interface ResponseListener
{
  /**
   * Called for an event with its position and value.  The value may be blank.
   */
  public void onEvent(int pos, String value);

  /**
   * Called when a response code is fetched.
   */
  public void onCode(int code);
}
