/*
 * Changes the role of one Google Docs ACL entry, identified by the "aclid" input, which is the
 * entry's edit URL. The ACL feed URL is derived by dropping the last path segment of that URL; the
 * feed is fetched and searched for the entry whose edit link equals aclid, so the current role,
 * scope and scope type can be read. The role is replaced by the "role" input when given, and the
 * rebuilt entry is sent with PUT to the entry URL. Outputs are set from the returned entry;
 * getXmlDescription describes the inputs and outputs.
 */
package AlriNor;

public class DocsAclUpdate extends BaseGoogleCommand implements InfoProvider
{
  public void execute(ExecutionContext conn) throws ServiceException
 {

    if(GdataUtils.isAppEngine())
    {
        GdataUtils.applyAppEngineRestrictions(conn,null);
    }

    this.connection = conn;
    String sAuth = getAuthToken(conn, WRITELY_SCOPE);
    // Sent with both the GET of the feed and the PUT of the entry.
    final String sVersion = "3.0";
    String sServiceURL = conn.getInput("aclid");

    //Throw this exception because aclid is always a required field.
    if (GdataUtils.isEmpty(sServiceURL))
        throw ErrorMessages2.createException("DocsACLUpdateException", "The ACL Id must be specified.", new Object[0]);

    //The ACL feed URL is the entry URL without its last segment.
    String sRoot = sServiceURL.substring(0, sServiceURL.lastIndexOf("/"));

    //Get the current ACL info
    String sCurrentACLPage = "";
    try
    {
        sCurrentACLPage= sendRequest(METHOD_GET, null, sAuth, sRoot, sVersion);
    }
    catch (FeedException2 e)
    {
        if (!GdataUtils.isEmpty(sCurrentACLPage))
        {
            throw new CommandException(sCurrentACLPage);
        }
        throw new CommandException(e);
    }

    String sRole = "";
    String sScope = "";
    String sType = "";

    //Populate the requested field
    FeedReader doc = new FeedReader(conn, sCurrentACLPage);
    String sEntries = "/feed/entry";
    int entryCount = doc.count(sEntries);
    // XPath positions start at 1, so entries run from 1 to entryCount inclusive; the loop stops at
    // the first match.
    for (int i = 1; i <= entryCount; i++)
    {
        if (sServiceURL.equals(doc.getValue(sEntries + "[" + i + "]/link[@rel='edit']", "href")))
        {
            sRole  = doc.getValue(sEntries + "[" + i + "]/gAcl:role", "value");
            sScope  = doc.getValue(sEntries + "[" + i + "]/gAcl:scope", "value");
            sType  = doc.getValue(sEntries + "[" + i + "]/gAcl:scope", "type");
            break;
        }
    }

    //The specified ACL Id could not be found.
    if (GdataUtils.isEmpty(sType))
    {
        throw ErrorMessages2.createException("DocsACLUpdateException", "The specified Id of the ACL entry cannot be found.", new Object[0]);
    }

    //Use the requested role, if one was given
    if (!GdataUtils.isEmpty(conn.getInput("role")))
    {
        sRole = conn.getInput("role");
    }

    //Build the xml of the ACL entry
    String strInput = buildAclEntry(sRole.toLowerCase(), sScope, sType.toLowerCase());

    String postResponse = "";

    try {
        postResponse = sendRequest(METHOD_PUT, strInput, sAuth, sServiceURL, sVersion);
    }
    catch (FeedException2 e) {
        if (!GdataUtils.isEmpty(postResponse)) {
            throw new CommandException(postResponse);
        }
        throw new CommandException(e);
    }

    //Parse the result
    doc = new FeedReader(conn, postResponse);

     // Outputs, including success, are set only when the reply's root element is "entry"; any
     // other reply leaves them unset without an error.
     if (doc.getRootName().equals("entry")) {
        conn.setOutput("aclid", doc.getValue("/entry/link[@rel='edit']", "href"));
        conn.setOutput("updated", doc.getValue("/entry/updated", null));
        conn.setOutput("title", doc.getValue("/entry/title", null));
        conn.setOutput("role", doc.getValue("/entry/gAcl:role", "value"));
        conn.setOutput("scope", doc.getValue("/entry/gAcl:scope", "value"));
        conn.setOutput("type", doc.getValue("/entry/gAcl:scope", "type"));
        conn.setOutput("success", "True");
        conn.logMessage(sScope + " updated success", null);

    }

}

/**
  * return information about the dynamic procedure in Google docs
  *
  */
 public String getXmlDescription()
 {
        //declare buffer
	    StringBuffer buf = new StringBuffer();

		buf.append("<rsb:info desc='Update the ACL of Google Docs.'>");

		buf.append(INFO_AUTH);
        buf.append(INFO_USER);
        buf.append(INFO_PASSWORD);
        buf.append(INFO_TOKEN);
        buf.append(INFO_RESOURCE);
        buf.append("<input name='aclid'       desc='The id of the ACL entry.' required='true' />");
        buf.append("<input name='role'        desc='The role of the ACL entry.' values='owner,writer,reader' def='reader' />");
        buf.append(INFO_OUTPUT);

		buf.append("<output name=acl          desc='The id of the ACL entry.' />");
        buf.append("<output name=updated      desc='The updated time of the ACL entry.' />");
        buf.append("<output name=title        desc='The title of the ACL entry.' />");
        buf.append("<output name=role         desc='The role of the ACL entry.' />");
        buf.append("<output name=scope        desc='The scope of the ACL entry.' />");
		buf.append("<output name=success      desc='Indication that the operation was successfully completed.'  />");

		buf.append("</rsb:info>");

		return(buf.toString());

 }

}
