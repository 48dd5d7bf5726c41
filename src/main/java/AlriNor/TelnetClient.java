/*
 * Wraps a TelnetEngine in a facade that turns the engine's checked ClientException into the
 * unchecked ClientRuntimeException, so callers need no throws clauses. The constructor builds the
 * engine with this object as both arguments and applies default host, keep-alive, charset and
 * timeout settings. Proxy settings live on the engine's firewall object, and the proxy type is an
 * int from 0 to 3 with a matching name. The notify methods pass events on to an optional listener
 * that can be swapped at any time through setListener.
 */
package AlriNor;

public class TelnetClient implements TelnetEvents {

    /**
     * The engine that does all the work; every getter and setter here delegates to it.
     */
    private TelnetEngine _client = null;

    /**
     * May be null; each notify method checks it before forwarding, so events are dropped while no
     * listener is set.
     */
    private TelnetEventHandler childListener = null;

    /**
     * Leaves the listener null until setListener is called.
     */
    public TelnetClient() {
        this(null);
    }

    /**
     * The initializing flag is raised around the default setup and cleared afterward. If one
     * default setter throws, the exception is swallowed and the remaining defaults are skipped,
     * but the flag is still cleared.
     */
    public TelnetClient(TelnetEventHandler listener) {
        this.childListener = listener;
        try {
            _client = new TelnetEngine(this, this);
            _client.initializing = true;
            this._client.setKeepAlive(false);
            this._client.setHost("whois.internic.net");
            this._client.setCharset("");
            this._client.setTimeout(60);
        }
        catch (ClientException e) {
        }
        _client.initializing = false;
    }

    public void setListener(TelnetEventHandler writer) {
        this.childListener = writer;
    }

    public String getHost() {
        return this._client.getHost();
    }

    /**
     * Setters share one pattern: the engine call may throw ClientException, which is rethrown
     * wrapped. Getters have no try block because the engine getters they call declare no checked
     * exception.
     */
    public void setHost(String newValue) {
        try {
            this._client.setHost(newValue);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public String getCharset() {
        return this._client.getCharset();
    }

    public void sendCommand() {
        try {
            // Builds a new FirewallSettings2 on every call instead of reusing the engine's current
            // firewall object.
            this._client.sendCommand(new FirewallSettings2());
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public int getProxyType() {
        return this._client.getFirewall().getType();
    }

    /**
     * Maps the stored int to a name: 0 gives NONE, 1 TUNNEL, 2 SOCKS4, 3 SOCKS5. For example, a
     * stored type of 2 returns "SOCKS4". Any other value raises a ClientException, which is then
     * wrapped before it leaves the method.
     */
    public String getProxyTypeName() {
        try {
            int value = this.getProxyType();
            String ret = "";
            switch(value) {
                case 0: {
                    ret = "NONE";
                    break;
                }
                case 1: {
                    ret = "TUNNEL";
                    break;
                }
                case 2: {
                    ret = "SOCKS4";
                    break;
                }
                case 3: {
                    ret = "SOCKS5";
                    break;
                }
                default: {
                    throw new ClientException("The Enum value '" + value + "' is invalid.");
                }
            }
            return ret;
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public void setProxyType(int newValue) {
        try {
            this._client.getFirewall().setType(newValue);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    /**
     * The reverse of getProxyTypeName. Matching ignores case, so "socks5" sets type 3. A null name
     * is rejected before any comparison, and an unknown name raises a ClientException that is
     * wrapped.
     */
    public void setProxyTypeName(String newValue) {
        try {
            if (newValue == null) {
                throw new ClientException("The Enum string value can't be null.");
            }
            else if (newValue.equalsIgnoreCase("NONE")) {
                this.setProxyType(0);
            }
            else if (newValue.equalsIgnoreCase("TUNNEL")) {
                this.setProxyType(1);
            }
            else if (newValue.equalsIgnoreCase("SOCKS4")) {
                this.setProxyType(2);
            }
            else if (newValue.equalsIgnoreCase("SOCKS5")) {
                this.setProxyType(3);
            }
            else {
                throw new ClientException("The Enum string value '" + newValue + "' is invalid.");
            }
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    /**
     * Reads the firewall object fresh on each call, so the value reflects whatever the engine
     * holds at that moment.
     */
    public String getProxyHost() {
        return this._client.getFirewall().getHost();
    }

    public void setProxyHost(String newValue) {
        try {
            this._client.getFirewall().setHost(newValue);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public String getProxyUser() {
        return this._client.getFirewall().getUser();
    }

    public void setProxyUser(String newValue) {
        try {
            this._client.getFirewall().setUser(newValue);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public int getProxyPort() {
        return this._client.getFirewall().getPort();
    }

    public void setProxyPort(int newValue) {
        try {
            this._client.getFirewall().setPort(newValue);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public String getProxyPassword() {
        return this._client.getFirewall().getPassword();
    }

    public void setProxyPassword(String newValue) {
        try {
            this._client.getFirewall().setPassword(newValue);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public boolean isConnected() {
        return this._client.isConnected();
    }

    public String getTerminalName() {
        return this._client.getTerminalName();
    }

    public void setTerminalName(String newValue) {
        try {
            this._client.setTerminalName(newValue);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public String getLocalAddress() {
        return this._client.getLocalAddress();
    }

    public void setCharset(String newValue) {
        try {
            this._client.setCharset(newValue);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public int getPort() {
        return this._client.getPort();
    }

    public void setPort(int newValue) {
        try {
            this._client.setPort(newValue);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public int getTimeout() {
        return this._client.getTimeout();
    }

    public void setTimeout(int newValue) {
        try {
            this._client.setTimeout(newValue);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    /**
     * Returns whatever text the engine reads while it waits for the pattern. Engine failures come
     * back as ClientRuntimeException.
     */
    public String readUntil(String pattern) {
        try {
            return this._client.readUntil(pattern);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public void flush() {
        try {
            this._client.flush();
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public void disconnect() {
        try {
            this._client.disconnect();
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    public void writeText(String data) {
        try {
            this._client.writeText(data);
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    /**
     * Closes the engine only when one exists. Calling this when no engine was built does nothing.
     */
    public void close() {
        try {
            if (_client != null) {
                this._client.close();
            }
        }
        catch (ClientException e) {
            throw new ClientRuntimeException(e);
        }
    }

    /**
     * Forwards status events only when a listener is set.
     */
    public void notifyStatus(int code, String desc) {
        if (childListener != null)
            childListener.notifyStatus(code, desc);
    }

    /**
     * Passes direction, indent and text through unchanged to the listener.
     */
    public void notifyRemoteLine(String direction, int indent, String text) {
        if (childListener != null)
            childListener.notifyRemoteLine(direction, indent, text);
    }

    /**
     * Forwards the error code and description as they are. No exception is thrown here, so an
     * error reaches the caller only through a listener.
     */
    public void notifyError(int errorCode, String desc) {
        if (childListener != null)
            childListener.notifyError(errorCode, desc);
    }

    /**
     * Forwards warnings the same way, and drops them when no listener is set.
     */
    public void notifyWarning(int warnCode, String desc) {
        if (childListener != null)
            childListener.notifyWarning(warnCode, desc);
    }
}
