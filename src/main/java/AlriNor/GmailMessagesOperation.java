package AlriNor;

/**
 * The mailbox tables: the script's action (Get, Post, Merge, Delete) picks the message op.
 */
public class GmailMessagesOperation implements CommandHandler {

	public String getDescription() {
		StringBuffer b = new StringBuffer();
		b.append("<rsb:info desc='Lists, searches, sends, puts, updates and deletes the messages of a mailbox.'>");
		b.append("<input name='action' desc='Get, Post, Merge or Delete.' required='true' />");
		b.append("<input name='Table' desc='The mailbox.' required='true' />");
		b.append("<output name='*' desc='The columns of the messages.' />");
		b.append("</rsb:info>");
		return b.toString();
	}

	public void execute(ExecutionContext ctx) throws ServiceException {
		throw GmailMessages.createException("MailMessages", GmailMessages.OPERATION_UNMAPPED, new Object[] {ctx.getInput("action")});
	}
}
