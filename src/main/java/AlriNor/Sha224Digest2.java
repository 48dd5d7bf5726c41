package AlriNor;

/**
 * Fixes the algorithm name to "SHA224". All hashing is done by NamedHashFunction.
 */
public class Sha224Digest2 extends NamedHashFunction {
    /**
     * Creates a SHA-224 engine and places it in a known state.
     * @throws ProviderException
     */
    public Sha224Digest2() throws ProviderException {
        // No callback data is passed on.
        this(null);
    }

    /**
     * Creates a SHA-224 engine.
     *
     * @param ab_callback data passed on to the base engine.
     * @throws ProviderException
     */
    public Sha224Digest2(
            byte[] ab_callback)
                throws ProviderException
    {

        super("SHA224", ab_callback);
    }

}
