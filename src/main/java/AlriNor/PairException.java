package AlriNor;

/**
 * Exception thrown on pair errors.
 */
public class PairException extends ErrorBase {

    /**
     * Constructs a Pair exception given the args describing the error.
     *
     * @param description The error description.
     * @param args The arguments to substitute in the description.
     */
    public PairException(Object description, Object args) {
        // Always passes 9 as the third argument to ErrorBase.
        super(description, args, 9);
    }
}
