/*
 * Runs a search for public activities against a REST endpoint and flattens each returned item into
 * one output record. execute builds a query string from the connection inputs, sends one request
 * through the inherited request helper, and parses the JSON reply into a DOM whose cursor is moved
 * with relative XPath steps. Every nested object or array is entered with a "./name" or "./[n]"
 * step and left with "..", so each descent must be paired with an ascent or later relative steps
 * resolve against the wrong node. getDescription lists the inputs and output names that execute
 * produces, so renaming a field in one needs the same change in the other.
 */
package AlriNor;

public class ActivitySearch extends RestOperation implements CommandHandler {

    /**
     * Emits one record per element of /json/items. Each record holds the item's top-level scalars
     * under their own names, selected nested objects flattened by concatenating key names, and the
     * next-page token.
     */
    public void execute(ExecutionContext connection) throws ServiceException {
        if (OpUtil.isDebug()) {
            OpUtil.dumpInputs(connection, (String[]) null);
        }

        // The connection is also kept in the inherited context field, so inherited helpers called
        // during this operation work against the same connection.
        context = connection;

        String url = baseUrl + "activities";

        // The search query (REQUIRED).
        String query = connection.getInput("query");
        // The query is appended even when empty and is the only parameter that starts with "?", so
        // every optional parameter below can begin with "&". Each value is URL-encoded before it
        // is concatenated.
        String paramsUrl = "?query=" + OpUtil.urlEncode(query);

        // The search language.
        String language = connection.getInput("language");
        // Optional parameters are appended only when non-empty, so an absent input leaves that
        // parameter out of the URL entirely.
        if (!OpUtil.isEmpty(language)) {
            paramsUrl += "&language=" + OpUtil.urlEncode(language);
        }

        // The maximum number of activities to include in the response.
        String maxresults = connection.getInput("maxresults");
        if (!OpUtil.isEmpty(maxresults)) {
            // The lowercase input name maps to the camel-case parameter maxResults. The value is
            // passed on as given and is not range-checked here.
            paramsUrl += "&maxResults=" + OpUtil.urlEncode(maxresults);
        }

        // How to order activities.
        String orderby = connection.getInput("orderby");
        if (!OpUtil.isEmpty(orderby)) {
            // The value is lowercased before encoding, so an input of "Recent" is sent as
            // orderBy=recent.
            paramsUrl += "&orderBy=" + OpUtil.urlEncode(orderby.toLowerCase());
        }

        // Continuation token.
        String pagetoken = connection.getInput("pagetoken");
        if (!OpUtil.isEmpty(pagetoken)) {
            // The token is the nextpagetoken output of an earlier call, which lets a caller fetch
            // the following page.
            paramsUrl += "&pageToken=" + OpUtil.urlEncode(pagetoken);
        }

        // Send the request.
        String response = request(http, null, null, url + paramsUrl);

        // Parse the JSON response.
        parser = new JsonDocument();

        // A DOM is built so the parser can be repositioned with setXPath and queried for child
        // counts, names and values. The two config calls pass their options as name=value strings.
        parser.setBuildDom(true);
        parser.config("CacheContent=true");
        parser.config("ReturnRawString=false");
        parser.parse(response);

        // The token is read once, before the cursor moves into the items array, and the same value
        // is written into every record below.
        String nextpagetoken = readValue("/json/nextPageToken/");
        parser.setXPath("/json/items");

        // The count is taken while the cursor is on /json/items. Positions in the XPath are
        // 1-based, so r runs from 1 to size inclusive.
        int size = parser.getChildCount();

        for (int r = 1; r <= size; r++) {
            // Steps into the r-th item. The ".." at the end of this loop returns the cursor to the
            // items array so the next "./[r]" step resolves correctly.
            parser.setXPath("./[" + r + "]");

            // Copy the fields of the item.
            for (int i = 0; i < parser.getChildCount(); i++) {
                // Child lookups use 0-based indexes, unlike the 1-based positions used in the
                // XPath steps.
                String name = parser.getChildName(i);
                String value = parser.getChildValue(i);

                // Only these four top-level objects are flattened. Any other field, including a
                // nested object not listed here, is written as its raw value under its own name.
                // For example, the verb field becomes output "verb".
                if (name.equals("actor") || name.equals("object") || name.equals("provider")
                        || name.equals("access")) {
                    // Enters the object. The matching ".." further down returns the cursor to the
                    // item before the next field is read.
                    parser.setXPath("./" + name);

                    for (int k = 0; k < parser.getChildCount(); k++) {
                        String name2 = parser.getChildName(k);
                        String value2 = parser.getChildValue(k);

                        // An array named items, such as access.items, is walked element by
                        // element. Each element's fields are written under the same names with a
                        // trailing "#", so every element of the array writes to the same set of
                        // output names.
                        if (name2.equals("items")) {
                            parser.setXPath("./" + name2);

                            for (int l = 1; l <= parser.getChildCount(); l++) {
                                parser.setXPath("./[" + l + "]");

                                for (int m = 0; m < parser.getChildCount(); m++) {
                                    String name3 = parser.getChildName(m);
                                    String value3 = parser.getChildValue(m);

                                    // For example, name "access", name2 "items" and name3 "type"
                                    // give the output name "accessitemstype#".
                                    connection.setOutput(name + name2 + name3 + "#", value3);
                                }

                                // Leaves the array element and returns to the array, so the next
                                // "./[l]" step is resolved against it.
                                parser.setXPath("..");
                            }

                            // Leaves the items array and returns to the enclosing object before
                            // its next child is read.
                            parser.setXPath("..");
                        } else if (name2.equals("name") || name2.equals("image") || name2.equals("actor")
                                || name2.equals("replies") || name2.equals("plusoners")
                                || name2.equals("resharers")) {
                            // For sub-objects such as object.replies, each child is written under
                            // a three-part name. For example, object.replies.selfLink is written
                            // as "objectrepliesselfLink", built from the JSON key names exactly as
                            // they are spelled.
                            parser.setXPath("./" + name2);

                            for (int j = 0; j < parser.getChildCount(); j++) {
                                String name3 = parser.getChildName(j);
                                String value3 = parser.getChildValue(j);

                                if (name3.equals("image")) {
                                    parser.setXPath("./" + name3);

                                    for (int l = 0; l < parser.getChildCount(); l++) {
                                        String name4 = parser.getChildName(l);
                                        String value4 = parser.getChildValue(l);

                                        // Concatenates four key names, for example "object" +
                                        // "actor" + "image" + "url".
                                        connection.setOutput(name + name2 + name3 + name4, value4);
                                    }

                                    // Returns from the image object to its parent before the
                                    // parent's next child is read.
                                    parser.setXPath("..");
                                } else {
                                    connection.setOutput(name + name2 + name3, value3);
                                }
                            }

                            // Returns from the sub-object to the top-level object entered at the
                            // "./" + name step above.
                            parser.setXPath("..");
                        } else if (name2.equals("attachments")) {
                            // Each attachment is an array element. All of its fields get a
                            // trailing "#", and its image, fullImage and embed children are
                            // expanded one level further.
                            parser.setXPath("./" + name2);

                            for (int l = 1; l <= parser.getChildCount(); l++) {
                                parser.setXPath("./[" + l + "]");

                                for (int m = 0; m < parser.getChildCount(); m++) {
                                    String name3 = parser.getChildName(m);
                                    String value3 = parser.getChildValue(m);

                                    if (name3.equals("image") || name3.equals("fullImage") || name3.equals("embed")) {
                                        parser.setXPath("./" + name3);

                                        for (int n = 0; n < parser.getChildCount(); n++) {
                                            String name4 = parser.getChildName(n);
                                            String value4 = parser.getChildValue(n);

                                            // For example, the width of an attachment image
                                            // becomes "objectattachmentsimagewidth#".
                                            connection.setOutput(name + name2 + name3 + name4 + "#", value4);
                                        }

                                        parser.setXPath("..");
                                    } else {
                                        // A scalar attachment field such as id becomes
                                        // "objectattachmentsid#".
                                        connection.setOutput(name + name2 + name3 + "#", value3);
                                    }
                                }

                                // Leaves the current attachment and returns to the attachments
                                // array.
                                parser.setXPath("..");
                            }

                            parser.setXPath("..");
                        } else {
                            // The remaining children of the four flattened objects are written
                            // under two-part names. For example, provider.title becomes
                            // "providertitle". A nested object that is not listed above gets its
                            // raw value under the same kind of name.
                            connection.setOutput(name + name2, value2);
                        }
                    }

                    // Returns from the flattened object to the current item.
                    parser.setXPath("..");
                } else {
                    // Top-level scalars such as id, url or etag are written under their JSON key
                    // names unchanged.
                    connection.setOutput(name, value);
                }
            }

            // Add the next page token.
            connection.setOutput("nextpagetoken", nextpagetoken);

            // Make a new record in the response vector.
            connection.addRecord("Activity " + r, (String) null);

            // Returns to /json/items after the record has been added, so the next iteration's
            // "./[r]" step finds the following item.
            parser.setXPath("..");
        }
    }

    /**
     * Builds the rsb:info XML that describes this operation. The inherited fragments for auth,
     * token, key, connection and settings come first, followed by this operation's inputs and then
     * its outputs.
     */
    public String getDescription() {
        StringBuffer sb = new StringBuffer();

        sb.append("<rsb:info desc='Search public activities.'>");
        sb.append(authInfo);
        sb.append(tokenInfo);
        sb.append(keyInfo);
        sb.append(connectionInfo);
        sb.append(settingsInfo);

        // Set the input parameter names and descriptions.
        sb.append("<input name=query                                desc='Full-text search query string.' required='true'/>");
        sb.append("<input name=language                             desc='Specify the preferred language to search with. See search language codes for available values.'/>");
        // execute leaves maxResults out of the URL when this input is empty, so the default shown
        // here is declared only in the description.
        sb.append("<input name=maxresults                           desc='The maximum number of activities to include in the response, used for paging. For any response, the actual number returned may be less than the specified maxResults. Acceptable values are 1 to 20, inclusive. (Default: 10)' def='10'/>");
        sb.append("<input name=orderby                              desc='Specifies how to order search results. Acceptable values are: \"best\" - Sort activities by relevance to the user, most relevant first. \"recent\" - Sort activities by published date, most recent first. (default)' values='recent,best'/>");
        sb.append("<input name=pagetoken                            desc='The continuation token, used to page through large result sets.'/>");

        // Set the response vector field names and descriptions.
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
        // These names come from the attachments branch of execute, where every attachment field,
        // and every field of its image, fullImage and embed children, gets a "#" suffix.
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
        // These names come from the items branch of execute applied to the access object.
        sb.append("<output name=accessitemstype#                    desc='The type of entry describing to whom access is granted.'/>");
        sb.append("<output name=accessitemsid#                      desc='The ID of the entry. For entries of type \"person\" or \"circle\", this is the ID of the resource. For other types, this property is not set.'/>");
        // geocode and the place fields below are top-level scalars, so they are written unchanged
        // by the final else branch of execute.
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
