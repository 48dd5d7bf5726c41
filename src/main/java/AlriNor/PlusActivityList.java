/*
 * Lists one user's public activities from a JSON web API and turns each activity into an output
 * row. execute checks the inputs, builds the request URL and sends it through the inherited
 * sendRequest. It then loads the reply into a JsonReader DOM and walks it with relative setXPath
 * moves. Nested JSON keys are joined into flat output names, with a '#' suffix for values taken
 * from array elements, and each activity ends in one pushRow. getDescription returns the matching
 * metadata text listing the inputs and outputs.
 */
package AlriNor;

/** This class fetches all of the activities in the specified collection for a particular user. */
public class PlusActivityList extends ServiceBase implements CommandHandler
    {
    public void execute(ExecutionContext context) throws ServiceException
        {
        // The trace entry is recorded before any input is read or validated.
        if (StringUtil.isTraceEnabled())
            StringUtil.traceEntry(context, (String[]) null);

        // The inherited context field is set before sendRequest and handleRequestError are called
        // below.
        this.context = context;

        // For userid 'me' the final URL starts as apiBaseUrl +
        // 'people/me/activities/public?alt=json'. The user ID is URL-encoded so characters such as
        // '/' or '?' cannot split the path.
        String baseUrl = apiBaseUrl + "people/";

        String userId = context.getInput("userid");
        // Null and empty userid are both rejected before any URL is built or request sent.
        if (StringUtil.isNullOrEmpty(userId))
            throw ErrorMessages2.formatWithSource("PlusActivityListException", "The UserId parameter must be specified.");
        
        String endPoint = baseUrl + StringUtil.urlEncode(userId) + "/activities/public?alt=json";

        String authToken = context.getInput("authtoken");
        // Only the literal, case-sensitive ID 'me' needs a token; for any other ID authToken may
        // stay null or empty and is passed to sendRequest as it is.
        if (userId.equals("me") && StringUtil.isNullOrEmpty(authToken))
            throw ErrorMessages2.formatWithSource("PlusActivityListException", "The OAuth authtoken must be specified if the user Id is 'me'.");

        String maxResults = context.getInput("maxresults");
        // The query already holds '?alt=json', so optional parameters are appended with '&'; e.g.
        // maxresults '20' adds '&maxResults=20'. The value is URL-encoded but not range-checked
        // here.
        if (!StringUtil.isNullOrEmpty(maxResults))
            endPoint += "&maxResults=" + StringUtil.urlEncode(maxResults);

        String pageToken = context.getInput("pagetoken");
        // Appended the same way as maxResults; it carries the continuation token described in
        // getDescription.
        if (!StringUtil.isNullOrEmpty(pageToken))
            endPoint += "&pageToken=" + StringUtil.urlEncode(pageToken);

        String serialized = "";

        try
            {
            // requestMethod is an inherited field and no request body is passed; on success the
            // raw JSON text is kept for parsing below.
            serialized = sendRequest(requestMethod, null, authToken, endPoint);
            }
        catch (ServiceException se)
            {
            if (!StringUtil.isNullOrEmpty(serialized))
                throw new ConnectorRuntimeException(serialized);

            handleRequestError(se);
            }

        // A DOM is built so the code below can move a cursor with setXPath and read children by
        // index. After the two absolute paths that follow, every setXPath is relative to the
        // previous position.
        json = new JsonReader();
        json.setBuildDom(true);
        json.config("CacheContent=true");
        json.config("ReturnRawString=false");
        json.setInputData(serialized);
        // The page token is read once, before the cursor moves into items, and copied onto every
        // row at the end of each iteration.
        String nextPageToken = readJsonValue("/json/nextPageToken/");
        // The cursor now rests on the items array; an empty array gives numItems 0 and so no rows.
        json.setXPath("/json/items");

        int numItems = json.getChildCount();
        // Array elements are addressed by 1-based position ('./[1]' is the first activity), while
        // object members are read by 0-based index j below, hence the two loop styles.
        for (int i = 1; i <= numItems; i++)
            {
            json.setXPath("./[" + i + "]");

            // getChildCount is re-read on every pass. This works because each branch that descends
            // with './key' climbs back with '..' before the next j, leaving the cursor on this
            // activity.
            for (int j = 0; j < json.getChildCount(); j++)
                {
                String key1 = json.getChildName(j);
                String str1 = json.getChildValue(j);

                // Only these four members are expanded; any other member, such as verb or title,
                // goes straight to the plain branch under its own key name.
                if (key1.equals("actor") || key1.equals("object") || key1.equals("provider") || key1.equals("access"))
                    {
                    json.setXPath("./" + key1);

                    for (int k = 0; k < json.getChildCount(); k++)
                        {
                        String key2 = json.getChildName(k);
                        String str2 = json.getChildValue(k);

                        // An items array inside one of the four, such as access.items, yields
                        // names made of 'accessitems', the member key and '#', e.g.
                        // 'accessitemstype#'.
                        if (key2.equals("items"))
                            {
                            json.setXPath("./" + key2);

                            for (int l = 1; l <= json.getChildCount(); l++)
                                {
                                json.setXPath("./[" + l + "]");

                                for (int m = 0; m < json.getChildCount(); m++)
                                    {
                                    String key5 = json.getChildName(m);
                                    String value5 = json.getChildValue(m);

                                    context.setOutput(key1 + key2 + key5 + "#", value5);
                                    }

                                // Steps back from the element to the items array so './[l+1]'
                                // resolves next; the '..' after the loop then returns to key1's
                                // object.
                                json.setXPath("..");
                                }

                            json.setXPath("..");
                            }
                        else if (key2.equals("name") || key2.equals("image") || key2.equals("actor") || key2.equals("replies") || key2.equals("plusoners") || key2.equals("resharers"))
                            {
                            json.setXPath("./" + key2);

                            for (int l = 0; l < json.getChildCount(); l++)
                                {
                                String key3 = json.getChildName(l);
                                String str3 = json.getChildValue(l);

                                // Only an image member gets a fourth level: object.actor.image.url
                                // becomes 'objectactorimageurl'.
                                if (key3.equals("image"))
                                    {
                                    json.setXPath("./" + key3);

                                    for (int m = 0; m < json.getChildCount(); m++)
                                        {
                                        String key6 = json.getChildName(m);
                                        String value6 = json.getChildValue(m);

                                        context.setOutput(key1 + key2 + key3 + key6, value6);
                                        }

                                    json.setXPath("..");
                                    }
                                else
                                    {
                                    context.setOutput(key1 + key2 + key3, str3);
                                    }
                                }

                            json.setXPath("..");
                            }
                        else if (key2.equals("attachments"))
                            {
                            json.setXPath("./" + key2);

                            for (int l = 1; l <= json.getChildCount(); l++)
                                {
                                json.setXPath("./[" + l + "]");

                                for (int m = 0; m < json.getChildCount(); m++)
                                    {
                                    String key4 = json.getChildName(m);
                                    String str4 = json.getChildValue(m);

                                    // These three objects add one more key to the name:
                                    // attachments[1].image.url gives 'objectattachmentsimageurl#'.
                                    if (key4.equals("image") || key4.equals("fullImage") || key4.equals("embed"))
                                        {
                                        json.setXPath("./" + key4);

                                        for (int n = 0; n < json.getChildCount(); n++)
                                            {
                                            String key5 = json.getChildName(n);
                                            String value5 = json.getChildValue(n);

                                            context.setOutput(key1 + key2 + key4 + key5 + "#", value5);
                                            }

                                        json.setXPath("..");
                                        }
                                    else
                                        {
                                        context.setOutput(key1 + key2 + key4 + "#", str4);
                                        }
                                    }

                                // Returns from the attachment to the attachments array before the
                                // next './[l]'.
                                json.setXPath("..");
                                }

                            json.setXPath("..");
                            }
                        else
                            {
                            // Scalar members of the four objects use two keys, e.g. provider.title
                            // becomes 'providertitle' and object.content becomes 'objectcontent'.
                            context.setOutput(key1 + key2, str2);
                            }
                        }

                    // Returns the cursor from key1's object to the activity before the next member
                    // is read.
                    json.setXPath("..");
                    }
                else
                    {
                    // Top-level members are written under their own key, e.g. 'verb' or 'title'.
                    context.setOutput(key1, str1);
                    }
                }

            // Set again for every activity so each row carries the same page token.
            context.setOutput("nextpagetoken", nextPageToken);
            // Each activity ends with a single pushRow named by its 1-based position, e.g.
            // 'Activity 1' for the first element.
            context.pushRow("Activity " + i, (String) null);

            // Climbs from the activity back to the items array so the next './[i]' is resolved
            // relative to the array.
            json.setXPath("..");
            }
        }

    /**
     * Builds the metadata text from fixed fragments: the inherited shared input blocks first, then
     * this operation's own inputs and the outputs that execute can produce.
     */
    public String getDescription()
        {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info desc='List all of the activities in the specified collection for a particular user.'>");
        sb.append(baseInputsXml);
        sb.append(authInputsXml);
        sb.append(connectionInputsXml);
        sb.append(proxyInputsXml);
        sb.append(outputOptionsXml);
        // userid is the only input marked required; the extra need for authtoken when it is 'me'
        // is checked by execute itself.
        sb.append("<input name=userid                               desc='The ID of the user to get activities for. The special value \"me\" can be used to indicate the authenticated user.' required='true'/>");
        // The default of 20 is declared only here; execute adds maxResults to the URL only when
        // the input is non-empty.
        sb.append("<input name=maxresults                           desc='The maximum number of activities to include in the response, used for paging. For any response, the actual number returned may be less than the specified maxResults. Acceptable values are 1 to 100, inclusive. (Default: 20)' def='20'/>");
        sb.append("<input name=pagetoken                            desc='The continuation token, used to page through large result sets.'/>");
        // Output names from here on mirror the key paths that execute joins, with nested keys run
        // together without separators.
        sb.append("<output name=kind                                desc='Identifies this resource as an activity. Value: \"plus#activity\".'/>");

        sb.append("<output name=placeholder                         desc='True if this activity is a placeholder.'/>");
        sb.append("<output name=title                               desc='Title of this activity.'/>");
        sb.append("<output name=published                           desc='The time at which this activity was initially published.'/>");
        sb.append("<output name=updated                             desc='The time at which this activity was last updated.'/>");
        sb.append("<output name=id                                  desc='The ID of this activity.'/>");
        sb.append("<output name=url                                 desc='The link to this activity.'/>");

        sb.append("<output name=actorid                             desc='The ID of the actor&apos;s person resource.'/>");
        sb.append("<output name=actordisplayname                    desc='The name of the actor, suitable for display.'/>");
        sb.append("<output name=actornamefamilyname                 desc='The family name (last name) of the actor.'/>");
        sb.append("<output name=actornamegivenname                  desc='The given name (first name) of the actor.'/>");
        sb.append("<output name=actorurl                            desc='The link to the actor&apos;s Google profile.'/>");
        sb.append("<output name=actorimageurl                       desc='The URL of the actor&apos;s profile photo. To re-size the image and crop it to a square, append the query string ?sz=x, where x is the dimension in pixels of each side.'/>");

        sb.append("<output name=verb                                desc='This activity&apos;s verb, indicating what action was performed.'/>");

        sb.append("<output name=objectobjecttype                    desc='The type of the object.'/>");
        sb.append("<output name=objectid                            desc='The ID of the object. When resharing an activity, this is the ID of the activity being reshared.'/>");
        sb.append("<output name=objectactorid                       desc='ID of the original actor.'/>");
        sb.append("<output name=objectactordisplayname              desc='The original actor&apos;s name, suitable for display.'/>");
        sb.append("<output name=objectactorurl                      desc='A link to the original actor&apos;s Google profile.'/>");
        sb.append("<output name=objectactorimageurl                 desc='A URL that points to a thumbnail photo of the original actor.'/>");
        sb.append("<output name=objectcontent                       desc='The HTML-formatted content, suitable for display.'/>");
        sb.append("<output name=objectoriginalcontent               desc='The content (text) as provided by the author, stored without any HTML formatting.'/>");
        sb.append("<output name=objecturl                           desc='The URL that points to the linked resource.'/>");

        sb.append("<output name=objectrepliestotalitems             desc='Total number of comments on this activity.'/>");
        sb.append("<output name=objectrepliesselflink               desc='The URL for the collection of comments in reply to this activity.'/>");
        sb.append("<output name=objectplusonerstotalitems           desc='Total number of people who +1&apos;d this activity.'/>");
        sb.append("<output name=objectplusonersselflink             desc='The URL for the collection of people who +1&apos;d this activity.'/>");
        sb.append("<output name=objectresharerstotalitems           desc='Total number of people who reshared this activity.'/>");
        sb.append("<output name=objectresharersselflink             desc='The URL for the collection of resharers.'/>");

        // Names ending in '#' are the ones execute builds from array elements: attachments here
        // and access items further down.
        sb.append("<output name=objectattachmentsobjecttype#        desc='The type of media object.'/>");
        sb.append("<output name=objectattachmentsdisplayname#       desc='The title of the attachment (such as a photo caption or an article title).'/>");
        sb.append("<output name=objectattachmentsid#                desc='The ID of the media object&apos;s resource.'/>");
        sb.append("<output name=objectattachmentscontent#           desc='If the attachment is an article, this property contains a snippet of text from the article.'/>");
        sb.append("<output name=objectattachmentsurl#               desc='The link to the attachment, should be of type text/html.'/>");

        sb.append("<output name=objectattachmentsimageurl#          desc='URL of the link.'/>");
        sb.append("<output name=objectattachmentsimagetype#         desc='Media type of the link.'/>");
        sb.append("<output name=objectattachmentsimageheight#       desc='The height, in pixels, of the linked resource.'/>");
        sb.append("<output name=objectattachmentsimagewidth#        desc='The width, in pixels, of the linked resource.'/>");

        sb.append("<output name=objectattachmentsfullimageurl#      desc='URL of the link.'/>");
        sb.append("<output name=objectattachmentsfullimagetype#     desc='Media type of the link.'/>");
        sb.append("<output name=objectattachmentsfullimageheight#   desc='The height, in pixels, of the linked resource.'/>");
        sb.append("<output name=objectattachmentsfullimagewidth#    desc='The width, in pixels, of the linked resource.'/>");

        sb.append("<output name=objectattachmentsembed#             desc='If the attachment is a video, the embeddable link.'/>");
        sb.append("<output name=objectattachmentsembedurl#          desc='URL of the link.'/>");
        sb.append("<output name=objectattachmentsembedtype#         desc='Media type of the link.'/>");

        sb.append("<output name=annotation                          desc='Additional content added by the person who shared this activity, applicable only when resharing an activity.'/>");
        sb.append("<output name=crosspostsource                     desc='If this activity is a crosspost from another system, this property specifies the ID of the original activity.'/>");
        sb.append("<output name=providertitle                       desc='Name of the service provider.'/>");

        sb.append("<output name=accesskind                          desc='Identifies this resource as a collection of access controls. Value: \"plus#acl\".'/>");
        sb.append("<output name=accessdescription                   desc='Description of the access granted, suitable for display.'/>");
        sb.append("<output name=accessitemstype#                    desc='The type of entry describing to whom access is granted.'/>");
        sb.append("<output name=accessitemsid#                      desc='The ID of the entry. For entries of type \"person\" or \"circle\", this is the ID of the resource. For other types, this property is not set.'/>");

        // Names with none of the expanded prefixes, like these, can only come from the plain
        // top-level branch in execute.
        sb.append("<output name=geocode                             desc='Latitude and longitude where this activity occurred. Format is latitude followed by longitude, space separated.'/>");
        sb.append("<output name=address                             desc='Street address where this activity occurred.'/>");
        sb.append("<output name=radius                              desc='Radius, in meters, of the region where this activity occurred, centered at the latitude and longitude identified in geocode.'/>");
        sb.append("<output name=placeId                             desc='ID of the place where this activity occurred.'/>");
        sb.append("<output name=placeName                           desc='Name of the place where this activity occurred.'/>");
        sb.append("<output name=etag                                desc='ETag of this response for caching purposes.'/>");
        sb.append("</rsb:info>");
        return sb.toString();
        }
    }
