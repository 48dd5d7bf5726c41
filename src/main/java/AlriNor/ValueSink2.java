package AlriNor;

/**
 * This is a common interface used by controls which support setting and
 * removing values to and from themselves.
 */
interface ValueSink2 {
    /**
     * This method is implemented by controls in order to set their value at a
     * given index. For simple controls this might be 0, while for more complex
     * controls the implementor may be able to handle multiple entries.
     * @param index This is the index at which this value should be set.
     * @param value This is the value to set.
     */
    public void setValueAt(/*in*/ int index, /*in*/String value);

    /**
     * This method is implemented for the purpose of values that are attached to
     * the control but no longer needed, to be removed. The implementer does not
     * need to remove anything. An implementor can just ignore the request.
     * @param index The index of the value to remove. The implementer is
     * expected to remove the value at the index specified and shuffle all
     * following entries. If a single value control is implemented the
     * implementation could remove an existing value at the first position or do
     * nothing.
     */
    public void removeAt(/*in*/ int index);
}
