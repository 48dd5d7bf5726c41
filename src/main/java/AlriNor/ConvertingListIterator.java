package AlriNor;

import java.util.ListIterator;

/**
 * A list iterator over a wrapped one that converts elements between an outer and an inner type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ConvertingListIterator<OUT_T, IN_T> implements ListIterator<OUT_T> {
  private ListIterator wrappedIterator = null;

  private boolean isReadOnly = false;

  public ConvertingListIterator(ListIterator iteratorToWrap, boolean isReadOnly) {
    this.wrappedIterator = iteratorToWrap;
    this.isReadOnly = isReadOnly;
  }

  protected abstract OUT_T toOuter(IN_T value);

  protected abstract IN_T toInner(OUT_T value);

  private void checkWritable() {
    if (isReadOnly)
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");
  }

  public boolean hasNext() {
    return wrappedIterator.hasNext();
  }

  public OUT_T next() {
    IN_T value = (IN_T) wrappedIterator.next();
    return value == null ? null : toOuter(value);
  }

  public boolean hasPrevious() {
    return wrappedIterator.hasPrevious();
  }

  public OUT_T previous() {
    IN_T value = (IN_T) wrappedIterator.previous();
    return value == null ? null : toOuter(value);
  }

  public int nextIndex() {
    return wrappedIterator.nextIndex();
  }

  public int previousIndex() {
    return wrappedIterator.previousIndex();
  }

  public void remove() {
    checkWritable();
    wrappedIterator.remove();
  }

  public void set(OUT_T e) {
    checkWritable();
    wrappedIterator.set(e == null ? null : toInner(e));
  }

  public void add(OUT_T e) {
    checkWritable();
    wrappedIterator.add(e == null ? null : toInner(e));
  }
}
