package AlriNor;

/**
 * Count function whose value comes from the row's own "count" field, not from counting the
 * expanded arguments.
 */
class CountFunction extends FunctionBase {
    /**
     * Constructs the count function given its parameters.
     * @param forClause The for clause of the function.
     * @param forModifier The for modifier of the function.
     * @param minArgCnt The minimum number of arguments accepted.
     * @param maxArgCnt The maximum number of arguments accepted.
     */
    public CountFunction(/*in*/ String forClause,
                         /*in*/ String forModifier,
                         /*in*/ int minArgCnt, /*in*/int maxArgCnt)
    {
        super(forClause, forModifier, minArgCnt, maxArgCnt);
    }

    /**
     * This method is called in order to evaluate the function in the context
     * of the current row.
     * @param curRow The current row to evaluate against.
     * @param collector The parent or parent's parent tag doing the
     *        caching.
     * @param expanded The expanded parameters passed to the function.
     * @param currentGroup The current group values.
     * @exception ServiceException Thrown if an error occures whilst evaluating
     *            the function.
     * @return The evaluated param.
     */
    @Override
    public String evaluate(/*in*/FeedEntry curRow,
                           /*in*/FunctionCall collector, /*in*/
                           String[] expanded, /*in*/String[] currentGroup)
        throws ServiceException
    {
        // The count is obtained from the row itself.
        String countVal = null;
        // A row with no count field, or an empty one, yields "0", so the result is never null or
        // empty. A present value is returned exactly as stored, without parsing or checking that
        // it is numeric.
        if (GdataUtils.isEmpty(curRow.getField("count"))) {
          countVal = "0";
        }
        else {
            countVal = curRow.getField("count");
        }
        return countVal;
    } // evaluate

    /**
     * This method returns true if the function is cacheable or false if it is not.
     * Caching means that a function is always guaranteed to evaluate to the
     * same value, irrespective of location in a report.
     * @return True if the function is cacheable, false otherwise.
     */
    @Override
    public boolean isCacheable() { return true; }

    /**
     * This method returns true if the function only operates on a single value
     * at one time. The Count function uses the counter value of a row,
     * therefore it requires only one value and returns true.
     * @return True if the function works on a single value, false otherwise.
     */
    @Override
    public boolean isSingleValued() { return true; }

} // CountFunction
