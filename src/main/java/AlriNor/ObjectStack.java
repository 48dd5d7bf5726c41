/*
 * Last-in, first-out stack kept in a Vector; pop and peek throw AsnException 3501 when it is
 * empty.
 */
package AlriNor;

import java.util.Vector;

public class ObjectStack {
  private Vector items = new Vector();

  public void push(Object obj) {
    items.add(obj);
  }

  public Object pop() {
    if (isEmpty()) {
      throw new AsnException(3501, "Stack is empty.");
    }

    Object result = items.get(size() - 1);
    items.removeElementAt(size() - 1);

    return result;
  }

  public Object peek() {
    if (isEmpty()) {
      throw new AsnException(3501, "Stack is empty.");
    }
    return items.get(size() - 1);
  }

  public int size() {
    return items.size();
  }

  public boolean isEmpty() {
    return size() == 0;
  }

  /**
   * peekAt(0) is the top and peekAt(1) the item below it; with no empty check, a bad index throws
   * from the Vector.
   */
  public Object peekAt(int i) {
    return items.get(size() - i - 1);
  }

}
