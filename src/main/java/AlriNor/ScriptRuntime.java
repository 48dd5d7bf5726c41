package AlriNor;

import java.util.Hashtable;
import java.util.Stack;

/**
 * The scripts a session runs (nodeStack, the current one on top; callStack, the scripts called from others)
 * with the operations known by name, and the directory their paths are under.
 */
class ScriptRuntime
{
  public Stack nodeStack = new Stack();
  public Stack callStack = new Stack();
  public Hashtable operations = new Hashtable();
  public String baseDirectory = System.getProperty("user.dir");
}
