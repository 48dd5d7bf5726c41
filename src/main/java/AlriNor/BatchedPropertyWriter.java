package AlriNor;

/**
 * Queues property values and writes them to a target on flush.
 */
class BatchedPropertyWriter {

    private PropertyTarget target = null;

    private Object owner = null;

    private int state = 0;

    private java.util.Vector pendingKeys = new java.util.Vector();

    private java.util.Vector pendingValues = new java.util.Vector();


    /**
     * Creates a batched property writer for the given target.
     * @param target The target object.
     * @param owner The object released after each flush.
     */
    BatchedPropertyWriter(PropertyTarget target, Object owner) {

        this.target = target;

        this.owner = owner;

    } // BatchedPropertyWriter()


    /**
     * Flushes any pending changes.
     */
    void flush() {

        // State 1 means at least one queue() call since the last flush; it is reset to 0 before
        // the queued values are written.
        int feed = state;

        state = 0;

        switch (feed) {
            case 0:
                break;
            case 1:
                // Keys and values are parallel lists of equal length, since queue() always adds to
                // both.
                for (int i = 0; i < pendingValues.size(); i++) {
                    target.setProperty(pendingKeys.get(i).toString(), pendingValues.get(i).toString());
                }
                pendingValues.clear();
                pendingKeys.clear();
                break;
            default:
                break;
        }

        // The owner is released on every flush, including one with nothing queued.
        ObjectPool.release(owner);

    } // flush()


    /**
     * Queues a property change.
     * @param name A property name.
     * @param value A value for the property.
     */
    void queue(String name, String value) {

        pendingKeys.add(name);
        pendingValues.add(value);

        state = 1;

    } // queue()


    /**
     * Returns true if the instance is idling; otherwise, returns false.
     */
    boolean isIdle() {
        return state == 0;
    }


}
