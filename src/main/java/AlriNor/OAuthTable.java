package AlriNor;

/**
 * The OAuth procedures: runs the OAuth op that the script's Operation input names, with the script's
 * inputs and the connection's OAuth properties under the names the op reads.
 */
public class OAuthTable extends StoredProceduresTable implements CallbackHandler {

	private static final String[] NAMES = {
		"CallbackURL", "redirect_uri",
		"AccessType", "access_type",
		"ApprovalPrompt", "approval_prompt",
		"Verifier", "code",
		"OAuthRefreshToken", "refresh_token"
	};

	private ExecutionContext context;

	public void execute(ExecutionContext ctx) throws ServiceException {
		String operation = ctx.getInput("Operation");
		if (StringUtil.isEmpty(operation)) {
			throw GmailMessages.createException("OAuth", GmailMessages.OPERATION_UNMAPPED, new Object[] {""});
		}
		context = ctx;
		FeedEntry request = ctx.createRequest();
		request.merge(ctx.getInputs());
		ConnectionSetup.apply(ctx, request);
		for (int i = 0; i < NAMES.length; i += 2) {
			String value = request.getValue(NAMES[i]);
			if (!StringUtil.isEmpty(value)) {
				request.setValue(NAMES[i + 1], value);
			}
		}
		ctx.invoke(ProviderRegistry.getHandler(operation), request, this);
	}

	public void handle(FeedEntry entry) throws ServiceException {
		context.pushOutput();
	}
}
