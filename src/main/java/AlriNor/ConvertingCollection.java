package AlriNor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A collection view over a wrapped collection that converts elements between an outer and an inner type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ConvertingCollection<OUT_T, IN_T> implements Collection<OUT_T> {
  private Collection wrappedCollection = null;

  protected boolean isReadOnly = false;

  public ConvertingCollection(Collection collectionToWrap, boolean isReadOnly) {
    this.wrappedCollection = collectionToWrap;
    this.isReadOnly = isReadOnly;
  }

  protected abstract OUT_T toOuter(IN_T value);

  protected abstract IN_T toInner(OUT_T value);

  protected final OUT_T convertToOuter(IN_T value) {
    return value == null ? null : toOuter(value);
  }

  protected final IN_T convertToInner(OUT_T value) {
    return value == null ? null : toInner(value);
  }

  private void checkWritable() {
    if (isReadOnly)
      throw new UnsupportedOperationException("Operation prohibited: collection is read-only.");
  }

  public int size() {
    return wrappedCollection.size();
  }

  public boolean isEmpty() {
    return wrappedCollection.isEmpty();
  }

  public boolean contains(Object o) {
    return wrappedCollection.contains(convertToInner((OUT_T) o));
  }

  public Iterator<OUT_T> iterator() {
    final Iterator inner = wrappedCollection.iterator();
    return new Iterator<OUT_T>() {
      public boolean hasNext() {
        return inner.hasNext();
      }

      public OUT_T next() {
        return convertToOuter((IN_T) inner.next());
      }

      public void remove() {
        checkWritable();
        inner.remove();
      }
    };
  }

  private ArrayList<OUT_T> copy() {
    ArrayList<OUT_T> list = new ArrayList<OUT_T>();
    for (Iterator<OUT_T> i = iterator(); i.hasNext();) {
      list.add(i.next());
    }
    return list;
  }

  public Object[] toArray() {
    return copy().toArray();
  }

  public <T> T[] toArray(T[] a) {
    return copy().toArray(a);
  }

  public boolean add(OUT_T e) {
    checkWritable();
    return wrappedCollection.add(convertToInner(e));
  }

  public boolean remove(Object o) {
    checkWritable();
    return wrappedCollection.remove(convertToInner((OUT_T) o));
  }

  public boolean containsAll(Collection<?> c) {
    for (Object o : c) {
      if (!contains(o))
        return false;
    }
    return true;
  }

  public boolean addAll(Collection<? extends OUT_T> c) {
    boolean changed = false;
    for (OUT_T o : c) {
      changed |= add(o);
    }
    return changed;
  }

  public boolean removeAll(Collection<?> c) {
    boolean changed = false;
    for (Object o : c) {
      changed |= remove(o);
    }
    return changed;
  }

  public boolean retainAll(Collection<?> c) {
    checkWritable();
    boolean changed = false;
    for (Iterator<OUT_T> i = iterator(); i.hasNext();) {
      if (!c.contains(i.next())) {
        i.remove();
        changed = true;
      }
    }
    return changed;
  }

  public void clear() {
    checkWritable();
    wrappedCollection.clear();
  }
}
