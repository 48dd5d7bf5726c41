/*
 * Fetches one person's profile as JSON by HTTP GET and copies its fields into named outputs of the
 * execution context. execute checks the userid and authtoken inputs and builds the request path
 * from baseUrl. It sends the request with sendRequest, then walks the top-level JSON fields,
 * flattening nested objects and arrays into concatenated output names. getDescription returns the
 * description markup that lists these inputs and outputs.
 */
package AlriNor;

/**
 * Get a person's profile.
 */
public class PlusPeopleGet extends PlusOperation implements CommandHandler {
	/**
	 * Requires userid, and when userid is "me" also an authtoken. Either failure throws a
	 * FeedException2 from ErrorMessages2.format before any request is sent.
	 */
	public void execute(ExecutionContext connection) throws ServiceException {
		if (StringUtil.isLoggingEnabled()) {
			StringUtil.logInputs(connection, (String[]) null);
		}
		
		// Stores the context where the inherited request helpers can use it.
		this.context = connection;
		int i = 0;
		String method = baseUrl + "people/";
		
		// user id
		String userId = connection.getInput("userid");
		if (StringUtil.isEmpty(userId)) {
			FeedException2 oprEx = ErrorMessages2.format("PlusPeopleGetException", "The UserId parameter must be specified.", new Object[0]);
			throw oprEx;
		}
		
		// The id is URL-encoded into the path, so userid "me" gives baseUrl + "people/me".
		method += StringUtil.urlEncode(userId);

		// authToken
		String authToken = connection.getInput("authtoken");
		if (userId.equals("me") && StringUtil.isEmpty(authToken)) {
			FeedException2 oprEx = ErrorMessages2.format("PlusPeopleGetException", "The OAuth authtoken must be specified if the user Id is 'me'.", new Object[0]);
			throw oprEx;
		}

		// get from plus
		String jsonResponse = "";
		// authToken may be empty when userid is not "me" and is passed on unchanged. A failed
		// request is handed to handleException.
		try {
			jsonResponse = sendRequest(httpGet, null, authToken, method);
		} catch (ServiceException oe) {
			if (!StringUtil.isEmpty(jsonResponse)) {
				String errMsg = jsonResponse;
				throw new CommandException(errMsg);
			}
			handleException(oe);
		}

		// parse the json response 
		json = new JsonParser();
		json.setBuildDom(true);
		json.config("CacheContent=true");
		json.config("ReturnRawString=false");
		json.setInputText(jsonResponse);
		json.setPath("/json/");
		
		// Each branch that descends with setPath goes back up with ".." so that index i still
		// refers to the top level on the next pass.
		int nCount = json.getChildCount();
		for (i = 0; i < nCount; i++) {
			String qName = json.getChildName(i);
			String strValue = json.getChildValue(i);

			// Object fields are flattened into one output per child, named as parent plus child;
			// for example name.givenName becomes output "namegivenName", and its value is the
			// parent's value joined with the child's.
			if (qName.equals("name")) {
				json.setPath("./" + qName);
				for (int j = 0; j < json.getChildCount(); j++) {
					String subQName = json.getChildName(j);
					String subStrValue = json.getChildValue(j);
					connection.setOutput(qName + subQName, strValue + subStrValue);
				}
				json.setPath("..");				
			} else if (qName.equals("image")) {
				json.setPath("./" + qName);
				for (int j = 0; j < json.getChildCount(); j++) {
					String subQName = json.getChildName(j);
					String subStrValue = json.getChildValue(j);
					connection.setOutput(qName + subQName, strValue + subStrValue);
				}
				json.setPath("..");
			} else if (qName.equals("emails") || qName.equals("urls") || qName.equals("organizations") || qName.equals("placesLived")) {
				json.setPath("./" + qName);
				for (int m = 1; m <= json.getChildCount(); m++) {
					json.setPath("./[" + m + "]");
					for (int n = 0; n < json.getChildCount(); n++) {
						String subQName = json.getChildName(n);
						String subStrValue = json.getChildValue(n);
						connection.setOutput(qName + subQName + "#", strValue + subStrValue);
					}
					json.setPath("..");
				}
				json.setPath("..");
			} else if (qName.equals("languagesSpoken")) {
				json.setPath("./" + qName);
				for (int m = 0; m < json.getChildCount(); m++) {
					connection.setOutput("languagesspoken#", json.getChildValue(m));
				}
				json.setPath("..");
			} else {
				connection.setOutput(qName, strValue);
			}
		}
		// The log entry is written only after all outputs are set.
		connection.logInfo("Get person " + userId, (String) null);
	}

	/**
	 * Get instance description
	 * @return the instance description 
	 */
	public String getDescription() {
		// The desc attributes are single-quoted, so apostrophes inside them are written as &apos;.
		// The shared input blocks from inherited fields come before the userid input and the
		// output list.
		StringBuffer resultBuf = new StringBuffer();
		resultBuf.append("<rsb:info desc='Get a person&apos;s profile.'>");
		resultBuf.append(commonInputs);
		resultBuf.append(authInputs);
		resultBuf.append(keyInputs);
		resultBuf.append(proxyInputs);
		resultBuf.append(timeoutInputs);
		resultBuf.append("<input name=userid                       desc='The ID of the person to get the profile for. The special value \"me\" can be used to indicate the authenticated user, then you should specify the OAuth authtoken.' required='true'/>");
		
		resultBuf.append("<output name=kind                        desc='The type of the resource. Value: \"plus#person\".'/>");
		resultBuf.append("<output name=id                          desc='The ID of this person.'/>");
		resultBuf.append("<output name=displayname                 desc='The name of this person, suitable for display.'/>");
		resultBuf.append("<output name=nameformatted               desc='The full name of this person, including middle names, suffixes, etc.'/>");
		resultBuf.append("<output name=namefamilyname              desc='The family name (last name) of this person.'/>");
		resultBuf.append("<output name=namegivenname               desc='The given name (first name) of this person.'/>");
		resultBuf.append("<output name=namemiddlename              desc='The middle name of this person.'/>");
		resultBuf.append("<output name=namehonorificprefix         desc='The honorific prefixes (such as \"Dr.\" or \"Mrs.\") for this person.'/>");
		resultBuf.append("<output name=namehonorificsuffix         desc='The honorific suffixes (such as \"Jr.\") for this person.'/>");
		resultBuf.append("<output name=nickname                    desc='The nickname of this person.'/>");
		resultBuf.append("<output name=birthday                    desc='The person&apos;s date of birth, represented as YYYY-MM-DD.'/>");
		resultBuf.append("<output name=gender                      desc='The person&apos;s gender. Possible values are:\"male\" - Male gender. \"female\" - Female gender. \"other\" - Other.'/>");
		resultBuf.append("<output name=currentlocation             desc='The current location for this person.'/>");
		resultBuf.append("<output name=url                         desc='The URL of this person&apos;s profile.'/>");
		resultBuf.append("<output name=imageurl                    desc='The URL of the person&apos;s profile photo. To re-size the image and crop it to a square, append the query string ?sz=x, where x is the dimension in pixels of each side.'/>");
		resultBuf.append("<output name=hasapp                      desc='If \"true\", indicates that the person has installed the app that is making the request and has chosen to expose this install state to the caller. A value of \"false\" indicates that the install state cannot be determined (it is either not installed or the person has chosen to keep this information private).'/>");
		resultBuf.append("<output name=aboutme                     desc='A short biography for this person.'/>");
		resultBuf.append("<output name=relationshipstatus          desc='The person&apos;s relationship status.'/>");
		resultBuf.append("<output name=urlsvalue#                  desc='The URL value.'/>");
		resultBuf.append("<output name=urlstype#                   desc='The type of URL.'/>");
		resultBuf.append("<output name=urlsprimary#                desc='If \"true\", this URL is the person&apos;s primary URL.'/>");
		resultBuf.append("<output name=organizationsname#          desc='The name of the organization.'/>");
		resultBuf.append("<output name=organizationsdepartment#    desc='The department within the organization.'/>");
		resultBuf.append("<output name=organizationstitle#         desc='The person&apos;s job title or role within the organization.'/>");
		resultBuf.append("<output name=organizationstype#          desc='The type of organization.'/>");
		resultBuf.append("<output name=organizationsstartdate#     desc='The date the person joined this organization.'/>");
		resultBuf.append("<output name=organizationsenddate#       desc='The date the person left this organization.'/>");
		resultBuf.append("<output name=organizationslocation#      desc='The location of this organization.'/>");
		resultBuf.append("<output name=organizationsdescription#   desc='A short description of the person&apos;s role in this organization.'/>");
		resultBuf.append("<output name=organizationsprimary#       desc='If \"true\", indicates this organization is the person&apos;s primary one (typically interpreted as current one).'/>");
		resultBuf.append("<output name=placeslivedvalue#           desc='A place where this person has lived. For example: \"Seattle, WA\", \"Near Toronto\".'/>");
		resultBuf.append("<output name=placeslivedprimary#         desc='If \"true\", this place of residence is this person&apos;s primary residence.'/>");
		resultBuf.append("<output name=tagline                     desc='The brief description (tagline) of this person.'/>");
		resultBuf.append("<output name=emailsvalue#                desc='The email address.'/>");
		resultBuf.append("<output name=emailstype#                 desc='The type of address.'/>");
		resultBuf.append("<output name=emailsprimary#              desc='If \"true\", indicates this email address is the person&apos;s primary one.'/>");
		resultBuf.append("<output name=objecttype                  desc='Type of person within Google+. '/>");
		resultBuf.append("<output name=etag                        desc='ETag of this response for caching purposes.'/>");
		resultBuf.append("</rsb:info>");

		return resultBuf.toString();
	}
}
