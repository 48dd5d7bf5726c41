package AlriNor;

public class EntryInserter extends GDataEntryFormatter implements CommandHandler {

	public void execute(ExecutionContext context) throws ServiceException {
		if (StringUtil.isTracing()) {
			StringUtil.traceInputs(context, null);
		}
		this.context = context;
		
		String serviceName = resolveService(context, context.getInput("service"));
		String url = context.getInput("url");
		
		//	Allow for a passed in atom entry.  If not, create one below
		String entry	= "";
		if (!StringUtil.isEmpty(context.getInput("entry"))) {
			entry	= context.getInput("entry");
		} else {
			entry	= buildEntryXml(context);
		}	
			
		String resultUrl		= null;
		try{
			resultUrl	 = postEntry(client, entry, serviceName, url);
		}catch(ServiceException e){
			if(!StringUtil.isEmpty(resultUrl)){
				throw new ConnectorRuntimeException(resultUrl);
			}else{
				throw new ConnectorRuntimeException(e);
			}
		}
		
		context.setOutput("success", "true");
		processFeed(context, "New entry inserted", null, resultUrl);
	}

	//constructs an atom entry xml string which can be used as the entry input in the post request.
	public String buildEntryXml(ExecutionContext context) throws ServiceException {
		StringBuffer z = new StringBuffer();
		String title = context.getInput("title");
    	String subtitle = context.getInput("subtitle");
    	String content = context.getInput("content");
    	String type = context.getInput("contenttype");
    	String authorName = context.getInput("authorname");
    	String authorEmail = context.getInput("authoremail");
    	
    	z.append("<?xml version='1.0' encoding='utf-8'?>");
		z.append("<entry xmlns='http://www.w3.org/2005/Atom'>");
		if (!StringUtil.isEmpty(title)) z.append("<title>"+StringUtil.escapeXml(title)+"</title>");
		if (!StringUtil.isEmpty(subtitle)) z.append("<subtitle>"+StringUtil.escapeXml(subtitle)+"</subtitle>");
		if (!StringUtil.isEmpty(authorName) || !StringUtil.isEmpty(authorEmail)) {
			z.append("<author>");
			if (!StringUtil.isEmpty(authorName)) z.append("<name>"+StringUtil.escapeXml(authorName)+"</name>");
			if (!StringUtil.isEmpty(authorEmail)) z.append("<email>"+StringUtil.escapeXml(authorEmail)+"</email>");
			z.append("</author>");
		}
		if (!StringUtil.isEmpty(content)) {
			z.append("<content type='"+StringUtil.escapeXml(type.toLowerCase())+"'>"+StringUtil.escapeXml(content)+"</content>");
		}
		z.append("</entry>");
		return z.toString();
	}
	
	//*****************************************************************************************
	//	The following methods are used to describe the feed's properties to the engine.
	//*****************************************************************************************

	public String getDescription() {
		StringBuffer z = new StringBuffer();
		z.append("" +
			"<rsb:info desc='Insert a new entry.'>" +
			namespaceDesc +
			serviceInputDesc +
			urlInputDesc +
			userInputDesc +
			passwordInputDesc +
			authTokenInputDesc +
			idOutputDesc +
			titleOutputDesc +
			updatedOutputDesc +
			editLinkOutputDesc +
			otherOutputDesc +
			"<input  name=authorname     desc='The name of the author of the entry. Note that not all Google services support this.' />" +
			"<input  name=authoremail    desc='The author&apos;s email address. Note that not all Google services support this.' />" +
			"<input  name=title          desc='The title of the entry.' required='true' />" +
			"<input  name=content        desc='The content of the entry.' required='true' />" +
			"<input  name=contenttype    desc='The type of the content (TEXT, HTML, or XHTML).' values='TEXT,HTML,XHTML' default='TEXT' />" +
			"<input  name=subtitle       desc='The subtitle of the entry.'  />" +
			"<input  name=entry          desc='The atom entry to insert. If this is provided the other entry elements are ignored.' />" +
			"<output name=author_name    desc='The entry author&apos;s name.' />" +
			"<output name=author_email   desc='The entry author&apos;s email.' />" +
			"<output name=content        desc='The content for this entry.' />" +
			"<output name=title          desc='The title for this entry.' />" +
			"<output name=success        desc='Boolean indication of successful insert.' />" +
			"<output name=updated        desc='The date and time this entry was last updated.' />" +
			"<output name=*              desc='Other output is determined by the service being accessed.' />" +
			"</rsb:info>");
		return z.toString();
	}//describe
}//class
