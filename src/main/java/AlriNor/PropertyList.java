package AlriNor;

import java.util.Vector;

/**
 * An ordered list of "Name=value" settings; names are case-insensitive.
 */
public class PropertyList
{
    private Vector names = new Vector();
    private Vector values = new Vector();

    public void add(String setting)
    {
        int eq = setting.indexOf('=');
        String name = eq < 0 ? setting : setting.substring(0, eq);
        String value = eq < 0 ? "" : setting.substring(eq + 1);
        int i = indexOf(name);
        if (i < 0) {
            names.add(name);
            values.add(value);
        } else {
            values.set(i, value);
        }
    }

    public String getProperty(String name)
    {
        int i = indexOf(name);
        return i < 0 ? "" : (String)values.get(i);
    }

    private int indexOf(String name)
    {
        for (int i = 0; i < names.size(); i++) {
            if (((String)names.get(i)).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
