/*
 * Adds labels to mail messages over IMAP. execute refuses to run on the GAE platform. Otherwise it
 * builds a connector from the inherited server and port with SSL mode 1 and asks it to apply the
 * labels. getDescription returns the markup that documents the command's inputs and outputs.
 */
package AlriNor;

public class AddLabelsCommand extends BaseCommand implements CommandHandler {

	private static String operationName = "addlabels";

	public void execute(ExecutionContext context)
			throws ServiceException {
		
		// The platform check runs before anything is stored, so on GAE the command fails without
		// changing this.context or opening a connection.
		if (StringUtil.isGaePlatform()){
			throw GmailMessages
			.createException("MailAddLabels",
					"This operation is not supported on the GAE platform.");
		}

		
		// The context is stored on the command before the connector is built, because the
		// connector is constructed from this.context.
		this.context = context;
		GmailImapConnector connector1 = new GmailImapConnector(this.context);
		connector1.setServer(this.server);
		connector1.setPort(this.port);
		connector1.setSslMode(1);
		connector1.addMessageLabels();
	}

	public String getDescription() {
		StringBuffer sb = new StringBuffer();
		sb.append( "<rsb:info desc='Add the specified labels to the specified messages.'>" );
		sb.append(infoHeader);
		sb.append( ConnectionInputs.describe("imap") );
		sb.append( "<ns prefix='ssl' name='http://www.vendor.example/ns?ssl/' />" );
		sb.append(sslInputs);
		sb.append( "<input name=mailbox         desc='The Gmail mailbox where the message is located.' default='Inbox' required=true />" );
		sb.append( "<input name=id              desc='The message ID to operate on.' required=true />" );
		// Per its description, the labels input is one space-separated string, so "Travel Work"
		// names two labels.
		sb.append( "<input name=labels          desc='Add the specified labels to the message specified by message set. These separate are split by space (e.g. Travel Work)' required=true default='' />" );
		sb.append( "<output name=success        desc='Whether or not the operation was successful.' />" );
		sb.append( "</rsb:info>" );
		return sb.toString();
	}

}
