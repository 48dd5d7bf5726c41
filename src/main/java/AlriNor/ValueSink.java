package AlriNor;

/**
 * A receiver for data values.
 */
public interface ValueSink {

    /**
     * Adds a string value.
     * @param slot A slot identifier.
     * @param value A string value.
     */
    public void putString(int slot, String value);


    /**
     * Adds a numeric value.
     * @param value A numeric value.
     * @param fieldId A field identifier.
     */
    public void putNumber(long value, int fieldId);


}
