package AlriNor;

import java.util.Vector;

/**
 * A list of strings.
 */
public class ErrorListener extends Vector<String>
{
  // a reported error joins the list
  public void onError(String message, int length)
  {
    add(message);
  }
}
