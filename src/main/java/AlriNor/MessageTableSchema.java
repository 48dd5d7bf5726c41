/*
 * Describes the columns of a message table as metadata rows. defineColumns first merges the
 * context's input into its current item and runs connection setup with that item. It then emits
 * twenty-one column rows, setting output values and calling pushOutput after each one. Every row
 * reuses the merged item's TableName, and the rows differ in name, type, read-only flag and
 * description. getDescription returns a fixed XML info block.
 */
package AlriNor;

public class MessageTableSchema implements ScriptOperation {
    /**
     * Holds the last context passed to defineColumns, and each call overwrites it.
     */
    public ExecutionContext context;

    /**
     * The context must already carry an item and input. The item is changed in place by the merge,
     * and ConnectionSetup receives it only after the input has been merged in.
     */
    public void defineColumns(ExecutionContext context) throws ServiceException {
        this.context = context;
        FeedEntry entry = this.context.getItem();
        entry.merge(this.context.getInput());
        // Setup runs before any row is pushed, so an exception thrown here ends the method with no
        // column rows emitted.
        ConnectionSetup.setUp(this.context, entry);

        // Define Columns
        this.context.setOutput("ColumnName", "Id");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        // Read-only columns are Id, From, Date, Size, ThreadId, MsgId, the four Part columns and
        // Headers. They are marked with the string true rather than a boolean.
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("IsKey","true");
        this.context.setOutput("Description", "The primary key of the table.");
        // pushOutput emits the values set so far as one row, and the next block sets its own
        // values for the following column.
        this.context.pushOutput();

        // Mailbox is writable. Its description says that changing it moves the message, but this
        // method only records that text as metadata.
        this.context.setOutput("ColumnName", "Mailbox");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","false");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The current mailbox that the item is listed in. Updating this value will move the message to a new mailbox.");
        this.context.pushOutput();

        this.context.setOutput("ColumnName", "Subject");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","false");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The subject of the current message.");
        this.context.pushOutput();

        // From is read-only, while To, CC and BCC below are writable. The three recipient columns
        // hold semicolon-separated lists.
        this.context.setOutput("ColumnName", "From");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The sender name and email address of the current message.");
        this.context.pushOutput();

        this.context.setOutput("ColumnName", "To");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","false");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "A semicolon-separated list of the names and email addresses of the recipients.");
        this.context.pushOutput();

        this.context.setOutput("ColumnName", "CC");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","false");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "A semicolon-separated list of the names and email addresses of the CCed recipients.");
        this.context.pushOutput();

        // BCC is declared writable for every message; the limit to sent mail appears only in the
        // description text.
        this.context.setOutput("ColumnName", "BCC");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","false");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "A semicolon-separated list of the names and email addresses of the BCCed recipients. This field is only applicable for sent mail.");
        this.context.pushOutput();

        // Date is the only column typed datetime. Every other column, including Size, is typed
        // string.
        this.context.setOutput("ColumnName", "Date");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "datetime");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The date and time the current message was sent.");
        this.context.pushOutput();

        // MessageBody is writable, but its description limits it to a single Id in SELECT. Headers
        // at the end carries the same single-Id note.
        this.context.setOutput("ColumnName", "MessageBody");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","false");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The message body. This field can only be set if you specify a single Id in SELECT.");
        this.context.pushOutput();

        // Attachments and AttachmentData form a pair. The description requires file names in
        // Attachments before the base-64 data in AttachmentData can be used, and both are
        // semicolon-separated lists.
        this.context.setOutput("ColumnName", "Attachments");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","false");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "A semicolon-separated list of the attachment file names (with the path specified if reading from a file) included in the message.");
        this.context.pushOutput();

        this.context.setOutput("ColumnName", "AttachmentData");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","false");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "A semicolon-separated list of the base-64-encoded attachment data included in the message. The file name in the Attachments field must also be specified to use this field.");
        this.context.pushOutput();

        // Size is read-only and reported as a string giving bytes.
        this.context.setOutput("ColumnName", "Size");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The size in bytes of the current message.");
        this.context.pushOutput();

        // Flags and Labels are writable. Labels is separated by spaces, unlike the semicolon lists
        // above.
        this.context.setOutput("ColumnName", "Flags");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","false");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The flags set on the current message.");
        this.context.pushOutput();

        this.context.setOutput("ColumnName", "Labels");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","false");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The labels of the message, separated by spaces. Gmail treats labels as mailboxes.");
        this.context.pushOutput();

        // ThreadId and MsgId are read-only Gmail identifiers. MsgId is separate from the IMAP Id
        // and UID, and one ThreadId can appear on several messages.
        this.context.setOutput("ColumnName", "ThreadId");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The Gmail thread Id associated with the current message. Several messages may have the same thread Id.");
        this.context.pushOutput();

        this.context.setOutput("ColumnName", "MsgId");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The Gmail message Id associated with the current message. This is a globally unique Id assigned by Google separate from the IMAP Id/UID.");
        this.context.pushOutput();

        // The four Part columns, PartIds, PartFilenames, PartContentTypes and PartSizes, are all
        // read-only and each describes a message part.
        this.context.setOutput("ColumnName", "PartIds");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The Id of the message part.");
        this.context.pushOutput();

        this.context.setOutput("ColumnName", "PartFilenames");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The file name of the message part.");
        this.context.pushOutput();

        this.context.setOutput("ColumnName", "PartContentTypes");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The content type of the message part.");
        this.context.pushOutput();

        this.context.setOutput("ColumnName", "PartSizes");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The size of the message part.");
        this.context.pushOutput();

        // Headers is the last row pushed. A new column needs another set-and-push block like
        // these, and rows are pushed in the order the blocks appear.
        this.context.setOutput("ColumnName", "Headers");
        this.context.setOutput("TableName", entry.getValue("TableName"));
        this.context.setOutput("SystemDataType", "string");
        this.context.setOutput("IsReadOnly","true");
        this.context.setOutput("Required", "false");
        this.context.setOutput("Description", "The message headers for the specified mail message. This field is only available if you specify a single Id in SELECT.");
        this.context.pushOutput();

    }

    /**
     * Builds the same fixed string on every call and reads no field, so it can be called before
     * defineColumns.
     */
    public String getDescription() {
        StringBuilder s = new StringBuilder();
        // Spaces inside the tags are part of the returned text, and attributes use single quotes,
        // so the string needs no escaped double quotes.
        s.append("<rsb:info                     desc='Gets table names by listing sheets available for each spreadsheet, after first setting up the connection.'>");
        s.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        s.append("<output name='id'             desc='Id of the returned entity.' />");
        s.append("<output name='*'              desc='Entities may be returned with many values.' />");
        s.append("</rsb:info>");

        return s.toString();

    }
}
