/*
 * Handles mailbox requests for a Gmail connection by turning the action into a named mailbox
 * command and invoking it with this object as the callback. execute checks credentials, picks the
 * command and fills request fields per action, and stores the context and procedure name that
 * handle later reads for each response. handle copies the lowercase command columns into the
 * entity column names before emitting each row.
 */
package AlriNor;

public class GmailMailboxes implements CommandHandler, CallbackHandler {


	protected ExecutionContext context;
	protected String procedureName;
	protected CommandHandler handler;
	
	protected String[] sourceColumns = {"Id","MessagesCount","RecentMessagesCount"};
	protected String[] targetColumns = {"mailbox","messages","recent"};

public String getDescription() {
	StringBuffer b = new StringBuffer();
	b.append("<rsb:info                     desc='Perform an operation on Gmail Mailboxes.'>");
	b.append("<input name='*'               desc='Inputs may vary for various operations.' />");
	b.append("<output name='id'             desc='Id of the returned entity.' />");
	b.append("<output name='*'              desc='Entities may be returned with many values.' />");
	b.append("</rsb:info>");
	return b.toString();
}
	

public void execute(ExecutionContext ctx)
	throws ServiceException
{
	procedureName = "";
	
	this.context = ctx;
	
	// Inputs are merged into a fresh request and connection settings applied before the credential
	// checks read Email, password and OAuthAccessToken from it.
	FeedEntry request = ctx.createRequest();
	request.merge(ctx.getInputs());
	String action = ctx.getValue("action");

	ConnectionSetup.apply(ctx, request);
	
	if (StringUtil.isEmpty(request.get("Email")))
		throw GmailMessages.createException("Mailboxes",
			"You must specify the User connection property to connect to Gmail.", new Object[0]);
	
	// Either a password or an OAuth access token is enough; only when both are empty does execute
	// throw.
	if (StringUtil.isEmpty(request.get("password")))
			{
				if(StringUtil.isEmpty(request.get("OAuthAccessToken")))
					throw GmailMessages.createException("Mailboxes", 
							"You must specify the Password property for the corresponding User, or obtain an OAuthAccessToken from the GetOAuthAccessToken stored procedure.", new Object[0]);
				
			}
		
	
	// Additional check for Get
	if (action.equals("Get")) {
		
		
		OrderByHelper.validate(context, request, "Mailboxes", new String[] { "orderby" });
		// A non-empty Id asks for one mailbox's details; otherwise all mailboxes are listed,
		// filtered by Mailbox or by "*" when it is empty.
		if (!StringUtil.isEmpty(ctx.getValue("Id"))) { // If mailbox is specified, return the general information about the Mailbox.
				
			procedureName="gmailMailGetMailboxInfo";
			handler=new MailboxInfoCommand();
			request.set("mailbox",ctx.getValue("Id"));
			
					
		}
		else { // If Id is not specified, return the list of Mailboxes.
			procedureName="gmailMailListMailboxes";
			handler=new MailboxListCommand();
			
			if (StringUtil.isEmpty(ctx.getValue("Mailbox"))) request.set("searchcriteria","*");
			else request.set("searchcriteria",ctx.getValue("Mailbox"));
			request.set("outputMailboxOnly","true");
		}

	}
	else if (action.equals("Post")) {
		
		procedureName="gmailMailCreateMailbox";
		handler=new CreateMailboxCommand();
		
	}
	else if (action.equals("Merge")) {
		
		procedureName="gmailMailRenameMailbox";
		handler=new MailboxRenameCommand();

		if (StringUtil.isEmpty(ctx.getValue("Mailbox"))) 
			throw GmailMessages.createException("Mailboxes", "You must specify the name of the existing mailbox.", new Object[0]);
		if (StringUtil.isEmpty(ctx.getValue("NewName"))) 
			throw GmailMessages.createException("Mailboxes", "You must specify a NewName for the mailbox.", new Object[0]);
		
	} 
	else if (action.equals("Delete")) {
		
		procedureName="gmailMailDeleteMailbox";
		handler=new MailboxDeleteCommand();
		// Delete falls back to the Id input as the mailbox name when Mailbox is empty.
		if (StringUtil.isEmpty(ctx.getValue("Mailbox")))
			request.set("mailbox",request.get("Id"));

	}
	else {
		throw GmailMessages.createException("Mailboxes", "Action not supported. You must execute SELECT, UPDATE, INSERT, or DELETE.", new Object[0]);
	}
		
	ctx.invoke(handler,request,this);
	
}

public void handle(FeedEntry response)
	throws ServiceException
{
	
	// After a successful create, the response carries the requested Mailbox name so it can be
	// copied into Id below.
	if (procedureName.equals("gmailMailCreateMailbox")&&(!StringUtil.isEmpty(response.get("success")))&&(response.get("success").toLowerCase().equals("true"))) {
		
		response.set("Mailbox",context.getValue("Mailbox"));
		
	}
	
	// Arguments are passed target-first, so values flow from mailbox, messages and recent into Id,
	// MessagesCount and RecentMessagesCount.
	copyColumns(response, targetColumns, sourceColumns);
	context.emitResult();
}



public static void copyColumns(FeedEntry response, String[] sourceColumn, String[] destinationColumn) throws ServiceException {
	// Copies a value only when the source is non-empty and the two names differ ignoring case,
	// e.g. mailbox=INBOX sets Id=INBOX.
	for (int i=0; i<sourceColumn.length; i++) {
		if ((!StringUtil.isEmpty(response.get(sourceColumn[i])))&&(!sourceColumn[i].toLowerCase().equals(destinationColumn[i].toLowerCase())))
			response.set(destinationColumn[i],response.get(sourceColumn[i]));
	}
}

}
