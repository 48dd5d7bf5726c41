/*
 * Contract for a string value that can be read, set and checked for presence.
 */
package AlriNor;

interface ValueHolder {
  public String getValue();
  public void setValue(String value);
  public boolean isPresent();
}
