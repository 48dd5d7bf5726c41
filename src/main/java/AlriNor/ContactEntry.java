package AlriNor;

import java.util.Vector;

/**
 * Represents an individual contact entry in Google Contacts.
 */
class ContactEntry implements Contact {

    /**
     * Single-valued fields start as empty strings rather than null. toXml and writeTo treat an
     * empty string as absent.
     */
    private String fullName = "";
    private String namePrefix = "";
    private String givenName = "";
    private String additionalName = "";
    private String familyName = "";
    private String nameSuffix = "";
    private String notes = "";
    private String nickname = "";
    private String billingInformation = "";
    private String birthday = "";
    private String gender = "";
    private String orgName = "";
    private String orgTitle = "";
    private String selfLink = "";
    private String editLink = "";
    private String photo = "";

    /**
     * Raw Vectors, each holding one element type that is cast back on read. The types are
     * EmailAddress, InstantMessage, PhoneNumber, PostalAddress, String group ids, Website,
     * ContactRelation, GContactEvent, UserDefinedField and ExtendedProperty, in field order. An
     * element of another type fails with ClassCastException in toXml, writeTo and the remove and
     * has methods.
     */
    private Vector emails = new Vector();
    private Vector instantMessages = new Vector();
    private Vector phoneNumbers = new Vector();
    private Vector postalAddresses = new Vector();
    private Vector groupIds = new Vector();
    private Vector websites = new Vector();
    private Vector relations = new Vector();
    private Vector events = new Vector();
    private Vector userDefinedFields = new Vector();
    private Vector extendedProperties = new Vector();

    /**
     * Returns an XML version of this contact.
     */
    public String toXml() {
        // Builds an Atom entry in the Google Contacts namespaces. The order is the name block,
        // then single-valued fields, notes as content, and finally each list in the order below.
        StringBuffer xml = new StringBuffer();
        xml.append("<atom:entry xmlns:atom='http://www.w3.org/2005/Atom' xmlns:gContact='http://schemas.google.com/contact/2008' xmlns:gd='http://schemas.google.com/g/2005'>");
        xml.append("<atom:category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/contact/2008#contact' />");

        // Name fields.
        xml.append("<gd:name>");
        // The full name is written only when every structured part is empty. Once any part is set,
        // fullName is left out: givenName "Ann" with fullName "Ann Lee" yields only gd:givenName.
        if (namePrefix.equals("") && givenName.equals("") && additionalName.equals("") &&
            familyName.equals("") && nameSuffix.equals("")) {
            // Output full name.
            xml.append("<gd:fullName>" + StringUtil.escapeXml(fullName) + "</gd:fullName>");
        }
        else {
            // Output individual name fields.
            if (!namePrefix.equals("")) {
                xml.append("<gd:namePrefix>" + StringUtil.escapeXml(this.getNamePrefix()) + "</gd:namePrefix>");
            }
            if (!givenName.equals("")) {
                xml.append("<gd:givenName>" + StringUtil.escapeXml(this.getGivenName()) + "</gd:givenName>");
            }
            if (!additionalName.equals("")) {
                xml.append("<gd:additionalName>" + StringUtil.escapeXml(this.getAdditionalName()) + "</gd:additionalName>");
            }
            if (!familyName.equals("")) {
                xml.append("<gd:familyName>" + StringUtil.escapeXml(this.getFamilyName()) + "</gd:familyName>");
            }
            if (!nameSuffix.equals("")) {
                xml.append("<gd:nameSuffix>" + StringUtil.escapeXml(this.getNameSuffix()) + "</gd:nameSuffix>");
            }
        }
        // gd:name is always emitted. With every name field empty it holds an empty gd:fullName.
        xml.append("</gd:name>");

        // Other fields.
        if (!StringUtil.isNullOrEmpty(nickname)) {
            xml.append("<gContact:nickname>" + StringUtil.escapeXml(nickname) + "</gContact:nickname>");
        }
        if (!StringUtil.isNullOrEmpty(billingInformation)) {
            xml.append("<gContact:billingInformation>" + StringUtil.escapeXml(
                billingInformation) + "</gContact:billingInformation>");
        }
        if (!StringUtil.isNullOrEmpty(birthday)) {
            // The stored birthday is normally yyyy-MM-dd, but setBirthday keeps unparseable input
            // as given.
            xml.append("<gContact:birthday when='" + birthday + "'/>");
        }
        if (!StringUtil.isNullOrEmpty(gender)) {
            // Gender is lowercased in the output only; the stored value keeps its case.
            xml.append("<gContact:gender value='" + gender.toLowerCase() + "'/>");
        }
        // The organization element appears when either the name or the title is set, and its rel
        // is always work.
        if (!StringUtil.isNullOrEmpty(orgName) || !StringUtil.isNullOrEmpty(orgTitle)) {
            xml.append("<gd:organization rel='http://schemas.google.com/g/2005#work'>");
            if (!StringUtil.isNullOrEmpty(orgName)) {
                xml.append("<gd:orgName>" + StringUtil.escapeXml(orgName) + "</gd:orgName>");
            }
            if (!StringUtil.isNullOrEmpty(orgTitle)) {
                xml.append("<gd:orgTitle>" + StringUtil.escapeXml(orgTitle) + "</gd:orgTitle>");
            }
            xml.append("</gd:organization>");
        }
        if (!StringUtil.isNullOrEmpty(notes)) {
            // Notes are written as the Atom text content, not as a separate field.
            xml.append("<atom:content type='text'>");
            xml.append(StringUtil.escapeXml(notes));
            xml.append("</atom:content>");
        }

        // Multi-valued elements.
        int i;
        // Each list is written in insertion order through the element's own toXml.
        for (i = 0; i < emails.size(); i++) {
            EmailAddress email = (EmailAddress) emails.elementAt(i);
            xml.append(email.toXml());
        }
        for (i = 0; i < instantMessages.size(); i++) {
            InstantMessage im = (InstantMessage) instantMessages.elementAt(i);
            xml.append(im.toXml());
        }
        for (i = 0; i < phoneNumbers.size(); i++) {
            PhoneNumber phone = (PhoneNumber) phoneNumbers.elementAt(i);
            xml.append(phone.toXml());
        }
        for (i = 0; i < postalAddresses.size(); i++) {
            PostalAddress postalAddress = (PostalAddress) postalAddresses.elementAt(i);
            xml.append(postalAddress.toXml());
        }
        for (i = 0; i < events.size(); i++) {
            GContactEvent e = (GContactEvent) events.elementAt(i);
            xml.append(e.toXml());
        }
        for (i = 0; i < relations.size(); i++) {
            ContactRelation relation = (ContactRelation) relations.elementAt(i);
            xml.append(relation.toXml());
        }
        for (i = 0; i < userDefinedFields.size(); i++) {
            UserDefinedField udf = (UserDefinedField) userDefinedFields.elementAt(i);
            xml.append(udf.toXml());
        }
        for (i = 0; i < websites.size(); i++) {
            Website website = (Website) websites.elementAt(i);
            xml.append(website.toXml());
        }
        for (i = 0; i < extendedProperties.size(); i++) {
            ExtendedProperty property = (ExtendedProperty) extendedProperties.elementAt(i);
            xml.append(property.toXml());
        }
        for (i = 0; i < groupIds.size(); i++) {
            // Each group id becomes one membership element. addGroupId keeps the list free of
            // duplicates.
            xml.append("<gContact:groupMembershipInfo href='" + (String) groupIds.elementAt(i) + "'/>");
        }

        xml.append("</atom:entry>");
        return xml.toString();
    }

    /**
     * Gets the full name of the contact.
     * @return the full name of the contact.
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Sets the full name of the contact.
     * @param name the new full name of the contact.
     */
    public void setFullName(String name) {
        this.fullName = name;
    }

    /**
     * Gets the name prefix.
     * @return the name prefix.
     */
    public String getNamePrefix() {
        return namePrefix;
    }

    /**
     * Sets the name prefix.
     * @param namePrefix the new name prefix.
     */
    public void setNamePrefix( String namePrefix ) {
        this.namePrefix = namePrefix;
    }

    /**
     * Gets the given name.
     * @return the given name.
     */
    public String getGivenName() {
        return givenName;
    }

    /**
     * Sets the given name.
     * @param givenName the new given name.
     */
    public void setGivenName( String givenName ) {
        this.givenName = givenName;
    }

    /**
     * Gets the additional name.
     * @return the additional name.
     */
    public String getAdditionalName() {
        return additionalName;
    }

    /**
     * Sets the additional name.
     * @param additionalName the new additional name.
     */
    public void setAdditionalName( String additionalName ) {
        this.additionalName = additionalName;
    }

    /**
     * Gets the family name.
     * @return the family name.
     */
    public String getFamilyName() {
        return familyName;
    }

    /**
     * Sets the family name.
     * @param familyName the new family name.
     */
    public void setFamilyName( String familyName ) {
        this.familyName = familyName;
    }

    /**
     * Gets the name suffix.
     * @return the name suffix.
     */
    public String getNameSuffix() {
        return nameSuffix;
    }

    /**
     * Sets the name suffix.
     * @param nameSuffix the new name suffix.
     */
    public void setNameSuffix( String nameSuffix ) {
        this.nameSuffix = nameSuffix;
    }

    /**
     * Gets the notes.
     * @return the notes.
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Sets the notes.
     * @param notes the new notes.
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Gets the nickname of the contact.
     * @return the nickname.
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * Sets the nickname of the contact.
     * @param nickname the new nickname.
     */
    public void setNickname( String nickname ) {
        this.nickname = nickname;
    }

    /**
     * Gets the birthday of the contact.
     * @return the birthday (yyyy-MM-dd).
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * Sets the birthday of the contact.
     * @param birthday the new birthday.
     */
    public void setBirthday( String birthday ) throws ServiceException {
        // Null or empty input is ignored, so an existing birthday cannot be cleared through this
        // setter.
        if (birthday == null || birthday.equals(""))
            return;
        try {
            // Any format DateParser accepts is normalized to yyyy-MM-dd. On any parse failure the
            // raw text is stored, so the field is not guaranteed to be in that format.
            this.birthday = DateParser.parse(birthday).format("yyyy-MM-dd");
        }
        catch (Exception e) {
            this.birthday = birthday;
        }
    }

    /**
     * Gets the billing information for the contact.
     * @return the billing information.
     */
    public String getBillingInformation() {
        return billingInformation;
    }

    /**
     * Sets the billing information for the contact.
     * @param billingInformation the new billing information.
     */
    public void setBillingInformation( String billingInformation ) {
        this.billingInformation = billingInformation;
    }

    /**
     * Gets the gender of the contact.
     * @return the gender.
     */
    public String getGender() {
        return gender;
    }

    /**
     * Sets the gender of the contact.
     * @param gender the new gender.
     */
    public void setGender( String gender ) {
        this.gender = gender;
    }

    /**
     * Gets the organization name of the contact.
     * @return the organization name.
     */
    public String getOrgName() {
        return orgName;
    }

    /**
     * Sets the organization name of the contact.
     * @param orgName the new organization name.
     */
    public void setOrgName( String orgName ) {
        this.orgName = orgName;
    }

    /**
     * Gets the job title of the contact.
     * @return the job title.
     */
    public String getOrgTitle() {
        return orgTitle;
    }

    /**
     * Sets the job title of the contact.
     * @param orgTitle the new job title.
     */
    public void setOrgTitle( String orgTitle ) {
        this.orgTitle = orgTitle;
    }

    /**
     * Gets the <code>selfLink</code> attribute of the contact.
     * @return the value of <code>selfLink</code> attribute.
     */
    public String getSelfLink() {
        return selfLink;
    }

    /**
     * Sets the <code>selfLink</code> attribute of the contact.
     * @param selfLink the value of <code>selfLink</code> attribute.
     */
    public void setSelfLink( String selfLink ) {
        this.selfLink = selfLink;
    }

    /**
     * Gets the <code>editLink</code> attribute of the contact.
     * @return the value of <code>editLink</code> attribute.
     */
    public String getEditLink() {
        return editLink;
    }

    /**
     * Sets the <code>editLink</code> attribute of the contact.
     * @param editLink the value of <code>editLink</code> attribute.
     */
    public void setEditLink( String editLink ) {
        this.editLink = editLink;
    }

    /**
     * Gets the photo of the contact.
     * @return the photo of the contact.
     */
    public String getPhoto() {
        return photo;
    }

    /**
     * Sets the photo of the contact.
     * @param photo the photo of the contact.
     */
    public void setPhoto( String photo ) {
        this.photo = photo;
    }

    /**
     * Adds an email address to the contact.
     * @param address the email address.
     * @param type the EmailType.
     * @param primary whether this is a primary email.
     */
    public void addEmail(String address, EmailType type, boolean primary) {
        // Duplicates are kept, and several entries may be marked primary; nothing limits the list
        // to one primary.
        emails.add(new EmailAddress(address, type, primary));
    }

    /**
     * Returns the number of email addresses for this contact.
     * @return the number of email addresses.
     */
    public int getEmailCount() {
        return emails.size();
    }

    /**
     * Removes all emails that match a certain email type.
     * @param type the EmailType to remove.
     */
    public void removeEmail(EmailType type) {
        // Rebuilds the list, keeping entries whose type differs. The comparison uses !=, so it
        // matches by identity. Kept entries retain their order, and an empty list stays empty.
        Vector list = new Vector();
        for (int i=0; i<emails.size(); i++) {
            if (((EmailAddress)emails.elementAt(i)).getType() != type) {
                list.add(emails.elementAt(i));
            }
        }
        emails.clear();
        emails.addAll(list);
    }

    /**
     * Returns true if the contact has a primary email address.
     * @return true if the contact has a primary email address.
     */
    public boolean hasPrimaryEmail() {
        // Stops at the first primary entry. An empty list returns false.
        boolean hasPrimary = false;
        for (int i=0; i<emails.size(); i++) {
            EmailAddress email = (EmailAddress)emails.elementAt(i);
            if (email.isPrimary()) {
                hasPrimary = true;
                break;
            }
        }
        return hasPrimary;
    }

    /**
     * Adds an Instant Message address to the contact.
     * @param address the instant message address.
     * @param protocol the ImProtocol used for the instant message address.
     * @param primary whether this is a primary instant message address.
     */
    public void addInstantMessage(String address, ImProtocol protocol, boolean primary) {
        // Duplicates and multiple primary entries are accepted as with emails.
        instantMessages.add(new InstantMessage(address, protocol, primary));
    }

    /**
     * Returns the number of instant message addresses for this contact.
     * @return the number of instant message addresses.
     */
    public int getInstantMessageCount() {
        return instantMessages.size();
    }

    /**
     * Removes all instant message addresses that are using the specified
     * protocol.
     * @param protocol the ImProtocol to remove.
     */
    public void removeInstantMessage(ImProtocol protocol) {
        Vector list = new Vector();
        for (int i=0; i<instantMessages.size(); i++) {
            // Matches the protocol by identity, as removeEmail does with types.
            if (((InstantMessage)instantMessages.elementAt(i)).getProtocol() != protocol) {
                list.add(instantMessages.elementAt(i));
            }
        }
        instantMessages.clear();
        instantMessages.addAll(list);
    }

    /**
     * Returns true if this contact has a primary instant message address.
     * @return true if this contact has a primary instant message address.
     */
    public boolean hasPrimaryInstantMessage() {
        boolean hasPrimary = false;
        for (int i=0; i<instantMessages.size(); i++) {
            InstantMessage im = (InstantMessage)instantMessages.elementAt(i);
            if (im.isPrimary()) {
                hasPrimary = true;
                break;
            }
        }
        return hasPrimary;
    }

    /**
     * Adds a phone number to this contact.
     * @param number the phone number to add.
     * @param type the PhoneType that describes the phone number.
     * @param primary whether this is a primary phone number.
     */
    public void addPhoneNumber(String number, PhoneType type, boolean primary) {
        // Duplicates and multiple primary entries are accepted.
        phoneNumbers.add(new PhoneNumber(number, type, primary));
    }

    /**
     * Returns the number of phone numbers for this contact.
     * @return the number of phone numbers for this contact.
     */
    public int getPhoneNumberCount() {
        return phoneNumbers.size();
    }

    /**
     * Removes a phone number from the contact.
     * @param type the PhoneType to remove.
     */
    public void removePhoneNumber(PhoneType type) {
        Vector list = new Vector();
        for (int i=0; i<phoneNumbers.size(); i++) {
            // Matches the PhoneType by identity; kept numbers retain their order.
            if (((PhoneNumber)phoneNumbers.elementAt(i)).getType() != type) {
                list.add(phoneNumbers.elementAt(i));
            }
        }
        phoneNumbers.clear();
        phoneNumbers.addAll(list);
    }

    /**
     * Returns true if this contact has a primary phone number.
     * @return true if this contact has a primary phone number.
     */
    public boolean hasPrimaryPhoneNumber() {
        boolean hasPrimary = false;
        for (int i=0; i<phoneNumbers.size(); i++) {
            PhoneNumber number = (PhoneNumber)phoneNumbers.elementAt(i);
            if (number.isPrimary()) {
                hasPrimary = true;
                break;
            }
        }
        return hasPrimary;
    }

    /**
     * Adds a postal address to this contact.
     * @param formattedAddress the formatted postal address.
     * @param type the EmailType of the address.
     * @param primary whether this is the primary postal address.
     */
    public void addPostalAddress(String formattedAddress, EmailType type, boolean primary) {
        // Only the formatted text is set; every individual address part is passed as null.
        postalAddresses.add(
            new PostalAddress(formattedAddress, null, null, null, null, null, type, primary));
    }

    /**
     * Adds a postal address to this contact, given as individual parts.
     */
    public void addPostalAddress(String street, String pobox, String neighborhood,
                                 String city, String region, String postcode, EmailType type, boolean primary)
    {
        postalAddresses.add(new PostalAddress(street, pobox, neighborhood, city,
                                              region, postcode, type, primary));
    }

    /**
     * Returns the number of postal addresses for this contact.
     * @return the number of postal addresses for this contact.
     */
    public int getPostalAddressCount() {
        return postalAddresses.size();
    }

    /**
     * Removes postal addresses from this contact that are using a specific
     * type.
     * @param type the EmailType of the postal address to remove.
     */
    public void removePostalAddress(EmailType type) {
        Vector list = new Vector();
        for (int i=0; i<postalAddresses.size(); i++) {
            // Matches the type by identity; kept addresses retain their order.
            if (((PostalAddress)postalAddresses.elementAt(i)).getType() != type) {
                list.add(postalAddresses.elementAt(i));
            }
        }
        postalAddresses.clear();
        postalAddresses.addAll(list);
    }

    /**
     * Returns true if a primary postal address exists for this contact.
     * @return true if a primary postal address exists for this contact.
     */
    public boolean hasPrimaryPostalAddress() {
        boolean hasPrimary = false;
        for (int i=0; i<postalAddresses.size(); i++) {
            PostalAddress address = (PostalAddress) postalAddresses.elementAt(i);
            if (address.isPrimary()) {
                hasPrimary = true;
                break;
            }
        }
        return hasPrimary;
    }

    /**
     * Add a group id to the list of Google Contacts groups that this
     * Contact belongs to.
     *
     * @param groupId the group id.
     */
    public void addGroupId(String groupId) {
        // Ids are compared with equals, so adding an existing id does nothing. First-insertion
        // order is kept.
        if (!groupIds.contains(groupId)) {
            groupIds.add(groupId);
        }
    }

    /**
     * Returns the number of groups this contact belongs to.
     * @return the number of groups this contact belongs to.
     */
    public int getGroupIdCount() {
        return groupIds.size();
    }

    /**
     * Clears all the group Ids you may have already added to this contact.
     */
    public void clearGroupIds() {
        groupIds.clear();
    }

    /**
     * Adds a website address to this contact.
     * @param url the website address.
     * @param type the WebsiteType of the website.
     * @param primary whether this is the primary website.
     */
    public void addWebsite(String url, WebsiteType type, boolean primary) {
        // Duplicates and multiple primary websites are accepted.
        websites.add(
            new Website(url, type, primary));
    }

    /**
     * Returns the number of website addresses for this contact.
     * @return the number of website addresses for this contact.
     */
    public int getWebsiteCount() {
        return websites.size();
    }

    /**
     * Removes websites from this contact that are using a specific
     * type.
     * @param type the WebsiteType of the websites to remove.
     */
    public void removeWebsite(WebsiteType type) {
        Vector list = new Vector();
        for (int i=0; i<websites.size(); i++) {
            // Matches the WebsiteType by identity; kept entries retain their order.
            if (((Website)websites.elementAt(i)).getType() != type) {
                list.add(websites.elementAt(i));
            }
        }
        websites.clear();
        websites.addAll(list);
    }

    /**
     * Returns true if a primary website address exists for this contact.
     * @return true if a primary website address exists for this contact.
     */
    public boolean hasPrimaryWebsite() {
        boolean hasPrimary = false;
        for (int i=0; i<websites.size(); i++) {
            Website website = (Website)websites.elementAt(i);
            if (website.isPrimary()) {
                hasPrimary = true;
                break;
            }
        }
        return hasPrimary;
    }

    /**
     * Add a relation to this contact.
     *
     * @param name the name.
     * @param type the RelationType of the relation.
     */
    public void addRelation(String name, RelationType type) {
        // Relations carry no primary flag, and duplicates are kept.
        relations.add(new ContactRelation(name, type));
    }

    /**
     * Returns the number of relations for this contact.
     * @return the number of relations in this contact.
     */
    public int getRelationCount() {
        return relations.size();
    }

    /**
     * Removes relations from this contact that are using a specific
     * type.
     * @param type the RelationType to match.
     */
    public void removeRelation(RelationType type) {
        Vector list = new Vector();
        for (int i=0; i<relations.size(); i++) {
            // Matches the RelationType by identity; kept relations retain their order.
            if (((ContactRelation)relations.elementAt(i)).getType() != type) {
                list.add(relations.elementAt(i));
            }
        }
        relations.clear();
        relations.addAll(list);
    }

    /**
     * Adds a GContactEvent to this contact.
     * @param date the event date.
     * @param type the event type.
     */
    public void addEvent(String date, EventType type) throws ServiceException {
        // The date string is handed to GContactEvent unchanged.
        events.add(new GContactEvent(date, type));
    }

    /**
     * Returns the number of events for this contact.
     * @return the number of events for this contact.
     */
    public int getEventCount() {
        return events.size();
    }

    /**
     * Removes events from this contact that are using a specific
     * type.
     * @param type the EventType of the event to remove.
     */
    public void removeEvent(EventType type) {
        Vector list = new Vector();
        for (int i=0; i<events.size(); i++) {
            // Compares getLabel with the EventType by identity.
            if (((GContactEvent)events.elementAt(i)).getLabel() != type) {
                list.add(events.elementAt(i));
            }
        }
        events.clear();
        events.addAll(list);
    }

    /**
     * Adds the value of a user defined field to a contact.
     *
     * @param key user defined field key.
     * @param value user defined field value.
     */
    public void addUserDefinedField(String key, String value) {
        // Fields with the same key are kept as separate entries.
        userDefinedFields.add(new UserDefinedField(key, value));
    }

    /**
     * Removes all user defined fields matching the specified key.
     * @param key filter key.
     */
    public void removeUserDefinedField(String key) {
        Vector filteredValues = new Vector();
        UserDefinedField udf;
        for (int i=0; i < userDefinedFields.size(); i++) {
            udf = (UserDefinedField)userDefinedFields.elementAt(i);
            // Keys match case-insensitively via toLowerCase, so "Foo" also removes "foo" and
            // "FOO". A null key, or a stored field whose key is null, throws NullPointerException.
            if (!udf.getKey().toLowerCase().equals(key.toLowerCase())) {
                filteredValues.add(userDefinedFields.elementAt(i));
            }
        }
        userDefinedFields.clear();
        userDefinedFields.addAll(filteredValues);
    }

    /**
     * Adds the value of an extended property to a contact.
     *
     * @param key extended property key.
     * @param value extended property value.
     * @param scope extended property scope.
     */
    public void addExtendedProperty(String key, String value, PropertyScope scope) {
        extendedProperties.add(new ExtendedProperty(key, value, scope));
    }

    /**
     * Removes all extended properties matching the specified key.
     * @param key filter key.
     */
    public void removeExtendedProperty(String key) {
        Vector filteredValues = new Vector();
        ExtendedProperty ep;
        for (int i=0; i < extendedProperties.size(); i++) {
            ep = (ExtendedProperty)extendedProperties.elementAt(i);
            // Names match case-insensitively, as in removeUserDefinedField; a null key or name
            // throws NullPointerException.
            if (!ep.getName().toLowerCase().equals(key.toLowerCase())) {
                filteredValues.add(ep);
            }
        }
        extendedProperties.clear();
        extendedProperties.addAll(filteredValues);
    }

    /**
     * Writes the fields of this contact entry to the given context.
     * @param context the execution context.
     */
    public void writeTo(ExecutionContext context) throws ServiceException {
        // Name fields.
        context.setValue("fullname", getFullName());
        // Name parts, nickname, billing info, birthday and gender are set only when non-empty. The
        // keys for the full name, links, photo, notes and organization are always set, possibly to
        // an empty string.
        if (!StringUtil.isNullOrEmpty(namePrefix))
            context.setValue("namePrefix", getNamePrefix());
        if (!StringUtil.isNullOrEmpty(givenName))
            context.setValue("givenName", getGivenName());
        if (!StringUtil.isNullOrEmpty(additionalName))
            context.setValue("additionalName", getAdditionalName());
        if (!StringUtil.isNullOrEmpty(familyName))
            context.setValue("familyName", getFamilyName());
        if (!StringUtil.isNullOrEmpty(nameSuffix))
            context.setValue("nameSuffix", getNameSuffix());

        // Other fields.
        if (!StringUtil.isNullOrEmpty(getNickname()))
            context.setValue("nickname", getNickname());
        if (!StringUtil.isNullOrEmpty(getBillingInformation()))
            context.setValue("billinginfo", getBillingInformation());
        if (!StringUtil.isNullOrEmpty(getBirthday()))
            context.setValue("birthday", getBirthday());
        if (!StringUtil.isNullOrEmpty(getGender()))
            context.setValue("gender", getGender());
        context.setValue("selflink", getSelfLink());
        context.setValue("editlink", getEditLink());
        context.setValue("photo", getPhoto());
        context.setValue("notes", getNotes());
        context.setValue("orgname", getOrgName());
        context.setValue("orgtitle", getOrgTitle());

        // Events.
        for (int i=0; i<events.size(); i++) {
            GContactEvent event = (GContactEvent) events.elementAt(i);
            event.writeTo(context);
        }

        // Group memberships.
        for (int i=0; i<groupIds.size(); i++) {
            String groupId = (String)groupIds.elementAt(i);
            // Every group id is written under the same key "group#", once per group.
            context.setValue("group#", groupId);
        }

        // Multi-valued fields.
        for (int i=0; i<emails.size(); i++) {
            EmailAddress email = (EmailAddress)emails.elementAt(i);
            email.writeTo(context);
        }
        for (int i=0; i<phoneNumbers.size(); i++) {
            PhoneNumber phoneNumber = (PhoneNumber)phoneNumbers.elementAt(i);
            phoneNumber.writeTo(context);
        }
        for (int i=0; i<postalAddresses.size(); i++) {
            PostalAddress postalAds = (PostalAddress)postalAddresses.elementAt(i);
            postalAds.writeTo(context);
        }
        for (int i=0; i<relations.size(); i++) {
            ContactRelation relation = (ContactRelation)relations.elementAt(i);
            relation.writeTo(context);
        }
        for (int i=0; i<websites.size(); i++) {
            Website website = (Website)websites.elementAt(i);
            website.writeTo(context);
        }
        for (int i=0; i<instantMessages.size(); i++) {
            InstantMessage im = (InstantMessage)instantMessages.elementAt(i);
            im.writeTo(context);
        }

        // User defined fields.
        for (int i=0; i<userDefinedFields.size(); i++) {
            UserDefinedField udf = (UserDefinedField)userDefinedFields.elementAt(i);
            udf.writeTo(context);
        }

        // Extended properties.
        for (int i=0; i<extendedProperties.size(); i++) {
            ExtendedProperty extendedProperty = (ExtendedProperty)extendedProperties.elementAt(i);
            extendedProperty.writeTo(context);
        }
    }
}
