/*
 * Holds proxy settings (host, port, type, user and password) along with an authorization string
 * derived from the user and password. Every setter except setConnected throws ConnectionException
 * 211 while the connected flag is set, and only setConnected changes that flag. Setting the user
 * or password recomputes the authorization, and setting the type fills in a default port when the
 * port is still 0.
 */
package AlriNor;

public class FirewallSettings extends ProxySettingsBase {

    public FirewallSettings() {
        this.connected = false;
        this.authorization = "";
        this.host = "";
        this.password = "";
        this.port = 0;
        this.type = 0;
        this.user = "";
        this.autoDetect = false;
    }

    public FirewallSettings(String host, String password, int port, int type, String user) {
        // this() runs first so user and password are "" before setPassword and setUser call
        // computeAuthorization, which calls length() on both. setPort runs before setType, so a
        // port of 0 gets its default from setType.
        this();
        setHost(host);
        setPassword(password);
        setPort(port);
        setType(type);
        setUser(user);
    }

    private boolean connected;
    private String authorization;
    private String host;
    private String password;
    private int port;
    private int type;
    private String user;
    private boolean autoDetect;

    public String getAuthorization() {
        return this.authorization;
    }

    public String getHost() {
        return this.host;
    }

    public String getPassword() {
        return this.password;
    }

    public int getPort() {
        return this.port;
    }

    public int getType() {
        return this.type;
    }

    public String getUser() {
        return this.user;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean isAutoDetect() {
        return this.autoDetect;
    }

    /**
     * A value set here is replaced the next time setUser or setPassword runs.
     */
    public void setAuthorization(String value) throws ConnectionException {
        if (connected) {
            throw new ConnectionException(211, "Cannot change Firewall Authorization while connected.");
        }
        this.authorization = (value != null) ? value : "";
    }
    public void setHost(String value) {
        if (connected) {
            throw new ConnectionException(211, "Cannot change Firewall Host while connected.");
        }
        this.host = (value != null) ? value : "";
    }

    public void setPassword(String value) {
        if (connected) {
            throw new ConnectionException(211, "Cannot change Firewall Password while connected.");
        }
        this.password = (value != null) ? value : "";
        computeAuthorization();
    }

    public void setPort(int value) {
        if (connected) {
            throw new ConnectionException(211, "Cannot change Firewall Port while connected.");
        }
        this.port = value;
    }

    public void setType(int value) {
        if (connected) {
            throw new ConnectionException(211, "Cannot change Firewall Type while connected.");
        }
        this.type = value;
        // Example: type 1 with port 0 gives 80, any other type gives 1080, and a nonzero port is
        // kept.
        if (this.port == 0) this.port = (value == 1) ? 80 : 1080;
    }

    public void setUser(String value) {
        if (connected) {
            throw new ConnectionException(211, "Cannot change Firewall User while connected.");
        }
        this.user = (value != null) ? value : "";
        computeAuthorization();
    }

    public void setAutoDetect(boolean value) {
        // Passing true is always rejected with code 702, even before the connected check; false is
        // accepted only while not connected.
        if (value) {
            throw new ConnectionException(702, "Automatic firewall detection functionality is not available in Java.");
        }
        if (connected) {
            throw new ConnectionException(211, "Cannot change Firewall AutoDetect while connected.");
        }
        this.autoDetect = value;
    }

    private void computeAuthorization() {
        // With both empty, authorization is "". Otherwise "user:password" goes through
        // Base64Codec.convert into an Encoder with format 1, process(2) runs, and its output is
        // converted back. A ConnectionException from process is caught, and the output is read
        // either way.
        if (this.user.length() == 0 && this.password.length() == 0) {
            this.authorization = "";
        } else {
            Encoder enc = new Encoder(null, new Object());
            enc.format = 1;
            enc.setInput(Base64Codec.convert(this.user + ":" + this.password));
            try {
                enc.process(2);
            } catch (ConnectionException ex) {
            }

            this.authorization = Base64Codec.convert(enc.getOutput());
        }
    }

    /**
     * Does no check of its own; the setters' guard depends on callers setting this.
     */
    public void setConnected(boolean value) {
        this.connected = value;
    }

}
