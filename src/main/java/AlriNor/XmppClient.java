/*
 * Wraps a TalkClient core behind a property-style API and relays core events to one optional
 * ClientListener. Apart from the constants, the only state kept here is the core and the listener;
 * every property reads or writes the core directly. Setters and commands turn each checked
 * ClientException from the core into an unchecked ClientRuntimeException that wraps it. Integer
 * codes for proxy, message and presence types can also be read as names and set by name, ignoring
 * case when setting. The notify methods forward their arguments unchanged when a listener is set
 * and drop the event otherwise.
 */
package AlriNor;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * XMPP client component that wraps the underlying client core and forwards
 * its events to a listener.
 */
public class XmppClient implements ClientInterface {

  /**
   * Message type codes.
   */
  public static final int MESSAGE_NORMAL = 0;
  public static final int MESSAGE_CHAT = 1;
  public static final int MESSAGE_GROUP_CHAT = 2;
  public static final int MESSAGE_HEADLINE = 3;
  public static final int MESSAGE_ERROR = 4;

  /**
   * Presence type codes.
   */
  public static final int PRESENCE_OFFLINE = 0;
  /**
   * The presence codes reuse 0 to 4 like the message codes, so CHAT is 1 in both groups and a code
   * only has meaning within its own group.
   */
  public static final int PRESENCE_CHAT = 1;
  public static final int PRESENCE_AWAY = 2;
  public static final int PRESENCE_XA = 3;
  public static final int PRESENCE_DND = 4;

  /**
   * This core holds every setting and command; it is created once in the constructor and never
   * reassigned.
   */
  private TalkClient client = null;
  /**
   * May be null, in which case every notify call does nothing.
   */
  private ClientListener listener = null;

  /**
   * Builds the client with no listener, so events are dropped until setListener is called.
   */
  public XmppClient() {
    this(null);
  }

  public XmppClient(ClientListener listener) {
    this.listener = listener;

    try {
      client = new TalkClient(this, this);
      // The core's initializing flag stays raised while the defaults below are applied:
      // auto-reconnect off, resource '*', timeout 60 and empty strings for most text settings.
      client.initializing = true;

      client.setAutoReconnect(false);
      client.setHost("");
      client.setResource("*");
      client.setPort(5222); // The port that used by a XMPP server by default.
      client.setDomain("");
      client.setName("");
      client.setDescription("");
      client.setGroup("");
      client.setCharset("");
      client.setFont("IP*Works! XMPP Agent");
      client.setBackgroundColor("");
      client.setTimeoutValue(60);
      client.setPrivateKeyName("");
      client.setSigner("");

    } catch (ClientException ue) {}

    // This also runs when a default setter threw. The empty catch swallows the ClientException, so
    // the defaults after the failing one are simply not applied.
    client.initializing = false;
  }

  /**
   * Can be called at any time to replace the listener; passing null stops event forwarding.
   */
  public void setListener(ClientListener listener) {
    this.listener = listener;
  }

  public String getHost(){
    // Getters call the core directly and do not wrap errors.
    return client.getHost();
  }
  /**
   * As in every setter here, a checked ClientException from the core is rethrown as an unchecked
   * ClientRuntimeException wrapping it.
   */
  public void setHost(String host){
    try {
      client.setHost(host);
    } catch (ClientException cex) {
      throw new ClientRuntimeException( cex);
    }
  }

  public String getResource() {
    return client.getResource();
  }

  public void setResource(String resource) {
    try {
      client.setResource(resource);
    } catch (ClientException cex) {
      throw new ClientRuntimeException( cex );
    }
  }

  /**
   * Items form an index-based list held by the core, and valid indexes run from 0 to
   * getItemCount() - 1. The size is read from the core on each call.
   */
  public int getItemCount() {
    return client.getItems().size();
  }

  public String getItemName(int index) {
    // Each element is cast to ClientEntry, so the item list must hold only ClientEntry objects.
    return ((ClientEntry)client.getItems().elementAt(index)).getName();
  }

  /**
   * Changes the element in place; the list's size and order are untouched.
   */
  public void setItemName(int index, String itemName) {
    try {
      ((ClientEntry)client.getItems().elementAt(index)).setName(itemName);
    }
    catch (ClientException ex) {
      throw new ClientRuntimeException(ex);
    }
  }

  public String getItemValue(int index) {
    return ((ClientEntry)client.getItems().elementAt(index)).getValue();
  }

  public String getItemType(int index) {
    return ((ClientEntry)client.getItems().elementAt(index)).getType();
  }

  public void setItemValue(int index, String itemValue) {
    try {
      ((ClientEntry)client.getItems().elementAt(index)).setValue(itemValue);
    }
    catch (ClientException ex) {
      throw new ClientRuntimeException(ex);
    }
  }

  public String getItemLabel(int index) {
    return ((ClientEntry)client.getItems().elementAt(index)).getLabel();
  }

  /**
   * The flag is returned as stored on the element, with no interpretation here.
   */
  public int getItemFlag(int index) {
    return ((ClientEntry)client.getItems().elementAt(index)).getFlag();
  }

  /**
   * Whether user is connected or disconnected.
   */
  public boolean isConnected(){
    return client.isConnected();
  }

  public void setSecure(boolean bSecure){
    try {
      client.setSecure(bSecure);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void sendPresence(){
    try {
      // A new PresenceRequest is built on every call and handed to the core.
      client.sendPresence(new PresenceRequest());
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * Type of proxy server: 0 none, 1 tunnel, 2 SOCKS4, 3 SOCKS5.
   */
  public int getProxyType(){
    // The firewall object is fetched from the core on each call, as in every proxy accessor below.
    return client.getFirewall().getType();
  }

  /**
   * Return a String representation of ProxyType property.
   */
  public String getProxyTypeName(){
    try {
      int proxyType = getProxyType();
      // For example, a stored 2 gives 'SOCKS4'.
      switch (proxyType) {
        case 0: return "NONE";
        case 1: return "TUNNEL";
        case 2: return "SOCKS4";
        case 3: return "SOCKS5";
      }
      // Codes outside 0 to 3 fall through to this throw, and the catch just below wraps it. A code
      // of 7 therefore reaches the caller as a ClientRuntimeException with the message The Enum
      // value '7' is invalid.
      throw new ClientException("The Enum value '" + proxyType + "' is invalid.");
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }
  
  public void setProxyType(int pa){
    try {
      // There is no range check here; the code goes to the firewall as given.
      client.getFirewall().setType(pa);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * Set the ProxyType property from its String representation.
   */
  public void setProxyTypeName(String pa){
    try {
      if (pa != null) {
        // Matching ignores case, so 'socks5' sets code 3. A ClientRuntimeException thrown by
        // setProxyType is not a ClientException, so it passes through the catch below unchanged.
        if (pa.equalsIgnoreCase("NONE")) setProxyType(0);
        else if (pa.equalsIgnoreCase("TUNNEL")) setProxyType(1);
        else if (pa.equalsIgnoreCase("SOCKS4")) setProxyType(2);
        else if (pa.equalsIgnoreCase("SOCKS5")) setProxyType(3);
        else throw new ClientException("The Enum string value '" + pa + "' is invalid.");
      }
      else {
        // Null is rejected with an error rather than leaving the type as it was.
        throw new ClientException("The Enum string value can't be null.");
      }
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getProxyHost(){
    return client.getFirewall().getHost();
  }

  /**
   * Proxy host, user, port and password are each stored on the firewall object, not on the client
   * itself.
   */
  public void setProxyHost(String host){
    try {
      client.getFirewall().setHost(host);
    } catch (ClientException cex) {
      throw new ClientRuntimeException( cex);
    }
  }

  public String getProxyUser(){
    return client.getFirewall().getUser();
  }

  public void setProxyUser(String user){
    try {
      client.getFirewall().setUser(user);
    } catch (ClientException cex) {
      throw new ClientRuntimeException( cex);
    }
  }

  public int getProxyPort(){
    return client.getFirewall().getPort();
  }

  /**
   * The port is stored as given, with no range check here.
   */
  public void setProxyPort(int port){
    try {
      client.getFirewall().setPort(port);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getProxyPassword(){
    return client.getFirewall().getPassword();
  }

  public void setProxyPassword(String passwd){
    try {
      client.getFirewall().setPassword(passwd);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * The TCP port of the XMPP server. It is 5222 by default.
   */
  public int getPort(){
    // Returns 5222, set in the constructor, unless it has been changed since.
    return client.getPort();
  }

  public void setPort(int port){
    try {
      client.setPort(port);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getDomain(){
    return client.getDomain();
  }

  public void setDomain(String domain){
    try {
      client.setDomain(domain);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getName(){
    return client.getName();
  }

  public void setName(String name){
    try {
      client.setName(name);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getDescription(){
    return client.getDescription();
  }

  public void setDescription(String descr){
    try {
      client.setDescription(descr);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * The delay is handled as a string and passed through without parsing.
   */
  public String getDelay(){
    return client.getDelay();
  }

  public void setDelay(String delay){
    try {
      client.setDelay(delay);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getNickname(){
    return client.getNickname();
  }

  public void setNickname(String name){
    try {
      client.setNickname(name);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getGroup(){
    return client.getGroup();
  }

  public void setGroup(String item){
    try {
      client.setGroup(item);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getServer(){
    return client.getServer();
  }

  public void setServer(String value){
    try {
      client.setServer(value);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getAlias(){
    return client.getAlias();
  }

  public void setAlias(String item){
    try {
      client.setAlias(item);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getSecurityLevel(){
    return client.getSecurityLevel();
  }

  public void setSecurityLevel(String alias){
    try {
      client.setSecurityLevel(alias);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * Message type code, one of the MESSAGE_* constants.
   */
  public int getMessageTypeCode(){
    return client.getMessageTypeCode();
  }

  /**
   * Return a String representation of MessageTypeCode property.
   */
  public String getMessageType(){
    try {
      int messageType = getMessageTypeCode();
      // Each case matches a MESSAGE_* constant; for example, 2 gives 'GROUP_CHAT'. Any other code
      // throws as in getProxyTypeName.
      switch (messageType) {
        case 0: return "NORMAL";
        case 1: return "CHAT";
        case 2: return "GROUP_CHAT";
        case 3: return "HEADLINE";
        case 4: return "ERROR";
      }
      throw new ClientException("The Enum value '" + messageType + "' is invalid.");
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void setMessageTypeCode(int ii){
    try {
      // Any int reaches the core unchanged; only 0 to 4 have names in getMessageType.
      client.setMessageTypeCode(ii);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * Set the MessageTypeCode property from its String representation.
   */
  public void setMessageType(String ii){
    try {
      if (ii != null) {
        // Matching ignores case, so 'group_chat' sets code 2, and an unknown or null name throws
        // ClientRuntimeException.
        if (ii.equalsIgnoreCase("NORMAL")) setMessageTypeCode(0);
        else if (ii.equalsIgnoreCase("CHAT")) setMessageTypeCode(1);
        else if (ii.equalsIgnoreCase("GROUP_CHAT")) setMessageTypeCode(2);
        else if (ii.equalsIgnoreCase("HEADLINE")) setMessageTypeCode(3);
        else if (ii.equalsIgnoreCase("ERROR")) setMessageTypeCode(4);
        else throw new ClientException("The Enum string value '" + ii + "' is invalid.");
      } else {
        throw new ClientException("The Enum string value can't be null.");
      }
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getCharset(){
    return client.getCharset();
  }

  public void setCharset(String cs){
    try {
      client.setCharset(cs);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public int getPresenceCode(){
    return client.getPresenceCode();
  }

  /**
   * Return a String representation of PresenceCode property.
   */
  public String getPresenceType(){
    try {
      int presenceCode = getPresenceCode();
      // Each case matches a PRESENCE_* constant; for example, 3 gives 'XA'.
      switch (presenceCode) {
        case 0: return "OFFLINE";
        case 1: return "CHAT";
        case 2: return "AWAY";
        case 3: return "XA";
        case 4: return "DND";
      }
      throw new ClientException("The Enum value '" + presenceCode + "' is invalid.");
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void setPresenceCode(int code){
    try {
      client.setPresenceCode(code);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * Name form of setPresenceCode that ignores case, so 'dnd' sets 4; an unknown or null name
   * throws ClientRuntimeException.
   */
  public void setPresenceType(String code){
    try {
      if (code != null) {
        if (code.equalsIgnoreCase("OFFLINE")) setPresenceCode(0);
        else if (code.equalsIgnoreCase("CHAT")) setPresenceCode(1);
        else if (code.equalsIgnoreCase("AWAY")) setPresenceCode(2);
        else if (code.equalsIgnoreCase("XA")) setPresenceCode(3);
        else if (code.equalsIgnoreCase("DND")) setPresenceCode(4);
        else throw new ClientException("The Enum string value '" + code + "' is invalid.");
      } else {
        throw new ClientException("The Enum string value can't be null.");
      }
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getFont(){
    // Defaults to the agent name set in the constructor.
    return client.getFont();
  }

  public void setFont(String value){
    try {
      client.setFont(value);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getBackgroundColor(){
    return client.getBackgroundColor();
  }

  public void setBackgroundColor(String bk){
    try {
      client.setBackgroundColor(bk);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getCertificate(){
    return client.getCertificate();
  }

  public void setCertificate(String cert){
    try {
      client.setCertificate(cert);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public int getTimeoutValue(){
    // Defaults to 60 from the constructor.
    return client.getTimeoutValue();
  }

  public void setTimeoutValue(int mw){
    try {
      client.setTimeoutValue(mw);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getPrivateKeyName(){
    return client.getPrivateKeyName();
  }

  public void setPrivateKeyName(String alias){
    try {
      client.setPrivateKeyName(alias);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getSigner(){
    return client.getSigner();
  }

  public void setSigner(String alias){
    try {
      client.setSigner(alias);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * Remove an entry.
   */
  public void removeEntry(Object jid){
    // Entries are a keyed collection of ClientEntry objects held by the core, separate from the
    // indexed item list.
    client.getEntries().remove(jid);
  }

  public void clearEntries(){
    client.getEntries().clear();
  }

  /**
   * Add an entry.
   */
  public void addEntry(Object jid){
    // Stores a new empty ClientEntry under jid; put replaces any entry already stored under that
    // key.
    client.getEntries().put(jid, new ClientEntry( ) );
  }

  public void addEntryWithValues(Object jid, String type, String body){
    // Same as addEntry, except the entry starts with the given type and body.
    client.getEntries().put( jid, new ClientEntry(type, body) );
  }

  public Object[] getEntryKeys(){
    // Returns a new array of the keys, so later additions or removals do not change it.
    return client.getEntries().keySet().toArray();
  }

  public String getEntryName(Object jid){
    // The jid must already have an entry, because the looked-up value is used without a null
    // check.
    return ((ClientEntry)client.getEntries().get(jid)).getName();
  }

  public void setEntryName(Object jid, String name){
    try {
      ((ClientEntry)client.getEntries().get(jid)).setName(name);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String getEntryValue(Object jid){
    return ((ClientEntry)client.getEntries().get(jid)).getValue();
  }

  /**
   * key is the same jid that was used with addEntry.
   */
  public void setEntryValue(Object key, String value){
    try {
      ((ClientEntry)client.getEntries().get(key)).setValue(value);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void addRosterItem(String guid, String name, String group){
    try {
      client.addRosterItem(guid, name, group);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void setNote(String value){
    try {
      client.setNote(value);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void setStatusMessage(String msg){
    try {
      client.setStatusMessage(msg);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void setStatusAt(int type, String status){
    try {
      client.setStatusAt(type, status);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public String lookupName(String ii){
    try {
      // Returns the core's result unchanged; only errors are wrapped.
      return client.lookupName(ii);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void addPair(String guid, String name){
    try {
      client.addPair(guid, name);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * Connect to the XMPP server.
   */
  public void connect(){
    try {
      // Core errors during connection surface as ClientRuntimeException; isConnected reports the
      // resulting state.
      client.connect();
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * Disconnect from the XMPP server.
   */
  public void disconnect(){
    try {
      client.disconnect();
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void flush(){
    try {
      client.flush();
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * sendCommand, sendStanza and sendIq each pass their string to the core unchanged.
   */
  public void sendCommand(String command){
    try {
      client.sendCommand(command);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void sendStanza(String stanza)
  {
    try
    {
      client.sendStanza(stanza);
    }
    catch (ClientException cex)
    {
      throw new ClientRuntimeException(cex);
    }
  }

  public void sendIq(String command){
    try {
      client.sendIq(command);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * Takes the same three values as addRosterItem and passes them on.
   */
  public void updateRosterItem(String guid, String name, String group){
    try {
      client.updateRosterItem(guid, name, group);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void requestRoster(){
    try {
      client.requestRoster();
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void subscribe(String cid){
    try {
      client.subscribe(cid);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void unsubscribe(String cid){
    try {
      client.unsubscribe(cid);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }
 
  public String fetchValue(String name){
    try {
      // Returns the core's value for name; errors come back as ClientRuntimeException.
      return client.fetchValue(name);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void saveTo(OutputStream os){
    try {
      // The stream is neither opened nor closed here, so the caller keeps ownership of it;
      // loadFrom works the same way.
      client.saveTo(os);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void loadFrom(InputStream is, String key){
    try {
      client.loadFrom(is, key);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void setAuthCredentials(String realm, String passwd){
    try {
      client.setAuthCredentials(realm, passwd);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void register(String cid){
    try {
      client.register(cid);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void resetState(){
    try {
      client.resetState();
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }
 
  public void processAlert(String mode){
    try {
      client.processAlert(mode);
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  /**
   * Dispose of the client instance. 
   */
  public void shutdown(){
    try {
      // A null core is skipped rather than dereferenced.
      if ( client != null ) client.shutdown();
    } catch (ClientException cex) {
      throw new ClientRuntimeException(cex);
    }
  }

  public void notifyStatus( int status ) {
    // Each notify method forwards its arguments unchanged and does nothing when no listener is
    // set.
    if ( listener != null ) { listener.onStatus( status ); }
  }

  public void notifyMessage( int messageChatType , String message ) {
    if ( listener != null ) { listener.onMessage( messageChatType , message ); }
  }

  public void notifyPresence( String contact , int contactStatusCode , String statusMessage ) {
    if ( listener != null ) { listener.onPresence( contact , contactStatusCode , statusMessage ); }
  }

  public void notifyError( int errorCode , String description ) {
    if ( listener != null ) { listener.onError( errorCode , description ); }
  }

  public void notifyChat( int type , String userId , String status , boolean abort ) {
    // abort is a plain boolean passed by value, so the listener cannot change the caller's copy.
    if ( listener != null ) { listener.onChat( type , userId , status , abort ); }
  }

  public void notifyInfo( int code , String description ) {
    if ( listener != null ) { listener.onInfo( code , description ); }
  }

  public void notifyRosterUpdate(String jid, String nickname, String group, String type, boolean[] abort) {
    // abort is passed as the same array, so a value the listener stores in it is seen by the
    // caller.
    if ( listener != null ) { listener.onRosterUpdate(jid, nickname, group, type, abort); }
  }

  public void notifyContact(String cid, String nickname, String email, String url, int maxDays, String name, String address, String zip, String tel, String fax) {
    if ( listener != null ) { listener.onContact(cid, nickname, email, url, maxDays, name, address, zip, tel, fax); }
  }

  public void notifyWarning( int errorCode , String description ) {
    if ( listener != null ) { listener.onWarning( errorCode , description ); }
  }

  public void notifyAlert(String alert, String jid, String item, int ii, String mode) {
    if ( listener != null ) { listener.onAlert(alert, jid, item, ii, mode); }
  }

  public void notifyIdle() {
    if ( listener != null ) { listener.onIdle(); }
  }

  public void notifyDetails(int code, String message, String cid, String nickName, String clientName, String[] values, String description, long size, boolean[] abort) {
    // abort is handled the same way as in notifyRosterUpdate.
    if ( listener != null ) { listener.onDetails(code, message, cid, nickName, clientName, values, description, size, abort ); }
  }

  public void notifyPair( String nickname, String key, boolean[] abort ) {
    if ( listener != null ) { listener.onPair(nickname, key, abort); }
  }

  public void notifyDone() {
    if ( listener != null ) { listener.onDone(); }
  }

  public void notifyData(int bytesFlag, String url, String agent, long size, int type, byte[] Data, boolean[] abort) {
    // Data and abort are passed as the same arrays, so changes the listener makes to them are
    // visible to the caller.
    if ( listener != null ) { listener.onData(bytesFlag, url, agent, size, type, Data, abort); }
  }
}
