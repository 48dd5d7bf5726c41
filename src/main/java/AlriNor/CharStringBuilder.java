/*
 * Collects characters in a char array that doubles when full, and turns all or part of them into
 * strings.
 */
package AlriNor;

class CharStringBuilder {
  private char [] buffer = null;
  private int count = 0;
  private int capacity = 0;

  public CharStringBuilder() {
    this(16);
  }

  public CharStringBuilder(int initialSize) {
    buffer = new char[initialSize];
    capacity = initialSize;
  }

  private void grow() {
    capacity *= 2;

    // Doubling past Integer.MAX_VALUE wraps to a negative number, so the capacity is clamped
    // instead.
    if (capacity < 0) {
      capacity = Integer.MAX_VALUE;
    }

    char [] newbuffer = new char[capacity];
    System.arraycopy(buffer, 0, newbuffer, 0, count);

    buffer = newbuffer;
  }

  public void append(char c) {
    buffer[count++] = c;

    // Growing as soon as the array fills keeps a free slot for the next append, so an initial size
    // of zero fails on the first append.
    if (count == capacity) {
      grow();
    }
  }

  public int size() {
    return count;
  }

  public void clear() {
    count = 0;
  }

  @Override
  public String toString() {
    return new String(buffer, 0, count);
  }

  /**
   * Out-of-range bounds are clamped, and an empty or reversed range gives "" rather than an
   * exception.
   */
  public String substring(int start, int end) {
    if (start < 0) {
      start = 0;
    }
    if (end > count) {
      end = count;
    }
    if (end <= start) {
      return "";
    }
    return new String(buffer, start, end - start);
  }
}
