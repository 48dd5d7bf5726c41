package AlriNor;

/**
 * The stored procedures and system tables: runs the op that the script's Operation input names.
 */
public class StoredProceduresTable implements CommandHandler {

	public String getDescription() {
		StringBuffer b = new StringBuffer();
		b.append("<rsb:info desc='Runs the operation of a stored procedure or system table.'>");
		b.append("<input name='Operation' desc='The operation to run.' required='true' />");
		b.append("<input name='*' desc='The inputs of the operation.' />");
		b.append("<output name='*' desc='The outputs of the operation.' />");
		b.append("</rsb:info>");
		return b.toString();
	}

	public void execute(ExecutionContext ctx) throws ServiceException {
		String operation = ctx.getInput("Operation");
		if (StringUtil.isEmpty(operation)) {
			throw GmailMessages.createException("StoredProcedures", GmailMessages.OPERATION_UNMAPPED, new Object[] {""});
		}
		ProviderRegistry.getHandler(operation).execute(ctx);
	}
}
