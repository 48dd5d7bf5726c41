package AlriNor;

/**
 * Abstract source of random bytes; subclasses fill the whole array passed in.
 */
public abstract class RandomNumberGenerator {
    /**
     * Fills an array with random values.
     *
     * @param data the array to populate with random values.
     */
    public abstract void nextBytes(byte[] data);
}
