/*
 * Wraps an FtpSession behind unchecked methods and a listener. The constructor creates the session
 * with this object as both callback arguments and applies defaults while the session's configuring
 * flag is raised. After that each property or action delegates straight to the session, and each
 * ClientException becomes a ClientRuntimeException. Proxy settings go to the session's firewall
 * object, and proxy type and transfer mode are available both as ints and as case-insensitive
 * names. Session events arrive through the MailTransferListener methods and go on to the optional
 * FtpListener; with no listener set they are dropped.
 */
package AlriNor;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps FTP client class
 */
public class FtpClient implements MailTransferListener {
  /**
   * These codes match what getTransferModeName maps: 0 DEFAULT, 1 ASCII, 2 BINARY. The constructor
   * starts with 0.
   */
  public static final int TRANSFER_DEFAULT = 0;
  public static final int TRANSFER_ASCII = 1;
  public static final int TRANSFER_BINARY = 2;
  
  /**
   * Set once in the constructor and used without null checks by every member except close.
   */
  private FtpSession session = null;
  private FtpListener listener = null;

  public FtpClient() {
    this(null);
  }
  /**
   * Defaults are empty strings, secure mode off, ASCII mode on, maximum length 60 and transfer
   * mode 0. A ClientException from any of these is ignored, and the defaults after it are then
   * skipped.
   */
  public FtpClient(FtpListener listener) {
    this.listener = listener;
    try {
     session = new FtpSession(this, this);
     // Raised only while the defaults are applied and lowered afterwards, whether or not a setter
     // threw.
     session.configuring = true;
     session.setAutoConnect(false);
     session.setHost("");
     session.setEncoding("");
     session.setSecureMode(false);
     session.setAsciiMode(true);
     session.setServer("");
     session.setDirectory("");
     session.setTransferName("");
     session.setKey("");
     session.setMaxLength(60);
     session.setTransferMode(0);
     session.setLabel("");
    } catch (ClientException e) {}
    session.configuring = false;
  }
  /**
   * Applies to the next forwarded event; null silences the callbacks.
   */
  public void setListener(FtpListener listener) {
    this.listener = listener;
  }
  public String getHost() {
    return session.getHost();
  }
  /**
   * Each setter follows this pattern: the session receives the value and any ClientException is
   * rethrown unchecked, so callers need no throws clause.
   */
  public void setHost(String hostName) {
    try {
      session.setHost(hostName);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void setUser(String user) {
    try {
      session.setUser(user);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public boolean isPassive() {
    return session.isPassive();
  }
  public void setPassive(boolean value) {
    try {
      session.setPassive(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  /**
   * Counts the entries in the session's current file list; the indexed getters below expect
   * indexes from 0 up to this count minus one.
   */
  public int getFileCount() {
    return session.getFileList().size();
  }
  /**
   * Each indexed getter casts the element to FileEntry and reads one field; the index is not
   * checked here.
   */
  public String getFileName(int index) {
    return ((FileEntry)session.getFileList().elementAt(index)).getName();
  }
  public String getFileDescription(int index) {
    return ((FileEntry)session.getFileList().elementAt(index)).getDescription();
  }
  public long getFileSize(int index) {
    return ((FileEntry)session.getFileList().elementAt(index)).getSize();
  }
  public String getFilePath(int index) {
    return ((FileEntry)session.getFileList().elementAt(index)).getPath();
  }
  public boolean isFileDirectory(int index) {
    return ((FileEntry)session.getFileList().elementAt(index)).isDirectory();
  }
  public boolean isConnected() {             
    return session.isConnected();
  }
  public long getPort() {
    return session.getPort();
  }
  public String getRemoteDir() {
    return session.getRemoteDir();
  }      
  /**
   * Only passes a new FirewallSettings2 to the session's applyFirewall; this method makes no other
   * session call.
   */
  public void listFiles() {
    try {
      session.applyFirewall(new FirewallSettings2());                                                 
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  /**
   * The proxy accessors read and write the session's firewall object directly on every call.
   */
  public int getProxyType() {
    return session.getFirewall().getType();  
  } 
  /**
   * Maps 0 to NONE, 1 to TUNNEL, 2 to SOCKS4 and 3 to SOCKS5, so a stored 3 returns "SOCKS5".
   */
  public String getProxyTypeName() {
    try {
      int enumValue = getProxyType();
      String str = null;
      switch (enumValue) {
        case 0:        str = "NONE";                            break;
        case 1:        str = "TUNNEL";                          break;
        case 2:        str = "SOCKS4";                          break;
        case 3:        str = "SOCKS5";                          break;                 
        // An unmapped code is thrown as a checked exception so that the catch below wraps it the
        // same way as session errors.
        default: throw new ClientException("The Enum value '" + enumValue + "' is invalid.");
      }
      return str;
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    } 
  }
  /**
   * The int is passed to the firewall without a range check here; a code outside 0 to 3 later
   * makes getProxyTypeName throw.
   */
  public void setProxyType(int value) {
    try {
      session.getFirewall().setType(value);                      
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  /**
   * Matching ignores case, so "socks5" sets 3. Null and unknown names throw before the firewall is
   * touched.
   */
  public void setProxyTypeName(String value) {
    try {
      if(value == null) {
        throw new ClientException("The Enum string value can\'t be null.");
      } 
      else if (value.equalsIgnoreCase("NONE")) {
        setProxyType(0);
      }
      else if (value.equalsIgnoreCase("TUNNEL")) {
        setProxyType(1);
      }
      else if (value.equalsIgnoreCase("SOCKS4")) {
        setProxyType(2);
      }
      else if (value.equalsIgnoreCase("SOCKS5")) {
        setProxyType(3);
      }
      else {
        throw new ClientException("The Enum string value '"+value+"' is invalid.");
      }
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    } 
  }
  public String getProxyHost() {
    return session.getFirewall().getHost();    
  }  
  public void setProxyHost(String value) {
    try {
      session.getFirewall().setHost(value);                      
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    } 
  }
  public String getProxyUser() {
    return session.getFirewall().getUser();    
  }  
  public void setProxyUser(String value) {
    try {
      session.getFirewall().setUser(value);                      
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    } 
  }
  public int getProxyPort() {
    return session.getFirewall().getPort();  
  } 
  public void setProxyPort(int value) {
    try {
      session.getFirewall().setPort(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public String getProxyPassword() {
    return session.getFirewall().getPassword();    
  }  
  public void setProxyPassword(String value) {
    try {
      session.getFirewall().setPassword(value);                      
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    } 
  }
  public boolean isLoggedIn() {
    return session.isLoggedIn();
  }
  public String getCharset() {
    return session.getCharset(); 
  }  
  public String getEncoding() {
    return session.getEncoding(); 
  }  
  public void setEncoding(String value) {
    try {
      session.setEncoding(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }  
  public String getLanguage() {
    return session.getLanguage(); 
  }  
  public void setLanguage(String value) {
    try {
      session.setLanguage(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public boolean isSecureMode() {
    return session.isSecureMode();
  }
  public void setSecureMode(boolean value) {
    try {
      session.setSecureMode(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public boolean isAsciiMode() {
    return session.isAsciiMode();
  }
  /**
   * The constructor turns ASCII mode on.
   */
  public void setAsciiMode(boolean value) {
    try {
      session.setAsciiMode(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public String getServer() {
    return session.getServer();
  }
  public void setServer(String value) {
    try {
      session.setServer(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public String getUser() {
    return session.getUser();
  }
  public void setDirectory(String value) {
    try {
      session.setDirectory(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public String getVersion() {
    return session.getVersion();
  }
  public void setTransferName(String value) {
    try {
      session.setTransferName(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public String getLocalDir() {
    return session.getLocalDir();
  }
  public void setKey(String value) {
    try {
      session.setKey(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public int getBlockSize() {
    return session.getBlockSize();
  }
  public void setBlockSize(int value) {
    try {
      session.setBlockSize(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public String getFileMode() {
    return session.getFileMode();
  }
  public void setFileMode(String value) {
    try {
      session.setFileMode(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public int getMaxLength() {
    return session.getMaxLength();
  }
  /**
   * Starts at 60, the value the constructor sets.
   */
  public void setMaxLength(int value) {
    try {
      session.setMaxLength(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public int getTransferMode() {
    return session.getTransferMode();
  }
  /**
   * Uses the same mapping as the TRANSFER_ constants: 2 gives "BINARY", and any other unmapped
   * code throws wrapped.
   */
  public String getTransferModeName() {
    try {
      int enumValue = getTransferMode();
      String str = null;
      switch (enumValue) {
        case 0:        str = "DEFAULT";                         break;
        case 1:        str = "ASCII";                           break;
        case 2:        str = "BINARY";                          break;                 
        default: throw new ClientException("The Enum value '" + enumValue + "' is invalid.");
      }
      return str;
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    } 
  }
  /**
   * Passed to the session without a range check here; a code outside 0 to 2 later makes
   * getTransferModeName throw.
   */
  public void setTransferMode(int value) {
    try {
      session.setTransferMode(value);                      
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  /**
   * Case-insensitive inverse of getTransferModeName: "ascii" sets 1, and null or unknown text
   * throws wrapped.
   */
  public void setTransferModeName(String value) {
    try {
      if(value == null) {
        throw new ClientException("The Enum string value can\'t be null.");
      } 
      else if (value.equalsIgnoreCase("DEFAULT")) {
        setTransferMode(0);
      }
      else if (value.equalsIgnoreCase("ASCII")) {
        setTransferMode(1);
      }
      else if (value.equalsIgnoreCase("BINARY")) {
        setTransferMode(2);
      }
      else {
        throw new ClientException("The Enum string value '"+value+"' is invalid.");
      }
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    } 
  }
  public String getLabel() {
    return session.getLabel();
  }
  public void setLabel(String value) {
    try {
      session.setLabel(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }

  /**
   * Each action below hands straight to the session, which decides its effects and any required
   * call order; this class adds only the exception conversion.
   */
  public void open() {
    try {
      session.open();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }

  public void reopen() {
    try {
      session.reopen();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }

  /**
   * Returns the session's resolution of the given host name.
   */
  public String resolveName(String hostname) {
    try {
      return session.resolve(hostname);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }

  public void setRemoteName(String remotename) {
    try {
      session.setRemoteName(remotename);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void reset() {
    try {
      session.reset();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void disconnect() {
    try {
      session.disconnect();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void abort() {
    try {
      session.abort();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void retrieve() {
    try {
      session.retrieve();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void store() {
    try {
      session.store();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void append() {
    try {
      session.append();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void rename() {
    try {
      session.rename();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void deleteFile(String name) {
    try {
      session.deleteFile(name);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }

  public void makeDirectory(String name) {
    try {
      session.makeDirectory(name);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void removeDirectory(String name) {
    try {
      session.removeDirectory(name);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  /**
   * The streams are handed to the session, and this class never closes them itself.
   */
  public void setOutputStream(OutputStream value) {
    try {
      session.setOutputStream(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void setInputStream(InputStream value) {
    try {
      session.setInputStream(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  /**
   * startTransfer and finishTransfer are separate session calls that the caller must make.
   */
  public void startTransfer() {
    try {
      session.startTransfer();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void finishTransfer() {
    try {
      session.finishTransfer();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }

  /**
   * Skips the call when no session exists; a failing close is rethrown unchecked.
   */
  public void close() {
    try {
      if (this.session != null)
        session.close();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  /**
   * Each callback forwards its arguments unchanged to the listener when one is set.
   */
  public void onStart(String id, int timeout, String path) {
    if (listener != null) {
      listener.onStart(id, timeout, path);
    }
  }
  public void onMessageInfo(String label, String id, boolean multiPart, long size, String charset) {
    if (listener != null) {
      listener.onMessageInfo(label, id, multiPart, size, charset);
    }
  }
  public void onEnd(int errorCode) {
    if (listener != null) {
      listener.onEnd(errorCode);
    }
  }
  public void onAbort(int errorCode, String errorText) {
    if (listener != null) {
      listener.onAbort(errorCode, errorText);
    }
  }
  public void onNotice(int errorCode, String errorText) {
    if (listener != null) {
      listener.onNotice(errorCode, errorText);
    }
  }
  public void onStatusCode(int code) {
    if (listener != null) {
      listener.onStatusCode(code);
    }
  }
  /**
   * The data array is passed on as the same reference, not copied.
   */
  public void onBlock(int direction, long blockCount, int flags, byte[] data) {
    if (listener != null) {
      listener.onBlock(direction, blockCount, flags, data);
    }
  }
}
