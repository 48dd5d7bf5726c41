package AlriNor;

/**
 * A number that is either a constant or a reference "@pN" to the N-th parameter.
 */
class ParamNumber extends Operand {

    private String source;
    int index;

    /**
     * Constructor 
     */
    public ParamNumber(int id, String source, int index){
        super(index);
        this.index = id;
        this.source = source;
    }

    /**
     * Gets the value for the parameter.
     *
     * @param parms The array of string values that can be used to get values
     * from.
     * @return The value as a double.
     */
    @Override
    protected Object evaluate(String parms[]) throws OperandException {

        try {
            // Any source without the "@p" prefix is a constant. An unparsable constant gives 0.
            if (!source.startsWith("@p")) {
                // we were told to return a constant value.
                return GdataUtils.parseDouble(source, 0D);
            }

            // get the number from the string.
            int k = GdataUtils.parseInt(source.substring(2), -1);
            // References are 1-based: "@p2" reads parms[1]. "@p0" or a non-numeric suffix leaves k
            // negative and ends in the exception below.
            k -= 1;
            if (parms != null && parms.length > 0 && k > -1) {
                return GdataUtils.parseDouble(parms[k], 0D);
            }

        } catch(Exception e) {}

        // Reached for bad references, empty parms, or any exception above, such as an index past
        // the end of parms.
        throw new OperandException(index, "Unable to convert the value [" + source +
            "] to double.");
    }

    @Override
    public int getIndex() {
        return index;
    }
}
