/*
 * Holds static settings for a mail data provider: no transaction or update support, COUNT as its
 * only aggregate, upper-case qualified table names mapped to the classes that serve them, and
 * connection property strings. The static blocks run in source order when the class loads: first
 * the table map is filled, then a ProviderFactory is registered and the properties are added, and
 * finally COUNT is registered.
 */
package AlriNor;

import java.util.Hashtable;

public class GmailConnectionProperties
{
    public static final boolean supportsTransactions = false;
    public static final boolean supportsUpdates = false;
    
    public static final String emptyString = "";
    
    public static final String[] aggregateFunctions = new String[] {
            "COUNT"
    };
    
    public static final String[] reservedWords = null;
    
    // Table classes by name
    public static final Hashtable<String,Class> tableClasses;
    
    static
    {
        tableClasses = new Hashtable<String,Class>();
        tableClasses.put("RSSBUS.GMAILADOOPS.STOREDPROCEDURES", StoredProceduresTable.class);
        tableClasses.put("RSSBUS.GMAILADOOPS.OAUTH", OAuthTable.class);
        tableClasses.put("RSSBUS.GMAILADOOPS.MAILMESSAGES", GmailMessagesOperation.class);
        tableClasses.put("RSSBUS.GMAILADOOPS.SYSTABLECOLUMNS", MessageTableSchema.class);
        tableClasses.put("RSSBUS.GMAILADOOPS.SYSTABLES", SystemTablesTable.class);
    }
    
    public static final Hashtable<String,Class> legacyClasses = null;
	
    // Connection settings.
    public static final PropertyList connectionProps = new PropertyList();
    static
    {
        ProviderRegistry.register(new ProviderFactory());
		
        connectionProps.add("UseOAuth=*");

        connectionProps.add("UseOAuthForSchemaQuery=true");

        connectionProps.add("XAuthProperties=Password");
        
        // All the pseudocolumn names form one comma-separated value in a single entry.
        connectionProps.add("Pseudocolumns=MaxItems,ItemsPerPage,SearchCriteria,IsHTML,Importance,Priority,Sensitivity,DeliveryNotification,ReadReceipt,ShowLabels,ShowThreadId,ShowMsgId,UIDMode,HasAttachments,DownloadAttachments,AttachmentFolder,EMLFolder,Overwrite");
    }
    
    
    // Additional built-in functions.
    static
    {
        // Registers COUNT with the function registry, matching the aggregateFunctions list above.
        FunctionRegistry.register(new AggregateFunctionInfo("COUNT", "int", 1, 1));
    }
}
