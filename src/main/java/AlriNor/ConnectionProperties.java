package AlriNor;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The driver's internal connection: its properties, and the state of the statements run on it.
 */
public class ConnectionProperties
{
    public static final String PROPERTY_CONNECTION_KEY = "_connectionstring";

    // property names in the order they were set, and their values by lower-cased name
    private Vector names = new Vector();
    private Hashtable values = new Hashtable();

    public String connectionHash = "";
    public ValueModes emptyValueModes = new ValueModes("", "", "");
    public ValueModes nullValueModes = new ValueModes("", "", "");

    public String getProperty(String name)
    {
        return (String)values.get(name.toLowerCase());
    }

    public void setProperty(String name, String value)
    {
        String key = name.toLowerCase();
        if (!values.containsKey(key)) {
            names.add(name);
        }
        if (value == null) {
            value = "";
        }
        values.put(key, value);
    }

    public void putProperty(String name, String value)
    {
        setProperty(name, value);
    }

    public List listPropertyNames()
    {
        return new ArrayList(names);
    }

    /**
     * Sets up what the properties decide once they are all set.
     */
    public void initialize()
    {
        emptyValueModes = new ValueModes(valueOf("EmptyValueReadMode"), valueOf("EmptyValueUpdateMode"), valueOf("EmptyValueInsertMode"));
        nullValueModes = new ValueModes(valueOf("NullValueReadMode"), valueOf("NullValueUpdateMode"), valueOf("NullValueInsertMode"));
        connectionHash = Integer.toHexString(buildUrl(false).toLowerCase().hashCode());
    }

    /**
     * The connection string of these properties, with the driver's URL prefix if asked.
     */
    public String buildUrl(boolean withPrefix)
    {
        StringBuffer url = new StringBuffer(withPrefix ? "jdbc:gmail:" : "");
        for (int i = 0; i < names.size(); i++) {
            String name = (String)names.get(i);
            String value = getProperty(name);
            url.append(name).append('=');
            if (value.indexOf(';') >= 0 || value.indexOf('\'') >= 0) {
                url.append('\'').append(value.replace("'", "''")).append('\'');
            } else {
                url.append(value);
            }
            url.append(';');
        }
        return url.toString();
    }

    /**
     * The path of the driver's code, beside which files default to.
     */
    public String getPath()
    {
        return new File(ConnectionProperties.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
    }

    private String valueOf(String name)
    {
        String value = getProperty(name);
        return value == null ? "" : value;
    }
}
