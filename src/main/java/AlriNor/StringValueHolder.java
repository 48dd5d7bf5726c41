package AlriNor;

/**
 * A holder for a string value.
 */
class StringValueHolder extends ParsedObject implements ValueHolder {
	/**
	 * Holds null until setValue is called.
	 */
	public String value = null;
	
	/**
	 * Constructor
	 * @param objParser parser used to parse tags and values
	 */
	public StringValueHolder(Parser objParser) throws Exception {
		super(objParser);
	}
	
	/**
	 * Get the string value
	 * @return the value
	 */
	public String getValue() {
		return this.value;
	}
	
	/**
	 * Set the string value
	 * @param value the value
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Indicate whether the value is present
	 * @return true if the value is present
	 */
	public boolean isPresent() {
		// Always reports the value as present, even when it is null.
		return true;
	}

}
