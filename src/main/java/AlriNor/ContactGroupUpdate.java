/*
 * Updates a contact group. It fetches the group at the given edit link, parses the response into a
 * DOM, changes the title and extended properties from the inputs, and sends the entry back with a
 * PUT guarded by If-Match. The parser field is shared across both phases, and the entry is read
 * only after the first parse. After the PUT the parser is reset and reconfigured in the same way
 * to parse the reply, and then the success flag and the remaining outputs are written.
 * getDescription builds the markup that lists the accepted inputs and outputs.
 */
package AlriNor;

import java.util.Hashtable;

public class ContactGroupUpdate extends ContactFeed implements CommandHandler
{	
	@Override
	public void execute(ExecutionContext context) throws ServiceException 
	{
		if(StringUtil.isTraceOn())
			StringUtil.traceInputs(context, null);
		
		this.context = context;
		String contactId = readParameter(context, "cp");
		String originalEditLink = context.getInput("editlink");
		// The first request is a GET; an empty result means the group was not found, so an error
		// is thrown.
		String method = httpGet;
		String url = sendRequest(method, null, contactId, originalEditLink, "3.0");
		// check if the contact group exists
		if(StringUtil.isEmpty(url))
			throw ErrorMessages2.formatWithSource("ContactGroupUpdateException", "The contact group specified cannot be found.");
		
		// Load the existing contact group
		parser = new XmlParser();
		// DOM building and content caching are set before parse so that the entry can be taken
		// from the parsed content afterwards.
		parser.setBuildDom(true);
		parser.setConfig("CacheContent=true");
		parser.parse(url);
						
		GroupEntry entry = removeCachedToken(context, "/entry");
		// Grab the original Etag from input
		String etag = context.getInput("etag");
		// Add the etag to the header.
		Hashtable headers = new Hashtable();
		if(!StringUtil.isEmpty(etag))
			headers.put("If-Match", etag); // Only update if nobody else modified the group in the meantime.
		else
			headers.put("If-Match", "*"); // Overwrite the etag and interrupts other ones' modifications.
		// Change the group name.
		String group = context.getInput("group");
		// A missing input leaves the title unchanged, while an empty string still sets an empty
		// title.
		if(group != null)
			entry.setTitle(group);
		// Add new extended property.
		int namelen = context.getInputCount("extendedpropertyname");
		// Names and values must pair up, but types may be fewer: any index without a type defaults
		// to KEY_VALUE_PAIR.
		int valuelen = context.getInputCount("extendedpropertyvalue");
		int typelen = context.getInputCount("extendedpropertytype");
		// Sanity check
		if(namelen != valuelen)
			throw ErrorMessages2.formatWithSource("ContactGroupUpdateException", "The ExtendedPropertyName count must equal the ExtendPropertyValue count.");
		
		for(int i = 0; i < namelen; i++)
		{
			String name = context.getInputAt("extendedpropertyname", i);
			String value = context.getInputAt("extendedpropertyvalue", i);
			// For example, with three names and one type, index 0 uses the given type and indexes
			// 1 and 2 use KEY_VALUE_PAIR.
			PropertyScope scope = i < typelen ? PropertyScope.fromString(context.getInputAt("extendedpropertytype", i)):PropertyScope.KEY_VALUE_PAIR;
			// Removing any property of the same name first makes the add replace it rather than
			// duplicate it.
			entry.removeExtendedProperty(name);
			entry.addExtendedProperty(name, value, scope);
		}
		
		// The PUT targets the edit link carried by the fetched entry, not the editlink input, and
		// carries the If-Match header.
		url = sendRequest(ContactFeed.httpPut, entry.toXml(), contactId, entry.getEditLink(), headers, "3.0");
		
		// update the values
		parser.reset();
		parser.setBuildDom(true);
		parser.setConfig("CacheContent=true");
		parser.parse(url);
		
		context.setOutput("success", "true");
		
		parseFeed(context, 1, false);
	}
	
	@Override
	public String getDescription()
	{
		// Shared info blocks come first, then the operation inputs and the other inputs, then the
		// outputs. Names ending in # match the indexed inputs read with getInputAt in execute.
		StringBuffer buff = new StringBuffer();
		
		buff.append("<rsb:info desc='Updates a Google contact group.'>");
		
		buff.append(baseInputInfo);
		buff.append(authInputInfo);
		buff.append(tokenInputInfo);
		buff.append(settingsInputInfo);
				
		buff.append("<input name=editlink                     desc='The editlink of the contact you want to update.' req=true />");
		buff.append("<input name=group                        desc='The name of the contact group.' />");
		buff.append("<input name=etag                         desc='Sets this tag to avoid overwriting other ones&apos; modifications of the contact. Use the ContactGet operation to get the ETag of the contact.' />");
		buff.append("<input name=extendedpropertytype#        desc='The type of the extended property to associate with the group.'  values='KEYVALUEPAIR, XMLBLOB'  def='KEYVALUEPAIR' />");
		buff.append("<input name=extendedpropertyname#        desc='The name of the extended property to associate with the group. Each group may have at most ten (10) extended properties associated.' />");
		buff.append("<input name=extendedpropertyvalue#       desc='The value of the extended property to associate with the group. Each group may have at most ten (10) extended properties associated.' />");
		
		buff.append(otherInputInfo);
		
		// Outputs		
		buff.append("<output name=success                     desc='True if the contact is updated successfully.' />");
		buff.append("<output name=etag                        desc='Note, the quotation marks are part of the etag.' />");
		buff.append("<output name=id                          desc='The id of the contact group.' />");
		buff.append("<output name=updated                     desc='The last update time.' />");
		buff.append("<output name=group                       desc='The title of the contact group.' />");
		buff.append("<output name=systemgroup                 desc='Determines if this group is a system group.' />");
		buff.append("<output name=selflink                    desc='The self link of the contact group.' />");
		buff.append("<output name=editlink                    desc='The edit link of the contact group.' />");
		buff.append("</rsb:info>");
		
		return buff.toString();
	}
}
