package AlriNor;

/**
 * Holds the state shared with the application's event queue.
 */
class EventState
{
  static Object current = null;
  static Object pending = null;
  static long dispatchCount = 0L;
}
