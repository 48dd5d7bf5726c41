/*
 * Holds a fixed, in-memory set of script texts keyed by upper-cased file names and grouped under
 * upper-cased provider names, and hands them out through catalog instances. The static initializer
 * fills the provider table once, when the class loads. It registers a single provider whose
 * scripts describe system tables (names ending .RSD) and callable operations (names ending .RSB).
 * The constructor is private, so callers get a catalog through forProvider or getGmailCatalog and
 * then look scripts up by name, ignoring case. Catalogs for the same provider read the same shared
 * map rather than a copy, and a provider with no entry yields a catalog with no scripts.
 */
package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each instance holds one reference to a script table and offers only read lookups over it, so it
 * never changes the shared data.
 */
public class ScriptCatalog {

  /**
   * Maps an upper-cased provider name to that provider's script table, which in turn maps an
   * upper-cased script file name to the full script text. It is static and filled only by the
   * initializer below, so every catalog reads from this one structure. Hashtable rejects null keys
   * and values.
   */
  private static Hashtable<String,Hashtable<String,String>> providers = new Hashtable<String,Hashtable<String,String>>();

  static {
    // The script table is put into providers before it is filled. This works because the map holds
    // a reference to this same Hashtable, so the later puts are visible through providers.
    Hashtable<String,String> googleGenericScripts = new Hashtable<String,String>();
    // The key is upper-cased here to match forProvider, which upper-cases its argument before
    // looking it up, so "gmail" and "GMAIL" both resolve to this entry.
    providers.put("Gmail".toUpperCase(), googleGenericScripts);
    // Connection test table: it sets Operation to the mailbox operation with Action Get and calls
    // the stored-procedure op, so a successful call shows that the connection works.
    googleGenericScripts.put("SYS_CONNECT.RSD","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
    	"  <rsb:info title=\"sys_connect\" description=\"This is a system table that allows you to test a connection.\">" +
    	"  </rsb:info>   " +
    	" <rsb:set attr=\"Operation\" value=\"gmailadoMailboxes\" />" +
        "  <rsb:set attr=\"Action\" value=\"Get\" />" +
        "  <rsb:call op=\"gmailadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ggl\"/>" +
        "    \t</rsb:script>");
    // Generic data table with one block per HTTP-style method (GET, MERGE, POST, DELETE). Each
    // block sets a lower-case action attribute to the matching verb and calls the same
    // mail-messages op, pushing every result item. The required Table input names the table the
    // request is for, while the wildcard input lets any other column through.
    googleGenericScripts.put("SYS_DATA.RSD","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
    	 "    <rsb:info title=\"sys_data\" description=\"This is a system table which provides data from the specified Gmail mailbox. Normally you do not use this table directly. It is used when you access data from custom lists.\">" +
    	 "    <input name=\"*\"          desc=\"Input varies depending on the table.\" />" +
         "    <input name=\"Table\"      desc=\"The name of the table.\" required=\"true\" />" +
         "  </rsb:info>" +
         "<!-- Operation definitions -->" +
         "  <rsb:script method=\"GET\">" +
         "     <rsb:set attr=\"action\" value=\"Get\" />" +
         "    <rsb:call op=\"gmailadoMailMessages\" out=\"toout\" ignoreprefix=\"ggl\">" +
         "      <rsb:push item=\"toout\"/>" +
         "    </rsb:call>" +
         "  </rsb:script>" +
         "  <rsb:script method=\"MERGE\">" +
         "    <rsb:set attr=\"action\" value=\"Merge\" />" +
         "    <rsb:call op=\"gmailadoMailMessages\" out=\"toout\" ignoreprefix=\"ggl\">" +
         "      <rsb:push item=\"toout\"/>" +
         "    </rsb:call>" +
         "  </rsb:script>" +
    	 "  <rsb:script method=\"POST\">" +
    	 "    <rsb:set attr=\"action\" value=\"Post\" />" +
         "    <rsb:call op=\"gmailadoMailMessages\" out=\"toout\" ignoreprefix=\"ggl\">" +
         "      <rsb:push item=\"toout\"/>" +
         "    </rsb:call>" +
         "  </rsb:script>" +
    	 "  <rsb:script method=\"DELETE\">" +
    	 "    <rsb:set attr=\"action\" value=\"Delete\" />" +
         "    <rsb:call op=\"gmailadoMailMessages\" out=\"toout\" ignoreprefix=\"ggl\">" +
         "      <rsb:push item=\"toout\"/>" +
         "    </rsb:call>" +
         "  </rsb:script>" +
         "</rsb:script>");

    // Disconnect table: it sets Operation to the mail-disconnect name and routes it through the
    // stored-procedure op. That is the same dispatcher the connect table uses, with a different
    // Operation value.
    googleGenericScripts.put("SYS_DISCONNECT.RSD","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
	    "  <rsb:info title=\"sys_disconnect\" description=\"This is a system table that disconnects any idle IMAP connections opened with 'KeepAlive=true' set in the connection string when calling disconnect.\">" +
	    "  </rsb:info>  " +
	    "  <rsb:set attr=\"Operation\" value=\"gmailMailDisconnect\" />" +
	    "  <rsb:call op=\"gmailadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ggl\">" +
	    "    <rsb:push item=\"toout\"/>" +
	    "  </rsb:call>" +
	    "\t</rsb:script>");

    // Column-metadata table: each row describes one column of the table named by the TableName
    // input, with its key and read-only flags typed as booleans.
    googleGenericScripts.put("SYS_TABLECOLUMNS.RSD","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
    	"  <rsb:info title=\"sys_tablecolumns\" description=\"This is a system table which lists the metadata of the table columns.\">" +
    	"    <attr name=\"ColumnName\" desc=\"The name of the column.\" />" +
    	"    <attr name=\"IsKey\" desc=\"Whether or no the column is a key.\" xs:type=\"boolean\" />" +
    	"    <attr name=\"SystemDataType\" desc=\"The data type of the column.\" />" +
    	"    <attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />" +
    	"    <attr name=\"Description\" desc=\"The description of the column.\" />" +
    	"    <input name=\"TableName\" desc=\"The name of the table to describe.\" />" +
    	"  </rsb:info>" +
    	"  <rsb:call op=\"gmailadoSysTableColumns\" out=\"toout\" ignoreprefix=\"ggl\">" +
    	"    <rsb:push item=\"toout\"/>" +
    	"  </rsb:call>" +
    	"</rsb:script>");

    // Table-listing table: each row carries Id, SchemaName, CatalogName, Type and TableName.
    // Together with the column-metadata script, it lets a caller find which tables exist and what
    // columns they hold.
    googleGenericScripts.put("SYS_TABLES.RSD","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "  <rsb:info title=\"sys_tables\" description=\"Lists the name of all Gmail mailboxes for the user account.\">" +
        "  <attr name=\"Id\" />" +
        "  <attr name=\"SchemaName\" />" +
        "  <attr name=\"CatalogName\" />" +
        "  <attr name=\"Type\" />" +
        "  <attr name=\"TableName\" desc=\"The name of the table.\" />" +
        "  </rsb:info>" +
        "  <rsb:call op=\"gmailadoSysTables\" out=\"toout\" ignoreprefix=\"gmail\">" +
        "    <rsb:push item=\"toout\"/>" +
        "  </rsb:call>" +
        "</rsb:script>");

    // Mailbox creation picks the shared mailbox operation with Action Post. Add, delete and rename
    // all reuse that one Operation value and differ only in Action (Post, Delete, Merge), so
    // changing the Operation string means changing all three scripts.
    googleGenericScripts.put("ADDMAILBOX.RSB","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "\t<rsb:info title=\"AddMailbox\" description=\"Adds a mailbox to the authorized Gmail account.\">" +
        "\t\t\t<input  name=\"Mailbox\" desc=\"The name of the mailbox to be created.\" required=\"True\" /> " +
        "\t\t\t<output name=\"Success\" desc=\"Boolean response indicating whether or not the operation was successful.\" /> " +
        "\t\t</rsb:info>" +
        "\t\t<rsb:set attr=\"Operation\" value=\"gmailadoMailboxes\" />" +
        "\t<rsb:set attr=\"Action\"    value=\"Post\" />" +
        "  <rsb:call op=\"gmailadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ggl\">" +
        "    <rsb:push item=\"toout\"/>" +
        "\t</rsb:call>" +
        "\t</rsb:script>");

    // Mailbox deletion goes through the same mailbox operation, chosen by Action Delete, and it
    // requires Mailbox.
    googleGenericScripts.put("DELETEMAILBOX.RSB","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "\t<rsb:info title=\"DeleteMailbox\" description=\"Deletes the specified mailbox for the authorized Gmail account.\">" +
        "\t\t\t<input  name=\"Mailbox\" desc=\"The name of the mailbox you wish to delete.\" required=\"True\" />" +
        "\t\t<output name=\"Success\" desc=\"Boolean response indicating whether or not the operation was successful.\" /> " +
        "\t\t</rsb:info>" +
        "\t  <rsb:set attr=\"Operation\" value=\"gmailadoMailboxes\" />" +
        "\t<rsb:set attr=\"Action\"    value=\"Delete\" />" +
        "  <rsb:call op=\"gmailadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ggl\">" +
        "    <rsb:push item=\"toout\"/>" +
        "\t</rsb:call>" +
        "\t</rsb:script>");

    // Code exchange for tokens: grant_type CODE with Operation googleAuth through the OAuth op. It
    // pairs with the authorization-URL script, which is called first to get the URL the user
    // visits; in WEB mode the Verifier given back after consent is passed in here.
    googleGenericScripts.put("GETOAUTHACCESSTOKEN.RSB","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "  <rsb:info title=\"Get OAuth Access Token\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">" +
        "    <input name=\"AuthMode\"       desc=\"The type of authentication mode to use.\" values=\"APP, WEB\" default=\"WEB\" required=\"true\"/>" +
        "    <input name=\"Verifier\"       desc=\"The verifier code returned by Google after permission for the app to connect has been granted.  WEB Authmode only.\" />" +
        "    <input name=\"Scope\"          desc=\"The scope of access to Gmail.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://mail.google.com/\" required=\"true\"/>" +
        "    <input name=\"CallbackURL\"    desc=\"This field determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console, including the HTTP or HTTPS schemes, case, and trailing forward slash ('/').\" />" +
        "    <input name=\"ApprovalPrompt\" desc=\"This field indicates if the user should be re-prompted for consent. The default is AUTO, so a given user should only see the consent page for a given set of scopes the first time through the sequence. If set to FORCE, then the user sees a consent page even if they have previously given consent to your application for a given set of scopes.\" values=\"AUTO,FORCE\" default=\"AUTO\" required=\"true\"/>" +
        "    <input name=\"AccessType\"     desc=\"This field indicates if your application needs to access Gmail when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"ONLINE\" required=\"true\" />" +
        "    <input name=\"State\"          desc=\"This field indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" +
        "    <output name=\"OAuthAccessToken\"  desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>" +
        "    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>" +
        "    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>" +
        "      </rsb:info>" +
        "  <rsb:set attr=\"grant_type\" value=\"CODE\" />" +
        "  <rsb:set attr=\"Operation\" value=\"googleAuth\" />" +
        "  <rsb:call op=\"gmailadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" +
        "    <rsb:push item=\"toout\" />" +
        "  </rsb:call>" +
        "\t</rsb:script>");

    // First step of the OAuth flow: it sets response_type CODE and asks the OAuth op for the URL
    // the user must open. Its Scope, CallbackURL, ApprovalPrompt, AccessType and State inputs
    // mirror those of the access-token script, so both steps can be given the same values.
    googleGenericScripts.put("GETOAUTHAUTHORIZATIONURL.RSB","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "  <rsb:info title=\"Get OAuth Authorization URL\" description=\"Obtains the OAuth authorization URL used for authentication with Gmail.\">" +
        "      <input name=\"Scope\"          desc=\"The scope of access to Gmail.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://mail.google.com/\" required=\"true\"/>" +
        "    <input name=\"CallbackURL\"    desc=\"This field determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console, including the HTTP or HTTPS schemes, case, and trailing forward slash ('/').\" />" +
        "    <input name=\"ApprovalPrompt\" desc=\"This field indicates if the user should be re-prompted for consent. The default is AUTO, so a given user should only see the consent page for a given set of scopes the first time through the sequence. If the value is FORCE, then the user sees a consent page even if they have previously given consent to your application for a given set of scopes.\" values=\"AUTO,FORCE\" default=\"AUTO\" required=\"true\"/>" +
        "    <input name=\"AccessType\"     desc=\"This field indicates if your application needs to access Gmail when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"ONLINE\" required=\"true\" />" +
        "    <input name=\"State\"          desc=\"This field indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating the cross-site request forgery.\" />" +
        "    <output name=\"URL\"           desc='The URL to complete user authentication.'/>" +
        "      </rsb:info>" +
        "  <rsb:set attr=\"response_type\" value=\"CODE\" />" +
        "  <rsb:set attr=\"Operation\" value=\"googleGetUserAuthorizationURL\" />" +
        "  <rsb:call op=\"gmailadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" +
        "    <rsb:push item=\"toout\" />" +
        "  </rsb:call>" +
        "\t</rsb:script>");

    // Writes one part of a message to the required LocalFile. The part is chosen by PartId or
    // PartFileName, and UIDMode switches from temporary to permanent message Ids.
    googleGenericScripts.put("GETPART.RSB","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "\t<rsb:info title=\"GetPart\" description=\"Gets the message part specified by LocalFile or PartId from the message specified by Id on the Gmail server.\">" +
        "\t\t<input name=\"Id\" description=\"The Id of the message that contains the message part.\" /> " +
        "\t\t<input name=\"LocalFile\" description=\"The local file where the content of the message part will be written to.\" required=\"true\" /> " +
        "\t\t<input name=\"Mailbox\" description=\"The local file where the content of the message part will be written to.\" /> " +
        "\t\t<input name=\"PartFileName\" description=\"The part file name of the part to retrieve. Either the PartId or the PartFileName input must be specified.\" /> " +
        "\t\t<input name=\"PartId\" description=\"The part Id of the part to retrieve. Either the PartId or the PartFileName input must be specified.\" />  " +
        "   <input name=\"UIDMode\" description=\"If true, permanent message Ids are used instead of the default temporary Ids.\" />" +
        "\t\t\t\t<output name=\"ContentType\" desc=\"The content type.\"/> " +
        "\t\t<output name=\"Size\" desc=\"The size of the message part.\"/> " +
        "\t\t<output name=\"FileName\" desc=\"The file name of the message part.\"/> " +
        "\t</rsb:info>" +
        "\t  <rsb:set attr=\"Operation\" value=\"gmailMailGetPart\" />" +
        "  <rsb:call op=\"gmailadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ggl\">" +
        "    <rsb:push item=\"toout\" />" +
        "  </rsb:call>" +
        "\t</rsb:script>");

    // Token refresh uses the same OAuth op and Operation as the access-token script. It sets
    // grant_type REFRESH and takes a required OAuthRefreshToken input in place of a verifier, so
    // no user consent step is involved.
    googleGenericScripts.put("REFRESHOAUTHACCESSTOKEN.RSB","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "  <rsb:info title=\"Refresh OAuth Access Token\" description=\"Refreshes the OAuth access token used for authentication with Gmail.\">" +
        "    <input name=\"OAuthRefreshToken\"  desc=\"The refresh token returned from the original authorization code exchange.\" required=\"true\" />" +
        "    <output name=\"OAuthAccessToken\"  desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>" +
        "    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>" +
        "    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>" +
        "  </rsb:info>" +
        "  <rsb:set attr=\"grant_type\" value=\"REFRESH\" />" +
        "  <rsb:set attr=\"Operation\" value=\"googleAuth\" />" +
        "  <rsb:call op=\"gmailadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" +
        "    <rsb:push item=\"toout\" />" +
        "  </rsb:call>" +
        "\t</rsb:script>");

    // Rename maps to Action Merge on the mailbox operation, taking the current Mailbox and the
    // required NewName.
    googleGenericScripts.put("RENAMEMAILBOX.RSB","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "\t<rsb:info title=\"RenameMailbox\" description=\"Renames the specified mailbox for the authorized Gmail account.\">" +
        "\t\t\t<input  name=\"Mailbox\" desc=\"The current name of the mailbox you wish to rename.\" required=\"True\" />" +
        "\t\t<input  name=\"NewName\" desc=\"The new name of the mailbox you wish to rename.\" required=\"True\" />" +
        "\t\t<output name=\"Success\" desc=\"Boolean response indicating whether or not the operation was successful.\" />" +
        "\t\t</rsb:info>" +
        "\t  <rsb:set attr=\"Operation\" value=\"gmailadoMailboxes\" />" +
        "\t<rsb:set attr=\"Action\"    value=\"Merge\" />" +
        "  <rsb:call op=\"gmailadoStoredProcedures\" out=\"toout\" ignoreprefix=\"ggl\">" +
        "    <rsb:push item=\"toout\"/>" +
        "\t</rsb:call>" +
        "\t</rsb:script>");

    // Sending mail sets action Post and calls the mail-messages op directly. That is the same op
    // and action the data table's POST block uses, so both paths create a message the same way. To
    // and Subject are required; the numbered Attachment# and AttachmentData# inputs take file
    // names and base-64 data, and the MessageId output carries the Id the server returns.
    googleGenericScripts.put("SENDMAILMESSAGE.RSB","<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
        "\t<rsb:info title=\"Send Mail Message\" description=\"Sends the message specified to the specified recipient.\">" +
        "\t\t\t<input name=\"To\"                   desc=\"A semicolon-separated list of names and email addresses of the recipients.\" required=\"true\" /> " +
        "\t\t<input name=\"Subject\"              desc=\"The subject of the mail message.\" required=\"true\" /> " +
        "\t\t\t\t<input name=\"From\"                 desc=\"The email address of the sender.\" /> " +
        "\t\t<input name=\"MessageBody\"          desc=\"The message body. \" />" +
        "\t\t<input name=\"CC\"                   desc=\"A semicolon-separated list of names and email addresses of the CCed recipients.\" /> " +
        "\t\t<input name=\"BCC\"                  desc=\"A semicolon-separated list of names and email addresses of the BCCed recipients.\" /> " +
        "\t\t<input name=\"Attachment#\"          desc=\"A semicolon-separated list of the attachment file names (with the path if reading from a file) included in the message.\"/>" +
        "\t\t<input name=\"AttachmentData#\"      desc=\"A semicolon-separated list of the base-64-encoded attachment data included in the message. To use this field, you must also specify the file name in Attachments.\"/>" +
        "    <input name=\"IsHTML\"               desc=\"Whether the email is HTML or plain text.\" default=\"TRUE\" />" +
        "    <input name=\"Importance\"           desc=\"The importance of the mail message.\"        default=\"UNSPECIFIED\" values=\"UNSPECIFIED,LOW,NORMAL,HIGH\"/>" +
        "    <input name=\"Priority\"             desc=\"The priority of the mail message.\"          default=\"UNSPECIFIED\" values=\"UNSPECIFIED,NONURGENT,URGENT,NORMAL\"/>" +
        "    <input name=\"Sensitivity\"          desc=\"The sensitivity of the mail message.\"       default=\"UNSPECIFIED\" values=\"UNSPECIFIED,PERSONAL,PRIVATE,COMPANYCONFIDENTIAL\"/>" +
        "    <input name=\"DeliveryNotification\" desc=\"The email address to send a delivery notification to.\"/>" +
        "\t\t<input name=\"ReadReceipt\"          desc=\"The email address to send a read receipt to.\" /> " +
        "\t\t<input name=\"Charset\"              desc=\"The character set to use in the message.\" default=\"UTF-8\" /> " +
        "\t\t\t\t<output name=\"MessageId\" desc=\"The Id for the message as returned by the server.\"/> " +
        "\t</rsb:info>" +
        "  <rsb:set attr=\"action\" value=\"Post\" />" +
        "  <rsb:call op=\"gmailadoMailMessages\" out=\"toout\" ignoreprefix=\"ggl\">" +
        "    <rsb:push item=\"toout\"/>" +
        "  </rsb:call>" +
        "  </rsb:script>");
  }

  /**
   * Script table for this catalog instance. It stays empty until forProvider replaces it with the
   * provider's shared table, so a catalog for an unknown provider keeps this empty one.
   */
  private Hashtable<String,String> scripts = new Hashtable<String,String>();
  
  /**
   * Private, so catalogs come only from the static factory methods, which set scripts after
   * construction.
   */
  private ScriptCatalog() {

  }

  /**
   * Returns the script text for a name, or null when the name is null, empty or unknown. The
   * lookup ignores case because the name is upper-cased to match the stored keys, but the
   * extension is part of the key: "sys_tables.rsd" becomes "SYS_TABLES.RSD" and is found, while
   * "sys_tables" is not.
   */
  public String getScript(String tablename) {
    String script=null;
    // Guards against null, because toUpperCase would throw, and against empty, because no stored
    // key is empty; both cases fall through to a null result.
    if (tablename!=null && tablename.length()>0) {
      tablename=tablename.toUpperCase();
      if (scripts.containsKey(tablename)) {
        script=scripts.get(tablename);
      }
    }
    return script;
  }

  /**
   * True exactly when getScript finds a script, so the same rules apply: case is ignored, but the
   * extension must match.
   */
  public boolean hasScript(String tablename) {
    return getScript(tablename)!=null;
  }

  /**
   * Copies the keys of this catalog's table into an array sized to the table. Names come back
   * upper-cased as stored and in the Hashtable's enumeration order, which is neither sorted nor
   * insertion order. An empty catalog yields a zero-length array.
   */
  public String[] getScriptNames() {
    Enumeration<String> keys = scripts.keys();
    String[] s = new String[scripts.size()];
    int i=0;
    // Fills s in enumeration order. The count of keys equals the size read just before, so i ends
    // equal to s.length.
    while (keys.hasMoreElements()) {
      s[i++] = keys.nextElement();
    }
    return s;
  }

  /**
   * Shortcut for forProvider with the one provider name registered in the static table.
   */
  public static ScriptCatalog getGmailCatalog() throws ServiceException {
    return forProvider("Gmail");
  }

  /**
   * Builds a new catalog and attaches the provider's script table if one is registered under the
   * upper-cased name. Every catalog for the same provider shares that one table instance. An
   * unknown name does not fail: the catalog comes back with its empty table, so hasScript is false
   * for every name and getScriptNames returns an empty array.
   */
  public static ScriptCatalog forProvider(String provider) throws ServiceException {
    // Upper-cased to match the keys stored by the initializer; a null provider throws
    // NullPointerException here.
    provider = provider.toUpperCase();
    ScriptCatalog sc = new ScriptCatalog();
    if (providers.containsKey(provider)) {
      sc.scripts = providers.get(provider);
    }
    return sc;
  }

}
