/*
 * Turns an RSS or Atom feed into FeedBuilder records as XML arrives in chunks. Text pushed through
 * parseBytes or parseString goes to an XmlDocument2 that calls back into this handler.
 * beginElement fixes the feed format from the first channel, feed or entry element. endElement
 * then flattens each closed item into a builder and passes it to the ContextSession, while other
 * children of the root element go to its info builder. parseFeed is a separate one-shot path over
 * a whole document.
 */
package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FeedParser implements XmlHandler {
  private static final int MODE_CHANNEL = 1;
  private static final int MODE_ENTRY = 2;
  
  /**
   * Values from onAttribute, keyed by element local name; cleared after each item is emitted.
   */
  private Hashtable<String, String> attributeValues = new Hashtable<String, String>();
  private String rootElement; // this is the top level tag inside the document root
  private ContextSession target;
  private boolean aborted = false;
  private String errorCode = null;
  private String errorMessage = null;
  
  /**
   * Name prefix for unprefixed top-level elements of an item; it becomes "atom:" once an Atom feed
   * or entry is detected.
   */
  public String prefix = "rss:";
  
  // support variations on the general rss/atom feed item structure
  private int mode = -1;
  private String itemElement;
  
  private long itemCount = 0;
  private long maxItems = -1;
  
  public boolean enabled = true; 
  
  private ScratchBuffer scratch = new ScratchBuffer();
  private XmlDocument2 parser;
  
  FeedParser() {
    target = null;
    parser = new XmlDocument2(this, this);
    parser.setNamespaceAware(true);
  }
  
  FeedParser(ContextSession target) {
    this.target = target;
    parser = new XmlDocument2(this, this);
    parser.setNamespaceAware(true);
  }
  
  public void parseBytes(byte[] bytes) {
    try {
      // Chunks are pushed only while under the item limit, with no error recorded and not aborted;
      // once any of these trips, later chunks are dropped without notice.
      if (  (maxItems == -1 || itemCount < maxItems) 
         && errorCode == null                     
         && !aborted) {
        String encoding = Base64Codec.toText(bytes);  
        parser.push(encoding);
      }
    }  
    catch (ConnectionException ex) {
      // A parse failure is stored, not thrown, and its non-null errorCode blocks every later push;
      // callers read it through getErrorCode and getErrorMessage.
      errorCode = "rsb:parse";
      errorMessage = "Could not parse the incoming feed, error on line :" 
                      + parser.lineNumber + " Error: " + ConnectionException.describe(ex);
    }
  }
  
  public void parseString(String bytes) {
    try {
      if (  (maxItems == -1 || itemCount < maxItems) 
         && errorCode == null                     
         && !aborted) {
        parser.push(bytes);
      }
    }  
    catch (ConnectionException ex) {
      errorCode = "rsb:parse";
      errorMessage = "Could not parse the incoming feed, error on line :" 
                      + parser.lineNumber + " Error: " + ConnectionException.describe(ex);
    }
  }
  
  public void emitChildren(FeedBuilder builder, XmlElement parent) {
    Vector children = parent.getChildren();
    for(int i = 0; i < children.size(); i++) {
      emitElement("", builder, (XmlElement) children.elementAt(i));  
    }
  }
  
  public void parseFeed(FeedBuilder builder, String xml) throws ServiceException {
    try {
      XmlDocument2 doc = new XmlDocument2(null, new Object());
      doc.setNamespaceAware(true);
      doc.parse(xml);
          
      XmlElement root = doc.selectElement("/");
      // A root qualified as "entry" switches to Atom settings, so its children get "atom:" names;
      // any other root keeps the current mode and prefix.
      if (root.getQualifiedName().equals("entry")) {
        mode = MODE_ENTRY;
        itemElement = "entry";
        rootElement = "";
        prefix = "atom:";
      }
				  
      // Any exception escaping parsing or flattening is reported as one rsb:feed_parser
      // ServiceException, and the cause is dropped.
      emitChildren(builder, root);
    }
    catch (Exception ex) {
      // there is no known format for the item
      throw new ServiceException("rsb:feed_parser", "Acme feed parser could not parse an item in the feed.");
    }
  }
  
  /**
   * Flattens one element into builder fields: attributes as name@attr, then children with name_ as
   * their prefix, then the element's own text under name. In Atom mode, a top-level
   * <author><name>X</name></author> yields "atom:author_name" = X. A ServiceException loses only
   * the rest of this element, because each nested call catches its own.
   */
  private void emitElement(String prefix, FeedBuilder builder, XmlElement element) {
    try {
      boolean emitValue = true;
      String val = "";
      boolean emitAttributes = true;
      boolean emitChildren = true;
      String elementName = "";
      
      int lastColon = element.getQualifiedName().indexOf(':');

      // determine the element name
      if (prefix.equals("")) {
	    // At the top level, an unprefixed name gets this.prefix, while a name containing a colon
	    // is kept whole and its prefix is declared with the element's namespace; for example,
	    // "media:thumbnail" stays as it is and declares "media".
	    if (lastColon == -1)
          elementName = this.prefix + element.getLocalName();
        else {
          elementName = element.getQualifiedName();
          builder.declareNamespace(elementName.substring(0, lastColon), element.getNamespace());
        }
	  } else
        elementName = prefix + element.getLocalName();
	
      val = element.text.toString();
          
      String incomingContentType = attributeValues.get(element.getLocalName()) == null ? "" : attributeValues.get(element.getLocalName());
      String newPrefix = elementName + "_";
      
      // Atom atom:content_properties emits neither attributes nor text, and its children restart
      // naming with an empty prefix, so an unprefixed child Title comes out as "atom:Title".
      if (mode == MODE_ENTRY && elementName.equals("atom:content_properties")) {
        emitAttributes = false;
        emitValue = false;
        newPrefix  = "";
      }
      
      // Atom content typed application/xml acts as a container: its attributes and text are
      // suppressed, but its children are still flattened.
      for(int i = 0; i < element.attributes.size(); i++) {
        Attribute a = (Attribute) element.attributes.get(i);
        String attName = a.name;
        String attValue = a.value;
        if (mode == MODE_ENTRY && elementName.equals("atom:content") && attName.equals("type") && attValue.equals("application/xml")) {
          emitAttributes = false;
          emitValue = false;
        }
      }
      
      if (emitAttributes) {  
        // emit the tags first
        for(int i = 0; i < element.attributes.size(); i++) {
          Attribute a = (Attribute) element.attributes.get(i);
          String attName = a.name;
          String attValue = a.value;
          if (attName != null && attValue != null) {
            builder.addField(elementName + "@" + attName, attValue);
          }
        }
      }  
      
      // then process the children
      Vector children = element.getChildren();
      if (children.size() > 0 && emitChildren) {
        for(int i = 0; i < children.size(); i++) {
          emitElement(newPrefix, builder, (XmlElement) children.elementAt(i));  
        }
      } 
            
      if (emitValue)
        builder.addField(elementName, val);
    }
    catch (ServiceException ex) {
    }
  }
  
  public void onComment(String comment) {
    // do nothing here
  }
  
  public void onProcessingInstruction(String chunk) {
    // do nothing here
  }
  
  public void onWarning(int level, String message) {
    // do nothing here for now
  }
  
  public void onDoctype(String key, String[] params) {
    // do nothing here for now
  }
  
  public void onEntityReference(String value) {
    // do nothing here for now
  }
  
  public void onSkippedEntity(String value) {
    // do nothing here for now
  }
  
  public void onIgnorableWhitespace(String value) {
    
  }
  
  public void appendText(String text) {
  }
  
  public void ignoreText(String text) {
  }
  
  public void endElement(String namespace, String localName, String qname, boolean markup) {
    XmlElement current = parser.currentElement;
    
	// create the feed entry to populate
	FeedBuilder builder = target.createBuilder();
	
	// Until beginElement detects a format, itemElement and rootElement are null, so neither the
	// item branch nor the info branch can match and only ecode and emessage are captured.
	String matchName = current.getLocalName();
    String ns = current.getNamespace();
    
	builder.declareNamespace("atom", "http://www.w3.org/2005/Atom/");
	if (matchName.equals(itemElement)) {
	  // Items past the limit are skipped; itemCount rises before emission, so with setMaxItems(2)
	  // the third closing item finds itemCount at 2 and is dropped.
	  if ((maxItems == -1 || itemCount < maxItems) && errorCode == null && !aborted) {
	    itemCount++;
	  
	    Vector children = current.getChildren();
        for(int i = 0; i < children.size(); i++) {
          emitElement("", builder, (XmlElement) children.elementAt(i));  
        }
      
        attributeValues.clear();
      
        try {
          // send the output for the item
          target.emit(builder);   
        }
        catch (SkipException ignore) {
          // A SkipException from the consumer stops all later items and pushes; a ServiceException
          // does the same by recording errorCode.
          aborted = true;
        }
        catch (ServiceException serviceErr) {
          // if the consumer has a problem capture it and stop the feed
          errorCode = serviceErr.getCode();
          errorMessage = serviceErr.getMessage();
        }
        
        try {
          // clear everything
          builder.clear("*");
        }
        catch (RuntimeException ignore) {
        
        }
      }
    }
    else if (matchName.equalsIgnoreCase("ecode") && ns.equalsIgnoreCase("http://www.rssbus.com/ns?RsbOps/v2/")) {
      // An ecode or emessage element in this namespace, matched without regard to case, fills the
      // error fields, and a non-null errorCode halts further items and pushes.
      errorCode = current.text.toString();
    }
    else if (matchName.equalsIgnoreCase("emessage") && ns.equalsIgnoreCase("http://www.rssbus.com/ns?RsbOps/v2/")) {
      errorMessage = current.text.toString();
    }
    else if (   current.getParent() != null 
             && current.getParent().getLocalName().equals(rootElement)) {
      // Children of the root element that are not items, such as a channel's title, go to the info
      // builder; an element qualified as info is expanded by emitInfo instead.
      FeedBuilder infoBuilder = target.getInfoBuilder();
      
      if (current.getQualifiedName().equals("info")) {
	    emitInfo(infoBuilder, current);
      }
	  else {
	    emitElement("", infoBuilder,  current);
	  }  
    }  
  }
  
  private void emitInfo(FeedBuilder infoBuilder, XmlElement current) {
    for(int i = 0; i < current.attributes.size(); i++) {
      Attribute a = (Attribute) current.attributes.get(i);
      String attName = a.name;
      String attValue = a.value;
      infoBuilder.addInfo("info:operation@" + attName, attValue);
    }
    
    Vector children = current.getChildren();
    for(int i = 0; i < children.size(); i++) {
      XmlElement child = (XmlElement) children.elementAt(i);
      if (   child.getLocalName().equals("input") 
          || child.getLocalName().equals("output")
          || child.getLocalName().equals("attr")) {
        
        Hashtable<String, String> props = new Hashtable<String, String>();
        
		String prefix = "info:" + child.getLocalName();
        
		collectAttribute("name", child.attributes, "", props, prefix);
        collectAttribute("description", child.attributes, "", props, prefix);
        collectAttribute("default", child.attributes, "", props, prefix);
        collectAttribute("xs:type", child.attributes, "string", props, prefix);
        collectAttribute("key", child.attributes, "false", props, prefix);
          
        Enumeration propNames = props.keys();
        while(propNames.hasMoreElements()) {
          String name = (String) propNames.nextElement();
          infoBuilder.set(name, props.get(name));  
        }
      }
    }
  }

  /**
   * Stores the first attribute whose name matches exactly, so "xs:type" must carry its prefix; the
   * loop breaks with idx below size on a match, and idx equal to size means the default is used.
   */
  private void collectAttribute(String name, Vector attSource, String defaultValue, Hashtable<String, String> target, String prefix) {
    int idx = 0;
    for(idx = 0; idx < attSource.size(); idx++) {
      Attribute a = (Attribute) attSource.elementAt(idx);
      if (a.getName().equals(name)) {
        target.put(prefix + "@" + name, a.getValue());
        break;  
      }
    }
    
    // attribute not found: use the default
    if (idx >= attSource.size())
      target.put(prefix + "@" + name, defaultValue);
  }
  
  public void onCdata(String value) {
    // do nothing here for now
  }
  
  public void onAttribute(String name, String value) {
    // remember some attribute values as they are
    // encountered, since they may be needed later
    if (name.equals("CDATA")) {
      String id = parser.currentElement.getLocalName();
      attributeValues.put(id, value);
    }
  }
  
  public void onNotationDecl(String name, String value) {
    // do nothing here for now
  }
  
  public void beginElement(String namespace, String qName, String localName, boolean markup) {
    // Runs only while mode is -1, so the first channel, feed or entry element fixes the format and
    // later ones are ignored; a standalone entry gets an empty root name.
    if (mode == -1) {
      if (localName.equals("channel")) {
        mode = MODE_CHANNEL;
	    itemElement = "item";
	    rootElement = "channel";
	  }
      else if (localName.equals("feed")) {
	    mode = MODE_ENTRY;
	    itemElement = "entry";
	    rootElement = "feed";
	    prefix = "atom:";
  	  }
      else if (localName.equals("entry")) {
  	    mode = MODE_ENTRY;
        itemElement = "entry";
        rootElement = "";
		prefix = "atom:";
      }
	}  
  }  

  public String getErrorCode() {
    return errorCode;
  }
  
  public String getErrorMessage() {
    return errorMessage;
  }
  
  public void setMaxItems(long max) {
    // A value of -1 means no limit; 0 rejects every push and every item, because itemCount < 0
    // never holds.
    maxItems = max;
   }
}
