package AlriNor;

import java.util.regex.Matcher;

/**
 * Wraps a java.util.regex.Matcher together with the input string it was
 * created for.
 */
class RegexMatcher 
{
  private Matcher matcher   = null;
  private int     start     = 0;
  private int     end       = 0;
  private int     prevEnd   = 0;
  private boolean found     = false;
  private String  input     = "";

  /**
   * The constructor calls reset, which already runs the first find, so hasMatch is valid straight
   * away.
   */
  public RegexMatcher(String input, Matcher matcher)
  {
    this.input = input;
    this.matcher = matcher;
    reset();
  }

  /**
   * whether a match was found.
   */
  public boolean hasMatch()
  {
    // Set only by reset; later calls to find do not change it.
    return found;
  }

  /**
   * find the next matched pattern.
   */
  public boolean find() 
  {
    boolean result = false;

    // With a null matcher find always returns false and leaves the positions as they are.
    if (matcher != null)
    {
      result = matcher.find();

      if (result)
      {
        // start and end change only on success, so after a failed find they still describe the
        // last match.
        prevEnd = end;
        start   = matcher.start();
        end     = matcher.end();
      }
    }

    return result;
  }

  /**
   * fetch the specified group.
   */
  public String group(int index) 
  {
    return matcher.group(index);
  }

  /**
   * reset the matcher.
   */
  public void reset()
  {
    if (matcher != null)
      matcher.reset();

    start   = 0;
    end     = 0;
    prevEnd = 0;

    found = find();
  }

  /**
   * append a replacement.
   */
  public void appendReplacement(StringBuffer buf, String replacement) 
  {
    matcher.appendReplacement(buf, replacement);
  }

  /**
   * fetch the remainder of the input string.
   */
  public String remainder()
  {
    // Cuts at the end of the last successful match, or at 0 when none was found, so with no match
    // the whole input is returned.
    return input.substring(end);
  }

  /**
   * replace all matches with the replacement.
   */
  public void replaceAllInto(StringBuffer buf, String replacement)
  {
    // The do-while appends the match found by reset, then one per later find; the final reset
    // leaves the matcher back at its first match.
    reset();

    if (found)
    do
    {
      appendReplacement(buf, replacement);
    }
    while(find());

    buf.append(remainder());

    reset();
  }

  /**
   * replace all matches with the replacement.
   */
  public String replaceAll(String replacement)
  {
    StringBuffer buf = new StringBuffer();

    replaceAllInto(buf, replacement);

    return buf.toString();
  }

}
