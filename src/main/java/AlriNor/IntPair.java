/*
 * Stores two private ints, each assigned once by its constructor.
 */
package AlriNor;

class IntPair {
  private int first = 0;
  private int second = 0;

  IntPair(final int aInitialFirst, final int aInitialSecond) {
    first    = aInitialFirst;
    second   = aInitialSecond;
  }
}
