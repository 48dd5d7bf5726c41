/*
 * Message catalog for the Gmail operations: each constant is the English text of one error, and
 * messageMap pairs that text with a localized counterpart. translate swaps in the mapped text only
 * for the LANG_JP locale, and the static format and createException pass the shared INSTANCE, the
 * key and the arguments to LocalizedMessages. Because every map entry pairs a text with itself,
 * translate returns its input unchanged for any locale.
 */
package AlriNor;

import java.util.Hashtable;

public class GmailMessages implements MessageTranslator {
    /**
     * Shared instance handed to LocalizedMessages by format and createException; it is public and
     * not final, so replacing it changes which translator those helpers pass.
     */
    public static GmailMessages INSTANCE = new GmailMessages();
    public static final String GAE_UNSUPPORTED = "This operation is not supported on the GAE platform.";
    public static final String STARTID_REQUIRES_UIDMODE = "'startid' is only valid when 'uidmode' is FALSE.";
    public static final String HTML_OR_TEXT_REQUIRED = "Either HTML or text must be specified.";
    public static final String ATTACHMENT_LOAD_ERROR = "Error loading attachment";
    /**
     * Carries one placeholder, {0}; callers supply its value through the arguments of format or
     * createException.
     */
    public static final String INVALID_FLAG = "Invalid flag {0} included in the search criteria.";
    /**
     * Two placeholders, the operator in {0} then the column in {1}, so argument order matters.
     */
    public static final String OPERATOR_UNSUPPORTED = "The operator {0} is not supported for column {1}.";
    public static final String COUNT_ONLY = "Only COUNT(*) and COUNT(Id) are supported. Filtering with WHERE clauses is not supported.";
    public static final String USER_REQUIRED = "You must specify the User connection property to connect to Gmail.";
    public static final String PASSWORD_REQUIRED = "You must specify the Password property for the corresponding User, or obtain an OAuthAccessToken from the GetOAuthAccessToken stored procedure.";
    public static final String MAILBOX_REQUIRED = "You must specify the name of the existing mailbox.";
    public static final String NEW_NAME_REQUIRED = "You must specify a NewName for the mailbox.";
    public static final String ACTION_UNSUPPORTED = "Action not supported. You must execute SELECT, UPDATE, INSERT, or DELETE.";
    /**
     * Contains two spaces after the first sentence; the map key below must match it character for
     * character.
     */
    public static final String SEND_FIELDS_REQUIRED = "To send an email, you must specify the ToEmail and Subject fields.  To put an email, you must specify a mailbox.";
    public static final String MESSAGE_BODY_REQUIRED = "You must specify the MessageBody field.";
    public static final String ATTACHMENT_COUNT_MISMATCH = "Attachments and AttachmentData must contain the same number of items when specifying attachment data.";
    public static final String MULTI_UPDATE_UNSUPPORTED = "You cannot update multiple Labels, Flags, and Mailboxes at the same time.";
    public static final String MOVE_ID_REQUIRED = "You must specify the message Id of the message you want to move.";
    public static final String COLUMN_READ_ONLY = "You cannot update this column.";
    /**
     * This text has no placeholder, while ORDER_BY_UNSUPPORTED takes the table name in {0}.
     */
    public static final String ORDER_UNSUPPORTED = "Gmail does not support ordering results.";
    public static final String ORDER_BY_UNSUPPORTED = "ORDER BY is not supported for the {0} table";
    /**
     * {0} receives the operation name.
     */
    public static final String OPERATION_UNMAPPED = "The operation {0} has not been mapped.";
    public static final String DELETE_ID_REQUIRED = "You must specify the Id of the mail item to delete.";
    /**
     * Keyed by the untranslated text itself, so lookups are exact and case-sensitive; Hashtable
     * also throws NullPointerException for a null key.
     */
    private Hashtable<String, String> messageMap = null;

    protected GmailMessages() {
        this.messageMap = new Hashtable<>();
        // Keys are repeated literals rather than the constants, so editing a constant without
        // editing its entry here leaves that text unmapped and translate returns it as is.
        this.messageMap.put("This operation is not supported on the GAE platform.", "This operation is not supported on the GAE platform.");
        this.messageMap.put("'startid' is only valid when 'uidmode' is FALSE.", "'startid' is only valid when 'uidmode' is FALSE.");
        this.messageMap.put("Either HTML or text must be specified.", "Either HTML or text must be specified.");
        this.messageMap.put("Error loading attachment", "Error loading attachment");
        this.messageMap.put("Invalid flag {0} included in the search criteria.", "Invalid flag {0} included in the search criteria.");
        this.messageMap.put("The operator {0} is not supported for column {1}.", "The operator {0} is not supported for column {1}.");
        this.messageMap.put("Only COUNT(*) and COUNT(Id) are supported. Filtering with WHERE clauses is not supported.", "Only COUNT(*) and COUNT(Id) are supported. Filtering with WHERE clauses is not supported.");
        this.messageMap.put("You must specify the User connection property to connect to Gmail.", "You must specify the User connection property to connect to Gmail.");
        this.messageMap.put("You must specify the Password property for the corresponding User, or obtain an OAuthAccessToken from the GetOAuthAccessToken stored procedure.", "You must specify the Password property for the corresponding User, or obtain an OAuthAccessToken from the GetOAuthAccessToken stored procedure.");
        this.messageMap.put("You must specify the name of the existing mailbox.", "You must specify the name of the existing mailbox.");
        this.messageMap.put("You must specify a NewName for the mailbox.", "You must specify a NewName for the mailbox.");
        this.messageMap.put("Action not supported. You must execute SELECT, UPDATE, INSERT, or DELETE.", "Action not supported. You must execute SELECT, UPDATE, INSERT, or DELETE.");
        this.messageMap.put("To send an email, you must specify the ToEmail and Subject fields.  To put an email, you must specify a mailbox.", "To send an email, you must specify the ToEmail and Subject fields.  To put an email, you must specify a mailbox.");
        this.messageMap.put("You must specify the MessageBody field.", "You must specify the MessageBody field.");
        this.messageMap.put("Attachments and AttachmentData must contain the same number of items when specifying attachment data.", "Attachments and AttachmentData must contain the same number of items when specifying attachment data.");
        this.messageMap.put("You cannot update multiple Labels, Flags, and Mailboxes at the same time.", "You cannot update multiple Labels, Flags, and Mailboxes at the same time.");
        this.messageMap.put("You must specify the message Id of the message you want to move.", "You must specify the message Id of the message you want to move.");
        this.messageMap.put("You cannot update this column.", "You cannot update this column.");
        this.messageMap.put("Gmail does not support ordering results.", "Gmail does not support ordering results.");
        this.messageMap.put("ORDER BY is not supported for the {0} table", "ORDER BY is not supported for the {0} table");
        this.messageMap.put("The operation {0} has not been mapped.", "The operation {0} has not been mapped.");
        this.messageMap.put("You must specify the Id of the mail item to delete.", "You must specify the Id of the mail item to delete.");
    }

    public String translate(String locale, String message) {
        String unloc = message;
        // locale must not be null, since equals is called on it; other locales skip the map
        // entirely.
        if (locale.equals(LocalizedMessages.LANG_JP)) {
            // A message with no entry keeps its original text; a null message here throws from the
            // Hashtable.
            String loc = this.messageMap.get(message);
            if (loc != null) {
                unloc = loc;
            }
        }

        return unloc;
    }

    public static String format(String key, Object... noLoc) {
        // The key is the English text constant itself, for example INVALID_FLAG with one argument
        // for {0}.
        return LocalizedMessages.getMessage(INSTANCE, key, noLoc);
    }

    public static ServiceException createException(String key, String noLocMessage, Object... noLoc_params) {
        // The key and noLocMessage are passed on together with the parameters; this class does not
        // format either itself.
        return LocalizedMessages.createException(INSTANCE, key, noLocMessage, noLoc_params);
    }
}
