package AlriNor;

/**
 * A utility class for holding an array of integer and an array of objects
 * next to each other.
 */
class IndexedPairs
{
    private int[] intValues;
    private Object[] objectValues;

    /**
     * Class specific constructor sets an array of integers
     * and an array of objects to their initial values.
     *
     * @param intValues
     * @param objectValues
     */
    public IndexedPairs(int[] intValues, Object[] objectValues)
    {
        // Both arrays are stored as given, not copied, so the caller's later changes show through.
        // Nothing checks that the two arrays have the same length.
        this.intValues = intValues;
        this.objectValues = objectValues;
    }

    /**
     * Return the size of the object array.
     *
     * @return Returns the size of the object array.
     */
    public int size()
    {
        // The size comes from the object array only, so intAt can throw
        // ArrayIndexOutOfBoundsException below size() if intValues is shorter.
        return objectValues.length;
    }

    /**
     * Return an integer at the specified index within the array.
     *
     * @param index
     * @return Returns an integer
     */
    public int intAt(int index)
    {
        return intValues[index];
    }

    /**
     * Return an object at the specified index within the array.
     *
     * @param index
     * @return Returns an object
     */
    public Object objectAt(int index)
    {
        return objectValues[index];
    }
}
