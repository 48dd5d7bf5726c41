/*
 * Mutable name/value pair, each part held in its own TextBuffer.
 */
package AlriNor;

public class NameValuePair2
  implements Cloneable
{
  private TextBuffer name = new TextBuffer();
  private TextBuffer value = new TextBuffer();

  public NameValuePair2() {  }

  public NameValuePair2(String name, String value)
  {
    this.name.set(name);
    this.value.set(value);
  }

  public String getName() {
    return this.name.get();
  }

  public void setName(String name) {
    this.name.set(name);
  }

  public String getValue() {
    return this.value.get();
  }

  public void setValue(String value) {
    this.value.set(value);
  }

  public void setNumericValue(int number) {
    // The int is widened to long for TextBuffer.setNumber.
    this.value.setNumber((long) number);
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    NameValuePair2 copy = (NameValuePair2) super.clone();
    // super.clone copies only the references, so both buffers are replaced with copies to keep the
    // clone independent of the original.
    copy.name = this.name.copy();
    copy.value = this.value.copy();
    return copy;
  }
}
