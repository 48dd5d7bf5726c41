/*
 * Updates one contact by reading it from the service, changing it in memory and writing it back.
 * execute fetches the entry by its edit link, parses it with a caching HttpRequest2, and gets a
 * ContactEntry from the cached "/entry" token. It then copies each input that is present onto that
 * entry: name parts, plain fields, then typed lists (events, emails, phones, addresses, relations,
 * websites, IMs), groups, user-defined fields and extended properties. Finally it sends the
 * entry's XML to its own edit link with an If-Match header, reparses the response with the same
 * parser, and hands it to parseFeed for output. getDescription builds the rsb:info XML that lists
 * the accepted inputs and outputs.
 */
package AlriNor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a command to update a contact rsb.
 *
 */
public class ContactUpdater extends ContactFeed implements InfoProvider {
	/**
	 * Updates a Google Contact.
	 * 
	 * @param ctx
	 * @throws ServiceException
	 */
	public void execute(ExecutionContext ctx) throws ServiceException {
		if (StringUtil.isTraceEnabled()) {
			StringUtil.trace(ctx, (String[]) null);
		}
		this.context = ctx;
		// The same cp value is passed to both the fetch and the update request.
		String cp = getInput(ctx, "cp");
		
		// Uses editlink as primary key
		String editlink = ctx.getValue("editlink");		
		// The editlink input is used as the fetch URL. Any later validation error is thrown after
		// this fetch but before the update request, so the stored contact is not changed.
		String query = sendRequest(FETCH_METHOD, null, cp, editlink, "3.0");
		
		// An empty response means no contact was returned, so the update stops here.
		if (StringUtil.isEmpty(query))
			throw ErrorMessages2.formatWithSource("ContactUpdateException", "The contact specified cannot be found.", new Object[0]);
		this.parser = new HttpRequest2();
		this.parser.setEnabled(true);
		// Content caching must be on before parse, because getCachedToken reads the "/entry"
		// element back from this parser's cache.
		this.parser.setOptions("CacheContent=true");
		this.parser.parse(query);
		ContactEntry contact = getCachedToken(ctx, "/entry");		
		String etag = ctx.getValue("etag");
		Hashtable headers = new Hashtable();
		// If no etag is given, If-Match is "*", so the update is not tied to a particular version
		// of the contact.
		if(!StringUtil.isEmpty(etag)){
			headers.put("If-Match", etag);
		}else{
			headers.put("If-Match", "*");
		}
		
		/*
		 * Update the contact information
		 */
		String fullname = ctx.getValue("fullname");
		String nameprefix = ctx.getValue("namePrefix");
		String givenname = ctx.getValue("givenName");
		String additionalname = ctx.getValue("additionalName");
		String familyname = ctx.getValue("familyName");
		String namesuffix = ctx.getValue("nameSuffix");
		
		// A full name takes precedence: it replaces the name and resets all five structured parts
		// to "", and any structured name inputs are then ignored. An empty full name is rejected
		// rather than used to clear the name.
		if (fullname != null) {
			if (fullname.equals("")) {
				throw ErrorMessages2.formatWithSource("ContactUpdateException", "The name of the contact must be specified.", new Object[0]);
			}
			
			contact.setFullName(fullname);
			contact.setNamePrefix("");
			contact.setGivenName("");
			contact.setAdditionalName("");
			contact.setFamilyName("");
			contact.setNameSuffix("");
		} else if (nameprefix != null || givenname != null || additionalname != null || familyname != null || namesuffix != null) {
			// At least one of the given parts must be non-empty. For example, givenName="" with
			// nothing else is rejected, but givenName="" with familyName="Lee" sets the given name
			// to "" and the family name to "Lee".
			if (StringUtil.isEmpty(nameprefix) &&	StringUtil.isEmpty(givenname) && StringUtil.isEmpty(additionalname) && StringUtil.isEmpty(familyname) && StringUtil.isEmpty(namesuffix)) {
				throw ErrorMessages2.formatWithSource("ContactUpdateException", "The name of the contact must be specified.", new Object[0]);
			}
			
			if( nameprefix != null ) {
				contact.setNamePrefix(nameprefix);
			}
			if( givenname != null ) {
				contact.setGivenName(givenname);
			}
			if( additionalname != null ) {
				contact.setAdditionalName(additionalname);
			}
			if( familyname != null ) {
				contact.setFamilyName(familyname);
			}
			if( namesuffix != null ) {
				contact.setNameSuffix(namesuffix);
			}			
		} 
		// For the plain fields below, a missing input keeps the stored value, while an empty
		// string is passed on to the setter.
		String nickname = ctx.getValue("nickname");
		if(nickname != null ){
			contact.setNickname(nickname);
		}
		String orgname = ctx.getValue("orgname");
		if(orgname != null ){
			contact.setOrgName(orgname);
		}
		String orgtitle = ctx.getValue("orgtitle");
		if(orgtitle != null ){
			contact.setOrgTitle(orgtitle);
		}
		String billinginfo = ctx.getValue("billinginfo");
		if(billinginfo != null ){
			contact.setBillingInformation(billinginfo);
		}
		String gender = ctx.getValue("gender");
		if(gender != null){
			contact.setGender(gender);
		}
		String birthday = ctx.getValue("birthday");
		if(birthday != null){
			contact.setBirthday(birthday);
		}		
		String notes = ctx.getValue("notes");
		if(notes != null){
			contact.setNotes(notes);
		}
		
		// checklist holds the types already seen in the current list. Stored entries of a type are
		// removed only the first time that type appears, so repeated types add up instead of
		// replacing each other. It is cleared before each list.
		Vector checklist = new Vector();
		int etCount = ctx.getCount("eventtype");
		String pn = "event";
		// Event values come from "event#n", or from "when#n" when no "event" inputs exist.
		if(ctx.getCount(pn) <=0)
			pn = "when";
		int eventsCount = ctx.getCount(pn);		
		checklist.clear();
		for(int i=0;i<eventsCount;i++){
			String event = ctx.getValue(pn+"#"+(i+1));
			// There must be at least as many types as values, and extra types are ignored. For
			// example, 3 values with 2 types pass i=0 and i=1, then throw at i=2.
			if(i >= etCount){
				throw ErrorMessages2.formatWithSource("ContactUpdateException", "You must specify an equal number of Event Types and Event Values", new Object[0]);
			}
			EventType type = EventType.fromName(ctx.getValue("eventtype#"+(i+1)));
			if(!checklist.contains(type)){
				contact.removeEvent(type);
				checklist.add(type);
			}			
			// An empty event value adds nothing. The type's stored events were already removed the
			// first time the type was seen, so an empty value simply clears that type.
			if(!StringUtil.isEmpty(event)){
				contact.addEvent(event, type);
			}else{
				if(event!=null && event.equals("")){
					contact.removeEvent(type);
				}
			}
		}
		int eaCount = ctx.getCount("emailaddresstype");
		int emailCount = ctx.getCount("emailaddress");
		checklist.clear();
		for(int i=0;i<emailCount;i++){
			String emailaddr = ctx.getValue("emailaddress#"+(i+1));
			if(i >= eaCount){
				throw ErrorMessages2.formatWithSource("ContactUpdateException", "You must specify an equal number of Email Types and Email Values", new Object[0]);
			}
			EmailType type = EmailType.fromName(ctx.getValue("emailaddresstype#"+(i+1)));
			if(!checklist.contains(type)){
				contact.removeEmail(type);
				checklist.add(type);
			}
			// Only the value at index 0 can be marked primary, and only when hasPrimaryEmail()
			// returns false at that point. Later entries are always added as non-primary.
			if(emailaddr!=null){				
				contact.addEmail(emailaddr, type, contact.hasPrimaryEmail()? false: (i==0));
			}
		}
		int ptCount = ctx.getCount("phonenumbertype");
		int phoneCount = ctx.getCount("phonenumber");
		checklist.clear();
		for(int i=0;i<phoneCount;i++){
			String phoneName = ctx.getValue("phonenumber#"+(i+1));
			if(i >= ptCount){
				throw ErrorMessages2.formatWithSource("ContactUpdateException", "You must specify an equal number of PhoneNumber Types and PhoneNumber Values", new Object[0]);
			}
			PhoneType type = PhoneType.fromName(ctx.getValue("phonenumbertype#"+(i+1)));
			if(!checklist.contains(type)){
				contact.removePhoneNumber(type);
				checklist.add(type);
			}
			if(phoneName!=null){
				// The phone, address, website and IM loops use the same primary rule as emails:
				// true only for i==0 and only when the contact reports no primary of that kind.
				contact.addPhoneNumber(phoneName, type, contact.hasPrimaryPhoneNumber()? false: (i==0));
			}
		}
		int atCount = ctx.getCount("addresstype");
		int addrCount = ctx.getCount("address");
		checklist.clear();
		for(int i=0;i<addrCount;i++){
			String address = ctx.getValue("address#"+(i+1));
			if(i >= atCount){
				throw ErrorMessages2.formatWithSource("ContactUpdateException", "You must specify an equal number of Address Types and Address Values", new Object[0]);
			}
			EmailType type = EmailType.fromName(ctx.getValue("addresstype#"+(i+1)));
			if(!checklist.contains(type)){
				contact.removePostalAddress(type);
				checklist.add(type);
			}
			if(address!=null){
				contact.addPostalAddress(address,  type, contact.hasPrimaryPostalAddress()? false: (i==0));
			}
		}
		int rtCount = ctx.getCount("relationtype");
		
		String pn2 = "relation";
		// Relation values come from "relation#n", or from "person#n" when no "relation" inputs
		// exist.
		if(ctx.getCount(pn2) <=0)
			pn2 = "person";
		int relationCount = ctx.getCount(pn2);
		checklist.clear();
		for(int i=0;i<relationCount;i++){
			String person = ctx.getValue(pn2+"#"+(i+1));
			if(i >= rtCount){
				throw ErrorMessages2.formatWithSource("ContactUpdateException", "You must specify an equal number of Relation Types and Relation Values", new Object[0]);
			}
			RelationType type = RelationType.fromName(ctx.getValue("relationtype#"+(i+1)));
			if(!checklist.contains(type)){
				contact.removeRelation(type);
				checklist.add(type);
			}
			if(person!=null){
				// Relations are added without a primary flag.
				contact.addRelation(person, type);
			}
		}
		int wtCount = ctx.getCount("websitetype");
		int websiteCount = ctx.getCount("website");
		checklist.clear();
		for(int i=0;i<websiteCount;i++){
			String website = ctx.getValue("website#"+(i+1));
			if(i >= wtCount){
				throw ErrorMessages2.formatWithSource("ContactUpdateException", "You must specify an equal number of Website Types and Website Values", new Object[0]);
			}
			WebsiteType type = WebsiteType.fromName(ctx.getValue("websitetype#"+(i+1)));
			if(!checklist.contains(type)){
				contact.removeWebsite(type);
				checklist.add(type);
			}
			if(website!=null){
				contact.addWebsite(website,  type, contact.hasPrimaryWebsite()? false: (i==0));
			}
		}
		int itCount = ctx.getCount("imtype");
		int imCount = ctx.getCount("im");
		checklist.clear();
		for(int i=0;i<imCount;i++){
			String imId = ctx.getValue("im#"+(i+1));
			if(i >= itCount){
				throw ErrorMessages2.formatWithSource("ContactUpdateException", "You must specify an equal number of IM Types and IM Values", new Object[0]);
			}
			// IM entries are grouped by ImProtocol, so stored IMs for a protocol are removed the
			// first time that protocol appears.
			ImProtocol imprtocol = ImProtocol.fromName(ctx.getValue("imtype#"+(i+1)));
			if(!checklist.contains(imprtocol)){
				contact.removeInstantMessage(imprtocol);
				checklist.add(imprtocol);
			}
			if(imId!=null){
				contact.addInstantMessage(imId, imprtocol, contact.hasPrimaryInstantMessage()? false: (i==0));
			}
				
		}
		// Adds contact to groups by id
		int gcount = ctx.getCount("group");
		// Any group input replaces the whole group list. With no group inputs, the stored groups
		// are kept.
		if(gcount > 0){
			contact.clearGroupIds();
		}		
		for(int i=0;i<gcount;i++){
			String groupId = ctx.getValue("group#"+(i+1));
			if(!StringUtil.isEmpty(groupId)){
				contact.addGroupId(groupId);
			}else{
				// An empty group id clears all groups added so far. For example, group#1="a",
				// group#2="", group#3="b" leaves only "b".
				if(groupId != null && groupId.equals("")){
					contact.clearGroupIds();
				}
			}
		}
		
		// Adds a custom field for the contact
		int udfcount = ctx.getCount("userdefinedname");
		// Unlike the typed lists, names and values must match in count exactly.
		if(udfcount != ctx.getCount("userdefinedvalue")){
			throw ErrorMessages2.formatWithSource("ContactUpdateException","The UserDefinedName count must equal the UserDefinedValue count.", new Object[0]);
		}
		checklist.clear();
		for(int i=0;i<udfcount;i++){
			String udfname = ctx.getIndexedValue("userdefinedname", i);
			String udfvalue = ctx.getIndexedValue("userdefinedvalue", i);
			// Names are compared in lower case. A second "Foo" or "FOO" therefore appends to the
			// first one rather than triggering another removal.
			if(!checklist.contains(udfname.toLowerCase())){
				contact.removeUserDefinedField(udfname);
				checklist.add(udfname.toLowerCase());
			}
			contact.addUserDefinedField(udfname, udfvalue);
		}
		
		int expcount = ctx.getCount("extendedpropertyname");
		int expvaluecount = ctx.getCount("extendedpropertyvalue");
		int exptypecount = ctx.getCount("extendedpropertytype");
		
		if(expcount != expvaluecount){
			throw ErrorMessages2.formatWithSource("ContactUpdateException","The ExtendedPropertyName count must equal the ExtendPropertyValue count.", new Object[0]);
		}
		checklist.clear();
		for(int i=0;i<expcount;i++){
			String expname = ctx.getIndexedValue("extendedpropertyname", i);
			String expvalue = ctx.getIndexedValue("extendedpropertyvalue", i);
			// A type is optional for each index. Entries past the last given type use
			// PropertyScope.DEFAULT, so with 3 names, 3 values and 1 type, indexes 1 and 2 get
			// DEFAULT.
			PropertyScope typeScope = (i<exptypecount)? PropertyScope.fromName(ctx.getIndexedValue("extendedpropertytype", i)) : PropertyScope.DEFAULT;
			if(!checklist.contains(expname.toLowerCase())){
				contact.removeExtendedProperty(expname);
				checklist.add(expname.toLowerCase());
			}			
			contact.addExtendedProperty(expname, expvalue, typeScope);
		}		
		// Sends data to server 
		String s = sendRequestWithHeaders(ContactFeed.UPDATE_METHOD, contact.toXml(), cp, contact.getEditLink(), headers, "3.0");
		// The parser still holds the fetched entry, so it is reset before the update response is
		// parsed.
		this.parser.reset();		
		this.parser.setEnabled(true);
		this.parser.setOptions("CacheContent=true");
		this.parser.parse(s);		
		// success is set before parseFeed runs, so it is already "true" if parseFeed later throws.
		ctx.setValue("success", "true");
		parseFeed(ctx, 0, false);
	}
	
	/**
	 * Describes the rsb.
	 * 
	 * @return String
	 */
	public String getDescription() {
		// The shared input blocks come first, then the operation's own inputs. Names ending in "#"
		// are indexed inputs that execute reads as name#1, name#2 and so on, and the shared
		// outputFields come after the success output.
		StringBuffer desc = new StringBuffer();
		desc.append("<rsb:info desc='Updates a Google contact.'>");
		desc.append(commonInputs);
		desc.append(authInputs);
		desc.append(proxyInputs);
		desc.append(firewallInputs); 
		desc.append("<input name=editlink                     desc='The editlink of the contact you want to update.' req=true />");
		desc.append("<input name=etag                         desc='Sets this tag to avoid overwriting other ones&apos; modifications of the contact. Use the ContactGet operation to get the ETag of the contact.' />");
		desc.append("<input name=fullname                     desc='The fullname of the contact.' />");
		desc.append("<input name=nameprefix                   desc='The name prefix of the contact.' />");
		desc.append("<input name=givenname                    desc='The first name of the contact.' />");
		desc.append("<input name=additionalname               desc='The middle name of the contact.' />");
		desc.append("<input name=familyname                   desc='The last name of the contact.' />");
		desc.append("<input name=namesuffix                   desc='The name suffix of the contact.' />");
		desc.append("<input name=nickname                     desc='The nickname of the contact.' />");	
		desc.append("<input name=orgname                      desc='The name of the orgnization which the contact belongs to.' />");
		desc.append("<input name=orgtitle                     desc='The title the contact has in the orgnization' />");
		desc.append("<input name=billinginfo                  desc='The billing information of the contact.' />");	
		desc.append("<input name=birthday                     desc='The birthday of the contact.(yyyy-MM-dd)' />");
		desc.append("<input name=gender                       desc='The gender of the person represented by the contact.' values='Female,Male' />");
		desc.append("<input name=notes                        desc='The notes for the contact. ' />");		
		desc.append("<input name=eventtype#                   desc='The type of the event to create for the contact. Common values: ANNIVERSARY'  def='ANNIVERSARY' />");
		desc.append("<input name=when#                        desc='The time of the event to create.(yyyy-MM-dd)'  />");
		desc.append("<input name=emailaddresstype#            desc='The type of email for contact. Common values: HOME, WORK' def='HOME' />");	
		desc.append("<input name=emailaddress#                desc='The email address of the contact.' />");
		desc.append("<input name=phonenumbertype#             desc='The type of phone number for the contact. Common values: MOBILE, HOME, GOOGLEVOICE, WORKFAX, HOMEFAX, WORK, PAGER' def='HOME' />");
		desc.append("<input name=phonenumber#                 desc='The phone number of the contact.'  />");
		desc.append("<input name=addresstype#                 desc='The type of address for the contact. Common values: HOME, WORK'  def='HOME' />");
		desc.append("<input name=address#                     desc='The address of the contact.' />");
		desc.append("<input name=relationtype#                desc='The person&apos;s relationship to the contact. Common values: ASSISTANT, BROTHER, CHILD, DOMESTIC-PARTNER, FATHER, FRIEND, MANAGER, MOTHER, PARENT, PARTNER, REFERRED-BY, RELATIVE, SISTER, SPOUSE'  def='SPOUSE' />");	
		desc.append("<input name=person#                      desc='The person who is related to the contact.' />");	
		desc.append("<input name=websitetype#                 desc='The type of website for the contact. Common values: HOMEPAGE, BLOG, PROFILE, HOME, WORK, FTP'  def='HOMEPAGE'  />");
		desc.append("<input name=website#                     desc='The website of the contact.' />");	
		desc.append("<input name=imtype#                      desc='The instant messaging protocol for the contact. Common values: GOOGLETALK, AIM, YAHOO, SKYPE, MSN, ICQ, JABBER, QQ'  def='GOOGLETALK' />");
		desc.append("<input name=im#                          desc='The instant messaging number or screen name of the contact.' />");
		desc.append("<input name=group#                       desc='Assigns the contact to a group. Here is the group id needed. You can use ContactGroupList to find the ID for the specified group.' />");	
		desc.append("<input name=userdefinedname#             desc='Adds custom field name for the contact.' />");
		desc.append("<input name=userdefinedvalue#            desc='Adds custom field value for the contact.' />");	
		desc.append("<input name=extendedpropertytype#        desc='The type of the extended property to associate with the contact.'  values='KEYVALUEPAIR, XMLBLOB'  def='KEYVALUEPAIR' />");
		desc.append("<input name=extendedpropertyname#        desc='The name of the extended property to associate with the contact. Each contact may have at most ten (10) extended properties associated.' />");
		desc.append("<input name=extendedpropertyvalue#       desc='The value of the extended property to associate with the contact. Each contact may have at most ten (10) extended properties associated.' />");
		desc.append(otherInputs);
		desc.append("<output name=success                     desc='True if the contact is updated successfully.' />");
		desc.append(outputFields);
		desc.append("</rsb:info>");
		return desc.toString();
	}
}
