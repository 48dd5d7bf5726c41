package AlriNor;

/**
 * The Docs ops that post new entries: the entry of a new document, folder lookups.
 */
public abstract class DocsEntryBuilder extends BaseGoogleCommand
{
	// the verb new entries are sent with
	protected String connection = OPERATION_INSERT;

	// the entry of a new document of the kind
	protected String createEntryXml(String kind, String title)
	{
		return "<?xml version='1.0' encoding='UTF-8'?><entry xmlns='http://www.w3.org/2005/Atom'>"
			+ "<category scheme='http://schemas.google.com/g/2005#kind' term='" + StringUtil.escapeXml(kind) + "'/>"
			+ "<title>" + StringUtil.escapeXml(title) + "</title></entry>";
	}

	// the resource id of the folder named
	protected String findFolderId(ExecutionContext ctx, String name, boolean create) throws ServiceException
	{
		return create ? findOrCreateDocument(ctx, name, true) : resolveDocumentPath(ctx, name, true);
	}
}
