package AlriNor;

/**
 * sys_tables: the user's mailboxes, each a table.
 */
public class SystemTablesTable implements CommandHandler, CallbackHandler {

	protected ExecutionContext context;

	public String getDescription() {
		StringBuffer b = new StringBuffer();
		b.append("<rsb:info desc='Lists the mailboxes of the user as tables.'>");
		b.append("<output name='Id' desc='The name of the mailbox.' />");
		b.append("<output name='SchemaName' desc='The schema: Gmail.' />");
		b.append("<output name='CatalogName' desc='The catalog: CData.' />");
		b.append("<output name='Type' desc='TABLE.' />");
		b.append("<output name='TableName' desc='The name of the mailbox.' />");
		b.append("</rsb:info>");
		return b.toString();
	}

	public void execute(ExecutionContext ctx) throws ServiceException {
		this.context = ctx;
		FeedEntry request = ctx.createRequest();
		request.merge(ctx.getInputs());
		ConnectionSetup.apply(ctx, request);
		request.set("searchcriteria", "*");
		request.set("outputMailboxOnly", "true");
		ctx.invoke(new MailboxListCommand(), request, this);
	}

	public void handle(FeedEntry response) throws ServiceException {
		String name = response.get("mailbox");
		response.set("Id", name);
		response.set("SchemaName", "Gmail");
		response.set("CatalogName", "CData");
		response.set("Type", "TABLE");
		response.set("TableName", name);
		context.emitResult();
	}
}
