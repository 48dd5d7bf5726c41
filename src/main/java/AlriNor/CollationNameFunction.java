package AlriNor;

/**
 * Implements the function COLLATIONNAME.
 */
class CollationNameFunction extends FunctionExecutor {
  
  /**
   * Returns the collation name for the first argument of the function.
   * @param row the row used for the filter.
   * @param function the function representation.
   * @param colNames the column names represented in the row.
   * @param colValues the column values in the row.
   * @return the collation name, or null if there is no argument or no matching collation.
   * @throws ServiceException if the first argument is neither a column nor a token.
   */
  @Override
  public String evaluate (FeedEntry row, FunctionCall function, String[] colNames, String[] colValues) throws ServiceException {
    // With no arguments the lookup is skipped and null is returned rather than an error.
    if (function.arguments.size() > 0) {
      Object result = function.arguments.get(0);
      String arg1;
      // The argument's own text is the lookup key; the row's value for that column is not
      // consulted.
      if (result instanceof ColumnExpression)
        arg1 = ((ColumnExpression) result).token.text;
      else if (result instanceof Token)
        arg1 = ((Token) result).text;
      else
        throw new ServiceException("CollationNameExecutor", ErrorMessages.INVALID_ARGUMENT);
      
      // A name that find does not match yields null from this method.
      Collation loc = Collations.find(arg1);
      if (loc != null)
        return loc.getName();
    }
    
    return null;
  }
  
}
