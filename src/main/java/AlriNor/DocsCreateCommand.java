/*
 * Creates a new Google Docs item: it gets an auth token, picks the feed URL, posts an Atom entry
 * built from the name and type, then copies fields of the returned entry into outputs and commits
 * one item. The default feed is used unless a folder is given, in which case the folder's contents
 * feed is targeted. A folder ID takes precedence over a folder name, and the name is resolved to
 * an ID through findFolderId. getInfo lists the shared inputs from the base class plus the inputs
 * and outputs specific to creation.
 */
package AlriNor;

/**
 * Create a document to Google Docs
 */
public class DocsCreateCommand extends DocsEntryBuilder implements CommandHandler{

   public void execute(ExecutionContext context) throws ServiceException {
      if (StringUtil.isLoggingEnabled())
         StringUtil.logCall(context, (String[])null);
      currentContext = context;
      String token = getAuthToken(context, WRITELY_SCOPE);

      String feedUrl = DEFAULT_FEED_URL;

      String folderId = context.getInput("folderid");
      String folderName = context.getInput("foldername");
      if (!StringUtil.isEmpty(folderId)){
         // Keeps only the text after the last slash, so a full URL and a bare ID both work:
         // "a/b/folder:123" becomes "folder:123". This ID is used as given, while one found by
         // name is URL-encoded.
         if (folderId.contains("/"))
            folderId = folderId.substring(folderId.lastIndexOf("/") + 1);
         feedUrl += "/" + folderId + "/contents";
      }
      else if (!StringUtil.isEmpty(folderName)) {
         folderId = findFolderId(context, folderName, true);
         feedUrl += "/" + StringUtil.encodeUrl(folderId) + "/contents";
      }

      String name = context.getInput("name");
      String type = context.getInput("type");

      // Both values are required, and the check runs before any request is sent.
      if (StringUtil.isEmpty(name) || StringUtil.isEmpty(type))
         throw ErrorMessages2.formatWithSource("DocsCreateException", "The name and the type of document must be specified.", new Object[0]);

      // The type is lowercased and appended to the kind scheme, so "Spreadsheet" and "spreadsheet"
      // give the same kind.
      type = "http://schemas.google.com/docs/2007#" + type.toLowerCase();

      String xml = createEntryXml(type, name);

      String rstr = "";

      try {
         rstr = postEntry(connection, xml, token, feedUrl, "3.0");
      }
      catch (ServiceException ex){
         // Every failure of the post is rethrown wrapped in ConnectorRuntimeException.
         if (!StringUtil.isEmpty(rstr))
            throw new ConnectorRuntimeException(rstr);
         else
            throw new ConnectorRuntimeException(ex);
      }


      String basePath = "/entry";

      ResponseParser2 responseParser = new ResponseParser2(context, rstr);
      // The id is written twice, as id and rss:guid, and the alternate link likewise as weblink
      // and rss:link.
      context.setOutput("title", responseParser.selectValue(basePath + "/title", null));
      context.setOutput("id", responseParser.selectValue(basePath + "/id", null));
      context.setOutput("rss:guid", responseParser.selectValue(basePath + "/id", null));

      context.setOutput("pdflink", responseParser.selectValue(basePath + "/content", "src"));
      // Documents can carry several labels, so they are written as a list under the label name,
      // matching the label# output in getInfo.
      responseParser.setOutputList("label", basePath + "/category[@scheme='http://schemas.google.com/g/2005/labels']", "@label");
      context.setOutput("kind", responseParser.selectValue(basePath + "/category[@scheme='http://schemas.google.com/g/2005#kind']", "label"));
      context.setOutput("acllink", responseParser.selectValue(basePath + "/gd:feedLink[@rel='http://schemas.google.com/acl/2007#accessControlList']", "href"));

      context.setOutput("weblink", responseParser.selectValue(basePath + "/link[@rel='alternate']", "href"));
      context.setOutput("rss:link", responseParser.selectValue(basePath + "/link[@rel='alternate']", "href"));

      context.setOutput("success", "true");
      // Each call commits exactly one item, after all outputs are set.
      context.commitItem("Document created", (String)null);
   }

   public String getInfo() {
      // The order of the appends is the order in which inputs and outputs appear in the
      // description.
      StringBuffer sbInfo = new StringBuffer();
      sbInfo.append("<rsb:info desc='Create a document to Google Docs.'>");
      sbInfo.append(sharedInputInfo);
      sbInfo.append(accountInputInfo);
      sbInfo.append(credentialInputInfo);
      sbInfo.append(tokenInputInfo);
      sbInfo.append(connectionInputInfo);
      sbInfo.append("<input name='name'          desc='Name assigned to the new document on Google.' required='true' />");
      sbInfo.append("<input name='type'          desc='The type of document (document, spreadsheet, presentation...). Possible values are: Document,Presentation,Spreadsheet,Drawing,Folder' default='Document' />");
      sbInfo.append("<input name='folderid'      desc='The ID of the folder where the document is to be located. This can be obtained by a call to googleDocsListDocs with showfolders true. This should appear as folder:XXXXXXX and not the entire http:// url. You may also have to replace %3A with a : ' />");
      sbInfo.append("<input name='foldername'    desc='Name of the folder where the document is to be located.' />");
      sbInfo.append(trailingInputInfo);
      sbInfo.append("<output name=acllink        desc='Link to the document&apos;s ACL feed.' />");
      sbInfo.append("<output name=id             desc='The ID assigned to the document.' />");
      sbInfo.append("<output name=kind           desc='The type of document (document, spreadsheet, presentation, pdf).' />");
      sbInfo.append("<output name=label#         desc='Label associated with the document (i.e. starred, etc.).' />");
      sbInfo.append("<output name=pdflink        desc='Link to the PDF version of the file.' />");
      sbInfo.append("<output name=success        desc='Indication that the operation was successfully completed.'  />");
      sbInfo.append("<output name=title          desc='The title for the document.' />");
      sbInfo.append("<output name=weblink        desc='The URL that represents a web link to this document.' />");
      sbInfo.append("</rsb:info>");
      return sbInfo.toString();
   }
}
