/*
 * Groups the numeric codes for starting, stopping, pausing and resuming actions.
 */
package AlriNor;

public class StatusCodes {
    final static int ACTION_START 		= 2800;
    final static int ACTION_STOP 		= 2801;
    final static int ACTION_PAUSE 		= 2802;
    final static int ACTION_RESUME 		= 2803;
}
