/*
 * Holds three strings with getters and setters, plus static helpers that copy and compare triples
 * while treating null as a triple of three empty strings.
 */
package AlriNor;

public class StringTriple implements Cloneable
{
  private String primary;
  private String secondary;
  private String tertiary;

  public StringTriple()
  {
    this("", "", "");
  }

  /**
   * The tertiary value defaults to an empty string.
   */
  public StringTriple(String primary, String secondary)
  {
    this(primary, secondary, "");
  }

  public StringTriple(String primary, String secondary, String tertiary)
  {
    this.primary = primary;
    this.secondary = secondary;
    this.tertiary = tertiary;
  }

  public String getPrimary()
  {
    return primary;
  }

  public String getSecondary()
  {
    return secondary;
  }

  public String getTertiary()
  {
    return tertiary;
  }

  public void setPrimary(String value) throws AsnException
  {
    // Accepts null without checking; areEqual calls equals on the first argument's fields, so
    // those must be non-null.
    primary = value;
  }

  public void setSecondary(String value) throws AsnException
  {
    secondary = value;
  }

  public void setTertiary(String value) throws AsnException
  {
    tertiary = value;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // Object.clone copies the three references, and the strings they point to are immutable.
    return super.clone();
  }

  public static StringTriple copyOf(Object obj)
  {
    // null gives null, a StringTriple gives a field-by-field copy, and any other object gives a
    // fresh empty triple.
    if (obj == null)
      return null;
    StringTriple r = new StringTriple();
    if (obj instanceof StringTriple)
    {
      StringTriple other = (StringTriple)obj;
      r.primary = other.primary;
      r.secondary = other.secondary;
      r.tertiary = other.tertiary;
    }
    return r;
  }

  public static boolean areEqual(Object dv1, Object dv2)
  {
    // A null argument compares as the empty triple; a non-null argument of another type throws
    // ClassCastException.
    StringTriple x = dv1 == null ? new StringTriple() : (StringTriple)dv1;
    StringTriple y = dv2 == null ? new StringTriple() : (StringTriple)dv2;
    return x.primary.equals(y.primary) &&
      x.secondary.equals(y.secondary) &&
      x.tertiary.equals(y.tertiary);
  }
}
