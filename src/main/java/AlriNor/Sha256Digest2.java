package AlriNor;

/**
 * A SHA-256 digest.
 *
 */
public class Sha256Digest2 extends NamedHashFunction {
    /**
     * Creates a SHA-256 engine and places it in a known state.
     * @throws ProviderException
     */
    public Sha256Digest2() throws ProviderException {
        // No callback data is passed on.
        this(null);
    }

    /**
     * Creates a SHA-256 engine.
     *
     * @param ab_callback data passed on to the base engine.
     * @throws ProviderException
     */
    public Sha256Digest2(
            byte[] ab_callback)
                throws ProviderException
    {

        // Fixes the algorithm name to "SHA256". All hashing is done by NamedHashFunction.
        super("SHA256", ab_callback);
    }

}
