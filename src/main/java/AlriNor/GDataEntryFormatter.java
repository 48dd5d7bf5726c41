/*
 * Turns a parsed XML response into output records on an ExecutionContext. A document rooted at an
 * entry gives one record from the root's attributes and its child elements. A feed gives one
 * numbered record per entry child, with feed-level values added to each. processFeed creates the
 * shared parser in feedParser and must run before processElement. processElement moves the
 * parser's selected node, so elements are handled strictly one after another.
 */
package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GDataEntryFormatter
	extends GoogleService
{
	protected static String serviceInputDesc = "<input name=service desc='The service identifier to authenticate with (i.e. blogger, cl, writely, etc.). Refer to Google Data API documentation for details.' required='true'/>";
	protected static String urlInputDesc = "<input name=url desc='The endpoint URL to submit gdata requests to.' required='true' />";
	protected static String idOutputDesc = "<output name=id desc='The identifier of the entry.'/>";
	protected static String titleOutputDesc = "<output name=title desc='The title of the entry.'/>";
	protected static String updatedOutputDesc = "<output name=updated desc='The last updated date and time of the entry.'/>";
	protected static String editLinkOutputDesc = "<output name=editlink desc='The edit link for the entry. Used for subsequent updating and/or deleting.'/>";
	
	protected ResponseParser2 feedParser = null;
	
	protected void processFeed(ExecutionContext connection, String prefix, String correlate, String data) throws ServiceException
	{
		String element;
		String value;
		int dataCount;
		boolean entryFeed = false;

		Hashtable entryValues;
		Vector entries;
		Hashtable feedHash = new Hashtable();

		// Default record name when none is given; an empty correlate is turned into null.
		if (StringUtil.isEmpty(prefix))
			prefix = "Google Data Entry";
		
		if (StringUtil.isEmpty(correlate))
			correlate = null;
		
		feedParser = new ResponseParser2(connection, data);

		entries = feedParser.getChildPaths(feedParser.getRootPath(), "");

		// A root path starting with /entry marks a single-entry document; any other root is walked
		// as a feed.
		if (feedParser.getRootPath().startsWith("/entry"))
			entryFeed = true;

		if (entryFeed) // entry feed
		{
			entryValues = feedParser.getAttributes("/entry");
			
			for (Enumeration e = entryValues.keys() ; e.hasMoreElements() ;) 
			{
				element = (String)e.nextElement();
				value = (String)entryValues.get(element);
				
				connection.addOutput(element, value);
			}
			
			for (int k = 0 ; k < entries.size() ; k++)
				processElement(connection, (String)entries.elementAt(k), null, null);
			
			connection.completeRecord(prefix, correlate);
		}
		else // feed feed
		{
			// Counts only entry children, so the count is both the 1-based position in the
			// /feed/entry[n] query and the record number. For example, the children title, entry,
			// link, entry give records "Google Data Entry 1" and "Google Data Entry 2".
			dataCount = 0;
			
			for (int i = 0 ; i < entries.size() ; i++)
			{
				String entry = (String)entries.get(i);
				
				feedParser.selectNode(entry);
				
				if (feedParser.getNodeName().toLowerCase().equals("entry"))
				{
					dataCount++;

					entryValues = feedParser.getAttributes("/feed/entry[" + dataCount + "]");
					
					for (Enumeration e = entryValues.keys() ; e.hasMoreElements() ;) 
					{
						element = (String)e.nextElement();
						value = (String)entryValues.get(element);
						
						connection.addOutput(element, value);
					}

					Vector otherValues = feedParser.getChildPaths(entry, "");
					
					for (int j = 0 ; j < otherValues.size() ; j++)
						processElement(connection, (String)otherValues.elementAt(j), null, null);
					
					// feedHash holds only the feed-level values seen so far, so an entry gets feed
					// data only from elements that come before it. A value is either one string
					// from text or a link, or a list of attribute values, and each is emitted
					// under a feed_ name.
					for (Enumeration e = feedHash.keys() ; e.hasMoreElements() ;) 
					{
						element = (String)e.nextElement();
						
						if (feedHash.get(element) instanceof Vector)
						{
							Vector values = (Vector)feedHash.get(element);
							
							for (int j = 0 ; j < values.size() ; j++)
								connection.addOutput("feed_" + element + "#", (String)values.get(j));
						}
						else
						{
							connection.addOutput("feed_" + element, (String)feedHash.get(element));
						}
					}
						
					connection.completeRecord(prefix + " " + dataCount, correlate);
				}
				else
				{
					// Non-entry children of the feed go into feedHash instead of straight to
					// output.
					processElement(connection, entry, null, feedHash);								
				}
			}
		}
	}
	
	protected void processEntries(ExecutionContext context, Vector entries, String prefix, Hashtable feedMap)
	{
		for (int j = 0 ; j < entries.size() ; j++)
			processElement(context, (String)entries.elementAt(j), prefix, feedMap);
	}

	/**
	 * Output names join the caller's prefix and the element name with an underscore before
	 * StringUtil.normalizeName. Nested children get only their direct parent's name as prefix, so
	 * author/name is built from author_name.
	 */
	protected void processElement(ExecutionContext ec, String element, String prefix, Hashtable feedMap)
	{
		feedParser.selectNode(element);
		
		String elementName = feedParser.getNodeName();
		String elementValue = feedParser.getNodeText();

		String var = "";
		
		if (prefix != null)
			var = prefix + "_";
		
		// A ServiceException drops the rest of this element without notice, and the caller moves
		// on to the next element.
		try
		{
			// There are four cases. Elements with children emit their attributes and then recurse.
			// Elements with text emit the text and then their attributes. Empty link elements emit
			// their href. Other empty elements emit only their attributes.
			if (feedParser.getChildCount() > 0)
			{
				collectChildValues(ec, element, var + elementName, feedMap);

				Vector children = feedParser.getChildPaths(element, "");

				processEntries(ec, children, feedParser.getNodeName(), feedMap);
			}
			else if (!StringUtil.isEmpty(feedParser.getNodeText()))
			{
				if (feedMap == null)
					ec.addOutput(StringUtil.normalizeName(var + elementName) + "#", elementValue);
				else
					feedMap.put(StringUtil.normalizeName(var + elementName), elementValue);

				collectChildValues(ec, element, var + elementName, feedMap);
			}
			else if (elementName.equals("link"))
			{
				Hashtable children = feedParser.getAttributes(element);

				if (children.containsKey("rel"))
				{
					String x = (String)children.get("rel");

					// For example, rel replies with type application/atom+xml keeps atom+xml after
					// the last slash, drops the plus and is named repliesatomxmllink. rel edit
					// gives editlink.
					if (x.equals("replies"))
					{
						String type = (String)children.get("type");

						if (type.indexOf("/") > -1)
							type = type.substring(type.lastIndexOf('/') + 1);

						x += type.replaceAll("\\+", "");
					}
					
					if (x.indexOf("#") > -1)
						x = x.substring(x.lastIndexOf('#') + 1);

					elementName = x + "link";
				}

				String link = (String)children.get("href");

				if (feedMap == null)
					ec.addOutput(StringUtil.normalizeName(var + elementName) + "#", link);
				else
					feedMap.put(StringUtil.normalizeName(var + elementName), link);
			}
			else
			{
				collectChildValues(ec, element, var + elementName, feedMap);
			}
		}
		catch (ServiceException se) { }
	}

	/**
	 * Emits the attributes of node, each named prefix_attribute. Without feedMap each attribute
	 * becomes an output. With feedMap the values are gathered into one list per name, so a
	 * repeated name adds to the same list.
	 */
	protected void collectChildValues(ExecutionContext context, String node, String prefix, Hashtable feedMap)
		throws ServiceException
	{
		Hashtable children = feedParser.getAttributes(node);
		
		for (Enumeration e = children.keys() ; e.hasMoreElements() ;) 
		{
			String name = (String)e.nextElement();
			String value = (String)children.get(name);
			
			if (feedMap == null)
			{
				context.addOutput(StringUtil.normalizeName(prefix + "_" + name) + "#", value);
			}
			else
			{
				if (feedMap.get(StringUtil.normalizeName(prefix + "_" + name)) != null)
				{
					Vector v = (Vector)feedMap.get(StringUtil.normalizeName(prefix + "_" + name));
					v.add(value);
				}
				else
				{
					Vector values = new Vector();
					values.add(value);
					feedMap.put(StringUtil.normalizeName(prefix + "_" + name), values);
				}
			}
		}
	}
}
