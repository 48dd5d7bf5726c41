/*
 * Presents a wrapped list of IN_T values as a List of OUT_T values. Index-based calls are
 * forwarded to the wrapped list, with elements converted on the way in by convertToInner and on
 * the way out by convertToOuter. Iterators and sublists are anonymous subclasses that route
 * toOuter and toInner back to this instance, so they convert the same way and act on the same
 * underlying storage. The read-only flag given at construction blocks add, remove and set, and is
 * passed on to iterators and sublists.
 */
package AlriNor;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * A list view over a wrapped list that converts elements between an outer and an inner type.
 *
 * @param <OUT_T> - The element type seen by callers of this list.
 * @param <IN_T>  - The element type stored in the wrapped list.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ConvertingList<OUT_T, IN_T> extends ConvertingCollection<OUT_T, IN_T> implements List<OUT_T> {
//---------------------------------------------------------------------------------------------------------------------
// Member Variables.
//---------------------------------------------------------------------------------------------------------------------
  private List wrappedList = null;

//---------------------------------------------------------------------------------------------------------------------
// Construction.
//---------------------------------------------------------------------------------------------------------------------

  @SuppressWarnings({"unchecked", "rawtypes"})
  public ConvertingList(List listToWrap, boolean isReadOnly) {
    super(listToWrap, isReadOnly);

    // Held as a List so index-based calls such as get, set and subList can be forwarded.
    this.wrappedList = listToWrap;
  }

//---------------------------------------------------------------------------------------------------------------------
// List methods needed by the Collection interface.
//---------------------------------------------------------------------------------------------------------------------

  @SuppressWarnings("unchecked")
  @Override
  public void add(int index, final OUT_T element) {
    if (isReadOnly)
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");

    // The element is converted before insertion, so the wrapped list receives an IN_T value.
    wrappedList.add(index, convertToInner(element));
  }

  @Override
  public boolean addAll(int index, Collection<? extends OUT_T> c) {
    // TODO: Implement the addAll(int index, Collection<OUT_T> c) method.
    throw new RuntimeException("AddAll is not yet implemented.");
  }

  @Override
  public OUT_T get(int index) {
    IN_T inner = (IN_T) wrappedList.get(index);

    return convertToOuter(inner);
  }

  @Override
  public int indexOf(Object o) {
    // The probe is converted to the inner type first, so the search uses the inner type's
    // equality; lastIndexOf below does the same.
    return wrappedList.indexOf(convertToInner((OUT_T) o));
  }

  @Override
  public int lastIndexOf(Object o) {
    return wrappedList.lastIndexOf(convertToInner((OUT_T) o));
  }

  @Override
  public ListIterator<OUT_T> listIterator(int index) {
    // Wraps the underlying iterator positioned at index, so iteration, and any changes the
    // iterator allows, act directly on the wrapped list.
    return new ConvertingListIterator<OUT_T, IN_T>(wrappedList.listIterator(index), isReadOnly) {
      @Override
      protected OUT_T toOuter(IN_T v) {
        return ConvertingList.this.toOuter(v);
      }
      @Override
      protected IN_T toInner(OUT_T v) {
        return ConvertingList.this.toInner(v);
      }
    };
  }

  @Override
  public ListIterator<OUT_T> listIterator() {
    return listIterator(0);
  }

  @Override
  public OUT_T remove(int i) {
    if (isReadOnly)
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");

    // The removed inner element is converted back so the caller gets an OUT_T value.
    return convertToOuter((IN_T)wrappedList.remove(i));
  }

  @Override
  public OUT_T set(int i, final OUT_T element) {
    if (isReadOnly)
      throw new UnsupportedOperationException("Operation prohibited: list is read-only.");

    IN_T p = convertToInner(element);

    // List.set returns the element previously at i, which is converted back to the outer type
    // before being returned.
    return convertToOuter((IN_T)wrappedList.set(i, p));
  }

  @Override
  public List<OUT_T> subList(int fromIndex, int toIndex) {
    // The sublist is a converting view over the wrapped list's own subList, so it shares storage
    // and conversions with this list and keeps the same read-only flag.
    return new ConvertingList<OUT_T, IN_T>(wrappedList.subList(fromIndex, toIndex), isReadOnly) {
      @Override
      protected OUT_T toOuter(IN_T v) {
        return ConvertingList.this.toOuter(v);
      }

      @Override
      protected IN_T toInner(OUT_T p) {
        return ConvertingList.this.toInner(p);
      }
    };
  }
}
