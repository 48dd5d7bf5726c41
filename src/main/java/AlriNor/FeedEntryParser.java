/*
 * Streams a batch-response feed into a SpreadsheetFeed through the reader's startElement, onText
 * and endElement callbacks. A state field tracks whether the current element is at feed level or
 * inside an entry. Feed-level id, updated and title text go into the feed info. Each childless
 * element inside an entry becomes an ElementNode item of an EntryRecord. When an entry closes, an
 * interrupted batch aborts with an exception and a failed status raises a warning; otherwise the
 * entry is appended to the feed's batch entries. The feed target must be set before any entry is
 * parsed.
 */
package AlriNor;

class FeedEntryParser extends XmlReader {

    private SpreadsheetFeed feedTarget = null;

    /**
     * Holds STATE_IDLE, STATE_FEED or STATE_ENTRY. The closing tag of any entry returns it to
     * idle, so feed-level id, updated or title elements that come after the first entry are not
     * recorded.
     */
    private int state;
    /**
     * Holds the text of the latest text run. It is cleared at every start tag, so an element
     * without text gets an empty string.
     */
    private String text;
    private EntryRecord currentEntry = null;

    /**
     * A nested start tag replaces this node and each end tag clears it, so only elements with no
     * child elements are added as entry items.
     */
    private XmlNode currentBatchRecord = null;

    private static int STATE_IDLE = 0;
    private static int STATE_FEED = 1;
    private static int STATE_ENTRY = 2;

    /**
     * These are reset at each entry start and read when the entry closes. reason keeps whichever
     * of batch:interrupted or a failed batch:status was seen last.
     */
    private boolean hasCellError = false;
    private boolean interrupted = false;
    private String reason;

    public FeedEntryParser(Object input, Object encoding, SpreadsheetFeed feedTarget) {
        super(input, encoding);
        this.feedTarget = feedTarget;
        initialize();
    }

    public FeedEntryParser(Object input, Object encoding) {
        super(input, encoding);
        initialize();
    }

    /**
     * Returns to idle and resets the base reader. The name checks in this class compare prefixed
     * names such as batch:status and gs:cell.
     */
    public void resetState() {
        this.state = STATE_IDLE;
        super.reset();
        setTrimText(false);
        setExpandNamespaces(false);
    }

    @Override
    public void startElement(String uri, String localName, String qName, boolean empty) {
        if (compareNames(localName, "feed") == 0) {
            state = STATE_FEED;
        }
        else if (compareNames(localName, "entry") == 0) {
            state = STATE_ENTRY;
            currentEntry = new EntryRecord();
            String id = getAttribute("etag");
            feedTarget.getBatchIds().add(id);

            hasCellError = false;
            interrupted = false;
        }
        this.text = "";

        if(state == STATE_ENTRY && compareNames(localName, "entry") != 0) {

            if(compareNames(localName, "batch:interrupted") == 0) {
                interrupted = true;
                reason = getAttribute("reason");
            }

            // Any status code other than 200 marks a cell error. The check runs on the start tag,
            // so it reads the code attribute, not the element text.
            if(compareNames(localName, "batch:status") == 0 && toInt(getAttribute("code")) != 200) {
                hasCellError = true;
                reason = getAttribute("reason");
            }

            currentBatchRecord = new ElementNode();
            currentBatchRecord.setText(localName);

            for(int idx = 0; idx < getAttributeCount(); idx++) {
                String attrname = getAttributeName(idx);
                String value = getAttributeValue(idx);

                currentBatchRecord.setAttribute(attrname, value);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName, boolean empty) {

        if (state == STATE_FEED) {
            if (compareNames(qName, "id") == 0) {
                feedTarget.getFeedInfo().setId(text);
            } else if (compareNames(qName, "updated") == 0) {
                feedTarget.getFeedInfo().setUpdated(text);
            } else if (compareNames(qName, "title") == 0) {
                feedTarget.getFeedInfo().setTitle(text);
            }
        }
        else if(state == STATE_ENTRY && compareNames(qName, "entry") != 0 && currentBatchRecord != null) {
            currentBatchRecord.setContent(text);
            currentEntry.getItems().add(currentBatchRecord);

            currentBatchRecord = null;
        }

        if(compareNames(qName, "feed") == 0 || compareNames(qName, "entry") == 0) {
            state = STATE_IDLE;
            if(compareNames(qName, "entry") == 0) {
                if(interrupted) {
                    // The message is built from the entry's title and content items plus the
                    // reason, and parsing stops with code 633, so this entry is never added to the
                    // batch entries.
                    String statusUrl = feedTarget.findFieldValue(currentEntry.getItems(), "title", "", "");
                    String title = feedTarget.findFieldValue(currentEntry.getItems(), "content", "", "");

                    String msg = statusUrl + ", " + title + "(" + reason + ")";
                    throw new CryptoException2(633, msg);
                }

                if(hasCellError) {
                    String row = feedTarget.findFieldAttribute(currentEntry.getItems(), "gs:cell", "", "", "row");
                    String col = feedTarget.findFieldAttribute(currentEntry.getItems(), "gs:cell", "", "", "col");
                    String batchId = feedTarget.findFieldValue(currentEntry.getItems(), "batch:id", "", "");

                    // Example: row 2, col 5, batch id A1 and reason "Invalid value" give "Batch
                    // operation cell error. Row: 2, Column: 5. Batch id: A1. Reason: Invalid
                    // value.". Row/column or batch id parts with empty values are left out.
                    String msg = "Batch operation cell error. ";
                    if(lengthOf(row) > 0 && lengthOf(col) > 0) {
                        msg += "Row: " + row + ", Column: " + col + ". ";
                    }
                    if(lengthOf(batchId) > 0) {
                        msg += "Batch id: " + batchId + ". ";
                    }
                    msg += "Reason: " + reason;
                    if(!msg.endsWith(".")) {
                        msg += ".";
                    }

                    fireWarning(633, msg);

                    hasCellError = false;
                }

                // A fresh record that shares the collected item list is stored, and currentEntry
                // stays null until the next entry starts.
                EntryRecord record = new EntryRecord();
                record.setItems(currentEntry.getItems());
                feedTarget.getBatchEntries().add(record);
                currentEntry = null;
            }
        }
    }

    @Override
    public void processText(String uri, StringBuffer buf) {
        // Replaces the buffer contents in place with TextBuffer's output for the same text.
        TextBuffer tb = new TextBuffer();
        tb.setInput(buf.toString());
        buf.setLength(0);
        buf.append(tb.getOutput());
    }

    @Override
    public void onText(String data) {
        this.text = data;
    }
}
