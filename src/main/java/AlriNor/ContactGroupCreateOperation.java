/*
 * Creates a contact group from the execution context's inputs. It validates the group name, builds
 * a ContactGroupEntry with optional extended properties, and sends its XML to the groups feed. It
 * then parses the returned entry and publishes success, selflink and editlink outputs. The context
 * is stored on the inherited field before the request is sent, and the parser field is replaced
 * with the response before findElementText reads from it.
 */
package AlriNor;

public class ContactGroupCreateOperation extends ContactFeed implements CommandHandler
{
	public void execute(final ExecutionContext context) throws ServiceException {
		if (StringUtil.isTraceEnabled()) {
			StringUtil.traceInputs(context, (String[]) null);
		}
		this.context = context;
		final String groupName = context.getInput("group");
		// A missing or empty name is rejected before any request is built.
		if (groupName == null || groupName.equals("")) {
			throw ErrorMessages2.formatWithSource("ContactGroupCreate", "The name of the group must be specified.", new Object[0]);
		}
		final ContactGroupEntry groupEntry = new ContactGroupEntry();
		groupEntry.setTitle(groupName);
		final int nameCount = context.getInputCount("extendedpropertyname");
		final int valueCount = context.getInputCount("extendedpropertyvalue");
		final int typeCount = context.getInputCount("extendedpropertytype");
		// Names and values must pair up, but types may be fewer. With three names and values and
		// one type, the first property gets the parsed type and the other two get
		// PropertyScope.DEFAULT_TYPE.
		if (nameCount != valueCount) {
			throw ErrorMessages2.formatWithSource("ContactGroupCreate", "The ExtendedPropertyName count must equal the ExtendPropertyValue count.", new Object[0]);
		}
		for (int i = 0; i < nameCount; ++i) {
			groupEntry.addExtendedProperty(context.getInputAt("extendedpropertyname", i), context.getInputAt("extendedpropertyvalue", i), (i < typeCount) ? PropertyScope.parse(context.getInputAt("extendedpropertytype", i)) : PropertyScope.DEFAULT_TYPE);
		}
		final String params = this.getParameter(context, "cp");
		// The optional cp parameter is passed with the entry XML to the default groups feed, with
		// feed version 3.0.
		final String response = this.sendFeedRequest(ContactFeed.CREATE_METHOD, groupEntry.toXml(), params, "https://www.google.com/m8/feeds/groups/default/full", "3.0");
		(this.parser = new HttpRequest2()).setEnabled(true);
		this.parser.setConfig("CacheContent=true");
		this.parser.load(response);
		context.addOutput("success", "true");
		final String selfPath = "/entry/link[@rel=\"self\"]";
		final String editPath = "/entry/link[@rel=\"edit\"]";
		final String[] result;
		// result and hrefs are the same one-element array. Each findElementText call fills element
		// 0, so each link is read right after its own lookup, before the next lookup overwrites
		// it.
		final String[] hrefs = result = new String[1];
		this.findElementText(selfPath, "href", hrefs);
		context.addOutput("selflink", result[0]);
		this.findElementText(editPath, "href", hrefs);
		context.addOutput("editlink", result[0]);
		// Called only after all outputs have been added.
		this.completeOperation();
	}
	
	public String getDescription() {
		// Puts the inherited auth, connection, feed and query input blocks before the
		// group-specific inputs, and the shared info block before the outputs.
		final StringBuffer sb = new StringBuffer();
		sb.append("<rsb:info desc='Creates a Google contact group.'>");
		sb.append(this.authInputs);
		sb.append(this.connectionInputs);
		sb.append(this.feedInputs);
		sb.append(this.queryInputs);
		sb.append("<input name=group                  desc='The name of the group.'  req=true/>");
		sb.append("<input name=extendedpropertytype#  desc='The type of the extended property to associate with the group.'  values='KEYVALUEPAIR, XMLBLOB'  def='KEYVALUEPAIR' />");
		sb.append("<input name=extendedpropertyname#  desc='The name of the extended property to associate with the group. Each group may have at most ten (10) extended properties associated.' />");
		sb.append("<input name=extendedpropertyvalue# desc='The value of the extended property to associate with the group. Each group may have at most ten (10) extended properties associated.' />");
		sb.append(this.sharedInfo);
		sb.append("<output name=success               desc='True if the contact is created successfully.' />");
		sb.append("<output name=selflink              desc='The selflink of the contact.'/>");
		sb.append("<output name=editlink              desc='The editlink of the contact.'/>");
		sb.append("</rsb:info>");
		return sb.toString();
	}
}
