/*
 * Renames a Google Documents entry by sending an update that carries the new name, sent only if
 * the given etag still matches. The id input may be a plain id or an https URL; it is reduced to a
 * resource id, encoded and appended to the default feed URL. The Atom response is then parsed, and
 * fields such as title, etag, ids, links, authors, labels and parent are set on the context, with
 * Success set to "true" before the commit. getInfo describes the inputs and output as markup.
 */
package AlriNor;

import java.util.Hashtable;

/**
 * This class implements the Google Documents rename command.
 */
public class DocumentRename extends BaseGoogleCommand implements InfoProvider {
  /**
   * The shared token, email, password and firewall input fragments come before the command's own
   * inputs.
   */
  public String getInfo() {
    StringBuffer s = new StringBuffer();
    s.append(
        "<rsb:info desc='Search all the entries of a particular feed for a specific string.'>");
    s.append(GoogleService.nsDeclaration);
    s.append(GoogleService.authTokenInputXml);
    s.append(GoogleService.emailInputXml);
    s.append(GoogleService.passwordInputXml);
    s.append(this.firewallInputsXml);
    s.append(
        "<input  name='newname'  desc='The new name to rename the document to.' required=true />");
    s.append(
        "<input  name='id'       desc='The ID of the document to be deleted. Required if &apos;name&apos; is not specified. Providing this reducing the traffic to the Google server.' required=true />");
    s.append(
        "<input  name='etag'     desc='The etag value for the document. This prevents deleting a documented updated since the etag value was retreived.' required=true />");
    s.append(
        "<output name='success'  desc='Returns true if successful, false if not. />");
    s.append("</rsb:info>");
    return s.toString();
  }

  public void execute(ExecutionContext context) throws ServiceException {
    if (GdataUtils.isConfigured()) {
      GdataUtils.configure(context, (String[])null);
    }

    this.context = context;

    // The token is fetched for the Writely scope before any request is made.
    String token = this.getAuthToken(context, WRITELY_SCOPE);

    String feedUrl = DEFAULT_FEED_URL;
    String docId = DocumentRename.toResourceId(context.getParam("id"));
    String fullUrl = feedUrl + '/' +
        GdataUtils.encodeId(docId);

    String newName = context.getParam("newname");

    String etag = context.getParam("etag");
    String response = null;

    try {
      Hashtable headers = new Hashtable();
      // If-Match makes the server apply the update only when the document's current etag equals
      // this value. A null etag makes Hashtable.put throw NullPointerException, which the catch
      // below does not handle.
      headers.put("If-Match", etag);
      response = this.sendRequest(OPERATION_UPDATE,
                                  buildEntryWithEtag(etag, newName), token,
                                  fullUrl, headers, "3.0");
    }
    catch (FeedException2 t) {
      if (!GdataUtils.isNullOrEmpty(response)) {
        throw new CommandException(response);
      }
      throw new CommandException(t);
    }

    ResponseParser2 responseParser = new ResponseParser2(context, response);

    String pathPrefix = "/entry";

    // Each selectValue call takes a path under /entry and then either null or an attribute name
    // such as "@src" or "@href".
    context.setField("title",
                     responseParser.selectValue(pathPrefix + "/title", null));
    context.setField("etag",
                     responseParser.selectNamespacedValue(pathPrefix, "gd:etag",
        "http://schemas.google.com/g/2005"));

    context.setField("id",
                     responseParser.selectValue(pathPrefix + "/id", null));

    // RSS columns
    context.setField("rss:guid",
                     responseParser.selectValue(pathPrefix + "/id", null));
    // rss:link is set again below from the alternate link, after this value from the content
    // source.
    context.setField("rss:link",
                     responseParser.selectValue(pathPrefix + "/content", "@src"));

    context.setField("pdflink",
                     responseParser.selectValue(pathPrefix + "/content", "@src"));

    // Only published goes through formatDateDefault; updated is stored as the response gives it.
    context.setField("published",
                     formatDateDefault(responseParser.selectValue(pathPrefix +
        "/published", null)));
    context.setField("updated",
                     responseParser.selectValue(pathPrefix + "/updated", null));

    context.setField("author_name",
                     responseParser.selectValue(pathPrefix + "/author/name", null));
    context.setField("author_email",
                     responseParser.selectValue(pathPrefix + "/author/email", null));

    context.setField("lastmodifiedby_name",
        responseParser.selectValue(pathPrefix + "/gd:lastModifiedBy/name", null));
    context.setField("lastmodifiedby_email",
        responseParser.selectValue(pathPrefix + "/gd:lastModifiedBy/email", null));

    context.setField("lastviewed",
                     responseParser.selectValue(pathPrefix + "/gd:lastViewed", null));

    // collect gathers the label attribute of every category in the labels scheme, since an entry
    // can carry several.
    responseParser.collect("label",
                           pathPrefix +
                           "/category[@scheme='http://schemas.google.com/g/2005/labels']",
                           "@label");

    context.setField("kind",
                     responseParser.selectValue(pathPrefix + "/category[@scheme='http://schemas.google.com/g/2005#kind']",
        "@label"));

    // Links
    context.setField("acllink",
                     responseParser.selectValue(pathPrefix +
        "/gd:feedLink[@rel='http://schemas.google.com/acl/2007#accessControlList']",
        "@href"));

    // RSS columns
    context.setField("rss:link",
                     responseParser.selectValue(pathPrefix +
        "/link[@rel='alternate']",
        "@href"));

    context.setField("weblink",
                     responseParser.selectValue(pathPrefix +
        "/link[@rel='alternate']",
        "@href"));
    context.setField("parentname",
                     responseParser.selectValue(pathPrefix +
        "/link[@rel='http://schemas.google.com/docs/2007#parent']",
        "@title"));
    context.setField("parentid",
                     responseParser.selectValue(pathPrefix +
        "/link[@rel='http://schemas.google.com/docs/2007#parent']",
        "@href"));

    context.setField("resourceid",
                     responseParser.selectValue(pathPrefix + "/gd:resourceId", null));

    // Success is set only after every field has been read from the response.
    context.setField("Success", "true");

    context.commit();
  }

  private static String toResourceId(String value) throws FeedException2 {
    if (value == null) {
      return null;
    }
    if (value.startsWith("https://")) {
      String normalized = GdataUtils.normalizeUrl(value);
      String[] tokens = normalized.split("/");
      String tok = tokens[tokens.length - 1];
      // a last segment containing ':' or '.' is taken as the resource id
      if (tok.contains(":") || tok.contains(".")) {
        return normalized.substring(normalized.lastIndexOf('/') + 1);
      }
      return DocumentRename.toResourceId(value.substring(0,
          value.lastIndexOf('/'))); // Recurse on the truncated URL.
    }
    return value;
  }
}
