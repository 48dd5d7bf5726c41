/*
 * Plain holder of a name, a value and an extension, with no behaviour.
 */
package AlriNor;

class Attribute2
{
  public String name;

  public String value;

  public Extension2 extension;
}
