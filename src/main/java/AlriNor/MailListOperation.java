/*
 * Lists messages of a Gmail mailbox over IMAP by setting up a GmailImapConnector from the
 * execution context and the inherited server settings, and describes its inputs and outputs as
 * rsb:info metadata. execute rejects two cases before any connector is created: the GAE platform,
 * and a startid given while uid mode is on. The listing itself is done by the connector's
 * listMessages call.
 */
package AlriNor;

public class MailListOperation extends BaseCommand implements InfoProvider {
	@Override
	public void execute(ExecutionContext ctx) throws ServiceException {
		GmailImapConnector connector;
		// GAE is refused with an exception before the context is stored or any parameter is
		// checked.
		if (StringUtil.isGaeEnvironment()) {
			throw ErrorFactory.createException("MailListMessages", "This operation is not supported on the GAE platform.",
					new Object[0]);
		}
		this.context = ctx;
		// startid conflicts with uid mode: the call fails only if 'uidmode' parses as true and
		// startid is non-blank. A blank startid, or a uidmode that is not true, passes.
		if (ValueParser.isTrue(ctx.getParam("uidmode")) && !StringUtil.isBlank(ctx.getParam("startid"))) {
			throw ErrorFactory.createException("MailListMessages", "'startid' is only valid when 'uidmode' is FALSE.",
					new Object[0]);
		}
		// The connector gets the context, the inherited server and port, SSL mode 1 and uid mode
		// true, all set before listMessages runs so the listing uses them.
		connector = new GmailImapConnector(ctx);
		connector.setServer(this.server);
		connector.setPort(this.port);
		connector.setSslMode(1);
		connector.setUidMode(true);
		connector.listMessages();
	}

	@Override
	public String getDescription() {
		// Builds the metadata in this order: header prefix, namespace declaration, shared inputs,
		// the operation's own inputs, then outputs, closing with </rsb:info>.
		StringBuffer desc = new StringBuffer();
		desc.append("<rsb:info desc='Lists all messages in the specified mailbox.'>");
		desc.append(this.prefixXml);
		desc.append(this.nsDeclaration);
		desc.append(this.commonInputsXml);
		// Defaults declared here are metadata only. In execute the only parameters this class
		// reads are 'uidmode' and 'startid'.
		desc.append(
				"<input name=maxitems             desc='The maximum number of messages to list. The default lists all messages in the mailbox.' required=true default=40 />");
		desc.append(
				"<input name=mailbox              desc='The mailbox where the message is located.' default='Inbox'/>");
		// This restriction matches the check in execute, which throws when startid is set while
		// uidmode is true.
		desc.append(
				"<input name=startid              desc='The message id number to start with. The default starts with the most recent message. Note that this is only valid if &apos;uidmode&apos; is FALSE.' />");
		desc.append(
				"<input name=showlabels           desc='Whether to return the Gmail labels.' default='FALSE'/>");
		desc.append(
				"<input name=showthreadid         desc='Whether to return the Gmail thread ID.' default='FALSE'/>");
		desc.append(
				"<input name=showmsgid            desc='Whether to return the Gmail MSG ID.' default='FALSE'/>");
		desc.append("<input name=itemsperpage         desc='The maximum number of items to be returned per page.' />");
		// Paging inputs: startpageindex is zero-based, and the nextpageindex output declared below
		// reports the next page index to list.
		desc.append(
				"<input name=startpageindex       desc='The page index to begin listing items at. (Zero-based index)' />");
		desc.append(
				"<input name=pagewisePush         desc='Determines what order to push items returned by the fetch.  This necessary so page orders arent flipped when the msgSet=4,3,2,1 and the fetch response msgset=1,2,3,4.  If false, we assume response msgset to be ascending, ignoring the msgSet order input.' default='FALSE' />");
		desc.append(
				"<input name=IncludeMessage       desc='Determines whether to include message body and message headers in the listing.  This will greatly decrease performance.' default='FALSE'/>");
		desc.append(
				"<input name=downloadattachments  desc='Whether to return attachment data in the mail msesage. This will be Base64 Encoded.' default='FALSE' />");
		// As described, setting attachmentfolder sends attachment data to files in place of the
		// attachmentdata output.
		desc.append(
				"<input name=attachmentfolder     desc='Folder to download attachments to.  If this is set, AttachmentData will not contain data, data will be written to files.' />");
		desc.append("<output name=date                desc='The date the current message was sent.'/>");
		desc.append("<output name=flags               desc='The flags set on the current message.'/>");
		desc.append("<output name=fromname            desc='The sender name of the current message.' />");
		desc.append("<output name=fromemail           desc='The sender email address of the current message.' />");
		desc.append("<output name=id                  desc='The id of the current message.'/>");
		desc.append("<output name=size                desc='The size, in bytes, of the current message.'/>");
		desc.append("<output name=subject             desc='The subject of the current message.'/>");
		desc.append("<output name=toname              desc='The To names of the message.'/>");
		desc.append("<output name=toemail             desc='The To email addresses of the current message.'/>");
		desc.append("<output name=ccname              desc='The CC names of the message.'/>");
		desc.append("<output name=ccemail             desc='The CC email addresses of the message.'/>");
		desc.append(
				"<output name=from                desc='The name and email address of the sender.' />");
		desc.append(
				"<output name=to                  desc='The semicolon separated list of names and email addresses of the recipients.' />");
		desc.append(
				"<output name=cc                  desc='The semicolon separated list of names and email addresses of the CCed recipients.' />");
		desc.append(
				"<output name=bcc                 desc='The semicolon separated list of names and email addresses of the BCCed recipients.' />");
		desc.append(
				"<output name=attachments         desc='The attachment file names included in the message.'/>");
		desc.append(
				"<output name=attachmentdata      desc='The base64 encoded attachment data included with the message.' />");
		// The labels, threadid and msgid outputs pair with the showlabels, showthreadid and
		// showmsgid inputs, each declared with default FALSE.
		desc.append(
				"<output name=labels              desc='The labels of the message. They are separate by space. Gmail treats labels as mailboxs.'/>");
		desc.append(
				"<output name=threadid            desc='The thread id of the message. Gmail provides a thread ID to associate groups of messages in the same manner as in the Gmail web interface.'/>");
		desc.append(
				"<output name=msgid               desc='The msg id of the message. Gmail provides a globally unique msg id, separate from the IMAP ID/UID.'/>");
		desc.append(
				"<output name=part:contenttype#   desc='The content type of the message part.' />");
		desc.append(
				"<output name=part:filename#      desc='The filename of the message part.' />");
		desc.append(
				"<output name=part:id#            desc='The ID of the message part.' />");
		desc.append(
				"<output name=part:size#          desc='The size of the message part.' />");
		desc.append(
				"<output name=nextpageindex       desc='The next page index to be listed.' />");
		desc.append(
				"<output name=ssl:issuer          desc='The issuer of the SSL certificate.' />");
		desc.append(
				"<output name=ssl:subject         desc='The subject of the SSL certificate.' />");
		desc.append("</rsb:info>");
		return desc.toString();
	}
}
