/*
 * Public fields holding a named value, headers and credentials.
 */
package AlriNor;

import java.util.Hashtable;

public class ParamHolder {
    public String name;
    public String value;
    public Hashtable headers;
    public GoogleDocsQuery credentials;
}
