/*
 * Holds a mutable static indent width of 4 and an empty reset method.
 */
package AlriNor;

class Defaults
{
    public static int indentWidth = 4;
    
    public static void reset(Settings settings)
    {
        
    }
}
