package AlriNor;

/**
 * The text a session outputs, in its format (the setting outputformat).
 */
public class OutputWriter
{
  public String format;
  protected StringBuffer text = new StringBuffer();

  public void write(String s) throws ServiceException
  {
    text.append(s);
  }

  public String toString()
  {
    return text.toString();
  }
}
