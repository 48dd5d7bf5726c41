/*
 * Resets the shared EventState fields around AWT queue changes: push and pop clear the current
 * value, and getNextEvent drops a pending value on the dispatch thread once more than one dispatch
 * has been counted.
 */
package AlriNor;

import java.awt.AWTEvent;
import java.awt.EventQueue;

class AppEventQueue extends EventQueue
{
  @Override
  protected void dispatchEvent(AWTEvent event) {
    // Adds nothing to the standard dispatch; events reach their targets exactly as in EventQueue.
    super.dispatchEvent(event);
  }

  @Override
  public void push(EventQueue queue) {
    EventState.current = null;
    super.push(queue);
  }

  @Override
  protected void pop() {
    super.pop();
    EventState.current = null;
  }

  @Override
  public AWTEvent getNextEvent() throws InterruptedException
  {
    if ((EventState.pending != null) && (EventState.dispatchCount > 1L) && (EventQueue.isDispatchThread()))
    {
      EventState.pending = null;
    }

    return (super.getNextEvent());
  }
}
