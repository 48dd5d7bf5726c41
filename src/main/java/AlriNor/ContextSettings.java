/*
 * Exposes a context session as a settings namespace: getValue flattens any other namespace's
 * values into one comma-separated string, getColumns lists session attribute names, and
 * setProperty changes only the output format. Children made by createChild share the same session
 * and differ only in the wildcard pattern that getColumns also applies.
 */
package AlriNor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A settings provider for the context object.
 */
class ContextSettings extends SettingsNamespaceBase {

/**
 * The key that means we're to use the built-in settings interface.
 */
public static final String CONTEXT_KEY = "_context";

/**
 * The pattern the namespace should match.
 */
public String pattern = "*";

private ContextSession context = null;
public ContextSettings(ContextSession ctx) {
	context = ctx;
	namespaceName = CONTEXT_KEY;
}

@Override
public void setProperty(String name, String value) throws ServiceException
{
  // The name must contain "settings:" and the characters after the first nine are compared, so
  // "settings:OutputFormat" selects the output format ignoring case; anything else throws.
  if(name.indexOf("settings:") == -1)
    throw new ServiceException("rsb:context", "You can only change the settings using the context object.");
  
  if(name.substring("settings:".length()).toLowerCase().equals("outputformat"))
  {
    // Change the format
    context.output.format = value;
  }
  else
  {
    // Invalid setting
    throw new ServiceException("rsb:context", "Invalid setting " + name);
  }
}

 @Override
 public FeedBuilder createChild(String s, boolean CaseSensitive) {
	ContextSettings result = new ContextSettings(context);
	result.pattern = s;
	return result;
}

@Override
public String getValue(String namespace, boolean CaseSensitive) throws ServiceException {
	
	if (namespace.equals(CONTEXT_KEY)) {
		return "CONTEXT";
	}
	else {
		FeedBuilder builder = context.findNamespace(namespace);
		// Unknown namespaces give an empty string; single-valued keys appear as key=value and
		// multi-valued ones as key#1=a,key#2=b, with null values written as empty.
		String result = "";

		if (builder != null) {
			Vector keys = builder.getNames("*");
			for (int i=0; i<keys.size(); i++) {
				if (i != 0)
					result += ",";

				String key = (String)keys.get(i);
				int keyCount = builder.getValueCount(key);
				if (keyCount <= 1) {
					String value = builder.getValue(key);
					if (value == null)
						value = "";
					result += key + "=" + value;
				}
				else {
					for (int j=1; j<=keyCount; j++) {
						if (j != 1)
							result += ",";
						String value = builder.getValue(key, j);
						if (value == null)
							value = "";
						result += key + "#" + j + "=" + value;
					}
				}
			}
		}
		return result;
	}
}

@Override
public Vector getColumns(String pattern, boolean CaseSensitive) {

	if (pattern == null)
		pattern = "*";
	
	Vector result = new Vector();
	
	for (Enumeration enumeration = context.getAttributes().keys();
		enumeration.hasMoreElements(); ) {
			String name = (String)enumeration.nextElement();
			// A name is listed only if it matches both the requested pattern and this instance's
			// own pattern.
			if (Wildcards.matches(name, pattern)) {
				if (Wildcards.matches(name, this.pattern))
					result.add(name);
			}
	}
	return result;
}

} // ContextSettings
