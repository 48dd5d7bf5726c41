package AlriNor;

import java.util.Set;

/**
 * A set view over a wrapped set that converts elements between an outer and an inner type.
 */
@SuppressWarnings("rawtypes")
public abstract class ConvertingSet<OUT_T, IN_T> extends ConvertingCollection<OUT_T, IN_T> implements Set<OUT_T> {
  public ConvertingSet(Set setToWrap, boolean isReadOnly) {
    super(setToWrap, isReadOnly);
  }
}
