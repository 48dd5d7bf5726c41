package AlriNor;

import java.util.Vector;

/**
 * A list of strings.
 */
public class ErrorListener extends Vector<String>
{
}
