/*
 * Runs a people search against baseUrl plus "people/". It builds a query string from the query,
 * language, maxresults and pagetoken inputs, sends it with the inherited requestMethod, and walks
 * the JSON response. Each element of /json/items becomes one pushed item whose outputs flatten the
 * person's fields. The children of name and image become prefixed outputs; the entries of emails,
 * urls, organizations and placesLived become outputs whose names end in '#'. The values of
 * languagesSpoken go under languagesspoken#, and other fields pass through under their own name.
 * Navigation depends on the navigator's current selection, so each select into a child is paired
 * with a select("..") back out.
 */
package AlriNor;

public class PeopleSearchOperation extends GooglePlusOperation implements CommandHandler
{
	public void execute(final ExecutionContext context) throws ServiceException {
		if (StringUtil.isTraceEnabled()) {
			StringUtil.traceInputs(context, (String[]) null);
		}
		this.context = context;
		String input = baseUrl + "people/";
		final String query = context.getInput("query");
		// The query parameter is always added, unlike the optional parameters below.
		input += "?query=" + StringUtil.urlEncode(query);
		String param = context.getInput("language");
		// Optional parameters are appended only when non-empty, under camel-case request names.
		// Example: query "x", language "en" and maxresults "5" give
		// people/?query=x&language=en&maxResults=5.
		if (!StringUtil.isNullOrEmpty(param)) {
			input = input + "&language=" + StringUtil.urlEncode(param);
		}
		param = context.getInput("maxresults");
		if (!StringUtil.isNullOrEmpty(param)) {
			input = input + "&maxResults=" + StringUtil.urlEncode(param);
		}
		param = context.getInput("pagetoken");
		if (!StringUtil.isNullOrEmpty(param)) {
			input = input + "&pageToken=" + StringUtil.urlEncode(param);
		}
		final String response = this.sendRequest(requestMethod, null, null, input);
		// A fresh navigator is created and configured for each call, before the response is
		// loaded.
		this.json = new JsonNavigator();
		this.json.setEnabled(true);
		this.json.setConfig("CacheContent=true");
		this.json.setConfig("ReturnRawString=false");
		this.json.load(response);
		// Read once before the items are walked, so every item reports the same token.
		final String nextPageToken = this.readValue("/json/nextPageToken/");
		this.json.select("/json/items");
		// Item selectors are 1-based, so "./[1]" selects the first person, while the child indexes
		// used by j below are 0-based.
		for (int itemCount = this.json.getChildCount(), i = 1; i <= itemCount; ++i) {
			this.json.select("./[" + i + "]");
			// The child count is read again on each pass. This is correct only because every
			// branch below returns the selection to the person before the next field.
			for (int j = 0; j < this.json.getChildCount(); ++j) {
				final String fieldName = this.json.getChildName(j);
				final String fieldValue = this.json.getChildValue(j);
				if (!fieldName.equals("name") && !fieldName.equals("image")) {
					if (fieldName.equals("emails") || fieldName.equals("urls") || fieldName.equals("organizations") || fieldName.equals("placesLived")) {
						// list fields: each entry's children become indexed outputs
						this.json.select("./" + fieldName);
						int entry = 1;
						// Each entry's child names are joined to the field name. Example: two
						// emails entries, each holding value and type, add emailsvalue# and
						// emailstype# twice each.
						while (entry <= this.json.getChildCount()) {
							this.json.select("./[" + entry + "]");
							for (int sub = 0; sub < this.json.getChildCount(); ++sub) {
								final String subName = this.json.getChildName(sub);
								final String subValue = this.json.getChildValue(sub);
								context.addOutput(fieldName + subName + "#", fieldValue + subValue);
							}
							++entry;
							// Returns from the entry to the list, so the loop's count again refers
							// to the list's entries.
							this.json.select("..");
						}
						// Leaves the list field and goes back to the person.
						this.json.select("..");
					}
					else {
						if (fieldName.equals("languagesSpoken")) {
							this.json.select("./" + fieldName);
							// Only the child values are used here; their names are ignored.
							for (int lang = 0; lang < this.json.getChildCount(); ++lang) {
								final String language = this.json.getChildValue(lang);
								context.addOutput("languagesspoken#", language);
							}
							this.json.select("..");
						}
						else {
							// Plain fields are output under their JSON name, for example id as
							// "id".
							context.addOutput(fieldName, fieldValue);
						}
					}
				}
				else {
					// object fields: children are flattened into prefixed outputs
					this.json.select("./" + fieldName);
					// Example: the name object's givenName child is output as "namegivenName".
					for (int part = 0; part < this.json.getChildCount(); ++part) {
						final String partName = this.json.getChildName(part);
						final String partValue = this.json.getChildValue(part);
						context.addOutput(fieldName + partName, fieldValue + partValue);
					}
					this.json.select("..");
				}
			}
			// Added once for each item, so the same token is repeated once per person. With no
			// items, neither the token nor any item is output.
			context.addOutput("nextpagetoken", nextPageToken);
			// The item is pushed only after all of its fields have been added, and the following
			// ".." returns to the items array for the next index.
			context.pushItem("People " + i, (String) null);
			this.json.select("..");
		}
	}
	
	public String getDescription() {
		// Puts the inherited auth, connection, shared, request and response blocks first, then the
		// search inputs and the person output fields.
		final StringBuffer sb = new StringBuffer();
		sb.append("<rsb:info desc='Search all public profiles.'>");
		sb.append(this.authInputs);
		sb.append(this.connectionInputs);
		sb.append(this.sharedInfo);
		sb.append(this.requestInputs);
		sb.append(this.responseInputs);
		sb.append("<input name=query                        desc='Full-text search query string.' required='true'/>");
		sb.append("<input name=language                     desc='Specify the preferred language to search with.'/>");
		sb.append("<input name=maxresults                   desc='The maximum number of people to include in the response, used for paging. For any response, the actual number returned may be less than the specified maxResults. Acceptable values are 1 to 20, inclusive. (Default: 10)' def='10'/>");
		sb.append("<input name=pagetoken                    desc='The continuation token, used to page through large result sets.'/>");
		sb.append("<output name=kind                        desc='The type of the resource. Value: \"plus#person\".'/>");
		sb.append("<output name=id                          desc='The ID of this person.'/>");
		sb.append("<output name=displayname                 desc='The name of this person, suitable for display.'/>");
		sb.append("<output name=nameformatted               desc='The full name of this person, including middle names, suffixes, etc.'/>");
		sb.append("<output name=namefamilyname              desc='The family name (last name) of this person.'/>");
		sb.append("<output name=namegivenname               desc='The given name (first name) of this person.'/>");
		sb.append("<output name=namemiddlename              desc='The middle name of this person.'/>");
		sb.append("<output name=namehonorificprefix         desc='The honorific prefixes (such as \"Dr.\" or \"Mrs.\") for this person.'/>");
		sb.append("<output name=namehonorificsuffix         desc='The honorific suffixes (such as \"Jr.\") for this person.'/>");
		sb.append("<output name=nickname                    desc='The nickname of this person.'/>");
		sb.append("<output name=birthday                    desc='The person&apos;s date of birth, represented as YYYY-MM-DD.'/>");
		sb.append("<output name=gender                      desc='The person&apos;s gender. Possible values are:\"male\" - Male gender. \"female\" - Female gender. \"other\" - Other.'/>");
		sb.append("<output name=currentlocation             desc='The current location for this person.'/>");
		sb.append("<output name=url                         desc='The URL of this person&apos;s profile.'/>");
		sb.append("<output name=imageurl                    desc='The URL of the person&apos;s profile photo. To re-size the image and crop it to a square, append the query string ?sz=x, where x is the dimension in pixels of each side.'/>");
		sb.append("<output name=hasapp                      desc='If \"true\", indicates that the person has installed the app that is making the request and has chosen to expose this install state to the caller. A value of \"false\" indicates that the install state cannot be determined (it is either not installed or the person has chosen to keep this information private).'/>");
		sb.append("<output name=aboutme                     desc='A short biography for this person.'/>");
		sb.append("<output name=relationshipstatus          desc='The person&apos;s relationship status.'/>");
		sb.append("<output name=urlsvalue#                  desc='The URL value.'/>");
		sb.append("<output name=urlstype#                   desc='The type of URL.'/>");
		sb.append("<output name=urlsprimary#                desc='If \"true\", this URL is the person&apos;s primary URL.'/>");
		sb.append("<output name=organizationsname#          desc='The name of the organization.'/>");
		sb.append("<output name=organizationsdepartment#    desc='The department within the organization.'/>");
		sb.append("<output name=organizationstitle#         desc='The person&apos;s job title or role within the organization.'/>");
		sb.append("<output name=organizationstype#          desc='The type of organization.'/>");
		sb.append("<output name=organizationsstartdate#     desc='The date the person joined this organization.'/>");
		sb.append("<output name=organizationsenddate#       desc='The date the person left this organization.'/>");
		sb.append("<output name=organizationslocation#      desc='The location of this organization.'/>");
		sb.append("<output name=organizationsdescription#   desc='A short description of the person&apos;s role in this organization.'/>");
		sb.append("<output name=organizationsprimary#       desc='If \"true\", indicates this organization is the person&apos;s primary one (typically interpreted as current one).'/>");
		sb.append("<output name=placeslivedvalue#           desc='A place where this person has lived. For example: \"Seattle, WA\", \"Near Toronto\".'/>");
		sb.append("<output name=placeslivedprimary#         desc='If \"true\", this place of residence is this person&apos;s primary residence.'/>");
		sb.append("<output name=tagline                     desc='The brief description (tagline) of this person.'/>");
		sb.append("<output name=emailsvalue#                desc='The email address.'/>");
		sb.append("<output name=emailstype#                 desc='The type of address.'/>");
		sb.append("<output name=emailsprimary#              desc='If \"true\", indicates this email address is the person&apos;s primary one.'/>");
		sb.append("<output name=objecttype                  desc='Type of person within Google+. '/>");
		sb.append("<output name=etag                        desc='ETag of this response for caching purposes.'/>");
		sb.append("</rsb:info>");
		return sb.toString();
	}
}
