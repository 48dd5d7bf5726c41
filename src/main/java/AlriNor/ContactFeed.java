package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The base class for the Contact Feed
 */
public class ContactFeed extends GoogleService 
{

  /** The unique service name as string */
  public static final String serviceName = "cp";

  /** Contact base URL */
  public static final String CONTACTS_URL = "https://www.google.com/m8/feeds/contacts/default/full";
  
  /** Group base URL */
  public static final String GROUPS_URL = "https://www.google.com/m8/feeds/groups/default/full";

  /** Contact entry type. */
  public static final int CONTACT_TYPE = 0;

  /** Group entry type. */
  public static final int GROUP_TYPE = 1;

  /** Parser */
  protected HttpRequest2 parser = null;

  /** Output fields */
  protected static String outputFields = "<output name=etag                        desc='Note, the quotation marks are part of the etag.' />" +
      "<output name=id                          desc='The id of the contact.' />" +
      "<output name=updated                     desc='The last update time.' />" +
      "<output name=fullname                    desc='The full name of the contact.' />" +
      "<output name=nameprefix                  desc='The name prefix of the contact.' />" +
      "<output name=givenname                   desc='The first name of the contact.' />" +
      "<output name=additionalname              desc='The middle name of the contact.' />" +
      "<output name=familyname                  desc='The last name of the contact.' />" +
      "<output name=namesuffix                  desc='The name suffix of the contact.' />" +
      "<output name=nickname                    desc='The nickname of the contact.' />" +
      "<output name=billinginfo                 desc='The billing information of the contact.' />" +
      "<output name=birthday                    desc='The birthday of the contact.' />" +
      "<output name=gender                      desc='The gender of the person represented by the contact.' />" +
      "<output name=notes                       desc='The notes added for the contact.' />" +
      "<output name=orgname                     desc='The name of the organization the contact belongs to.' />" +
      "<output name=orgtitle                    desc='The title of the contact in the organization.' />" +
      "<output name=photo                       desc='The photo link of the contact.' />" +
      "<output name=event_customtype#           desc='The custom event type of the contact.' />" +
      "<output name=event_custom#               desc='The custom event value of the contact.' />" +
      "<output name=event_anniversary#          desc='The anniversaries of the contact.' />" +
      "<output name=group#                      desc='The group the contact belongs to.' />" +
      "<output name=email_home#                 desc='The home email of the contact.' />" +
      "<output name=email_work#                 desc='The work email of the contact.' />" +
      "<output name=email_customtype#           desc='The custom email type of the contact.' />" +
      "<output name=email_custom#               desc='The custom email value of the contact.' />" +
      "<output name=phonenumber_home#           desc='The home phone number of the contact.' />" +
      "<output name=phonenumber_work#           desc='The work phone number of the contact.' />" +
      "<output name=phonenumber_mobile#         desc='The mobile phone number of the contact.' />" +
      "<output name=phonenumber_googlevoice#    desc='The google voice phone number of the contact.' />" +
      "<output name=phonenumber_customtype#     desc='The custom phone number type of the contact.' />" +
      "<output name=phonenumber_custom#         desc='The custom phone number value of the contact.' />" +
      "<output name=homefax#                    desc='The home fax of the contact.' />" +
      "<output name=workfax#                    desc='The work fax of the contact.' />" +
      "<output name=pager#                      desc='The pager of the contact.' />" +
      "<output name=address_home#               desc='The home address of the contact.' />" +
      "<output name=address_home_city#          desc='The home city of the contact.' />" +
      "<output name=address_home_country#       desc='The home country of the contact.' />" +
      "<output name=address_home_postcode#      desc='The home postcode of the contact.' />" +
      "<output name=address_home_region#        desc='The home region of the contact.' />" +
      "<output name=address_home_street#        desc='The home street of the contact.' />" +
      "<output name=address_work#               desc='The work address of the contact.' />" +
      "<output name=address_work_city#          desc='The work city of the contact.' />" +
      "<output name=address_work_country#       desc='The work country of the contact.' />" +
      "<output name=address_work_postcode#      desc='The work postcode of the contact.' />" +
      "<output name=address_work_region#        desc='The work region of the contact.' />" +
      "<output name=address_work_street#        desc='The work street of the contact.' />" +
      "<output name=address_customtype#         desc='The custom address type of the contact.' />" +
      "<output name=address_custom#              desc='The custom address of the contact.' />" +
      "<output name=address_custom_city#         desc='The custom city of the contact.' />" +
      "<output name=address_custom_country#      desc='The custom country of the contact.' />" +
      "<output name=address_custom_postcode#     desc='The custom postcode of the contact.' />" +
      "<output name=address_custom_region#       desc='The custom region of the contact.' />" +
      "<output name=address_custom_street#       desc='The custom street of the contact.' />" +
      "<output name=relation_assistant#         desc='The assistant of the contact.' />" +
      "<output name=relation_brother#           desc='The brother of the contact.' />" +
      "<output name=relation_child#             desc='The child of the contact.' />" +
      "<output name=relation_domesticpartner#   desc='The domestic partner of the contact.' />" +
      "<output name=relation_father#            desc='The father of the contact.' />" +
      "<output name=relation_friend#            desc='The friend of the contact.' />" +
      "<output name=relation_manager#           desc='The manager of the contact.' />" +
      "<output name=relation_mother#            desc='The mother of the contact.' />" +
      "<output name=relation_parent#            desc='The parent of the contact.' />" +
      "<output name=relation_partner#           desc='The partner of the contact.' />" +
      "<output name=relation_referredby#        desc='The referred by of the contact.' />" +
      "<output name=relation_relative#          desc='The relative of the contact.' />" +
      "<output name=relation_sister#            desc='The sister of the contact.' />" +
      "<output name=relation_spouse#            desc='The spouse of the contact.' />" +
      "<output name=relation_customtype#        desc='The custom relation type of the contact.' />" +
      "<output name=relation_custom#            desc='The custom relation value of the contact.' />" +
      "<output name=website_homepage#           desc='The homepage website of the contact.' />" +
      "<output name=website_blog#               desc='The work website of the contact.' />" +
      "<output name=website_profile#            desc='The profile website of the contact.' />" +
      "<output name=website_home#               desc='The home website of the contact.' />" +
      "<output name=website_work#               desc='The work website of the contact.' />" +
      "<output name=website_ftp#                desc='The ftp website of the contact.' />" +
      "<output name=website_customtype#         desc='The custom website type of the contact.' />" +
      "<output name=website_custom#             desc='The custom website value of the contact.' />" +
      "<output name=im_googletalk#              desc='The Google Talk IM of the contact.' />" +
      "<output name=im_aim#                     desc='The AIM IM of the contact.' />" +
      "<output name=im_yahoo#                   desc='The Yahoo IM of the contact.' />" +
      "<output name=im_skype#                   desc='The Skype IM of the contact.' />" +
      "<output name=im_qq#                      desc='The QQ IM of the contact.' />" +
      "<output name=im_msn#                     desc='The MSN IM of the contact.' />" +
      "<output name=im_icq#                     desc='The ICQ IM of the contact.' />" +
      "<output name=im_jabber#                  desc='The Jabber IM of the contact.' />" +
      "<output name=im_customtype#              desc='The custom IM type of the contact.' />" +
      "<output name=im_custom#                  desc='The custom IM value of the contact.' />" +
      "<output name=selflink                    desc='The self link of the contact.' />" +
      "<output name=editlink                    desc='The edit link of the contact.' />";

  /**
   * The user name is inserted without encoding, so it must already be valid inside a URL path
   * segment.
   */
  public static String getContactsUrl(String userName) {
    return "https://www.google.com/m8/feeds/contacts/" + userName + "/full";
  }

  /**
   * Parses the response of a feed.
   * @param context Current execution context
   * @param entryType Entry type
   * @param hasMultipleEntries True the response contains multiple entries
   * @return int Number of parsed feed entries
   * @throws ServiceException Thrown if the feed could not be parsed
   */
  protected int parseFeed(ExecutionContext context, int entryType,
                          boolean hasMultipleEntries) throws ServiceException
  {
    // For a single entry parse it in one run
    if (!hasMultipleEntries)
      parser.selectPath("/entry");

    // If the result contains multiple entries parse the feed data and the first entry
    // After parsing the entry data the entry is discarded and the next entry can be parsed
    else
      parser.selectPath("/feed");

    // These stay empty unless the paging elements come before the entries in the feed. An entry
    // that precedes them is written with empty paging values.
    String totalResults = "";
    String startIndex = "";
    String itemsPerPage = "";

    // Parse relevant properties recurring
    int entryCount = 0;
    // Every branch below must leave the parser on the feed or entry element. getChildCount,
    // getChildName and getChildText are always read relative to the current selection.
    for (int i = 0; i < parser.getChildCount(); i++) {
      String name = parser.getChildName(i);
      String value = parser.getChildText(i);

      // Check if the response contains multiple entries
      if (hasMultipleEntries) {

        // Read the total number of matched entries
        if (name.equals("openSearch:totalResults"))
          totalResults = value;

        // Read the start index
        else if (name.equals("openSearch:startIndex"))
          startIndex = value;

        // read the number of entries per page
        else if (name.equals("openSearch:itemsPerPage"))
          itemsPerPage = value;

        // Add an additional response for every contained entry
        else if (name.equals("entry")) {

          // Parse the first/next entry
          parser.selectPath("./entry[" + (entryCount + 1) + "]");

          // The etag is written before the entry is parsed, so it reaches the output even if
          // parsing the entry fails later.
          context.set("etag", parser.getAttribute("etag"));

          // Only id, updated and title are copied here. All other fields come from the parsed
          // entry's writeTo.
          for (int j = 0; j < parser.getChildCount(); j++) {
            String entryItemName = parser.getChildName(j);
            String entryItemValue = parser.getChildText(j);

            // When a name repeats inside one entry, the last occurrence wins because each one
            // overwrites the context value.
            if (entryItemName.equals("id"))
              context.set("id", entryItemValue);
            else if (entryItemName.equals("updated"))
              context.set("updated", formatDateDefault(entryItemValue));
            else if (entryItemName.equals("title"))
              context.set("rss:title", entryItemValue);
          }

          // Contact or group
          if (entryType == CONTACT_TYPE)
            getCachedToken(context, parser.getCurrentPath()).writeTo(context);
          else if (entryType == GROUP_TYPE)
            removeCachedToken(context, parser.getCurrentPath()).writeTo(context);

          // Write paging data
          writePaging(context, totalResults, startIndex, itemsPerPage);

          // Send it to the running chain
          forwardOutput();

          // Go to next entry
          entryCount++;

          // Return to the parent element
          parser.selectPath("..");
        }
      }

      else {
        // In single-entry mode the loop runs over the entry's own children, so no entry element is
        // selected or left.
        if (name.equals("id"))
          context.set("id", value);
        else if (name.equals("updated"))
          context.set("updated", formatDateDefault(value));
        else if (name.equals("title"))
          context.set("rss:title", value);
      }
    }

    // Single response
    if (!hasMultipleEntries) {
      // The parser is still on the entry element here, so the etag attribute is read from the
      // entry itself.
      context.set("etag", parser.getAttribute("etag"));
      // A type other than CONTACT_TYPE or GROUP_TYPE still forwards output, but without any entry
      // fields.
      if (entryType == CONTACT_TYPE)
        getCachedToken(context, parser.getCurrentPath()).writeTo(context);
      else if (entryType == GROUP_TYPE)
        removeCachedToken(context, parser.getCurrentPath()).writeTo(context);

      // Send it to the running chain
      forwardOutput();
    }

    // A single-entry response always returns 0 because entryCount is only incremented in
    // multi-entry mode.
    return entryCount;
  }

  /**
   * Writes the paging information to the current execution context
   * @param context The current execution context
   * @param totalResults The total number of matched results
   * @param startIndex The current start index
   * @param itemsPerPage The number of matched returned per page
   */
  private void writePaging(ExecutionContext context, String totalResults,
                           String startIndex, String itemsPerPage) throws ServiceException
  {
    // The raw strings are written unchanged, even when they are empty.
    context.set("totalresults", totalResults);
    context.set("startindex", startIndex);
    context.set("itemsperpage", itemsPerPage);

    // An empty or non-numeric value becomes 0.
    int totalResultsNumber = StringUtil.toInt(totalResults, 0);
    int startIndexNumber = StringUtil.toInt(startIndex, 0);
    int itemsPerPageNumber = StringUtil.toInt(itemsPerPage, 0);

    // Example: start 1, 25 per page, 60 total gives 26, so nextindex is set to 26. Start 51 gives
    // 76, which is above 60, so nothing is written. If all three values are empty, 0 + 0 <= 0
    // holds and nextindex becomes "0".
    if ((startIndexNumber + itemsPerPageNumber) <= totalResultsNumber)
      context.set("nextindex", "" + (startIndexNumber + itemsPerPageNumber));
  }

  /**
   * Builds a feed URL from given query parameters
   * @param baseUrl The base URL
   * @param parameters The query parameters used by the URL
   * @return String The built URL
   */
  protected String buildUrl(String baseUrl, Hashtable parameters)
      throws ServiceException
  {
    // A null or empty table returns baseUrl unchanged, with no "?" appended.
    if (parameters != null && parameters.size() > 0) {
      baseUrl += "?";
      // Hashtable enumeration order is unspecified, so the parameter order in the built URL can
      // differ between runs.
      for (Enumeration e = parameters.keys(); e.hasMoreElements(); ) {
        // Keys and values must be Strings, or the casts throw ClassCastException. Only values are
        // URL-encoded; keys are appended as given.
        String key = (String) e.nextElement();
        String value = (String) parameters.get(key);
        // The first pair follows the "?" directly and later pairs are joined with "&". Example:
        // {max-results=25} gives baseUrl + "?max-results=25".
        if (!baseUrl.endsWith("?"))
          baseUrl += "&";
        baseUrl += key + "=" + StringUtil.urlEncode(value);
      }
    }

    return baseUrl;
  }

  /**
   * Reads an E-Mail address
   * @param contactEntry The contact entry used to write information
   */
  private void readEmail(ContactEntry contactEntry)
      throws ServiceException
  {
    // Parse the first/next E-Mail entry
    int emailCount = contactEntry.getEmailCount();
    // The 1-based position is derived from the number of emails already added. This works only if
    // every call adds exactly one email; otherwise the same element is selected again.
    parser.selectPath("./gd:email[" + (emailCount + 1) + "]");

    // Get the email properties
    String address = parser.getAttribute("address");

    // rel takes precedence over label. DEFAULT is used only when both are empty.
    EmailType emailType = EmailType.DEFAULT;
    String emailTypeName = parser.getAttribute("rel");
    if (StringUtil.isEmpty(emailTypeName))
      emailTypeName = parser.getAttribute("label");
    if (!StringUtil.isEmpty(emailTypeName))
      emailType = EmailType.parse(emailTypeName);

    // A missing or unreadable primary attribute becomes false.
    boolean primary = StringUtil.toBoolean(parser.getAttribute("primary"), false);

    contactEntry.addEmail(address, emailType, primary);

    // Return to the parent element
    parser.selectPath("..");
  }

  /**
   * Reads a phone number.
   * @param contactEntry The contact entry used to write information
   */
  private void readPhone(ContactEntry contactEntry)
      throws ServiceException
  {
    // Parse the first/next phone entry
    int phoneCount = contactEntry.getPhoneNumberCount();
    // The index comes from the count of phone numbers already added. Each call must add exactly
    // one to stay in step with the document.
    parser.selectPath("./gd:phoneNumber[" + (phoneCount + 1) + "]");

    // Get the phone properties
    String phoneNumber = parser.getText();

    // rel is checked first and label is the fallback. If both are empty, DEFAULT is kept.
    PhoneType phoneType = PhoneType.DEFAULT;
    String phoneTypeName = parser.getAttribute("rel");
    if (StringUtil.isEmpty(phoneTypeName))
      phoneTypeName = parser.getAttribute("label");
    if (!StringUtil.isEmpty(phoneTypeName))
      phoneType = PhoneType.parse(phoneTypeName);

    // A missing primary attribute becomes false.
    boolean primary = StringUtil.toBoolean(parser.getAttribute("primary"), false);

    contactEntry.addPhoneNumber(phoneNumber, phoneType, primary);

    // Return to the parent element
    parser.selectPath("..");
  }

  /**
   * Reads an address.
   * @param contactEntry The contact entry used to write information
   */
  private void readAddress(ContactEntry contactEntry)
      throws ServiceException
  {
    // Parse the first/next address entry
    int addressCount = contactEntry.getPostalAddressCount();
    // The address index follows the count of postal addresses already added, in the same way as
    // readEmail.
    parser.selectPath("./gd:structuredPostalAddress[" + (addressCount + 1) + "]");

    // Get the address properties
    EmailType addressType = EmailType.DEFAULT;
    // rel is checked before label. When both are empty, the DEFAULT type is kept.
    String addressTypeName = parser.getAttribute("rel");
    if (StringUtil.isEmpty(addressTypeName))
      addressTypeName = parser.getAttribute("label");
    if (!StringUtil.isEmpty(addressTypeName))
      addressType = EmailType.parse(addressTypeName);

    boolean primary = StringUtil.toBoolean(parser.getAttribute("primary"), false);

    // A part that is missing from the element is passed on as an empty string, not null.
    String address = "";
    String street = "";
    String postCode = "";
    String city = "";
    String region = "";
    String country = "";

    // Parse relevant properties recurring
    for (int i = 0; i < parser.getChildCount(); i++) {
      // A child name that occurs twice overwrites the earlier value, so the last occurrence wins.
      String name = parser.getChildName(i);
      String value = parser.getChildText(i);

      if (name.equals("gd:formattedAddress"))
        address = value;
      else if (name.equals("gd:street"))
        street = value;
      else if (name.equals("gd:postcode"))
        postCode = value;
      else if (name.equals("gd:city"))
        city = value;
      else if (name.equals("gd:region"))
        region = value;
      else if (name.equals("gd:country"))
        country = value;
    }

    // The parser is still on the address element here and is only returned to the contact
    // afterwards.
    contactEntry.addPostalAddress(address, street, postCode, city, region, country,
                                  addressType, primary);

    // Return to the parent element
    parser.selectPath("..");
  }

  /**
   * Reads a relation.
   * @param contactEntry The contact entry used to write information
   */
  private void readRelation(ContactEntry contactEntry)
      throws ServiceException
  {
    // Parse the first/next relation entry
    int relationCount = contactEntry.getRelationCount();
    // The index follows the count of relations already added. Each call must add exactly one
    // relation.
    parser.selectPath("./gContact:relation[" + (relationCount + 1) + "]");

    // Get the relation properties
    String relation = parser.getText();

    // rel takes precedence over label. DEFAULT is used only when both are empty.
    RelationType relationType = RelationType.DEFAULT;
    String relationTypeName = parser.getAttribute("rel");
    if (StringUtil.isEmpty(relationTypeName))
      relationTypeName = parser.getAttribute("label");
    if (!StringUtil.isEmpty(relationTypeName))
      relationType = RelationType.parse(relationTypeName);

    contactEntry.addRelation(relation, relationType);

    // Return to the parent element
    parser.selectPath("..");
  }

  /**
   * Reads a website.
   * @param contactEntry The contact entry used to write information
   */
  private void readWebsite(ContactEntry contactEntry)
      throws ServiceException
  {
    // Parse the first/next website entry
    int websiteCount = contactEntry.getWebsiteCount();
    // The index follows the count of websites already added. Each call must add exactly one
    // website.
    parser.selectPath("./gContact:website[" + (websiteCount + 1) + "]");

    // Get the website properties
    String url = parser.getAttribute("href");
    // A missing primary attribute becomes false.
    boolean primary = StringUtil.toBoolean(parser.getAttribute("primary"), false);

    // The type is taken from rel, with label as the fallback. DEFAULT is used if neither is set.
    WebsiteType websiteType = WebsiteType.DEFAULT;

    String websiteTypeName = parser.getAttribute("rel");
    if (StringUtil.isEmpty(websiteTypeName))
      websiteTypeName = parser.getAttribute("label");
    if (!StringUtil.isEmpty(websiteTypeName))
      websiteType = WebsiteType.parse(websiteTypeName);

    contactEntry.addWebsite(url, websiteType, primary);

    // Return to the parent element
    parser.selectPath("..");
  }

  /**
   * Reads the group membership(s) of a contact
   * @param contactEntry The contact entry used to write information
   */
  private void readGroupMembership(ContactEntry contactEntry)
  {
    // Parse the first/next Group Membership entry
    int groupIdCount = contactEntry.getGroupIdCount();
    // The index follows the count of group ids already added, so each call must add exactly one
    // group id.
    parser.selectPath("./gContact:groupMembershipInfo[" + (groupIdCount + 1) + "]");

    // Get the group membership property ID
    String groupId = parser.getAttribute("href");

    // The href is stored as-is. A missing attribute is passed through unchanged.
    contactEntry.addGroupId(groupId);

    // Return to the parent element
    parser.selectPath("..");
  }

  /**
   * Reads IM information of a contact.
   * @param contactEntry The contact entry used to write information
   */
  private void readIm(ContactEntry contactEntry)
      throws ServiceException
  {
    // Parse the first/next IM entry
    int imCount = contactEntry.getInstantMessageCount();
    // The index follows the count of IM entries already added, so each call must add exactly one
    // entry.
    parser.selectPath("./gd:im[" + (imCount + 1) + "]");

    // Get the IM protocol
    ImProtocol imProto = ImProtocol.DEFAULT;
    // Only the protocol attribute decides the type. rel and label are not consulted here.
    String imProtoName = parser.getAttribute("protocol");

    if (!StringUtil.isEmpty(imProtoName))
      imProto = ImProtocol.parse(imProtoName);

    // A missing primary attribute becomes false.
    boolean primary = StringUtil.toBoolean(parser.getAttribute("primary"), false);
    contactEntry.addInstantMessage(parser.getAttribute("address"), imProto, primary);

    // Return to the parent element
    parser.selectPath("..");
  }

  /**
   * Reads contact's event information
   * @param contactEntry The contact entry used to write information
   */
  private void readEvent(ContactEntry contactEntry)
      throws ServiceException
  {
    // Parse the first/next event entry
    int eventCount = contactEntry.getEventCount();
    // The index follows the count of events already added, so each call must add exactly one
    // event.
    parser.selectPath("./gContact:event[" + (eventCount + 1) + "]");

    // Only the first gd:when child is read. If there is none, the event is added with an empty
    // start time.
    String startTime = "";
    for (int i = 0; i < parser.getChildCount(); i++)
      if (parser.getChildName(i).equals("gd:when")) {
        // The parser steps into gd:when and back out, so the rel and label reads below apply to
        // the event element again.
        parser.selectPath("./gd:when");
        startTime = parser.getAttribute("startTime");
        parser.selectPath("..");
        break;
      }

    // Get the event type
    EventType eventType = EventType.DEFAULT;
    // rel is checked first and label is the fallback. DEFAULT is kept when both are empty.
    String eventTypeName = parser.getAttribute("rel");
    if (StringUtil.isEmpty(eventTypeName))
      eventTypeName = parser.getAttribute("label");
    if (!StringUtil.isEmpty(eventTypeName))
      eventType = EventType.parse(eventTypeName);

    contactEntry.addEvent(startTime, eventType);

    // Return to the parent element
    parser.selectPath("..");
  }

  /**
   * Reads contact's user defined information
   * @param contactEntry The contact entry used to write information
   * @param context The current execution context
   * @param currentItemIndex The index of the field to read
   */
  private void readUserDefinedField(ContactEntry contactEntry, ExecutionContext context,
                                    int currentItemIndex)
      throws ServiceException
  {
    // The caller supplies the index because unselected fields are never added to the entry, so the
    // entry's own count cannot locate the next element. ContactUpdater always selects every field.
    Vector userDefinedFields = parseList(this instanceof ContactUpdater ? "ALL" : context.get("userdefinedfields"));
    // Returning here happens before any selectPath, so no ".." is needed to stay balanced.
    if (userDefinedFields.size() <= 0)
      return;

    // Specifies whether all user defined fields are selected
    boolean selectAllUserDefinedFields = userDefinedFields.size() == 1 && userDefinedFields.elementAt(0).equals("ALL");

    // Parse the user defined field entry
    parser.selectPath("./gContact:userDefinedField[" + (currentItemIndex + 1) + "]");

    // Get the user defined fields properties
    String key = parser.getAttribute("key");

    // A field with an empty key is skipped, but the parser still enters and leaves the element.
    if (!StringUtil.isEmpty(key)) {
      // Check if the user defined field is selected
      boolean selected = false;
      for (int i = 0; i < userDefinedFields.size(); i++) {
        // "ALL" selects everything only when it is the sole list item and matches exactly. Key
        // matching against the list ignores case.
        if (selectAllUserDefinedFields || userDefinedFields.elementAt(i).toString().toLowerCase().equals(key.toLowerCase())) {
          selected = true;
          break;
        }
      }

      // Add the user defined field if it is selected
      if (selected) {
        // The value is taken from the attribute. Element content is not read for user defined
        // fields.
        String value = parser.getAttribute("value");
        contactEntry.addUserDefinedField(key, value);
      }
    }

    // Return to the parent element
    parser.selectPath("..");
  }

  /**
   * Reads additional contact/group information
   * @param entry The target entry used to write information
   * @param context The current execution context
   * @param currentItemIndex The index of the property to read
   */
  private void readExtendedProperty(Contact entry, ExecutionContext context, int currentItemIndex)
      throws ServiceException
  {
    // ContactUpdater and ContactGroupUpdate always select every property. Otherwise the
    // comma-separated extendedproperties value decides which are read.
    Vector extendedProperties = parseList(this instanceof ContactUpdater || this instanceof ContactGroupUpdate ? "ALL" : context.get("extendedproperties"));
    // An empty selection returns before any selectPath, so the parser position stays unchanged.
    if (extendedProperties.size() <= 0)
      return;

    // Specifies whether all extended properties are selected
    boolean selectAllExtendedProperties = extendedProperties.size() == 1 && extendedProperties.elementAt(0).equals("ALL");

    // Parse the extended property entry
    parser.selectPath("./gd:extendedProperty[" + (currentItemIndex + 1) + "]");

    // Get the extended property properties
    String name = parser.getAttribute("name");

    // A property without a name is skipped, but the parser still enters and leaves the element.
    if (!StringUtil.isEmpty(name)) {
      // Check if the extended property is selected
      boolean selected = false;
      for (int i = 0; i < extendedProperties.size(); i++) {
        // Names are compared ignoring case. "ALL" selects everything only when it is the only list
        // item.
        if (selectAllExtendedProperties || extendedProperties.elementAt(i).toString().toLowerCase().equals(name.toLowerCase())) {
          selected = true;
          break;
        }
      }

      // Add the extended property if it is selected
      if (selected) {
        // null marks that no value attribute was found. An empty value attribute still counts as
        // an attribute value.
        String value = null;
        PropertyScope scope = PropertyScope.ATTRIBUTE;

        for (int i = 0; i < parser.getAttributeCount(); i++)
          if (parser.getAttributeName(i).equals("value")) {
            scope = PropertyScope.ATTRIBUTE;
            value = parser.getAttributeValue(i);
            break;
          }

        // No value attribute: read the element content instead
        if (value == null) {
          // Only the first child element is serialized. Further children are ignored.
          scope = PropertyScope.ELEMENT;
          if (parser.getChildCount() > 0) {
            parser.selectPath("./" + parser.getChildName(0));
            value = parser.getXml();
            parser.selectPath("..");
          }
          else
            value = parser.getText();
        }

        // The scope records whether the value came from an attribute or from the element content.
        entry.addExtendedProperty(name, value, scope);
      }
    }

    // Return to the parent element
    parser.selectPath("..");
  }

  /**
   * Parses a list of feed fields.
   * @param listStr The fields as comma separated string
   * @return Vector The parsed list elements
   */
  private Vector parseList(String listStr)
  {
    // A new list is returned on every call, even for empty input.
    Vector result = new Vector();

    // Nothing to parse
    if (listStr == null || listStr.equals(""))
      return result;

    // Example: "a,,b " yields [a, b]. Empty pieces are skipped and the rest are trimmed.
    if (!StringUtil.isEmpty(listStr)) {
      String[] out = listStr.split(",");
      for (int i = 0; i < out.length; i++)
        if (!StringUtil.isEmpty(out[i]))
          result.add(out[i].trim());
    }

    return result;
  }

  //----------------------------------------------------------------------------

  /**
   * Searches for an attribute value at the given path of the response.
   * @param root The path of the element to search
   * @param toSearch The attribute name
   * @param result Receives the trimmed attribute value at index 0
   * @return If the attribute was found
   */
  boolean findElementText(String root, String toSearch, String[] result) {
    // result must have at least one slot. It is reset to "" so a miss never leaves an older value
    // behind.
    boolean found = false;
    result[0] = "";

    // Any exception, including a path that cannot be selected, is swallowed and the method returns
    // false.
    try {
      // The parser stays on root after the call, so the caller's previous selection is lost.
      parser.selectPath(root);
      for (int i = 0; i < parser.getAttributeCount(); i++) {
        String value = parser.getAttributeValue(i);
        String name = parser.getAttributeName(i);

        // If several attributes match, the last one found is kept.
        if (name.equals(toSearch)) {
          result[0] = value.trim();
          found = true;
        }
      }
    }
    catch (Exception e) {
    }

    return found;
  }

  /**
   * Parses a contact entry at the given path of the response.
   * @param context Current execution context
   * @param url The path of the entry to parse
   * @return ContactEntry The parsed contact
   */
  ContactEntry getCachedToken(ExecutionContext context, String url) throws ServiceException
  {
    // A new entry is built on every call. Fields that are absent from the XML keep the entry's
    // defaults.
    ContactEntry result = new ContactEntry();

    // The path is only selected when it is not already current. This lets parseFeed pass the
    // element it is already on.
    if (!parser.getCurrentPath().equals(url))
      parser.selectPath(url);

    // Links are selected by a 1-based position that counts only link children, independent of i.
    int linkNr = 1;
    // These are 0-based counts of every element of their kind seen so far, including ones that
    // were not selected, so they stay aligned with document positions.
    int customEntryNr = 0;
    int extendedPropertyNr = 0;

    // Parse relevant properties recurring
    for (int i = 0; i < parser.getChildCount(); i++) {
      String name = parser.getChildName(i);
      String value = parser.getChildText(i);

      // Parse the name of the contact
      if (name.equals("gd:name")) {
        // Each nested branch must select ".." before the loop continues, because i indexes the
        // entry's children.
        parser.selectPath("./gd:name");

        for (int j = 0; j < parser.getChildCount(); j++) {
          String nameItemName = parser.getChildName(j);
          String nameItemValue = parser.getChildText(j);

          // Given, family and additional name properties
          if (nameItemName.equals("gd:fullName"))
            result.setFullName(nameItemValue);
          else if (nameItemName.equals("gd:namePrefix"))
            result.setNamePrefix(nameItemValue);
          else if (nameItemName.equals("gd:givenName"))
            result.setGivenName(nameItemValue);
          else if (nameItemName.equals("gd:additionalName"))
            result.setAdditionalName(nameItemValue);
          else if (nameItemName.equals("gd:familyName"))
            result.setFamilyName(nameItemValue);
          else if (nameItemName.equals("gd:nameSuffix"))
            result.setNameSuffix(nameItemValue);
        }

        // Return to the parent element
        parser.selectPath("..");
      }

      // The billing information
      else if (name.equals("gContact:billingInformation")) {
        result.setBillingInformation(value);
      }

      // Parse contact's birthday
      else if (name.equals("gContact:birthday")) {
        parser.selectPath("./gContact:birthday");

        // The birthday is taken from the when attribute, not from element text.
        result.setBirthday(parser.getAttribute("when"));

        // Return to the parent element
        parser.selectPath("..");
      }

      // The gender property
      else if (name.equals("gContact:gender")) {
        parser.selectPath("./gContact:gender");

        // The gender is read from the value attribute.
        result.setGender(parser.getAttribute("value"));

        // Return to the parent element
        parser.selectPath("..");
      }

      // Parse organization information
      else if (name.equals("gd:organization")) {
        parser.selectPath("./gd:organization");

        for (int j = 0; j < parser.getChildCount(); j++) {
          String orgItemName = parser.getChildName(j);
          String orgItemValue = parser.getChildText(j);

          // Organization name and title
          if (orgItemName.equals("gd:orgName"))
            result.setOrgName(orgItemValue);
          else if (orgItemName.equals("gd:orgTitle"))
            result.setOrgTitle(orgItemValue);
        }

        // Return to the parent element
        parser.selectPath("..");
      }

      // The nick name
      else if (name.equals("gContact:nickname")) {
        result.setNickname(value);
      }

      // The notes added to the contact
      else if (name.equals("content")) {
        result.setNotes(value);
      }

      // Parse contact's self, edit and photo link
      else if (name.equals("link")) {
        // Every link element advances linkNr, even when rel is empty or unrecognized, so later
        // links keep their correct positions.
        parser.selectPath("./link[" + linkNr + "]");

        String rel = parser
            .getAttribute("rel");
        if (!StringUtil.isEmpty(rel)) {
          if (rel.equals("self"))
            result.setSelfLink(parser.getAttribute("href"));
          else if (rel.equals("edit"))
            result.setEditLink(parser.getAttribute("href"));
          else if (rel.equals("http://schemas.google.com/contacts/2008/rel#photo"))
            result.setPhoto(parser.getAttribute("href"));
        }

        linkNr++;

        // Return to the parent element
        parser.selectPath("..");
      }

      // Parse the e-mail address(es)
      else if (name.equals("gd:email")) {
        readEmail(result);
      }

      // Parse the phone number(s)
      else if (name.equals("gd:phoneNumber")) {
        readPhone(result);
      }

      // Parse the address(es)
      else if (name.equals("gd:structuredPostalAddress")) {
        readAddress(result);
      }

      // Parse the relation(s)
      else if (name.equals("gContact:relation")) {
        readRelation(result);
      }

      // Parse the website(s)
      else if (name.equals("gContact:website")) {
        readWebsite(result);
      }

      // Parse the event(s)
      else if (name.equals("gContact:event")) {
        readEvent(result);
      }

      // Parse the group membership(s)
      else if (name.equals("gContact:groupMembershipInfo")) {
        readGroupMembership(result);
      }

      // The IM information
      else if (name.equals("gd:im")) {
        readIm(result);
      }

      // The user defined fields
      else if (name.equals("gContact:userDefinedField")) {
        // customEntryNr advances for every field, whether or not it is selected, because the
        // helper cannot know its position otherwise.
        readUserDefinedField(result, context, customEntryNr);
        customEntryNr++;
      }

      // The extended property items
      else if (name.equals("gd:extendedProperty")) {
        // The property index advances for every element so the next call selects the following
        // one.
        readExtendedProperty(result, context, extendedPropertyNr);
        extendedPropertyNr++;
      }
    }

    return result;
  }

  /**
   * Parses a group entry at the given path of the response.
   * @param context Current execution context
   * @param url The path of the entry to parse
   * @return GroupEntry The parsed group
   */
  GroupEntry removeCachedToken(ExecutionContext context, String url) throws ServiceException
  {
    // A new group is built on every call. Fields absent from the XML keep their defaults.
    GroupEntry result = new GroupEntry();

    // The path is only selected when the parser is not already on it.
    if (!parser.getCurrentPath().equals(url))
      parser.selectPath(url);

    // Link positions are 1-based and count link children only.
    int linkNr = 1;
    int extendedPropertyNr = 0;

    // Parse relevant properties recurring
    for (int i = 0; i < parser.getChildCount(); i++) {
      String name = parser.getChildName(i);
      String value = parser.getChildText(i);

      // Parse the title of the group
      if (name.equals("title")) {
        // A "System Group: " prefix is removed. Example: "System Group: Friends" becomes
        // "Friends", while "System Group: A: B" keeps only "A".
        String[] titleParts = value.split(": ");
        if (titleParts.length > 1 && titleParts[0].equals("System Group"))
          result.setTitle(titleParts[1]);
        else
          result.setTitle(value);
      }

      // Parse group's self and edit link
      else if (name.equals("link")) {
        // Every link advances linkNr so later links are selected at the right position.
        parser.selectPath("./link[" + linkNr + "]");

        String rel = parser
            .getAttribute("rel");
        if (!StringUtil.isEmpty(rel)) {
          if (rel.equals("self"))
            result.setSelfLink(parser.getAttribute("href"));
          else if (rel.equals("edit"))
            result.setEditLink(parser.getAttribute("href"));
        }

        linkNr++;

        // Return to the parent element
        parser.selectPath("..");
      }

      // The system group marker
      else if (name.equals("gContact:systemGroup"))
        result.setSystemGroup(true);

      // The extended property items
      else if (name.equals("gd:extendedProperty")) {
        // Groups reuse the contact helper. The index advances for every extended property element.
        readExtendedProperty(result, context, extendedPropertyNr);
        extendedPropertyNr++;
      }
    }

    return result;
  }

  //----------------------------------------------------------------------------

  /**
   * Sends a request to the edit link of an existing contact.
   * @param context Current execution context
   * @throws ServiceException Thrown if the request data is invalid or the request failed
   */
  void updateContact(ExecutionContext context) throws ServiceException
  {
    // Store the context and service type
    this.context = context;
    // The token is looked up under serviceName "cp".
    String serviceType = getAuthToken(context, ContactFeed.serviceName);

    // The contact's edit link
    String url = context.get("editlink");

    // Only the If-Match header is set for this request.
    Hashtable headers = new Hashtable();

    // Match the given version
    String etag = context.get("etag");
    // The etag is sent as given, including its quotation marks. Without one, "*" lets the request
    // apply to whatever version is current.
    if (!StringUtil.isEmpty(etag))
      headers.put("If-Match", etag);

    // Match any version
    else
      headers.put("If-Match", "*");

    // Send the request
    sendRequest(OPERATION_DELETE, null, serviceType, url, headers, "3.0");

    // Forward the edit link
    context.set("editlink", url);

    // Update the success flag
    context.set("success", "true");

    // Finish execution
    context.finish();
  }
}
