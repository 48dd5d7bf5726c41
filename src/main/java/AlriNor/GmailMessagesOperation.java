package AlriNor;

/**
 * The mailbox tables: the script's action (Get, Post, Merge, Delete) picks the message op.
 * Get lists the mailbox (Table), searches it (SearchCriteria) or gets one message (Id); Post appends the
 * message to a Mailbox or else sends it; Merge sets the Flags or Labels or moves the message to Mailbox;
 * Delete deletes it and purges the mailbox. The ops' outputs become the columns of MessageTableSchema.
 */
public class GmailMessagesOperation implements CommandHandler, CallbackHandler {

	protected ExecutionContext context;
	protected String mailbox;
	protected boolean single;
	protected String nextPage;
	protected String messagesToList;

	public String getDescription() {
		StringBuffer b = new StringBuffer();
		b.append("<rsb:info desc='Lists, searches, sends, puts, updates and deletes the messages of a mailbox.'>");
		b.append("<input name='action' desc='Get, Post, Merge or Delete.' required='true' />");
		b.append("<input name='Table' desc='The mailbox.' />");
		b.append("<input name='IsHTML' desc='Whether the MessageBody is HTML or plain text.' default='TRUE' />");
		b.append("<input name='*' desc='The columns and pseudocolumns of the statement.' />");
		b.append("<output name='*' desc='The columns of the messages.' />");
		b.append("</rsb:info>");
		return b.toString();
	}

	public void execute(ExecutionContext ctx) throws ServiceException {
		this.context = ctx;
		FeedEntry request = ctx.createRequest();
		request.merge(ctx.getInputs());
		ConnectionSetup.apply(ctx, request);
		if (StringUtil.isEmpty(request.get("email")))
			throw GmailMessages.createException("MailMessages", GmailMessages.USER_REQUIRED, new Object[0]);
		if (StringUtil.isEmpty(request.get("password")) && StringUtil.isEmpty(request.get("OAuthAccessToken")))
			throw GmailMessages.createException("MailMessages", GmailMessages.PASSWORD_REQUIRED, new Object[0]);

		String action = ctx.getInput("action");
		String id = ctx.getInput("Id");
		String target = ctx.getInput("Mailbox");
		mailbox = ctx.getInput("Table");
		request.set("mailbox", mailbox);
		CommandHandler handler;

		if (action.equals("Get")) {
			single = !StringUtil.isEmpty(id);
			if (single)
				handler = new GetMessageOperation();
			else if (!StringUtil.isEmpty(ctx.getInput("SearchCriteria")))
				handler = new MailSearch();
			else
				handler = new MailListOperation();
			// the pages of ItemsPerPage, one after the other
			String page = "";
			do {
				nextPage = "";
				if (page.length() > 0)
					request.set("startpageindex", page);
				ctx.invoke(handler, request, this);
				if (!StringUtil.isEmpty(messagesToList))
					request.set("messagestolist", messagesToList);
				page = nextPage;
			} while (page.length() > 0);
			return;
		}
		else if (action.equals("Post")) {
			String body = ctx.getInput("MessageBody");
			if (StringUtil.isEmpty(target) && (StringUtil.isEmpty(ctx.getInput("To")) || StringUtil.isEmpty(ctx.getInput("Subject"))))
				throw GmailMessages.createException("MailMessages", GmailMessages.SEND_FIELDS_REQUIRED, new Object[0]);
			if (StringUtil.isEmpty(body))
				throw GmailMessages.createException("MailMessages", GmailMessages.MESSAGE_BODY_REQUIRED, new Object[0]);
			request.set(StringUtil.toBoolean(ctx.getInput("IsHTML"), true) ? "html" : "text", body);
			String[] names = values(ctx, "Attachments", "Attachment");
			String[] data = values(ctx, "AttachmentData", null);
			if (data.length > 0 && data.length != names.length)
				throw GmailMessages.createException("MailMessages", GmailMessages.ATTACHMENT_COUNT_MISMATCH, new Object[0]);
			request.remove("attachment*");
			for (int i = 0; i < names.length; i++) {
				request.set("attachment#", names[i]);
				request.set("attachments#", names[i]);
				if (data.length > 0)
					request.set("attachmentdata#", data[i]);
			}
			if (!StringUtil.isEmpty(target)) {
				request.set("mailbox", target);
				handler = new MailPutOperation();
			}
			else {
				SmtpMailSender sender = new SmtpMailSender();
				if (!StringUtil.isEmpty(request.get("smtpserver")))
					sender.mailServer = request.get("smtpserver");
				if (!StringUtil.isEmpty(request.get("smtpport")))
					sender.mailPort = Integer.parseInt(request.get("smtpport"));
				handler = sender;
			}
		}
		else if (action.equals("Merge")) {
			String flags = ctx.getInput("Flags");
			String labels = ctx.getInput("Labels");
			int n = (flags != null ? 1 : 0) + (labels != null ? 1 : 0) + (target != null ? 1 : 0);
			if (n > 1)
				throw GmailMessages.createException("MailMessages", GmailMessages.MULTI_UPDATE_UNSUPPORTED, new Object[0]);
			if (n == 0)
				throw GmailMessages.createException("MailMessages", GmailMessages.COLUMN_READ_ONLY, new Object[0]);
			if (StringUtil.isEmpty(id))
				throw GmailMessages.createException("MailMessages", GmailMessages.MOVE_ID_REQUIRED, new Object[0]);
			request.set("destination", target);
			handler = new MessageCommand(flags != null ? "flags" : labels != null ? "labels" : "move");
		}
		else if (action.equals("Delete")) {
			if (StringUtil.isEmpty(id))
				throw GmailMessages.createException("MailMessages", GmailMessages.DELETE_ID_REQUIRED, new Object[0]);
			if (StringUtil.isEmpty(request.get("purge")))
				request.set("purge", "true");
			handler = new MessageCommand("delete");
		}
		else {
			throw GmailMessages.createException("MailMessages", GmailMessages.ACTION_UNSUPPORTED, new Object[0]);
		}
		ctx.invoke(handler, request, this);
	}

	// the values of an input ("a;b" or several values) and, when it has none, of the other input
	private static String[] values(ExecutionContext ctx, String name, String other) throws ServiceException {
		if (ctx.getInputCount(name) == 0 && other != null)
			return values(ctx, other, null);
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < ctx.getInputCount(name); i++) {
			all.append(ctx.getIndexedInput(name, i)).append(';');
		}
		return StringUtil.split(all.toString(), true, ';');
	}

	public void handle(FeedEntry response) throws ServiceException {
		if (!StringUtil.isEmpty(response.get("nextpageindex")))
			nextPage = response.get("nextpageindex");
		if (!StringUtil.isEmpty(response.get("messagestolist")))
			messagesToList = response.get("messagestolist");
		if (!StringUtil.isEmpty(response.get("id"))) {
			response.set("Mailbox", StringUtil.isEmpty(response.get("location")) ? mailbox : response.get("location"));
			if (response.get("body") != null)
				response.set("MessageBody", response.get("body"));
			join(response, "part:id", "PartIds", false);
			join(response, "part:filename", "PartFilenames", false);
			join(response, "part:contenttype", "PartContentTypes", false);
			join(response, "part:size", "PartSizes", false);
			join(response, "attachmentData", "AttachmentData", true);
			if (single)
				join(response, "part:filename", "Attachments", true);
		}
		context.emitResult();
	}

	// the values of a multi-valued output as one column, separated by "; "
	private static void join(FeedEntry response, String name, String column, boolean skipEmpty) throws ServiceException {
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i <= response.getCount(name); i++) {
			String value = response.get(name + "#" + i);
			if (skipEmpty && StringUtil.isEmpty(value))
				continue;
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(value == null ? "" : value);
		}
		response.set(column, sb.toString());
	}

	/**
	 * The updates and the delete of a message: flags, labels, move (to destination), delete (and purge).
	 */
	static class MessageCommand extends BaseCommand implements CommandHandler {
		private String operation;

		MessageCommand(String operation) {
			this.operation = operation;
		}

		public void execute(ExecutionContext context) throws ServiceException {
			this.context = context;
			GmailImapConnector connector = new GmailImapConnector(context);
			connector.setServer(server);
			connector.setPort(port);
			connector.setSslMode(1);
			if (operation.equals("flags"))
				connector.setMessageFlags();
			else if (operation.equals("labels"))
				connector.replaceMessageLabels();
			else if (operation.equals("move"))
				connector.moveMessage();
			else
				connector.deleteMessage();
		}

		public String getDescription() {
			StringBuffer b = new StringBuffer();
			b.append("<rsb:info desc='Updates or deletes the messages of a mailbox.'>");
			b.append(headerText);
			b.append(footerText);
			b.append("<input name=mailbox     desc='The mailbox of the messages.' default='Inbox' required=true />");
			b.append("<input name=id          desc='The message set.' required=true />");
			b.append("<input name=flags       desc='The flags of the messages.' />");
			b.append("<input name=labels      desc='The Gmail labels of the messages, separated by spaces.' />");
			b.append("<input name=destination desc='The mailbox the messages move to.' />");
			b.append("<input name=purge       desc='Whether to expunge the mailbox after the delete.' default='FALSE' />");
			b.append("<output name=success    desc='Whether or not the operation was successful.' />");
			b.append("</rsb:info>");
			return b.toString();
		}
	}
}
