/*
 * Parses and formats a GETDELETED statement of the form FROM table with an optional WHERE
 * condition. The parsing constructor needs FROM, takes the next token as the table name and,
 * unless the input ends there, needs WHERE followed by a condition. format rebuilds the text,
 * passing the table name through the format rule.
 */
package AlriNor;

public class GetDeletedStatement extends BaseStatement
{
  /**
   * Creates an empty statement; newInstance uses it.
   */
  public GetDeletedStatement()
  {
  }

  public GetDeletedStatement(Parser parser) throws Exception
  {
    parser.expect("FROM");

    parseTableName(parser);
    parseWhere(parser);
  }

  private void parseWhere(Parser parser) throws Exception
  {
    // End of input after the table name leaves the condition null; any other token is handed to
    // expect("WHERE").
    if (parser.peek().isEnd())
    {
      return;
    }

    parser.expect("WHERE");

    where = parseCondition(parser);
  }

  private void parseTableName(Parser parser) throws Exception
  {
    Token tableToken = parser.peek();

    if (tableToken.isEnd())
    {
      throw(parser.syntaxError(Messages.get("Expected table name but statement ended prematurely.")));
    }

    // Input such as FROM WHERE x is reported as a missing table name rather than taking WHERE as
    // the name.
    if (tableToken.equals("WHERE"))
    {
      throw(parser.syntaxError(Messages.get("Expected table name before WHERE keyword.")));
    }

    tableNameToken = tableToken;
    tableName = tableToken.text;

    // The token is consumed only after both checks pass, so parseWhere starts at the token after
    // the name.
    parser.advance();
  }

  @Override
  protected BaseStatement newInstance()
  {
    return (new GetDeletedStatement());
  }

  @Override
  public String format(FormatRule formatRule)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("GETDELETED FROM ").append(formatRule.formatValue(tableName));
    if (where != null)
    {
      builder.append(" WHERE ");
      where.appendTo(builder, formatRule);
    }
    return (builder.toString());
  }
}
