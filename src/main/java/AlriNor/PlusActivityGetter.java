/*
 * Fetches one activity by id from a JSON web API and flattens the response into named outputs on
 * the execution context. execute builds the URL from baseUrl, sends it through the inherited
 * request helper and walks the JSON with a JsonNavigator, whose XPath cursor each nested loop
 * moves down and then back up. Output names are the keys along the path joined together, with a
 * trailing # on names that come from array elements. getDescription returns the matching markup
 * that lists the inputs and outputs.
 */
package AlriNor;

public class PlusActivityGetter extends PlusCommandBase implements CommandHandler
{
  public void execute(ExecutionContext context) throws ServiceException
  {
    if (StringUtil.isTracing())
    {
      StringUtil.traceInputs(context, (String[]) null);
    }

    // Stored on the instance before anything else runs, replacing any context from an earlier
    // call.
    this.context = context;
    String url = this.baseUrl + "activities/";

    // Get arguments.
    String activityId = context.getInput("id");
    // A null or empty id fails before any request is made.
    if (StringUtil.isEmpty(activityId))
    {
      throw ErrorMessages2.formatWithSource("PlusActivityGetException", "The Id must be specified.", new Object[0]);
    }

    // The id is appended in encoded form, giving baseUrl + "activities/" + encoded id.
    url += StringUtil.encode(activityId);

    String response = "";
    try
    {
      response = request(this.httpClient, null, null, url);
    }
    catch (ServiceException serviceException)
    {
      // The failure goes to handleError; if that call returns without throwing, parsing below
      // continues with whatever response holds.
      if (StringUtil.isEmpty(response))
      {
        handleError(serviceException);
      }
      else
      {
        throw new ConnectorRuntimeException(response);
      }
    }

    // A new navigator is created per call; caching and non-raw strings are configured before the
    // input is set, and the cursor starts at the root object "/json/".
    this.navigator = new JsonNavigator();
    this.navigator.setActive(true);
    this.navigator.setConfig("CacheContent=true");
    this.navigator.setConfig("ReturnRawString=false");
    this.navigator.setInput(response);
    this.navigator.setXPath("/json/");

    // Children are read by 0-based index relative to the current XPath, so every descent below
    // must be undone with ".." before the enclosing loop reads its next index.
    int count = this.navigator.getChildCount();

    for (int i = 0; i < count; ++i)
    {
      String childName = this.navigator.getChildName(i);
      String currValue = this.navigator.getChildValue(i);

      // Only these four keys are descended into; any other top-level key becomes an output under
      // its own name, e.g. title.
      if (childName.equals("actor")
        || childName.equals("object")
        || childName.equals("provider")
        || childName.equals("access"))
      {
        this.navigator.setXPath("./" + childName);
        for (int j = 0; j < this.navigator.getChildCount(); ++j)
        {
          String subChildName = this.navigator.getChildName(j);
          String subCurrValue = this.navigator.getChildValue(j);

          // Arrays such as access/items are walked with 1-based XPath indices ./[k]; each field of
          // element k is written as parent + items + field + #, e.g. accessitemstype#, under the
          // same name for every element.
          if (subChildName.equals("items"))
          {
            this.navigator.setXPath("./" + subChildName);
            for (int k = 1; k <= this.navigator.getChildCount(); ++k)
            {
              this.navigator.setXPath("./[" + k + "]");
              for (int l = 0; l < this.navigator.getChildCount(); ++l)
              {
                String name = this.navigator.getChildName(l);
                String value = this.navigator.getChildValue(l);
                context.setOutput(childName + subChildName + name + "#", value);
              }
              this.navigator.setXPath("..");
            }
            this.navigator.setXPath("..");
          }
          else if (subChildName.equals("name") ||
            subChildName.equals("image") ||
            subChildName.equals("actor") ||
            subChildName.equals("replies") ||
            subChildName.equals("plusoners") ||
            subChildName.equals("resharers"))
          {
            // Plain nested objects give parent + key + field, e.g. actor/name/givenName gives
            // actornamegivenName; a field named image adds one more level, e.g.
            // object/actor/image/url gives objectactorimageurl.
            this.navigator.setXPath("./" + subChildName);
            for (int l = 0; l < this.navigator.getChildCount(); ++l)
            {
              String name = this.navigator.getChildName(l);
              String value = this.navigator.getChildValue(l);
              if (name.equals("image"))
              {
                this.navigator.setXPath("./" + name);
                for (int m = 0; m < this.navigator.getChildCount(); ++m)
                {
                  String im = this.navigator.getChildName(m);
                  String iv = this.navigator.getChildValue(m);
                  context.setOutput(childName + subChildName + name + im, iv);
                }
                this.navigator.setXPath("..");
              }
              else
              {
                context.setOutput(childName + subChildName + name, value);
              }
            }
            this.navigator.setXPath("..");
          }
          else if (subChildName.equals("attachments"))
          {
            // Each attachment is one array element; its image, fullImage and embed objects are
            // flattened one level further, e.g. object/attachments[k]/fullImage/url gives
            // objectattachmentsfullImageurl#, while other fields give names like
            // objectattachmentsid#.
            this.navigator.setXPath("./" + subChildName);
            for (int k = 1; k <= this.navigator.getChildCount(); ++k)
            {
              this.navigator.setXPath("./[" + k + "]");
              for (int l = 0; l < this.navigator.getChildCount(); ++l)
              {
                String name = this.navigator.getChildName(l);
                String value = this.navigator.getChildValue(l);
                if (name.equals("image") ||
                  name.equals("fullImage") ||
                  name.equals("embed"))
                {
                  this.navigator.setXPath("./" + name);
                  for (int m = 0; m < this.navigator.getChildCount(); ++m)
                  {
                    String im = this.navigator.getChildName(m);
                    String iv = this.navigator.getChildValue(m);
                    context.setOutput(childName + subChildName + name + im + "#" , iv);
                  }
                  this.navigator.setXPath("..");
                }
                else
                {
                  context.setOutput(childName + subChildName + name + "#", value);
                }
              }
              this.navigator.setXPath("..");
            }
            this.navigator.setXPath("..");
          }
          else
          {
            // Scalars directly under the four descended keys, e.g. object/content gives
            // objectcontent.
            context.setOutput(childName + subChildName, subCurrValue);
          }
        }
        // Returns the cursor to the root so getChildName(i) in the outer loop again indexes
        // top-level keys.
        this.navigator.setXPath("..");
      }
      else
      {
        context.setOutput(childName, currValue);
      }
    }

    context.log("Get activity " + activityId, (String) null);
  }

  public String getDescription()
  {
    StringBuffer sb = new StringBuffer();
    // The inherited fragments that follow add the shared namespace, authentication, firewall and
    // API key inputs ahead of this operation's own id input.
    sb.append("<rsb:info desc='Get an activity.'>");
    sb.append(this.nsDeclaration);
    sb.append(this.authTokenInput);
    sb.append(this.firewallInputs);
    sb.append(this.shareAuthTokenInput);
    sb.append(this.apiKeyInput);
    // Only id is declared required, matching the empty-id check at the top of execute.
    sb.append("<input name=id                                   desc='The ID of the activity to get.' required='true'/>");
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
    // Names ending in # are the ones execute writes once per array element.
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
