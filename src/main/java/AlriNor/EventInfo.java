package AlriNor;

/**
 * EventInfo class.
 */
public class EventInfo implements Cloneable {
    /**
     * Every string starts empty, not null, so the getters return "" until a value is set.
     */
    private String title = "";
    private String description = "";
    private String category = "";
    private String author = "";
    private String version = "";
    private String source = "";
    private String parameters = "";
    private String outputs = "";
    private String returns = "";
    private int eventType = 0;
    private boolean enabled = true;

    /**
     * Holds the parameter names.
     */
    public java.util.Vector names;

    /**
     * Holds the parameter values.
     */
    public java.util.Vector values;

    /**
     * Constructor.
     */
    public EventInfo() {
        this.eventType = 0;
        this.enabled = true;
    }

    /**
     * Setter for property Enabled.
     */
    public void setEnabled(boolean value) throws AsnException {
        enabled = value;
    }

    /**
     * Setter for property Title.
     */
    public void setTitle(String value) throws AsnException {
        title = value;
    }

    /**
     * Setter for property Description.
     */
    public void setDescription(String value) throws AsnException {
        description = value;
    }

    /**
     * Setter for property Category.
     */
    public void setCategory(String value) throws AsnException {
        category = value;
    }

    /**
     * Setter for property Author.
     */
    public void setAuthor(String value) throws AsnException {
        author = value;
    }

    /**
     * Setter for property Version.
     */
    public void setVersion(String value) throws AsnException {
        version = value;
    }

    /**
     * Setter for property Source.
     */
    public void setSource(String value) throws AsnException {
        source = value;
    }

    /**
     * Setter for property Parameters.
     */
    public void setParameters(String value) throws AsnException {
        parameters = value;
    }

    /**
     * Setter for property Outputs.
     */
    public void setOutputs(String value) throws AsnException {
        outputs = value;
    }

    /**
     * Setter for property Returns.
     */
    public void setReturns(String value) throws AsnException {
        returns = value;
    }

    /**
     * Setter for property EventType.
     */
    public void setEventType(int value) throws AsnException {
        // Only 0 through 4 are accepted. Anything else throws AsnException code 222 and keeps the
        // previous type. This is the only setter that actually throws.
        if ((value < 0) || (value >= 5)) {
            throw new AsnException(222, "Invalid EventType enumeration.");
        }

        eventType = value;
    }

    /**
     * Getter for property Enabled.
     */
    public boolean isEnabled() throws AsnException {
        return enabled;
    }

    /**
     * Getter for property Title.
     */
    public String getTitle() throws AsnException {
        return title;
    }

    /**
     * Getter for property Description.
     */
    public String getDescription() throws AsnException {
        return description;
    }

    /**
     * Getter for property Category.
     */
    public String getCategory() throws AsnException {
        return category;
    }

    /**
     * Getter for property Author.
     */
    public String getAuthor() throws AsnException {
        return author;
    }

    /**
     * Getter for property Version.
     */
    public String getVersion() throws AsnException {
        return version;
    }

    /**
     * Getter for property Source.
     */
    public String getSource() throws AsnException {
        return source;
    }

    /**
     * Getter for property Parameters.
     */
    public String getParameters() throws AsnException {
        return parameters;
    }

    /**
     * Getter for property Outputs.
     */
    public String getOutputs() throws AsnException {
        return outputs;
    }

    /**
     * Getter for property Returns.
     */
    public String getReturns() throws AsnException {
        return returns;
    }

    /**
     * Getter for property EventType.
     */
    public int getEventType() throws AsnException {
        return eventType;
    }

    /**
     * Splits the comma separated parameters into names and values at '='.
     */
    public void parseParameters() throws AsnException {
        // Each call replaces both vectors. They stay index-aligned, so values.get(i) belongs to
        // names.get(i).
        names = new java.util.Vector();
        values = new java.util.Vector();

        // StringTokenizer skips empty tokens, so "a,,b" yields two entries and an empty string
        // yields none. A null parameters string throws NullPointerException.
        java.util.StringTokenizer tk = new java.util.StringTokenizer(
                parameters, ",", false);

        while (tk.hasMoreTokens()) {
            String str = tk.nextToken();
            // indexOf finds the first '=', so "k=a=b" gives name "k" and value "a=b". A token
            // without '=' gets an empty value, and both sides are trimmed.
            int iPos = str.indexOf("=");

            if (iPos == -1) {
                names.add(str.trim());
                values.add("");
            } else {
                names.add(TextUtil.substring(str, 0, iPos).trim());
                values.add(TextUtil.substringFrom(str, iPos + 1).trim());
            }
        }
    }

    /**
     * Object.clone is shallow, so the copy shares the names and values vectors with this instance.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
