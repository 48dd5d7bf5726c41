/*
 * Adapts a SocketClient to unchecked calls and a listener callback. The constructor creates the
 * client with this object as both of its callback arguments and applies default settings. Each
 * later property or action delegates to the client and rethrows ClientException as
 * ClientRuntimeException. Data arriving from the client through tagged writeBytes, writeTagged and
 * onComplete is forwarded to the optional DataListener, which can be set or replaced at any time.
 */
package AlriNor;

/**
 * Wraps the SocketClient class to call listener method on Tagged data
 */
public class ClientWrapper implements TaggedWriter {
  /**
   * Created once in the constructor; every accessor uses it without a null check except close.
   */
  private SocketClient client = null;
  /**
   * May stay null, in which case the callbacks drop their events.
   */
  private DataListener listener = null;
  public ClientWrapper() {
    this(null);
  }
  public ClientWrapper(DataListener listener) {
    this.listener = listener;
    // A ClientException while applying defaults is ignored, and the defaults after the failing
    // setter are then not applied.
    try {
      // Passing this twice makes the wrapper receive the client's callbacks.
      client = new SocketClient(this, this);
      // The configuring flag is raised only while the defaults are applied and lowered afterwards,
      // even when a setter threw.
      client.configuring = true;
      client.setAutoConnect(false);
      client.setTimeout(0);
      client.setPath("");
      client.setBufferSize(0);
      client.setRetries(0);
    } catch (ClientException e) {}
    client.configuring = false;
  }
  public void setListener(DataListener listener) {
    this.listener = listener;
  }
  public boolean isEnabled() {
    return client.isEnabled();
  }
  public void setEnabled(boolean value) {
    try {
      client.setEnabled(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public boolean isVerbose() {
    return client.isVerbose();
  }
  public void setVerbose(boolean value) {
    try {
      client.setVerbose(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void setData(byte[] value) {
    try {
      // The array is cloned, so later changes by the caller do not reach the client; null passes
      // through as null.
      client.setData(value != null ? (byte[]) value.clone() : null);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void setDataRange(byte[] value, int offset, int length) {
    try {
      // Only the slice starting at offset with the given length, taken through Strings.subArray,
      // is handed to the client.
      client.setData(Strings.subArray(value, offset, length));
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void setText(String value) {
    try {
      // getBytes() encodes with the platform default charset, so non-ASCII text can give different
      // bytes on different hosts. A null value throws NullPointerException.
      client.setData(value.getBytes());
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public boolean isSecure() {
    return client.isSecure();
  }
  public void setSecure(boolean value) {
    try {
      client.setSecure(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public String getName() {
    return client.getName();
  }
  public void setName(String value) {
    try {
      client.setName(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public int getTimeout() {
    return client.getTimeout();
  }
  public void setTimeout(int value) {
    try {
      client.setTimeout(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public String getPath() {
    return client.getPath();
  }
  public void setPath(String value) {
    try {
      client.setPath(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public int getBufferSize() {
    return client.getBufferSize();
  }
  public void setBufferSize(int value) {
    try {
      client.setBufferSize(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public int getRetries() {
    return client.getRetries();
  }
  public void setRetries(int value) {
    try {
      client.setRetries(value);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public String resolve(String host) {
    try {
      return client.resolve(host);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void connect() {
    try {
      client.connect();
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void writeBytes(byte[] data) {
    try {
      client.write(data);
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  public void close() {
    try {
    	// Skips the call when no client exists; a failing close is rethrown unchecked.
    	if (this.client != null) {
    		client.close();
    	}
    } catch (ClientException e) {
      throw new ClientRuntimeException(e);
    }
  }
  // Client overriden methods
  public void writeBytes(byte[] data, String tag, int tagtype) {
    // Tagged data from the client reaches the listener as onChunk, with the tag and tag type
    // unchanged.
    if (listener != null) {
      listener.onChunk(data, tag, tagtype);
    }
  }
  public void writeTagged(int code, String data) {
    if (listener != null) {
      // Status codes and their text are passed to onStatus.
      listener.onStatus(code, data);
    }
  }
  public void onComplete() {
    if (listener != null) {
      listener.onComplete();
    }
  }
}
