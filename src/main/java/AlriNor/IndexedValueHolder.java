/*
 * Holds an int value that stays -1 until setValue is called.
 */
package AlriNor;

abstract class IndexedValueHolder {
  protected int value = -1;

  public void setValue(int value) {
    this.value = value;
  }
}
