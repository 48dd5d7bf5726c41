package AlriNor;

/**
 * This class is used to manage pairs of values.
 * 
 */
public class NameValuePair implements Cloneable {

    private String name;
    private String value;

    /**
     * Default constructor: initializes name and value to empty strings ("")
     * 
     * 
     */
    public NameValuePair() {
        this("", "");
    }

    /**
     * Initializing constructor: sets name to "n" and value to "v"
     * 
     * @param n
     *            name value
     * @param v
     *            str value
     */
    public NameValuePair(String n, String v) {
        name = n;
        value = v;
    }

    /**
     * Getter: returns name
     * 
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Getter: returns value
     * 
     * @return value
     */
    public String getValue() {
        return value;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
    	return super.clone();
    }
    
    /**
     * Assist in making the copy of a NameValuePair pair object from an Object
     * 
     * @param obj the Object holding the data to copy
     * @return a copy of the NameValuePair data
     */
    public static NameValuePair copyOf(Object obj) {
    	// null gives null. Any object that is not a NameValuePair gives an empty ("", "") pair.
    	NameValuePair result = null;
    	if (obj == null)
    		result = null;
    	else {
    		result = new NameValuePair();
            if (obj instanceof NameValuePair) {
                NameValuePair nvp = (NameValuePair) obj;
                result.name = nvp.name;
                result.value = nvp.value;
        	}
    	}
    	return result;
    }
    
    /**
     * Test two NameValuePair objects (either may be null) for equality.
     * 
     * @param left NameValuePair pair object
     * @param right NameValuePair pair object
     * @return true if the two objects have the same name and value data, false 
     *         otherwise
     */
    public static boolean equalPairs(Object left, Object right) {
    	// A null argument counts as an empty pair, so null equals new NameValuePair(). Arguments
    	// of another type throw ClassCastException. left must have non-null name and value.
    	NameValuePair lhs = (left == null) ? new NameValuePair() : (NameValuePair) left;
    	NameValuePair rhs = (right == null) ? new NameValuePair() : (NameValuePair) right;
    	return lhs.name.equals(rhs.name) && lhs.value.equals(rhs.value); 
    }
}
