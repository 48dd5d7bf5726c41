/*
 * Returns null for every entry request and ignores both the context and the options.
 */
package AlriNor;

class NullEntryFactory implements EntryFactory {
    public FeedBuilder createEntry(ParserContext context, ParseOptions options) throws ServiceException {
        return null;
    }
}
