/*
 * Lets a caller browse spreadsheets, their worksheets, list rows and cells through the inherited
 * feed client, and send cell updates one at a time or in batches. Each fetch method sets FeedType,
 * which tells processEntry which listener callback to raise for every parsed entry. It then points
 * the URL at a link taken from the selected stored record and usually restores the old URL
 * afterwards. Spreadsheet and worksheet entries are copied into ListFeedData and WorksheetFeedData
 * behind a placeholder in slot 0, so SpreadsheetIndex and WorksheetIndex are one-based and 0 means
 * nothing is selected. InBatchRequest switches the entry and cell accessors between the inherited
 * current entry and BatchEntryList, which BatchFeedHandler fills from batch responses. The usual
 * order is fetchSpreadsheetList, setSpreadsheetIndex, fetchRowFeed, setWorksheetIndex, then a
 * list, cell or batch call.
 */
package AlriNor;

import java.util.Vector;

public class SpreadsheetFeed extends FeedBase
{
    /**
     * Builds the feed over the base class and puts the batch, index and display state into its
     * empty starting form. The event sink becomes the listener only when it implements
     * FeedListener; otherwise every forwarding method below does nothing.
     */
    public SpreadsheetFeed(Object EventSink, Object Parent)
    {
        super(EventSink, Parent);

        if (EventSink instanceof FeedListener)
        {
            FeedListener = (FeedListener)EventSink;
        }

        // The batch parser must exist before ResetFeedData runs, because the reset calls
        // BatchFeedHandler.reset() and the field starts out null.
        BatchFeedHandler = new FeedEntryParser(null, Parent, this);
        EnableBatchRequests = false;
        // The value -1 marks each part of the batch cell range as unset, and submitBatchQuery
        // refuses to build a request until all four parts are given.
        BatchCellColumn = -1;
        BatchCellRow = -1;
        BatchCellColCount = -1;
        BatchCellRowCount = -1;

        // A FeedException from the reset is caught and dropped, so construction does not fail
        // because of it.
        try
        {
            ResetFeedData();
        }
        catch (FeedException e)
        {
        }
    }

    /**
     * Counts what the entry selectors walk over. That is the inherited entries of the last fetched
     * feed, or the parsed batch entries while batch mode is on. setBatchEnabled and
     * setRowHeadersAndUpdate size their work by this count.
     */
    public int getBatchEntryCount()
    {
        if (!InBatchRequest)
        {
            return countEntries();
        }
        else
        {
            return BatchEntryList.size();
        }
    }

    /**
     * Takes the raw "updated" text from the inherited current entry, or in batch mode from batch
     * entry EntryIndex, which gives an empty string when the index is past the end. formatDate
     * then writes the result into EntryUpdated, whose text is returned.
     */
    public String getEntryUpdated()
    {
        String vUpdated = null;

        if (!InBatchRequest)
        {
            vUpdated = getEntryValue("updated", null, null);
        }
        else
        {
            vUpdated = getFieldValue(BatchEntryList, EntryIndex, "updated", null, null);
        }

        formatDate(EntryUpdated, vUpdated);

        return EntryUpdated.getText();
    }

    public void setEntryUpdated(String value)
    {
        if (!InBatchRequest)
        {
            setEntryValue("updated", null, null, value);
        }
        else
        {
            setFieldValue(BatchEntryList, EntryIndex, "updated", null, null, value);
        }
    }

    /**
     * Outside batch mode the id is the current entry's ETag. In batch mode it comes from
     * BatchIdList at EntryIndex, a list that is emptied before each batch request is sent.
     */
    public String getBatchId()
    {
        if (!InBatchRequest)
        {
            return getEntryETag();
        }
        else
        {
            return BatchIdList.get(EntryIndex);
        }
    }

    public void setBatchId(String value)
    {
        if (!InBatchRequest)
        {
            setEntryETag(value);
        }
        else
        {
            BatchIdList.set(EntryIndex, value);
        }
    }

    public int getEntryIndex()
    {
        return EntryIndex;
    }

    public void selectEntry(int value)
    {
        selectEntryIndex(value, false);
    }

    /**
     * EntryIndex is set first so that the batch-mode reads inside loadCellFromEntry see the new
     * entry. Only outside batch mode is the inherited entry loaded, but in both modes CellValue is
     * rebuilt from the newly selected entry.
     */
    public void selectEntryIndex(int value, boolean selectEntryLink)
    {
        EntryIndex = value;

        if (!InBatchRequest)
        {
            loadEntry(value, selectEntryLink);
        }

        loadCellFromEntry();
    }

    /**
     * Enabling starts a fresh set of prepared update texts, one slot per entry, so
     * submitCellUpdate can store each entry's XML at its own index. Disabling only clears the flag
     * and leaves the stored texts for buildBatchFeedXml.
     */
    public void setBatchEnabled(boolean value)
    {
        EnableBatchRequests = value;

        if (EnableBatchRequests)
        {
        BatchResponses.clear();

        BatchResponses.setSize(getBatchEntryCount());
        }
    }

    /**
     * The batch range setters store their values without checks; -1 leaves a part unset.
     */
    public void setBatchColumn(int value)
    {
        BatchCellColumn = value;
    }

    public int getBatchColumn()
    {
        return BatchCellColumn;
    }

    public void setBatchRow(int value)
    {
        BatchCellRow = value;
    }

    public int getBatchRow()
    {
        return BatchCellRow;
    }

    public void setBatchColumnCount(int value)
    {
        BatchCellColCount = value;
    }

    public int getBatchColumnCount()
    {
        return BatchCellColCount;
    }

    public void setBatchRowCount(int value)
    {
        BatchCellRowCount = value;
    }

    public int getBatchRowCount()
    {
        return BatchCellRowCount;
    }

    /**
     * Non-empty text turns batch mode on, empties BatchEntryList and resets the batch parser
     * before handing the text to it. Empty text is only stored.
     */
    public void setWorksheetUrl(String value)
    {
        WorksheetUrl.setText(value);

        if (WorksheetUrl.length() > 0)
        {
            InBatchRequest = true;
            BatchEntryList.clear();
            BatchFeedHandler.reset();
            BatchFeedHandler.parse(WorksheetUrl.getText());
        }
    }

    public String getWorksheetUrl()
    {
        return WorksheetUrl.getText();
    }

    public int getEntryCount()
    {
        return countEntries();
    }

    /**
     * Reads "updated" from the inherited current entry whatever the batch mode is, and formats it
     * into FeedUpdated.
     */
    public String getFeedUpdated()
    {
        String vUpdated = getEntryValue("updated", null, null);
        formatDate(FeedUpdated, vUpdated);

        return FeedUpdated.getText();
    }

    public void setFeedUpdated(String value)
    {
        setEntryValue("updated", null, null, value);
    }

    /**
     * The feed id and the non-batch entry id share one storage place, the current entry's ETag.
     */
    public String getFeedId()
    {
        return getEntryETag();
    }

    public void setFeedId(String value)
    {
        setEntryETag(value);
    }

    public int getTotalEntries()
    {
        return totalResults();
    }

    public void selectFeedEntry(int value)
    {
        reselectFeedEntry(value, false);
    }

    /**
     * After the entry is loaded, CustomFields is rebuilt from its gsx fields, so getCustomFields
     * matches the newly selected entry.
     */
    public void reselectFeedEntry(int value, boolean selectEntryLink)
    {
        loadEntry(value, selectEntryLink);
        loadCustomFields();
    }

    /**
     * Name and email are child values of the author field in the selected spreadsheet record. Both
     * are empty strings when SpreadsheetIndex is past the stored records, and formatNameAndEmail
     * joins them into Author.
     */
    public String getAuthor()
    {
        String name = getNamedAttribute(ListFeedData, SpreadsheetIndex, "author", null, null, "name");
        String email = getNamedAttribute(ListFeedData, SpreadsheetIndex, "author", null, null, "email");

        formatNameAndEmail(name, email, Author);

        return Author.getText();
    }

    /**
     * setNameAndEmail splits the text according to NameAndEmailFormat. The empty string is passed
     * to qualifyName in place of a namespace prefix.
     */
    public void setAuthor(String value)
    {
        setNameAndEmail(ListFeedData, SpreadsheetIndex, "", "author", value);
    }

    /**
     * Slot 0 of ListFeedData is a placeholder, so after fetchSpreadsheetList this equals the
     * number of spreadsheets loaded. It is -1 after a reset has emptied the list.
     */
    public int getLastEntryIndex()
    {
        return ListFeedData.size() - 1;
    }

    /**
     * Reads "updated" of the selected spreadsheet record and formats it into ListUpdated, the same
     * buffer processEntry fills for spreadsheet entries.
     */
    public String getListUpdated()
    {
        String vUpdated = getFieldValue(ListFeedData, SpreadsheetIndex, "updated", null, null);
        formatDate(ListUpdated, vUpdated);

        return ListUpdated.getText();
    }

    public void setListUpdated(String value)
    {
        setFieldValue(ListFeedData, SpreadsheetIndex, "updated", null, null, value);
    }

    /**
     * SpreadsheetIdList runs parallel to ListFeedData, holding each record's ETag at the same
     * one-based index and an empty string in slot 0.
     */
    public String getListId()
    {
        return SpreadsheetIdList.get(SpreadsheetIndex);
    }

    public void setListId(String value)
    {
        SpreadsheetIdList.set(SpreadsheetIndex, value);
    }

    /**
     * Gives back the zero-based number that setSpreadsheetIndex accepted, or -1 when nothing is
     * selected.
     */
    public int getPreviousSpreadsheetIndex()
    {
        return SpreadsheetIndex - 1;
    }

    /**
     * Maps a zero-based spreadsheet number to its one-based slot. With three spreadsheets loaded,
     * ListFeedData has four slots and getLastEntryIndex is 3. So setSpreadsheetIndex(2) stores 3,
     * while 3 or -1 store 0, the no-selection value that the fetch methods reject.
     */
    public void setSpreadsheetIndex(int value)
    {
        if (value > -1 && value < getLastEntryIndex())
        {
            SpreadsheetIndex = value + 1;
        }
        else
        {
            SpreadsheetIndex = -1 + 1;
        }
    }

    public String getListTitle()
    {
        return getFieldValue(ListFeedData, SpreadsheetIndex, "title", null, null);
    }

    public void setListTitle(String value)
    {
        setFieldValue(ListFeedData, SpreadsheetIndex, "title", null, null, value);
    }

    /**
     * Reads the text of the namespace-qualified colCount element of the selected worksheet record
     * and converts it with parseNumber.
     */
    public int getColumnCount()
    {
        TextBuffer tmpName;
        String tmpStr;

        tmpName = new TextBuffer();
        qualifyName(GsNamespacePrefix.getText(), "colCount", tmpName);
        tmpStr = getFieldValue(WorksheetFeedData, WorksheetIndex, tmpName.getText(), null, null);

        return parseNumber(tmpStr);
    }

    /**
     * The number is written as text. setFieldValue appends a colCount field to the record when it
     * has none.
     */
    public void setColumnCount(int value)
    {
        TextBuffer tmpName;
        TextBuffer tmpStr;

        tmpName = new TextBuffer();
        tmpStr = new TextBuffer();

        qualifyName(GsNamespacePrefix.getText(), "colCount", tmpName);
        tmpStr.appendInt(value);
        setFieldValue(WorksheetFeedData, WorksheetIndex, tmpName.getText(), null, null, tmpStr.getText());
    }

    /**
     * Uses the same placeholder layout as getLastEntryIndex, here for worksheet records; it is -1
     * while WorksheetFeedData is empty.
     */
    public int getLastWorksheetIndex()
    {
        return WorksheetFeedData.size() - 1;
    }

    public String getWorksheetUpdated()
    {
        String vUpdated = getFieldValue(WorksheetFeedData, WorksheetIndex, "updated", null, null);
        formatDate(WorksheetUpdated, vUpdated);

        return WorksheetUpdated.getText();
    }

    public void setWorksheetUpdated(String value)
    {
        setFieldValue(WorksheetFeedData, WorksheetIndex, "updated", null, null, value);
    }

    /**
     * WorksheetIdList runs parallel to WorksheetFeedData, with each record's ETag at the same
     * one-based index.
     */
    public String getWorksheetId()
    {
        return WorksheetIdList.get(WorksheetIndex);
    }

    public void setWorksheetId(String value)
    {
        WorksheetIdList.set(WorksheetIndex, value);
    }

    /**
     * Gives back the zero-based worksheet number, or -1 when WorksheetIndex is 0.
     */
    public int getPreviousWorksheetIndex()
    {
        return WorksheetIndex - 1;
    }

    /**
     * With two worksheets loaded, getLastWorksheetIndex is 2. So setWorksheetIndex(1) stores 2,
     * and setWorksheetIndex(2) stores 0, meaning no worksheet is selected.
     */
    public void setWorksheetIndex(int value)
    {
        if (value > -1 && value < getLastWorksheetIndex())
        {
            WorksheetIndex = value + 1;
        }
        else
        {
            WorksheetIndex = -1 + 1;
        }
    }

    /**
     * Reads the gs-qualified rowCount element of the selected worksheet record, in the same way
     * getColumnCount reads colCount.
     */
    public int getRowCount()
    {
        TextBuffer tmpName;
        String tmpStr;

        tmpName = new TextBuffer();
        qualifyName(GsNamespacePrefix.getText(), "rowCount", tmpName);
        tmpStr = getFieldValue(WorksheetFeedData, WorksheetIndex, tmpName.getText(), null, null);

        return parseNumber(tmpStr);
    }

    /**
     * Writes the row count as text and creates the rowCount field when the record lacks one.
     */
    public void setRowCount(int value)
    {
        TextBuffer tmpName;
        TextBuffer tmpStr;

        tmpName = new TextBuffer();
        tmpStr = new TextBuffer();

        qualifyName(GsNamespacePrefix.getText(), "rowCount", tmpName);
        tmpStr.appendInt(value);
        setFieldValue(WorksheetFeedData, WorksheetIndex, tmpName.getText(), null, null, tmpStr.getText());
    }

    public String getWorksheetTitle()
    {
        return getFieldValue(WorksheetFeedData, WorksheetIndex, "title", null, null);
    }

    public void setWorksheetTitle(String value)
    {
        setFieldValue(WorksheetFeedData, WorksheetIndex, "title", null, null, value);
    }

    /**
     * The cell value is held by reference. Edits made to the returned object reach
     * storeCellToEntry on the next submitCellUpdate.
     */
    public CellValue getCellValue()
    {
        return CellValue;
    }

    public void setCellValue(CellValue value)
    {
        CellValue = value;
    }

    /**
     * Returns the field list of the selected worksheet record, or a new empty Vector when
     * WorksheetIndex is outside the stored records.
     */
    public Vector getCurrentRowFields()
    {
        if (WorksheetIndex >= 0 && WorksheetIndex < WorksheetFeedData.size())
        {
            return ((EntryRecord)WorksheetFeedData.get(WorksheetIndex)).getFields();
        }
        else
        {
            return new Vector();
        }
    }

    /**
     * Both accessors return the field list of the inherited current entry.
     */
    public Vector getFeedEntries()
    {
        return getEntryFields();
    }

    public Vector getFeedList()
    {
        return getEntryFields();
    }

    public Vector getCustomFields()
    {
        return CustomFields;
    }

    /**
     * Works like getCurrentRowFields, but for the selected spreadsheet record.
     */
    public Vector getListFields()
    {
        if (SpreadsheetIndex >= 0 && SpreadsheetIndex < ListFeedData.size())
        {
            return ((EntryRecord)ListFeedData.get(SpreadsheetIndex)).getFields();
        }
        else
        {
            return new Vector();
        }
    }

    public Vector getBatchEntries()
    {
        return BatchEntryList;
    }

    public StringList getBatchIds()
    {
        return BatchIdList;
    }

    /**
     * Each notify method forwards one parsed entry to the listener's matching callback and does
     * nothing when no listener is set. processEntry chooses which method to call from FeedType.
     */
    public void notifyCellUpdate(String Id, String Title, String Updated, int Row, int Col, String InputValue, String NumericValue)
    {
        if (FeedListener != null)
        {
            FeedListener.onCellEntry(Id, Title, Updated, Row, Col, InputValue, NumericValue);
        }
    }

    public void notifyFeedEntry(String Id, String Title, String Link, String Desctiption)
    {
        if (FeedListener != null)
        {
            FeedListener.onListEntry(Id, Title, Link, Desctiption);
        }
    }

    /**
     * Reports a spreadsheet entry through onSpreadsheetEntry; processEntry passes the formatted
     * author text as the last argument.
     */
    public void notifyEntryUpdate(String Id, String Url, String Updated, String Title, String EntryCount)
    {
        if (FeedListener != null)
        {
            FeedListener.onSpreadsheetEntry(Id, Url, Updated, Title, EntryCount);
        }
    }

    /**
     * Reports a worksheet entry through onWorksheetEntry, together with its parsed row and column
     * counts.
     */
    public void notifyCell(String Id, String Url, String Updated, String Title, int RowCount, int ColumnCount)
    {
        if (FeedListener != null)
        {
            FeedListener.onWorksheetEntry(Id, Url, Updated, Title, RowCount, ColumnCount);
        }
    }

    /**
     * The on* overrides pass the base class's parser, connection and transfer events to the
     * listener unchanged whenever one is set.
     */
    @Override
    public void onNotification(int Position, int State, String TagName, boolean Flag, String PropName, String PropValue, int ExceptionCode, String ExceptionCondition, String Description)
    {
        if (FeedListener != null)
        {
            FeedListener.onNotification(Position, State, TagName, Flag, PropName, PropValue, ExceptionCode, ExceptionCondition, Description);
        }
    }

    @Override
    public void onConnected(int StatusCode, String Description)
    {
        if (FeedListener != null)
        {
            FeedListener.onConnected(StatusCode, Description);
        }
    }

    /**
     * The base class handles the disconnect before the listener is told about it.
     */
    @Override
    public void onDisconnected(int StatusCode, String Description)
    {   
        super.onDisconnected(StatusCode, Description);

        if (FeedListener != null)
        {
            FeedListener.onDisconnected(StatusCode, Description);
        }
    }

    @Override
    public void onStartTransfer(int Direction)
    {
        if (FeedListener != null)
        {
            FeedListener.onStartTransfer(Direction);
        }
    }

    @Override
    public void onError(int ErrorCode, String Description)
    {
        if (FeedListener != null)
        {
            FeedListener.onError(ErrorCode, Description);
        }
    }

    @Override
    public void onHeader(String Field, String Value)
    {
        if (FeedListener != null)
        {
            FeedListener.onHeader(Field, Value);
        }
    }

    @Override
    public void onSetCookie(String Name, String Value, String Expires, String Domain, String Path, boolean Secure)
    {
        if (FeedListener != null)
        {
            FeedListener.onSetCookie(Name, Value, Expires, Domain, Path, Secure);
        }
    }

    @Override
    public void onEndTransfer(int Direction)
    {
        if (FeedListener != null)
        {
            FeedListener.onEndTransfer(Direction);
        }
    }

    @Override
    public void onStatus(String Version, int StatusCode, String Description)
    {
        if (FeedListener != null)
        {
            FeedListener.onStatus(Version, StatusCode, Description);
        }
    }

    @Override
    public void onTransfer(int Position, long Length, byte[] DataPointer)
    {
        // The listener also receives a completion percentage, computed from Length by the progress
        // tracker that Position indexes.
        if (FeedListener != null)
        {
            FeedListener.onTransfer(Position, Length, transferProgress[Position].percentDone(Length), DataPointer);
        }

        // Incoming data of a batch request is fed to the batch response parser.
        if ((InBatchRequest) && (Position == 1))
        {
            BatchFeedHandler.parse(BinaryUtils.bytesToString(DataPointer));
        }
    }

    /**
     * Uses the current worksheet entry to access its list feed.
     * A worksheet must be selected with setWorksheetIndex first.
     */
    public void fetchListFeedFromWorksheet()
    {
        // Slot 0 of WorksheetFeedData is the placeholder, so 0 here means no worksheet is
        // selected. The message says -1 because that is what getPreviousWorksheetIndex reports in
        // this state.
        if (WorksheetIndex == 0)
        {
            throw new FeedException(608, "WorksheetIndex must not be -1.");
        }

        // FeedType 2 makes processEntry report each parsed entry as a list row through
        // onListEntry.
        FeedType = 2;

        // The URL is repointed at the list feed only for this fetch and then put back, so later
        // calls start from the earlier URL.
        String SaveUrl = getUrl();
        // The address comes from the link whose rel names the list feed. When that link is
        // missing, the src attribute of the feed-typed content element is used instead.
        String feeduri = getFieldAttribute(WorksheetFeedData, WorksheetIndex, "link", "rel", "http://schemas.google.com/spreadsheets/2006#listfeed", "href");
        if (textLength(feeduri) == 0)
        {
            feeduri = getFieldAttribute(WorksheetFeedData, WorksheetIndex, "content", "type", "application/atom+xml;type=feed", "src");
        }

        InBatchRequest = false;
        setUrl(feeduri);
        // The current CustomFields are written into the current entry as gsx fields before the
        // fetch.
        storeCustomFields();
        setServiceName("wise");

        fetchFeed();

        setUrl(SaveUrl);
    }

    /**
     * Uses the current spreadsheet entry to download worksheet entries.
     * A spreadsheet must be selected with setSpreadsheetIndex first.
     */
    public void fetchWorksheetFeed()
    {
        // Slot 0 of ListFeedData is the placeholder, so 0 means no spreadsheet is selected.
        if (SpreadsheetIndex == 0)
        {
            throw new FeedException(609, "SpreadsheetIndex must not be -1.");
        }

        FeedType = 1;

        String SaveUrl = getUrl();
        // The worksheet feed address is the src attribute of the selected spreadsheet's content
        // element.
        String feeduri = getFieldAttribute(ListFeedData, SpreadsheetIndex, "content", null, null, "src");

        InBatchRequest = false;
        // copyRowFields indexes WorksheetFeedData directly, so it runs only when WorksheetIndex
        // lies inside the stored records. After a reset the list is empty and the copy is skipped.
        if (WorksheetIndex < WorksheetFeedData.size())
        {
            copyRowFields();
        }
        setUrl(feeduri);
        setServiceName("wise");

        // The parsed worksheets are reported through processEntry, but this method does not copy
        // them into WorksheetFeedData the way fetchRowFeed does.
        fetchFeed();

        setUrl(SaveUrl);
    }

    /**
     * Stores the custom fields into the current entry and reloads it.
     */
    public void reloadListFeed()
    {
        // FeedType 2 makes the reloaded entry be reported as a list row.
        FeedType = 2;
        InBatchRequest = false;

        storeCustomFields();
        setServiceName("wise");
        reloadEntry();
    }

    /**
     * Copies the selected worksheet's fields into the current entry and reloads it.
     */
    public void reloadRowFeed()
    {
        // FeedType 1 makes the reloaded entry be reported as a worksheet.
        FeedType = 1;
        InBatchRequest = false;

        copyRowFields();
        setServiceName("wise");
        reloadEntry();
    }

    /**
     * Uses the current worksheet entry to access the cell feed.
     * A worksheet must be selected with setWorksheetIndex first.
     */
    public void fetchCellFeed()
    {
        if (WorksheetIndex == 0)
        {
            throw new FeedException(608, "WorksheetIndex must not be -1.");
        }

        FeedType = 3;

        String SaveUrl = getUrl();
        // The cells feed address comes from the link whose rel names the cells feed; this method
        // has no content-element fallback.
        String feeduri = getFieldAttribute(WorksheetFeedData, WorksheetIndex, "link", "rel", "http://schemas.google.com/spreadsheets/2006#cellsfeed", "href");

        InBatchRequest = false;
        setUrl(feeduri);
        setServiceName("wise");

        // FeedType 3 makes processEntry raise onCellEntry for each parsed cell.
        queryFeed();

        setUrl(SaveUrl);
    }

    /**
     * Queries the list feed of the current worksheet.
     * A worksheet must be selected with setWorksheetIndex first.
     */
    public void fetchCellsViaListFeed()
    {
        //Before we start, make sure a worksheet is chosen.
           if (WorksheetIndex == 0)
        {
            throw new FeedException(608, "WorksheetIndex must not be -1.");
           }

        // Although the method is about cells, FeedType 2 reports each result as a list row whose
        // gsx fields are joined into the description.
        FeedType = 2;
        
        //Gather the list feed.
        String SaveUrl = getUrl();
        String feeduri = getFieldAttribute(WorksheetFeedData, WorksheetIndex, "link", "rel", "http://schemas.google.com/spreadsheets/2006#listfeed", "href");
        
        InBatchRequest = false;
        if (textLength(feeduri) == 0)
        {
            feeduri = getFieldAttribute(WorksheetFeedData, WorksheetIndex, "content", "type", "application/atom+xml;type=feed", "src");
        }
        setUrl(feeduri);
        setServiceName("wise");
        
        queryFeed();

        setUrl(SaveUrl);
    }

    public void fetchSpreadsheetList()
    {
        // FeedType 0 makes processEntry report each entry as a spreadsheet. The fixed list address
        // replaces the URL and is not restored afterwards.
        FeedType = 0;
        InBatchRequest = false;

        setServiceName("wise");
        setUrl("https://spreadsheets.google.com/feeds/spreadsheets/private/full");

        queryFeed();

        // The parsed entries are copied, one-based, into ListFeedData and SpreadsheetIdList, which
        // setSpreadsheetIndex and the later fetch methods read.
        loadSpreadsheetIds();
    }

    /**
     * Uses the current spreadsheet entry to load its worksheet list.
     * A spreadsheet must be selected with setSpreadsheetIndex first.
     */
    public void fetchRowFeed()
    {
        if (SpreadsheetIndex == 0)
        {
            throw new FeedException(609, "SpreadsheetIndex must not be -1.");
        }

        // FeedType 1 makes processEntry report each entry as a worksheet through onWorksheetEntry.
        FeedType = 1;

        String SaveUrl = getUrl();
        String feeduri = getFieldAttribute(ListFeedData, SpreadsheetIndex, "content", null, null, "src");

        InBatchRequest = false;
        setUrl(feeduri);
        setServiceName("wise");

        queryFeed();

        // The worksheets are stored in WorksheetFeedData and WorksheetIdList before the URL is
        // restored. setWorksheetIndex and the cell, list and batch calls depend on these lists.
        loadWorksheetIds();

        setUrl(SaveUrl);
    }

    public void submitCellUpdate()
    {
        FeedType = 3;

        // The edited CellValue is first written back into the entry it came from, which in batch
        // mode is the batch entry at EntryIndex.
        storeCellToEntry();
        setServiceName("wise");

        // With batch requests enabled nothing is sent here. An update entry for the current batch
        // entry is rendered and kept in BatchResponses at its index until submitBatchUpdate sends
        // all of them. writeEntryXml reads BatchEntryList at EntryIndex, so batch entries must
        // already be loaded.
        if (EnableBatchRequests)
        {
            TextBuffer PostData = new TextBuffer();

            writeEntryXml(PostData, false);

            BatchResponses.set(getEntryIndex(), PostData.getText());
        }
        else
        {
            // Without batching, batch mode is left and the current entry is sent as a single
            // update.
            InBatchRequest = false;

            updateEntry();
        }
    }

    public void submitListUpdate()
    {
        FeedType = 2;
        InBatchRequest = false;

        // The custom column values are written into the entry as gsx fields before it is sent.
        storeCustomFields();
        setServiceName("wise");

        updateEntry();
    }

    public void submitRowUpdate()
    {
        FeedType = 1;
        InBatchRequest = false;

        // The selected worksheet record, with its ETag, becomes the entry that is sent.
        copyRowFields();
        setServiceName("wise");

        updateEntry();
    }

    /**
     * Queries the cells of the batch range of the current worksheet in one batch request.
     */
    public void submitBatchQuery()
    {
        FeedType = 3;

        // All four range values must have been set. For example, row 2, column 3, row count 1 and
        // column count 2 passes the check; any part still at -1 throws error 632.
        if ((BatchCellRowCount == -1) || (BatchCellColCount == -1) || (BatchCellRow == -1) || (BatchCellColumn == -1))
        {
            throw new FeedException(632, "Please set these variables: BatchCellColumn, BatchCellRow, BatchCellColumnCount, BatchCellRowCount.");
        }

        TextBuffer PostData = new TextBuffer();
        TextBuffer Url = new TextBuffer();
        TextBuffer OldUrl = new TextBuffer();

        // The selected worksheet's cells feed link serves as the feed id, as the base of every
        // cell id and as the base of the batch address.
        Url.setText(getFieldAttribute(WorksheetFeedData, WorksheetIndex, "link", "rel", "http://schemas.google.com/spreadsheets/2006#cellsfeed", "href"));
        OldUrl.setText(Url.getText());

        if (Url.length() <= 0)
        {
            throw new FeedException(601, "Can't get current worksheet update URL, check WorksheetIndex property.");
        }

        // The batch address is the cells feed address plus "/batch", with the slash added only
        // when it is missing.
        if (!Url.endsWith("/"))
        {
            Url.append("/");
        }

        Url.append("batch");

        setServiceName("wise");

        requestState = 0;

        PostData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
        PostData.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:batch=\"http://schemas.google.com/gdata/batch\" xmlns:gs=\"http://schemas.google.com/spreadsheets/2006\">\r\n");

        PostData.append("<id>");
        PostData.append(OldUrl.getText());
        PostData.append("</id>\r\n");

        // Builds one query entry per cell, row by row. With row 2, column 3, one row and two
        // columns, this gives R2C3 and R2C4. Each has the id and edit link "<cells feed>/R2C3",
        // and a gs:cell element with col 3 and row 2.
        for (int r = 0; r < BatchCellRowCount; r++)
        {
            int TargetRow = BatchCellRow + r;

            for (int c = 0; c < BatchCellColCount; c++)
            {
                int TargetCol = BatchCellColumn + c;

                TextBuffer seq = new TextBuffer();

                TextBuffer subid = new TextBuffer();

                seq.append("R");
                seq.appendInt(TargetRow);
                seq.append("C");
                seq.appendInt(TargetCol);

                subid.append(OldUrl.getText());
                if (!subid.endsWith("/"))
                {
                    subid.append("/");
                }
                subid.append(seq.getText());

                PostData.append("<entry>\r\n");
                PostData.append("<batch:id>");
                PostData.append(seq.getText());
                PostData.append("</batch:id>\r\n");
                PostData.append("<batch:operation type=\"query\" />\r\n");
                PostData.append("<id>");
                PostData.append(subid.getText());
                PostData.append("</id>\r\n");
                PostData.append("<link rel=\"edit\" type=\"application/atom+xml\" href=\"");
                PostData.append(subid.getText());
                PostData.append("\" />\r\n");
                PostData.append("<gs:cell col=\"");
                PostData.appendInt(TargetCol);
                PostData.append("\" row=\"");
                PostData.appendInt(TargetRow);
                PostData.append("\" />\r\n");
                PostData.append("</entry>\r\n");
            }
        }

        // The entry ETag is "*" only while sendRequest runs; it is then restored from saveId, so
        // the current entry keeps its own value.
        TextBuffer saveId = new TextBuffer();
        saveId.setText(getEntryETag());

        PostData.append("</feed>\r\n");

        setEntryETag("*");

        // Batch state is cleared and batch mode switched on before sending, so the response data
        // that onTransfer passes on at Position 1 goes into a fresh parse.
        InBatchRequest = true;
        BatchIdList.clear();
        BatchEntryList.clear();
        BatchFeedHandler.reset();

    sendRequest(Url.getText(), 4, 2, PostData.getBytes(), PostData.length(), false);

    setEntryETag(saveId.getText());

        // readResponse is given WorksheetUrl, the same buffer that getWorksheetUrl and the
        // BatchResponseXML property expose.
        readResponse(WorksheetUrl);
    }

    /**
     * Sends the batch entries of the current worksheet back in one batch update request.
     */
    public void submitBatchUpdate()
    {
        FeedType = 3;

        TextBuffer PostData = new TextBuffer();
        TextBuffer Url = new TextBuffer();

        Url.setText(getFieldAttribute(WorksheetFeedData, WorksheetIndex, "link", "rel", "http://schemas.google.com/spreadsheets/2006#cellsfeed", "href"));

        if (Url.length() <= 0)
        {
            throw new FeedException(601, "Can't get current worksheet update URL, check WorksheetIndex property.");
        }

        // The feed is built from BatchEntryList before the batch state is cleared further down,
        // and it gets the cells feed address as its id before "/batch" is appended.
        buildBatchFeedXml(PostData, Url.getText());

        if (!Url.endsWith("/"))
        {
            Url.append("/");
        }

        TextBuffer saveId = new TextBuffer();
        saveId.setText(getEntryETag());

        // As in submitBatchQuery, the ETag is "*" only while the request is sent and is restored
        // right after.
        setEntryETag("*");

        setServiceName("wise");

        Url.append("batch");

        InBatchRequest = true;
        BatchIdList.clear();
        BatchEntryList.clear();
        BatchFeedHandler.reset();

    sendRequest(Url.getText(), 4, 2, PostData.getBytes(), PostData.length(), false);

    setEntryETag(saveId.getText());

        readResponse(WorksheetUrl);
    }

    @Override
    public void reset()
        throws FeedException
    {
        // Delegates to ResetFeedData, which calls the base reset as its final step.
        ResetFeedData();
    }

    public void setRowHeadersAndUpdate()
        throws FeedException
    {
        // The current batch range is saved so the method can restore it after using its own
        // one-row range.
        int OldBatchCellRow = getBatchRow();
        int OldBatchCellColumn = getBatchColumn();
        int OldBatchCellColCount = getBatchColumnCount();
        int OldBatchCellRowCount = getBatchRowCount();

        // Writes RowHeaders into row 1 from column 1 onward. With three headers the query reads
        // R1C1 to R1C3, and header i becomes the input value of batch entry i, so the headers
        // follow the order in which the response entries were parsed.
        setBatchRow(1);
        setBatchColumn(1);
        setBatchRowCount(1);
        setBatchColumnCount(RowHeaders.size());

        submitBatchQuery();

        // Enabling here sizes BatchResponses to the entries parsed from the query response, so
        // each submitCellUpdate in the loop stores XML instead of sending it.
        setBatchEnabled(true);

        for (int i = 0; i < getBatchEntryCount(); i++)
        {
            selectEntry(i);

            CellValue.setInputValue(RowHeaders.get(i));

            submitCellUpdate();
        }

        // Disabling only clears the flag. The stored texts stay for submitBatchUpdate, which sends
        // them and then empties the list.
        setBatchEnabled(false);

        submitBatchUpdate();

        setBatchRow(OldBatchCellRow);
        setBatchColumn(OldBatchCellColumn);
        setBatchColumnCount(OldBatchCellColCount);
        setBatchRowCount(OldBatchCellRowCount);
    }

    /**
     * Returns every list, index and buffer to its empty state and sets both indices to 0, meaning
     * no selection. It restores the default prefixes, points the URL at the spreadsheet list,
     * registers both spreadsheet namespaces and finally resets the base class.
     */
    private void ResetFeedData()
    {
        SpreadsheetIdList.clear();
        WorksheetIdList.clear();
        BatchIdList.clear();

    RowHeaders.clear();

    FeedType = 0;

        CellValue.reset();

        CustomFields.clear();
        ListFeedData.clear();
        WorksheetFeedData.clear();
        BatchEntryList.clear();

        SpreadsheetIndex = 0;
        WorksheetIndex = 0;
        EntryIndex = 0;

    Author.clear();
        ListUpdated.clear();
        WorksheetUpdated.clear();
        EntryUpdated.clear();
        FeedUpdated.clear();

    // The default prefixes are restored before addNamespace below uses them, which undoes any
    // prefix taken over by mapNamespace.
    GsNamespacePrefix.setText("gs");
    ExtendedNamespacePrefix.setText("gsx");

    CustomBuilder.clear();

        WorksheetUrl.clear();
        BatchFeedHandler.reset();
        setUrl("https://spreadsheets.google.com/feeds/spreadsheets/private/full");
        addNamespace(GsNamespacePrefix.getText(), "http://schemas.google.com/spreadsheets/2006");
        addNamespace(ExtendedNamespacePrefix.getText(), "http://schemas.google.com/spreadsheets/2006/extended");


        super.reset();
    }

    @Override
    protected String handleProperty(ConfigReader param)
    throws FeedException
    {
        // Gets return their value as text and sets apply the value; the result stays empty for
        // sets and for action names.
        String Result = "";

        if (param.nameIs("CellBatchRequest"))
        {
            if (param.isGet())
            {
                Result = "" + EnableBatchRequests;
            }
            else
            {
                setBatchEnabled(param.boolValue());
            }
        }
        else
        if (param.nameIs("BatchUpdateCells"))
        {
            // BatchUpdateCells and BatchQueryCells run their request whenever they are named,
            // whether the call is a get or a set.
            submitBatchUpdate();
        }
        else
        if (param.nameIs("BatchCellColumn"))
        {
            if (param.isGet())
            {
                Result = "" + getBatchColumn();
            }
            else
            {
                setBatchColumn(param.intValue());
            }
        }
        else
        if (param.nameIs("BatchCellRow"))
        {
            if (param.isGet())
            {
                Result = "" + getBatchRow();
            }
            else
            {
                setBatchRow(param.intValue());
            }
        }
        else
        if (param.nameIs("BatchCellRowCount"))
        {
            if (param.isGet())
            {
                Result = "" + getBatchRowCount();
            }
            else
            {
                setBatchRowCount(param.intValue());
            }
        }
        else
        if (param.nameIs("BatchCellColumnCount"))
        {
            if (param.isGet())
            {
                Result = "" + getBatchColumnCount();
            }
            else
            {
                setBatchColumnCount(param.intValue());
            }
        }
        else
        if (param.nameIs("BatchQueryCells"))
        {
            submitBatchQuery();
        }
        else
        if (param.nameIs("BatchResponseXML"))
        {
            // BatchResponseXML reads or replaces WorksheetUrl; setting non-empty text parses it as
            // batch entries through setWorksheetUrl.
            if (param.isGet())
            {
                Result = getWorksheetUrl();
            }
            else
            {
                setWorksheetUrl(param.stringValue());
            }
        }
        else
        if (param.nameIs("CellValue"))
        {
            if (param.isGet())
            {
                Result = CellValue.getValue();
            }
            else
            {
                CellValue.setValue(param.stringValue());
            }
        }
        else
        if (param.nameIs("RowHeaderCount"))
        {
            if (param.isGet())
            {
                Result = "" + RowHeaders.size();
            }
            else
            {
                // Setting RowHeaderCount resizes the header list, and RowHeader then addresses its
                // entries by index.
                RowHeaders.setSize(param.intValue());
            }
        }
        else
        if (param.nameIs("RowHeader"))
        {
        int CurrentRowIndex = param.index();

        // An index outside the header list returns "" for a get and ignores a set.
        if ((CurrentRowIndex < 0) || (CurrentRowIndex >= RowHeaders.size()))
        {
            Result = "";
        }
        else
        {
            if (param.isGet())
            {
                Result = RowHeaders.get(CurrentRowIndex);
            }
            else
            {
                RowHeaders.set(CurrentRowIndex, param.stringValue());
            }
        }
        }
        else
        if (param.nameIs("SetRowHeaders"))
        {
            // SetRowHeaders runs the header update only on a get; a set does nothing.
            if (param.isGet())
            {
                setRowHeadersAndUpdate();
            }
        }
        else
        {
        // Any name not handled here is passed to the base class.
        Result = super.handleProperty(param);
    }

        return Result;
    }

    private void buildBatchFeedXml(TextBuffer PostData, String url)
    {
        // Wraps the batch entries in a batch feed whose id is url, choosing per entry between
        // prepared update XML and a plain query.
        int OldEntryIndex = 0;
        
        PostData.setText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
        PostData.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:batch=\"http://schemas.google.com/gdata/batch\" xmlns:gs=\"http://schemas.google.com/spreadsheets/2006\">\r\n");
        PostData.append("<id>");
        PostData.append(url);
        PostData.append("</id>");

        OldEntryIndex = getEntryIndex();

        for (int i = 0; i < BatchEntryList.size(); i++)
        {
            // Selecting each entry sets EntryIndex, which writeEntryXml reads, and reloads
            // CellValue. The earlier selection is restored at the end.
            selectEntry(i);

            // Only entries that carry a non-empty batch:id element are written.
            if (textLength(getFieldValue(BatchEntryList, EntryIndex, "batch:id", null, null)) != 0)
            {
                // An entry with update XML prepared by submitCellUpdate is sent as that text; any
                // other entry is sent as a query for itself.
                if (BatchResponses.lengthAt(i) > 0)
                {
                    PostData.append(BatchResponses.get(i));
                }
                else
                {
                    TextBuffer content = new TextBuffer();

                    writeEntryXml(content, true);

                    PostData.append(content.getText());
                }
            }
        }

// The prepared texts are used once; later submitCellUpdate calls start from an empty list.
BatchResponses.clear();

        PostData.append("</feed>\r\n");

        selectEntry(OldEntryIndex);
    }

    protected String findFieldValue(Vector cFields, String tagName, String idName, String idValue)
    {
        // Returns "" when no field matches, otherwise the text of the first match.
        int i = findFieldIndex(cFields, tagName, idName, idValue, false);

        if (i < 0)
        {
            return "";
        }
        else
        {
            return ((ElementNode)cFields.get(i)).getValue();
        }
    }

    private String getFieldValue(Vector Fields, int EntryIndex, String tagName, String idName, String idValue)
    {
        String result = "";

        // An EntryIndex at or past the end of Fields gives "" rather than an exception.
        if (EntryIndex >= Fields.size())
        {
            result = "";
        }
        else
        {
            Vector cFields = ((EntryRecord)Fields.get(EntryIndex)).getFields();

            result = findFieldValue(cFields, tagName, idName, idValue);
        }

        return result;
    }

    private void setFieldValue(Vector Fields, int EntryIndex, String tagName, String idName, String idValue, String newValue)
    {
        // Expects EntryIndex inside Fields. The field is created when absent, its state is set to
        // 1, and then its value is set.
        Vector cFields = ((EntryRecord)Fields.get(EntryIndex)).getFields();

        int i = findFieldIndex(cFields, tagName, idName, idValue, true);

        ElementNode cf = (ElementNode)cFields.get(i);

        cf.setState(1);
        cf.setValue(newValue);
    }

    protected String findFieldAttribute(Vector cFields, String tagName, String idName, String idValue, String prop)
    {
        int i = findFieldIndex(cFields, tagName, idName, idValue, false);

        if (i < 0)
        {
            return "";
        }
        else
        {
            return ((ElementNode)cFields.get(i)).getAttribute(prop);
        }
    }

    private String getFieldAttribute(Vector Fields, int EntryIndex, String tagName, String idName, String idValue, String prop)
    {
        // Works like getFieldValue, but returns attribute prop of the first matching field.
        String result = "";

        if (EntryIndex >= Fields.size())
        {
            result = "";
        }
        else
        {
        Vector cFields = ((EntryRecord)Fields.get(EntryIndex)).getFields();

            result = findFieldAttribute(cFields, tagName, idName, idValue, prop);
        }

        return result;
    }

    private void setFieldAttribute(Vector Fields, int EntryIndex, String tagName, String idName, String idValue, String prop, String newValue)
    {
        // Creates the matching field when absent, then sets attribute prop on it.
        Vector cFields = ((EntryRecord)Fields.get(EntryIndex)).getFields();

        int i = findFieldIndex(cFields, tagName, idName, idValue, true);

        ElementNode cf = (ElementNode)cFields.get(i);

        cf.setAttribute(prop, newValue);
    }

    private String getNamedAttribute(Vector Fields, int EntryIndex, String tagName, String idName, String idValue, String prop)
    {
        // Returns the text of child prop in the first matching field. The result is "" when the
        // index is past the end or no field matches.
        String result = "";

        if (EntryIndex >= Fields.size())
        {
            result = "";
        }
        else
        {
            Vector cFields = ((EntryRecord)Fields.get(EntryIndex)).getFields();

            int i = findFieldIndex(cFields, tagName, idName, idValue, false);

            if (i < 0)
            {
                return "";
            }

            result = ((ElementNode)cFields.get(i)).getChildValue(prop);
        }

        return result;
    }

    private void setNamedAttribute(Vector Fields, int EntryIndex, String tagName, String idName, String idValue, String prop, String newValue)
    {
        // Creates the matching field when absent, then sets child prop to newValue.
        Vector cFields = ((EntryRecord)Fields.get(EntryIndex)).getFields();

        int i = findFieldIndex(cFields, tagName, idName, idValue, true);

        ElementNode cf = (ElementNode)cFields.get(i);

        cf.setChildValue(prop, newValue);
    }

    /**
     * Finds the first field named tagName. When idName is null or empty the name alone decides;
     * otherwise the field's idName attribute must equal idValue. For example, tagName "link" with
     * idName "rel" skips links whose rel differs from idValue.
     */
    private int findFieldIndex(Vector cFields, String tagName, String idName, String idValue, boolean createField)
    {
        ElementNode cf = null;
        int result = -1;

        for (int i = 0; i < cFields.size(); i++)
        {
            cf = (ElementNode)cFields.get(i);

            if (compareStrings(tagName, cf.getName()) == 0)
            {
                if ((idName == null) || (textLength(idName) <= 0))
                {
                    result = i;
                    break;
                }
                else
                {
                    if (compareStrings(idValue, cf.getAttribute(idName)) == 0)
                    {
                        result = i;
                        break;
                    }
                }
            }
        }

        // Only with createField is a missing field appended, carrying the searched name and
        // attribute; its new index is returned. Without createField the result is -1.
        if ((result < 0) && (createField))
        {
            cf = new ElementNode();

            cf.setName(tagName);
            cf.setAttribute(idName, idValue);

            cFields.add(cf);

            result = cFields.size() - 1;
        }

        return result;
    }

    protected void setNameAndEmail(Vector Fields, int EntryIndex, String Url, String element, String newValue)
    {
        TextBuffer name;
        TextBuffer email;
        TextBuffer tmpStr = new TextBuffer();

        int nformat = getNameAndEmailFormat();

        // Format 0 parses "{name} <{email}>", format 1 replaces only the name and format 2
        // replaces only the email. Any other format throws 606.
        if ((nformat >= 0) && (nformat <= 2))
        {
            tmpStr.setText(newValue);
            name = new TextBuffer();
            email = new TextBuffer();

            TextBuffer author = new TextBuffer();
            qualifyName(Url, element, author);

            // The stored name and email are read first, so formats 1 and 2 keep the half they do
            // not replace.
            name.setText(getNamedAttribute(Fields, EntryIndex, author.getText(), null, null, "name"));
            email.setText(getNamedAttribute(Fields, EntryIndex, author.getText(), null, null, "email"));

            if (nformat == 0)
            {
                int tagPos = 0;
                int endPos = 0;

                // For "ab <cd>", tagPos is 2 and endPos is 6. The name keeps the range from 0 to
                // 2, and the email keeps the range from 4, just after " <", up to 6.
                tagPos = tmpStr.indexOf(" <");
                endPos = tmpStr.indexOf(">");

                if ((tagPos == -1) || (endPos == -1))
                {
                    throw new FeedException(606, "name and email format must be : \"{name} <{email}>\"");
                }

                name.setText(tmpStr.getText());
                name.keepRange(0, tagPos);

                email.setText(tmpStr.getText());
                email.keepRange((tagPos + 2), endPos);
            }
            else
            if (nformat == 1)
            {
                name.setText(tmpStr.getText());
            }
            else
            if (nformat == 2)
            {
                email.setText(tmpStr.getText());
            }

            // Both halves are written back, and the author field is created when the record has
            // none.
            setNamedAttribute(Fields, EntryIndex, author.getText(), null, null, "name", name.getText());
            setNamedAttribute(Fields, EntryIndex, author.getText(), null, null, "email", email.getText());
        }
        else
        {
            throw new FeedException(606, "Got invalid NameAndEmailFormat.");
        }
    }

    private void loadSpreadsheetIds()
    {
        // Fills ListFeedData and SpreadsheetIdList from the entries of the feed just queried.
        loadIdList(ListFeedData, SpreadsheetIndex, SpreadsheetIdList);
    }

    private void loadWorksheetIds()
    {
        // Fills WorksheetFeedData and WorksheetIdList from the entries of the feed just queried.
        loadIdList(WorksheetFeedData, WorksheetIndex, WorksheetIdList);
    }

    private void loadIdList(Vector EntryList, int EntryIndex, StringList IdList)
    {
        // Copies every entry of the last parsed feed into EntryList, with its ETag in IdList,
        // behind a placeholder in slot 0.
        EntryRecord newEntry = null;
        int ns = 0;

        IdList.clear();

        // Slot 0 is an empty placeholder, so the stored indices are one-based.
        EntryList.clear();
        EntryList.add(new EntryRecord());
        IdList.add("");

        if (countEntries() == 0)
        {
            EntryIndex = -1;
        }
        else
        {
            EntryIndex = ns;

            // Each entry is made current by setCurrentEntry before its fields and ETag are read,
            // so entry i lands at slot i + 1. Three entries give a list of four records and IdList
            // "", e0, e1, e2.
            for (int i = ns; i < countEntries(); i++)
            {
                setCurrentEntry(i);

                newEntry = new EntryRecord();
                newEntry.setFields(getEntryFields());
                
                EntryList.add(newEntry);
                IdList.add(getEntryETag());
            }
        }
    }

    private void loadCellFromEntry()
    {
        TextBuffer xmlPath = new TextBuffer();

        String row = null;
        String col = null;
        String inputValue = null;
        String numericValue = null;
        String value = null;

        // CellValue is reset first, so a missing gs:cell element leaves it in its reset state
        // rather than holding the previous cell.
        CellValue.reset();
        qualifyName(GsNamespacePrefix.getText(), "cell", xmlPath);

        if (!InBatchRequest)
        {
            // Outside batch mode the gs:cell attributes and text come from the inherited current
            // entry; in batch mode they come from batch entry EntryIndex.
            row = getEntryAttribute(xmlPath.getText(), null, null, "row");
            col = getEntryAttribute(xmlPath.getText(), null, null, "col");
            inputValue = getEntryAttribute(xmlPath.getText(), null, null, "inputValue");
            numericValue = getEntryAttribute(xmlPath.getText(), null, null, "numericValue");

            value = getEntryValue(xmlPath.getText(), null, null);
        }
        else
        {
            row = getFieldAttribute(BatchEntryList, EntryIndex, xmlPath.getText(), null, null, "row");
            col = getFieldAttribute(BatchEntryList, EntryIndex, xmlPath.getText(), null, null, "col");
            inputValue = getFieldAttribute(BatchEntryList, EntryIndex, xmlPath.getText(), null, null, "inputValue");
            numericValue = getFieldAttribute(BatchEntryList, EntryIndex, xmlPath.getText(), null, null, "numericValue");

            value = getFieldValue(BatchEntryList, EntryIndex, xmlPath.getText(), null, null);
        }

        // Row and column arrive as attribute text and are converted with parseNumber.
        CellValue.setColumn(parseNumber(col));
        CellValue.setRow(parseNumber(row));
        CellValue.setInputValue(inputValue);
        CellValue.setNumericValue(numericValue);
        CellValue.setValue(value);
    }

    private void loadCustomFields()
    {
        CustomColumn newColumn = null;
        TextBuffer fname = null;

        // Fields named with the literal "gsx" prefix become CustomColumn entries. Removing the
        // prefix length plus one drops the colon, so "gsx:amount" becomes "amount".
        CustomFields.clear();

        Vector Fields = getEntryFields();
        ElementNode cf = null;

        for (int i = 0; i < Fields.size(); i++)
        {
            cf = (ElementNode)Fields.get(i);

            fname = new TextBuffer();
            fname.setText(cf.getName());

            if (fname.startsWith("gsx"))
            {
                fname.removeFirst(textLength("gsx") + 1);

                newColumn = new CustomColumn();
                newColumn.setName(fname.getText());
                newColumn.setValue(cf.getValue());

                CustomFields.add(newColumn);
            }
        }
    }

    private void copyRowFields()
    {
        // Replaces the current entry's fields with the selected worksheet record's fields and
        // takes that record's stored ETag.
        Vector entryFields = getEntryFields();
        Vector rowFields = ((EntryRecord)WorksheetFeedData.get(WorksheetIndex)).getFields();

        entryFields.clear();

        setEntryETag(WorksheetIdList.get(WorksheetIndex));

        // The same ElementNode objects are added, not copies, so the entry and the stored
        // worksheet record share them.
        for (int i = 0; i < rowFields.size(); i++)
        {
            entryFields.add(rowFields.get(i));
        }
    }

    private void storeCellToEntry()
    {
        TextBuffer cellPath = new TextBuffer();
        TextBuffer row = new TextBuffer();
        TextBuffer col = new TextBuffer();

        // Mirrors loadCellFromEntry: the gs:cell attributes and text are written either to the
        // current entry or to batch entry EntryIndex.
        qualifyName(GsNamespacePrefix.getText(), "cell", cellPath);
        // Row and column are converted to text before they are stored as attributes.
        row.appendInt(CellValue.getRow());
        col.appendInt(CellValue.getColumn());

        if (!InBatchRequest)
        {
            setEntryAttribute(cellPath.getText(), null, null, "row", row.getText());
            setEntryAttribute(cellPath.getText(), null, null, "col", col.getText());
            setEntryAttribute(cellPath.getText(), null, null, "inputValue", CellValue.getInputValue());
            setEntryAttribute(cellPath.getText(), null, null, "numericValue", CellValue.getNumericValue());

            setEntryValue(cellPath.getText(), null, null, CellValue.getValue());
        }
        else
        {
            setFieldAttribute(BatchEntryList, EntryIndex, cellPath.getText(), null, null, "row", row.getText());
            setFieldAttribute(BatchEntryList, EntryIndex, cellPath.getText(), null, null, "col", col.getText());
            setFieldAttribute(BatchEntryList, EntryIndex, cellPath.getText(), null, null, "inputValue", CellValue.getInputValue());
            setFieldAttribute(BatchEntryList, EntryIndex, cellPath.getText(), null, null, "numericValue", CellValue.getNumericValue());

            setFieldValue(BatchEntryList, EntryIndex, cellPath.getText(), null, null, CellValue.getValue());
        }
    }

    private void storeCustomFields()
    {
        // Writes each custom column into the current entry under the extended prefix.
        CustomColumn cf = null;

        TextBuffer fName = new TextBuffer();
        TextBuffer fNameRaw = new TextBuffer();

        for (int i = 0; i < CustomFields.size(); i++)
        {
            cf = (CustomColumn)CustomFields.get(i);

            fName.clear();
            fNameRaw.clear();

            fName.append(ExtendedNamespacePrefix.getText());
            fName.append(":");

            // Only letters and digits are kept in the column name.
            fNameRaw.setText(cf.getName());
            // With the default prefix, the column name "Unit Price" becomes the element
            // "gsx:UnitPrice"; letter case is kept.
            for (int j = 0; j < fNameRaw.length(); j++)
            {
                char tmpChar = fNameRaw.charAt(j);

                if (((tmpChar >= 'A') && (tmpChar <= 'Z'))
                    || ((tmpChar >= 'a') && (tmpChar <= 'z'))
                    || ((tmpChar >= '0') && (tmpChar <= '9')))
                {
                    fName.appendChar(tmpChar);
                }
        }

            setEntryValue(fName.getText(), null, null, cf.getValue());
        }
    }

    private void writeEntryXml(TextBuffer PostData, boolean query)
    {
        // Renders batch entry EntryIndex as a batch entry whose operation is query or update, and
        // ends it with an id taken from the fields.
        PostData.append("<entry>\r\n");

        if (query)
        {
            PostData.append("<batch:operation type=\"query\"/>\r\n");
        }
        else
        {
            PostData.append("<batch:operation type=\"update\"/>\r\n");
        }

        Vector Fields = ((EntryRecord)BatchEntryList.get(EntryIndex)).getFields();
        TextBuffer url = new TextBuffer();
        
        ElementNode cf = null;
        TextBuffer fieldXml = null;

        for (int i = 0; i < Fields.size(); i++)
        {
            cf = (ElementNode)Fields.get(i);

            // These names are compared case-insensitively, and the matching fields are left out.
            if ((compareStringsIgnoreCase(cf.getName(), "batch:operation") == 0)
                || (compareStringsIgnoreCase(cf.getName(), "batch:status") == 0)
                || (compareStringsIgnoreCase(cf.getName(), "updated") == 0)
                || (compareStringsIgnoreCase(cf.getName(), "app:edited") == 0))
            {
                // These elements are not written into the batch entry.
            }
            else
            if (compareStringsIgnoreCase(cf.getName(), "id") == 0)
            {
                // The id field is not copied as-is; its value is remembered and written at the end
                // of the entry.
                url.setText(cf.getValue());
            }
            else
            {
                // The edit link gives the entry id and is written out as well.
                if ((compareStringsIgnoreCase(cf.getName(), "link") == 0) && (compareStringsIgnoreCase(cf.getAttribute("rel"), "edit") == 0))
                {
                    // Whichever comes later in field order, the id field or the edit link, sets
                    // the id that is written.
                    url.setText(cf.getAttribute("href"));
                }

            fieldXml = new TextBuffer();
            cf.writeXml(fieldXml);
                String fieldStr = fieldXml.getText();

                // Fields that render to empty text are left out.
                if (textLength(fieldStr) > 0)
                {
                    PostData.append(fieldStr);
                    PostData.append("\r\n");
                }
            }
        }

        // When neither an id nor an edit link was found, the entry has no id element.
        if (url.length() > 0)
        {
            PostData.append("<id>");
            PostData.append(url.getText());
            PostData.append("</id>\r\n");
        }

        PostData.append("</entry>\r\n");
    }

    @Override
    protected void initNamespaces()
    {
        // Adds the two spreadsheet namespaces under the current prefixes after the base
        // namespaces.
        super.initNamespaces();

        addNamespace(GsNamespacePrefix.getText(), "http://schemas.google.com/spreadsheets/2006");
        addNamespace(ExtendedNamespacePrefix.getText(), "http://schemas.google.com/spreadsheets/2006/extended");
    }

    @Override
    protected void mapNamespace(String namespaceURI, String prefix)
    {
        // When a parsed document binds a spreadsheet namespace to another prefix, the stored
        // prefix follows it, so qualifyName builds names such as rowCount and cell with that
        // prefix.
        if (compareStrings(namespaceURI, "http://schemas.google.com/spreadsheets/2006") == 0)
        {
            GsNamespacePrefix.setText(prefix);
            addNamespace(GsNamespacePrefix.getText(), "http://schemas.google.com/spreadsheets/2006");
        }
        else
        if (compareStrings(namespaceURI, "http://schemas.google.com/spreadsheets/2006/extended") == 0)
        {
            ExtendedNamespacePrefix.setText(prefix);
            addNamespace(ExtendedNamespacePrefix.getText(), "http://schemas.google.com/spreadsheets/2006/extended");
        }

        super.mapNamespace(namespaceURI, prefix);
    }

    @Override
    protected void processEntry(int nodeIndex)
    {
        // Makes the parsed entry current, then reports it according to FeedType: 3 as a cell, 2 as
        // a list row, 0 as a spreadsheet and 1 as a worksheet.
        setCurrentEntry(nodeIndex);

        if (FeedType == 3)
        {
            TextBuffer xmlPath = new TextBuffer();

            qualifyName(GsNamespacePrefix.getText(), "cell", xmlPath);

            setCurrentEntry(nodeIndex);

            String pId, pTitle, pUpdated;
            String pRow, pCol, pInputValue, pNumericValue;

            pId = getEntryValue("id", null, null);
            // The title argument carries the entry ETag.
            pTitle = getEntryETag();
            // getEntryUpdated reads from the batch entry instead of the current entry while batch
            // mode is on.
            pUpdated = getEntryUpdated();

            pRow = getEntryAttribute(xmlPath.getText(), null, null, "row");
            pCol = getEntryAttribute(xmlPath.getText(), null, null, "col");
            pInputValue = getEntryAttribute(xmlPath.getText(), null, null, "inputValue");
            pNumericValue = getEntryAttribute(xmlPath.getText(), null, null, "numericValue");

            notifyCellUpdate(pId, pTitle, pUpdated, parseNumber(pRow), parseNumber(pCol), pInputValue, pNumericValue);
        }
        else
        if (FeedType == 2)
        {
            String pId, pTitle, pUpdated;

            pId = getEntryValue("id", null, null);
            pTitle = getEntryETag();
            // getFeedUpdated formats the current entry's "updated" into FeedUpdated.
            pUpdated = getFeedUpdated();

            // The description is the custom fields joined as name:value pairs.
            CustomBuilder.clear();

            TextBuffer fieldName = null;

            Vector Fields = getEntryFields();
            ElementNode cf = null;
            for (int i = 0; i < Fields.size(); i++)
            {
                cf = (ElementNode)Fields.get(i);

                fieldName = new TextBuffer();
                fieldName.setText(cf.getName());

                // Entry fields gsx:name with value "x" and gsx:age with value "3" give
                // "name:x,age:3," before the trailing comma is cut.
                if (fieldName.startsWith("gsx"))
                {
                    fieldName.removeFirst(textLength("gsx")+1);

                    CustomBuilder.append(fieldName.getText());
                    CustomBuilder.append(":");
                    CustomBuilder.append(cf.getValue());
                    CustomBuilder.append(",");
                }
            }
            if (CustomBuilder.length() > 0)
            {
                // The last comma is removed only when at least one field was added.
                CustomBuilder.cutAt(CustomBuilder.length() - 1);
            }

            notifyFeedEntry(pId, pTitle, pUpdated, CustomBuilder.getText());
        }
        else
        if (FeedType == 0)
        {
            String pId, pEtag, pUpdated, pTitle;
            String pAuthorName, pAuthorEmail;

            // Spreadsheet entries reuse the ListUpdated and Author buffers that getListUpdated and
            // getAuthor also fill.
            pId = getEntryValue("id", null, null);
            pEtag = getEntryETag();
            pUpdated = getEntryValue("updated", null, null);
            formatDate(ListUpdated, pUpdated);

            pTitle = getEntryValue("title", null, null);
            pAuthorName = getEntryChildValue("author", null, null, "name");
            pAuthorEmail = getEntryChildValue("author", null, null, "email");
            formatNameAndEmail(pAuthorName, pAuthorEmail, Author);

            notifyEntryUpdate(pId, pEtag, ListUpdated.getText(), pTitle, Author.getText());
        }
        else
        if (FeedType == 1)
        {
            String pId, pEtag, pUpdated, pTitle;
            String pRowCount, pColCount;

            // Worksheet entries format their date into WorksheetUpdated and convert the
            // gs-qualified row and column counts with parseNumber.
            pId = getEntryValue("id", null, null);
            pEtag = getEntryETag();
            pUpdated = getEntryValue("updated", null, null);
            formatDate(WorksheetUpdated, pUpdated);

            pTitle = getEntryValue("title", null, null);

            TextBuffer xmlPath = new TextBuffer();
            qualifyName(GsNamespacePrefix.getText(), "rowCount", xmlPath);
            pRowCount = getEntryValue(xmlPath.getText(), null, null);

            xmlPath = new TextBuffer();
            qualifyName(GsNamespacePrefix.getText(), "colCount", xmlPath);
            pColCount = getEntryValue(xmlPath.getText(), null, null);

            notifyCell(pId, pEtag, WorksheetUpdated.getText(), pTitle, parseNumber(pRowCount), parseNumber(pColCount));
        }
    }

    /* Private field declarations */
    private FeedListener FeedListener = null;

    /**
     * Holds the cell being read or edited; loadCellFromEntry fills it and storeCellToEntry writes
     * it back.
     */
    private CellValue CellValue = new CellValue();
    /**
     * Holds CustomColumn name and value pairs built from the gsx fields without their prefix.
     */
    private Vector CustomFields = new Vector();

    /**
     * Holds the spreadsheet records, one-based, with an empty EntryRecord in slot 0.
     */
    private Vector ListFeedData = new Vector();
    /**
     * Holds the worksheet records in the same one-based layout.
     */
    private Vector WorksheetFeedData = new Vector();

    /**
     * Holds the EntryRecords of the current batch, which EntryIndex addresses while batch mode is
     * on.
     */
    private Vector BatchEntryList = new Vector();

    /**
     * Each id list runs parallel to its record list and holds ETags or batch ids.
     */
    private StringList SpreadsheetIdList = new StringList();
    private StringList WorksheetIdList = new StringList();
    private StringList BatchIdList = new StringList();

    /**
     * Holds the header texts that setRowHeadersAndUpdate writes into row 1.
     */
    private StringList RowHeaders = new StringList();

    /**
     * The spreadsheet and worksheet indices are one-based with 0 meaning none; EntryIndex is
     * zero-based.
     */
    private int SpreadsheetIndex;
    private int WorksheetIndex;
    private int EntryIndex;

    /**
     * Buffers that receive formatted author and date texts and are returned by the getters.
     */
    private TextBuffer Author = new TextBuffer();
    private TextBuffer ListUpdated = new TextBuffer();
    private TextBuffer WorksheetUpdated = new TextBuffer();
    private TextBuffer EntryUpdated = new TextBuffer();
    private TextBuffer FeedUpdated = new TextBuffer();

    /**
     * Current prefixes of the two spreadsheet namespaces, "gs" and "gsx" after a reset.
     */
    private TextBuffer GsNamespacePrefix = new TextBuffer();
    private TextBuffer ExtendedNamespacePrefix = new TextBuffer();

    /**
     * Builds the joined name:value description for list rows.
     */
    private TextBuffer CustomBuilder = new TextBuffer();
    /**
     * Tells processEntry how to report entries: 0 spreadsheets, 1 worksheets, 2 list rows, 3
     * cells.
     */
    private int FeedType;

    /**
     * When set, submitCellUpdate stores update XML instead of sending it.
     */
    private boolean EnableBatchRequests;
    /**
     * Top-left cell and size of the batch cell range; -1 marks a part as unset.
     */
    private int BatchCellColumn;
    private int BatchCellRow;
    private int BatchCellColCount;
    private int BatchCellRowCount;

    /**
     * Switches the entry and cell accessors to BatchEntryList and routes incoming transfer data to
     * the batch parser.
     */
    private boolean InBatchRequest;

    // Prepared entry XML per batch entry index.
    private StringList BatchResponses = new StringList();

    /**
     * Holds batch response text, read and written through getWorksheetUrl and setWorksheetUrl.
     */
    private TextBuffer WorksheetUrl = new TextBuffer();
    /**
     * Parses batch response text; it is reset before each batch request and on reset.
     */
    private FeedEntryParser BatchFeedHandler = null;
}
