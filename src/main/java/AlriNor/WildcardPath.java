package AlriNor;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The path of an element in a document, "/a/b/c", its names as written (with their prefixes). matches takes a
 * path whose steps are names with or without their prefix, in any case, or "*" for any one element.
 */
public class WildcardPath
{
  private Vector steps = new Vector();

  public void push(String name)
  {
    steps.add(name);
  }

  public void pop()
  {
    steps.remove(steps.size() - 1);
  }

  public boolean matches(String path)
  {
    StringTokenizer st = new StringTokenizer(path, "/");
    if (st.countTokens() != steps.size())
    {
      return false;
    }
    for (int i = 0; st.hasMoreTokens(); i++)
    {
      String step = st.nextToken();
      String name = (String)steps.get(i);
      if (!step.equals("*") && !step.equalsIgnoreCase(name) && !step.equalsIgnoreCase(name.substring(name.indexOf(':') + 1)))
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < steps.size(); i++)
    {
      sb.append('/').append(steps.get(i));
    }
    return sb.length() == 0 ? "/" : sb.toString();
  }
}
