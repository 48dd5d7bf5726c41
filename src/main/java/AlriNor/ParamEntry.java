/*
 * Named parameter value bound to a target; it starts empty and disabled.
 */
package AlriNor;

class ParamEntry
{
    String name = "";
    
    String value = "";
    
    ParamTarget target = null;
    
    boolean enabled = false;
}
