package AlriNor;

/**
 * sys_tables: the user's mailboxes, each a table.
 */
public class SystemTablesTable implements CommandHandler {

	public String getDescription() {
		StringBuffer b = new StringBuffer();
		b.append("<rsb:info desc='Lists the mailboxes of the user as tables.'>");
		b.append("<output name='TableName' desc='The name of the mailbox.' />");
		b.append("</rsb:info>");
		return b.toString();
	}

	public void execute(ExecutionContext ctx) throws ServiceException {
		throw GmailMessages.createException("SysTables", GmailMessages.OPERATION_UNMAPPED, new Object[] {"gmailadoSysTables"});
	}
}
