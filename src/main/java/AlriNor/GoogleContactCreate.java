/*
 * Creates a contact through the Google Contacts feed from a command's named inputs. execute copies
 * the scalar fields into a ContactEntry. It then pairs each indexed value input ("name#1",
 * "name#2", ...) with the matching indexed type input, adds groups, user-defined fields and
 * extended properties, and posts the entry's XML with an auth token. The response XML is parsed,
 * and success, selflink and editlink are written back to the context before sendResponse.
 * getDescription returns the matching input and output description markup used for the command.
 */
package AlriNor;

public class GoogleContactCreate extends ContactFeed implements CommandHandler {
    public void execute(ExecutionContext context) throws ServiceException {
        if (GdataUtils.isEnabled()) {
        	GdataUtils.logRequest(context, (String[]) null);
        }
        ContactEntry ce = new ContactEntry();
        // The context is stored on the instance before the inherited request helpers run later in
        // execute.
        this.context = context;
        // extract input parameters
        ce.setFullName(context.getValue("fullname"));
        ce.setNickname(context.getValue("nickname"));
        ce.setOrgName(context.getValue("orgname"));
        ce.setOrgTitle(context.getValue("orgtitle"));
        ce.setBillingInformation(context.getValue("billinginfo"));
        ce.setBirthday(context.getValue("birthday"));
        ce.setGender(context.getValue("gender"));
        ce.setNotes(context.getValue("notes"));
        

        // Event values are read from "event#n" if any "event" input is present, otherwise from
        // "when#n"; types always come from "eventtype#n".
        int eventtypecount = context.getCount("eventtype");
        String when_parameterkey = "when";
        if (context.getCount("event") > 0) {
            when_parameterkey = "event";
        }
        int eventcount = context.getCount(when_parameterkey);
        // Each value at position i needs a type at the same position. Extra types are ignored, but
        // with 2 events and 1 type the second pass (i = 1, 1 < 1 false) throws.
        for (int i = 0; i < eventcount; i++) {
            String when = context.getValue(when_parameterkey + "#" + (i + 1));
            if (i < eventtypecount) {
                ce.addEvent(when, EventType.from(context.getValue("eventtype#" + (i + 1))));
            }
            else {
                throw ErrorMessages2.formatWithSource("Contact Create", "You must specify an equal number of Event Types and Event Values", new Object[0]);
            }
        }
        
        int emailtypecount = context.getCount("emailaddresstype");
        int emailcount = context.getCount("emailaddress");
        for (int i = 0; i < emailcount; i++) {
            String address = context.getValue("emailaddress#" + (i + 1));
            if (i < emailtypecount) {
                // The last argument is true only for the first email, so the first entry in each
                // list is the one flagged (i == 0).
                ce.addEmail(address, EmailType.from(context.getValue("emailaddresstype#" + (i + 1))), i == 0);
            }
            else {
                throw ErrorMessages2.formatWithSource("Contact Create", "You must specify an equal number of Email Types and Email Values", new Object[0]);
            }
        }
        
        int phonetypecount = context.getCount("phonenumbertype");
        int phonecount = context.getCount("phonenumber");
        for (int i = 0; i < phonecount; i++) {
            String number = context.getValue("phonenumber#" + (i + 1));
            if (i < phonetypecount) {
                ce.addPhoneNumber(number, PhoneType.from(context.getValue("phonenumbertype#" + (i + 1))), i == 0);
            }
            else {
                throw ErrorMessages2.formatWithSource("Contact Create", "You must specify an equal number of PhoneNumber Types and PhoneNumber Values", new Object[0]);
            }
        }
        
        int addresstypecount = context.getCount("addresstype");
        int addresscount = context.getCount("address");
        for (int i = 0; i < addresscount; i++) {
            String address = context.getValue("address#" + (i + 1));
            if (i < addresstypecount) {
                // Like the other lists, the first address gets the i == 0 flag, and a missing type
                // at index i aborts the whole create.
                ce.addPostalAddress(address, EmailType.from(context.getValue("addresstype#" + (i + 1))), i == 0);
            }
            else {
                throw ErrorMessages2.formatWithSource("Contact Create", "You must specify an equal number of Address Types and Address Values", new Object[0]);
            }
        }
        
        int relationtypecount = context.getCount("relationtype");
        // Relation values come from "relation#n" if any "relation" input exists, otherwise from
        // "person#n"; types are always "relationtype#n".
        String relation_parameterkey = "person";
        if (context.getCount("relation") > 0) {
            relation_parameterkey = "relation";
        }
        int relationcount = context.getCount(relation_parameterkey);
        for (int i = 0; i < relationcount; i++) {
            String relation = context.getValue(relation_parameterkey + "#" + (i + 1));
            if (i < relationtypecount) {
                ce.addRelation(relation, RelationType.from(context.getValue("relationtype#" + (i + 1))));
            }
            else {
                throw ErrorMessages2.formatWithSource("Contact Create", "You must specify an equal number of Relation Types and Relation Values", new Object[0]);
            }
        }
        
        int websitetypecount = context.getCount("websitetype");
        int websitecount = context.getCount("website");
        for (int i = 0; i < websitecount; i++) {
            String website = context.getValue("website#" + (i + 1));
            if (i < websitetypecount) {
                ce.addWebsite(website, WebsiteType.from(context.getValue("websitetype#" + (i + 1))), i == 0);
            }
            else {
                throw ErrorMessages2.formatWithSource("Contact Create", "You must specify an equal number of Website Types and Website Values", new Object[0]);
            }
        }
        
        int imtypecount = context.getCount("imtype");
        int imcount = context.getCount("im");
        for (int i = 0; i < imcount; i++) {
            String im = context.getValue("im#" + (i + 1));
            if (i < imtypecount) {
                ce.addInstantMessage(im, ImProtocol.from(context.getValue("imtype#" + (i + 1))), i == 0);
            }
            else {
                throw ErrorMessages2.formatWithSource("Contact Create", "You must specify an equal number of IM Types and IM Values", new Object[0]);
            }
        }
        
        // Groups need no type and are added by ID in input order.
        int groupcount = context.getCount("group");
        for (int i = 0; i < groupcount; i++) {
            ce.addGroupId(context.getValue("group#" + (i + 1)));
        }
        
        int udfnamecount = context.getCount("userdefinedname");
        int udfvaluecount = context.getCount("userdefinedvalue");
        // The counts are checked up front, unlike the typed lists above, which fail partway
        // through the loop.
        if (udfnamecount != udfvaluecount) {
            throw ErrorMessages2.formatWithSource("Contact Create", "The UserDefinedName count must equal the UserDefinedValue count.", new Object[0]);
        }
        for (int i = 0; i < udfnamecount; i++) {
            // Values are fetched by 0-based position with getValueAt, not through "#n" keys.
            String name = context.getValueAt("userdefinedname", i);
            String value = context.getValueAt("userdefinedvalue", i);
            ce.addUserDefinedField(name, value);
        }
        
        int expnamecount = context.getCount("extendedpropertyname");
        int expvaluecount = context.getCount("extendedpropertyvalue");
        // Types are optional: a name/value pair with no type at its index keeps
        // PropertyScope.DEFAULT.
        int exptypecount = context.getCount("extendedpropertytype");
        if (expnamecount != expvaluecount) {
            // Only names and values must match in count; a surplus or shortage of types is
            // allowed.
            throw ErrorMessages2.formatWithSource("Contact Create", "The ExtendedPropertyName count must equal the ExtendPropertyValue count.", new Object[0]);
        }
        for (int i = 0; i < expnamecount; i++) {
            String name = context.getValueAt("extendedpropertyname", i);
            String value = context.getValueAt("extendedpropertyvalue", i);
            PropertyScope scope = PropertyScope.DEFAULT;
            if (i < exptypecount) {
                scope = PropertyScope.parse(context.getValueAt("extendedpropertytype", i));
            }
            ce.addExtendedProperty(name, value, scope);
        }
        
        this.context = context;
        
        // Contact Creation
        final String authToken = this.getAuthToken(context, "cp");
        String xmlResponse = null;
        // A blank domain posts to the default contacts feed URL; otherwise the URL comes from
        // getContactsUrl for that domain. Both requests ask for version "3.0".
        if (GdataUtils.isBlank(context.getValue("domain"))) {
            xmlResponse = this.sendRequest(ContactFeed.OPERATION_INSERT, ce.toXml(), authToken, "https://www.google.com/m8/feeds/contacts/default/full", "3.0");
        }
        else {
            xmlResponse = this.sendRequest(ContactFeed.OPERATION_INSERT, ce.toXml(), authToken, this.getContactsUrl(context.getValue("domain")), "3.0");
        }
        
        // parse the response XML
        this.parser = new HttpRequest2();
        // Content caching is turned on before parsing so that findElementText can query the parsed
        // response afterwards.
        this.parser.setCacheContent(true);
        this.parser.setHeader("CacheContent=true");
        this.parser.parse(xmlResponse);
        // success is set as soon as the response parses, before the links are looked up.
        context.setValue("success", "true");
        final String selfLinkPath = "/entry/link[@rel=\"self\"]";
        final String editLinkPath = "/entry/link[@rel=\"edit\"]";
        // A one-element array serves as the out-parameter. It is reused for the edit link after
        // the self link has already been copied into the context.
        final String[] href = new String[1];
        this.findElementText(selfLinkPath, "href", href);
        context.setValue("selflink", href[0]);
        this.findElementText(editLinkPath, "href", href);
        context.setValue("editlink", href[0]);
        this.sendResponse();
    }
    
    /**
     * Shared fragments (namespace, auth token, email, password and firewall inputs) are inherited
     * fields. Inputs ending in "#" are indexed. The alternate "event#" and "relation#" keys that
     * execute also accepts are not listed.
     */
    public String getDescription() {
        final StringBuffer description = new StringBuffer();
        description.append("<rsb:info desc='Creates a google contact.'>");
        description.append(this.nsDeclaration);
        description.append(this.authTokenInputXml);
        description.append(this.emailInputXml);
        description.append(this.passwordInputXml);
        description.append("<input name=fullname                     desc='The fullname of the contact.'  req=true/>");
        description.append("<input name=nickname                     desc='The nickname of the contact.' />");
        description.append("<input name=orgname                      desc='The name of the orgnization which the contact belongs to.' />");
        description.append("<input name=orgtitle                     desc='The title the contact has in the orgnization' />");
        description.append("<input name=billinginfo                  desc='The billing information of the contact.' />");
        description.append("<input name=birthday                     desc='The birthday of the contact.(yyyy-MM-dd)' />");
        description.append("<input name=gender                       desc='The gender of the person represented by the contact.' values='Female,Male' />");
        description.append("<input name=notes                        desc='The notes for the contact. ' />");
        description.append("<input name=eventtype#                   desc='The type of the event to create for the contact. Common values: ANNIVERSARY'  def='ANNIVERSARY' />");
        description.append("<input name=when#                        desc='The time of the event to create.(yyyy-MM-dd)'  />");
        description.append("<input name=emailaddresstype#            desc='The type of email for the contact. Common values: HOME, WORK' def='HOME' />");
        description.append("<input name=emailaddress#                desc='The email address of the contact.' />");
        description.append("<input name=phonenumbertype#             desc='The type of phone number for the contact. Common values: MOBILE, HOME, GOOGLEVOICE, WORKFAX, HOMEFAX, WORK, PAGER' def='HOME' />");
        description.append("<input name=phonenumber#                 desc='The phone number of the contact.'  />");
        description.append("<input name=addresstype#                 desc='The type of address for the contact. Common values: HOME, WORK'  def='HOME' />");
        description.append("<input name=address#                     desc='The address of the contact.' />");
        description.append("<input name=relationtype#                desc='The person&apos;s relationship to the contact. Common values: ASSISTANT, BROTHER, CHILD, DOMESTIC-PARTNER, FATHER, FRIEND, MANAGER, MOTHER, PARENT, PARTNER, REFERRED-BY, RELATIVE, SISTER, SPOUSE'  def='SPOUSE' />");
        description.append("<input name=person#                      desc='The person who is related to the contact.' />");
        description.append("<input name=websitetype#                 desc='The type of website for the contact. Common values: HOMEPAGE, BLOG, PROFILE, HOME, WORK, FTP'  def='HOMEPAGE'  />");
        description.append("<input name=website#                     desc='The website of the contact.' />");
        description.append("<input name=imtype#                      desc='The instant messaging protocol for the contact. Common values: GOOGLETALK, AIM, YAHOO, SKYPE, MSN, ICQ, JABBER, QQ'  def='GOOGLETALK' />");
        description.append("<input name=im#                          desc='The instant messaging number or screen name of the contact.' />");
        description.append("<input name=group#                       desc='Assigns the contact to a group. You can use ContactGroupList to find the ID for the specified group.' />");
        description.append("<input name=userdefinedname#             desc='Adds custom field name for the contact.' />");
        description.append("<input name=userdefinedvalue#            desc='Adds custom field value for the contact.' />");
        description.append("<input name=extendedpropertytype#        desc='The type of the extended property to associate with the contact.'  values='KEYVALUEPAIR, XMLBLOB'  def='KEYVALUEPAIR' />");
        description.append("<input name=extendedpropertyname#        desc='The name of the extended property to associate with the contact. Each contact may have at most ten (10) extended properties associated.' />");
        description.append("<input name=extendedpropertyvalue#       desc='The value of the extended property to associate with the contact. Each contact may have at most ten (10) extended properties associated.' />");
        description.append("<input name=domain                       desc='If specified, determines whether or not to list domain contacts. Ex: example.com' />");
        description.append(this.firewallInputsXml);
        description.append("<output name=success               desc='True if the contact is created successfully.' />");
        description.append("<output name=selflink              desc='The selflink of the contact.'/>");
        description.append("<output name=editlink              desc='The editlink of the contact.'/>");
        description.append("</rsb:info>");
        return description.toString();
    }
}
