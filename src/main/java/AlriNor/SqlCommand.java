/*
 * Parses one SQL command statement from the parser's tokens. A first token starting with @ makes
 * it a variable assignment whose expression, after an expected =, is parsed into value. Otherwise
 * tokens join text until text equals a showplan phrase or the last token is read, and the
 * remaining tokens join argument.
 */
package AlriNor;

class SqlCommand extends BaseStatement
{
    private static String[] showplanKeywords =
      {
          // Show plan statements
          "SHOWPLAN_ALL",
          "SHOWPLAN_TEXT",
          "SHOWPLAN_XML",
          "STATISTICS IO",
          "STATISTICS XML",
          "STATISTICS PROFILE",
          "STATISTICS TIME",
          "TRANSACTION ISOLATION LEVEL"
      };

    public String text;
    public String argument;
    public String variableName;
    public SqlExpression value;

    public SqlCommand(Parser p)
      throws Exception
    {
      Token t = p.nextToken();

      text = t.value;

      // A missing first token raises DbException 16 with the parser's position.
      if (text == null)
        { throw new DbException(16, ErrorText.describeLocation(p.getPosition())); }

      if (text.startsWith("@"))
        {
          variableName = t.value;
          p.expect("=");
          t = p.nextToken();
          value = parseExpression(p);
        }
      else
        {
          // create the entire command string
          boolean riding = true;
          while (!p.atEnd())
            {
              t = p.nextToken();
              // The last token always goes to argument: SET NOCOUNT ON gives text "SET NOCOUNT"
              // and argument "ON".
              if (p.atEnd())
                { riding = false; }

              if (riding)
                {
                  if (t.value!=null && t.value.length()>0)
                    { text += (" " + t.value); }

                  // text must equal a whole phrase: STATISTICS, IO, ON stops at "STATISTICS IO"
                  // and leaves argument "ON".
                  if (isShowplanKeyword(text))
                    { riding = false; }

                  continue;
                }

              if (t.value!=null && t.value.length()>0)
                {
                  if (argument == null)
                    { argument = t.value; }
                  else
                    { argument += (" " + t.value); }
                }
            }
        }
    }

    public boolean isVariable()
    {
      return text != null && text.startsWith("@");
    }

    private static boolean isShowplanKeyword(String str)
    {
      for (String k : showplanKeywords)
        {
          // Comparison ignores case but needs the entire string to match.
          if (k.equalsIgnoreCase(str))
            { return true; }
        }

      return false;
    }
}
