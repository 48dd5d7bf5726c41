package AlriNor;

/**
 * Enumeration of kinds of expression objects. 
 */
public enum ExpressionKind
{
  /**
   * A column.
   */
  Column,

  /**
   * A constant value.
   */
  Constant,

  /**
   * A formula.
   */
  Formula;

  /**
   * Create a clone of the enumeration value array.
   * @return the clone.
   */
  public static final ExpressionKind[] cloneValues()
  {
    // values() builds a new array, and cloning it means a caller that edits the result cannot
    // affect any other caller.
    return (ExpressionKind[])values().clone();
  }

  /**
   * Parse a string and return the corresponding enum.
   * @param value string
   * @return enum
   * @exception IllegalArgumentException if there is no enum of the specified name.
   */
  public static ExpressionKind parse(String value)
  {
    // Matching is case-sensitive on the exact constant name: "Column" parses, "column" throws.
    return Enum.valueOf(ExpressionKind.class, value);
  }
}
